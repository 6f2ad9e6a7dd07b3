/*
 * Decides whether a card number is accepted by testing its leading digits and its total length
 * against a fixed table of ranges. A static initializer fills the shared list once, when the class
 * loads, through addRange and storeRange. After that, isValid only reads the list: it walks each
 * Range in insertion order through matchesRange and stops at the first hit. Each Range pairs one
 * numeric prefix interval with one required length, so an interval accepted at several lengths is
 * stored once per length.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Performs validation of PAN (Primary Account Number)
 *
 */
public class PCIValidator 
{
	/**
	 * Shared by every caller and filled only by the static block, because addRange is private.
	 */
	private static List<Range> ranges = new ArrayList<PCIValidator.Range>();
	
	public static boolean isValid(String pan)
	{
		// A null, too short or non-numeric input yields false rather than an exception.
		return matchesAnyRange(pan);
	}
	
	private static boolean matchesAnyRange(String pan)
	{
		// Order only changes how soon a match is found, not the answer, so duplicate entries are
		// harmless.
		for (int i = 0; i < ranges.size(); i++)
		{
			if (matchesRange(ranges.get(i), pan))
				return true;
		}
		
		return false;
	}
	
	private static boolean matchesRange(Range range, String pan)
	{
		try
		{
			// The width of start decides how many leading digits are cut: "510" cuts three and
			// "60112000" cuts eight. Example: "5123456789012345" against 510..559 with length 16
			// gives 512, which lies in the interval, and its length of 16 matches, so it is
			// accepted.
			int target = Integer.parseInt(pan.substring(0, range.getStart().length()));
			
			if (target >= Integer.parseInt(range.getStart()) &&
					target <= Integer.parseInt(range.getEnd()))
			{
				// A stored length of 0 accepts any total length once the prefix fits.
				return (range.getLength() == 0 || 
						range.getLength() == pan.length());
			}
			else
				return false;
		}
		catch (Exception e)
		{
			// Three failures land here and count as no match: a NullPointerException for null, a
			// StringIndexOutOfBoundsException when the number is shorter than the prefix, and a
			// NumberFormatException for non-digits or a prefix too large for an int.
			return false;
		}
	}
	
	/**
	 * Bounds are kept as strings because the width of start sets the prefix width. The end is
	 * compared only as a number against that prefix.
	 */
	static class Range 
	{
		private String start;
		private String end;
		private int length;
		
		public Range(String start, String end, int length)
		{
			this.start = start;
			this.end = end;
			this.length = length;
		}
		
		public String getStart() 
		{
			return start;
		}
		
		public String getEnd()
		{
			return end;
		}
		
		public int getLength()
		{
			return length;
		}
		
	}

	private static void addRange(String start, String end, int length)
	{
		storeRange(start, end, length);
	}
	
	private static void storeRange(String start, String end, int length)
	{
		Range range = new Range(start, end, length);
		ranges.add(range);	
	}
	
	/**
	 * Runs once at class load. A length of 0, as in the 566920 entry, lets that prefix match a
	 * number of any length.
	 */
	static
	{
		//American Express
		addRange("34", "34", 15);// 15
		addRange("37", "37", 15);

		//MasterCard BIN ranges
		addRange("510", "559", 14); 
		addRange("510", "559", 16); 

		addRange("566920", "566920", 0);

		//Visa
		addRange("4000", "4289", 13);
		addRange("4291", "4999", 13);
		addRange("4000", "4289", 16);
		addRange("4291", "4999", 16);

		addRange("60110", "60110", 14);
		addRange("60112000", "60113909", 14);
		addRange("60113943", "60114024", 14);
		addRange("60114061", "60114999", 14);
		addRange("601174", "601174", 14);
		addRange("601177", "601177", 14);
		addRange("60119442", "60119499", 14);
		addRange("60119504", "60119599", 14);
		addRange("60119700", "60119702", 14);

		addRange("6440", "6481", 14);
		addRange("65015", "65019", 14);
			
		addRange("650268", "650399", 14);
		addRange("650482", "657299", 14);

		addRange("60110", "60110", 16);
		addRange("60112000", "60113909", 16);
		addRange("60113943", "60114024", 16);
		addRange("60114061", "60114999", 16);
		addRange("601174", "601174", 16);
		addRange("601177", "601177", 16);
		addRange("60119442", "60119499", 16);
		addRange("60119504", "60119599", 16);
		addRange("60119700", "60119702", 16);

		addRange("6440", "6481", 16);
		addRange("65015", "65019", 16);
			
		addRange("650268", "650399", 16);
		addRange("650482", "657299", 16);

		addRange("300", "305", 16);
		addRange("3095", "3095", 16);
		addRange("3528", "3589", 16);
		addRange("36", "36", 16);
		addRange("38", "39", 16);
		addRange("60113910", "60113942", 16);
		addRange("60114025", "60114060", 16);
		addRange("601178", "601179", 16);
		addRange("60118600", "60119441", 16);
		addRange("60119500", "60119503", 16);
		addRange("601196", "601196", 16);
		addRange("60119703", "60119999", 16);
		addRange("622126", "622400", 16);
		addRange("622404", "622925", 16);
		addRange("624", "626", 16);
		addRange("6282", "6288", 16);
		addRange("64820", "65014", 16);
		addRange("650200", "650267", 16);
		addRange("650400", "650481", 16);
		addRange("6573", "6599", 16);

		addRange("300", "305", 17);
		addRange("3095", "3095", 17);
		addRange("3528", "3589", 17);
		addRange("36", "36", 17);
		addRange("38", "39", 17);
		addRange("60113910", "60113942", 17);
		addRange("60114025", "60114060", 17);
		addRange("601178", "601179", 17);
		addRange("60118600", "60119441", 17);
		addRange("60119500", "60119503", 17);
		addRange("601196", "601196", 17);
		addRange("60119703", "60119999", 17);
		addRange("622126", "622400", 17);
		addRange("622404", "622925", 17);
		addRange("624", "626", 17);
		addRange("6282", "6288", 17);
		addRange("64820", "65014", 17);
		addRange("650200", "650267", 17);
		addRange("650400", "650481", 17);
		addRange("6573", "6599", 17);

		addRange("300", "305", 18);
		addRange("3095", "3095", 18);
		addRange("3528", "3589", 18);
		addRange("36", "36", 18);
		addRange("38", "39", 18);
		addRange("60113910", "60113942", 18);
		addRange("60114025", "60114060", 18);
		addRange("601178", "601179", 18);
		addRange("60118600", "60119441", 18);
		addRange("60119500", "60119503", 18);
		addRange("601196", "601196", 18);
		addRange("60119703", "60119999", 18);
		addRange("622126", "622400", 18);
		addRange("622404", "622925", 18);
		addRange("624", "626", 18);
		addRange("6282", "6288", 18);
		addRange("64820", "65014", 18);
		addRange("650200", "650267", 18);
		addRange("650400", "650481", 18);
		addRange("6573", "6599", 18);

		addRange("300", "305", 19);
		addRange("3095", "3095", 19);
		addRange("3528", "3589", 19);
		addRange("36", "36", 19);
		addRange("38", "39", 19);
		addRange("60113910", "60113942", 19);
		addRange("60114025", "60114060", 19);
		addRange("601178", "601179", 19);
		addRange("60118600", "60119441", 19);
		addRange("60119500", "60119503", 19);
		addRange("601196", "601196", 19);
		addRange("60119703", "60119999", 19);
		addRange("622126", "622400", 19);
		addRange("622404", "622925", 19);
		addRange("624", "626", 19);
		addRange("6282", "6288", 19);
		addRange("64820", "65014", 19);
		addRange("650200", "650267", 19);
		addRange("650400", "650481", 19);
		addRange("6573", "6599", 19);

	}	
}
