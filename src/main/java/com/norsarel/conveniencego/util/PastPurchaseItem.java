/*
 * Holds one purchase record and also loads and saves the list of recent records in a folder,
 * either as a serialized list in past_purchases.ser or as JSON text in past_purchases. addPurchase
 * drives the cycle: it calls loadPurchases, which picks loadFromTextFile or loadSerialized by the
 * isText flag. It then puts the new record first and passes the list to saveAsText or
 * saveSerialized, each of which keeps at most eleven records. In text form, records go out through
 * toJson and come back through the JSONObject constructor. The persistence methods lock only the
 * instance they are called on.
 */
package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PastPurchaseItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static CongoLog log = CongoLog.getInstance();
	private static final String logTag = PastPurchaseItem.class.getSimpleName();
	/**
	 * Fetched from the context singleton whenever an instance is constructed, so that context must
	 * be ready before any record is created, including records built from JSON. Being transient,
	 * the field is left null in records restored from past_purchases.ser.
	 */
	private transient IOUtils ioUtils = IOUtils.getInstance(CongoContext.getInstance().getContext());
	
	private String date;
	private String amount;
	private String brand;
	private String address1;
	private String address2;
	private String address3;
	private String receiptText;
	private String transactionId;
	private String carwashText;
	private String customerId;
	private String storeKey;
	private boolean demo;
	
	public PastPurchaseItem() 
	{
		
	}

	/**
	 * Returns null, not an empty list, when the file is missing or reading fails, so callers must
	 * check for null. The finally block logs the outcome even if an unchecked exception escapes.
	 */
	public synchronized List<PastPurchaseItem> loadPurchases(String path, boolean isText)
	{
		List<PastPurchaseItem> pastPurchases = null;
		
		try
		{
			if (isText)
			{
				pastPurchases = loadFromTextFile(path);
			}
			else
				pastPurchases = loadSerialized(path);
		}
		finally
		{
			if (pastPurchases == null)
			{
				log.logInfo(logTag, "No past purchases");
			}
			else
				log.logInfo(logTag, "Loaded " + pastPurchases.size() + " past purchases");
		}
		
		return pastPurchases;	
	}
	
	@SuppressWarnings("unchecked")
	private synchronized List<PastPurchaseItem> loadSerialized(String path)
	{
		log.traceEntry(logTag);

		try
		{
			// The cast is unchecked: a stored list holding other types would only fail later, when
			// one of its elements is used.
			return (List<PastPurchaseItem>) ioUtils.readObject
					(path, "past_purchases.ser");	
		}
		catch (FileNotFoundException e)
		{
			log.logWarn(logTag, "Unable to find file: past_purchases.ser");
		}
		catch (IOException e)
		{
			log.logError(logTag, "Error reading the serialized data", e);
		}
		finally
		{
			log.traceExit(logTag);
		}
		
		// Reached only after a FileNotFoundException or IOException has been logged.
		return null;
	}
	
	private synchronized List<PastPurchaseItem> loadFromTextFile(String path)
	{
		log.traceEntry(logTag);
		
		String[] array;
		BufferedReader br = null;
		BufferedInputStream buf = null;
		File file = null;
		List<PastPurchaseItem> pastPurchases = null;
		
		try
		{		
			file = new File(path + "/" + 
				"past_purchases");
		
			//check to see if this file exists
			File check = new File(path + "/" + "past_purchases");
			
			// A missing file returns null without logging an error, so it is treated as no
			// history.
			if (!check.exists())
				return pastPurchases;

			buf = new BufferedInputStream(new FileInputStream(file));
			
			br = new BufferedReader(new InputStreamReader(buf));
			String line = null;
			
			StringBuilder sb = new StringBuilder();
						
			// readLine drops line breaks, so content spread over several lines is joined into one
			// string before it is split.
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
				
			String fileContents = sb.toString();
			array = fileContents.split(";");	
			// Splitting on the whole "};{" separator strips the closing brace of one record and
			// the opening brace of the next, so "{a};{b}" becomes "{a" and "b}"; the checks below
			// restore the lost braces. An empty file yields no pieces, leaving the result null.
			array = StringUtils.splitByWholeSeparator(fileContents, "};{");
						
			for (int i = 0; i < array.length; i++)
			{
				try
				{
					// The list is created at the first piece, before parsing, so a file whose
					// pieces all fail to parse returns an empty list rather than null.
					if (pastPurchases == null)
						pastPurchases = new ArrayList<PastPurchaseItem>();
					
					String jsonString = array[i];
					
					//check if we have the beginning/end brackets
					if (!StringUtils.startsWith(jsonString, "{"))
						jsonString = "{" + jsonString;
					
					if (!StringUtils.endsWith(jsonString, "}"))
						jsonString = jsonString + "}";
					
					JSONObject jsonObject = new JSONObject(jsonString);
						
					pastPurchases.add(new PastPurchaseItem(jsonObject));
				}
				catch (JSONException e)
				{
					// A malformed piece is logged by its index and skipped; the pieces after it
					// are still parsed.
					log.logError(logTag, "Problem parsing past purchase element: " + i, e);
					continue;
				}
			}
		}
		catch (FileNotFoundException e) 
		{
			log.logError(logTag, "Unable to find file: " + 
					file.getAbsolutePath(), e);
		}
		catch (IOException e) 
		{
			log.logError(logTag, "Error reading data from file: " +
					file.getAbsolutePath(), e);
		}
		finally 
		{
			if (br != null)
			{
				try {
					br.close();
				} catch (IOException e) 
				{
					log.logError(logTag, "Error closing buffered reader", e);
				}
			}
			this.ioUtils.closeInputStream(buf);
			
			log.traceExit(logTag);
		}
		
		return pastPurchases;
	}
	
	public synchronized void addPurchase(PastPurchaseItem pastPurchaseItem, 
			String path, boolean isText)
	{
		// Loading with the same isText flag as the save below means each format reads and writes
		// its own file.
		List<PastPurchaseItem> pastPurchases = loadPurchases(path, isText);
		
		// Index 0 keeps the newest record first, so the trim in the save methods drops the oldest
		// records.
		if (pastPurchases == null)
		{
			pastPurchases = new ArrayList<PastPurchaseItem>();
			pastPurchases.add(pastPurchaseItem);
		}
		else
			pastPurchases.add(0, pastPurchaseItem);
		
		if (isText)
			saveAsText(pastPurchases, path);
		else
			saveSerialized(pastPurchases, path);
	}

	/**
	 * Builds the text form that the JSONObject constructor reads back. On a JSONException it logs
	 * the key held in lastAccessedKey and returns the object filled so far.
	 */
	private JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		String lastAccessedKey = null;
		
		try
		{
			lastAccessedKey = "demo";
			jsonObject.put("demo", getDemo());
			
			lastAccessedKey = "date";
			// A missing date is filled with today's date as month abbreviation, day and year, so
			// every saved record carries a date.
			if (getDate() != null)
				jsonObject.put("date", getDate());
			else
			{
				SimpleDateFormat df = new SimpleDateFormat(
						"MMM dd yyyy");
				
				String dateString = df.format(new Date());
				jsonObject.put("date", dateString);
			}

			lastAccessedKey = "brand";
			jsonObject.put("brand", getBrand());
			
			// getBrandAndAddresses always returns a new array, so this branch always runs. With
			// org.json, putting a null value removes the key, so a null address1 or address3 is
			// left out, while a null address2 is written as an empty string.
			if (getBrandAndAddresses() != null)
			{
				lastAccessedKey = "address1";
				jsonObject.put("address1", getBrandAndAddresses()[1]);

				lastAccessedKey = "address2";
				jsonObject.put("address2", getBrandAndAddresses()[2] == null ? "" 
						: getBrandAndAddresses()[2]);

				lastAccessedKey = "address3";
				jsonObject.put("address3", getBrandAndAddresses()[3]);
				lastAccessedKey = "address3";
			}
			
			lastAccessedKey = "receiptText";
			jsonObject.put("receiptText", getReceiptText());
			
			lastAccessedKey = "transactionId";
			jsonObject.put("transactionId", getTransactionId());
			
			lastAccessedKey = "customerId";
			jsonObject.put("customerId", getCustomerId());
			
			lastAccessedKey = "storeKey";
			jsonObject.put("storeKey", getStoreKey());
			
			lastAccessedKey = "carwashText";
			jsonObject.put("carwashText", getCarwashText());
		}
		catch (JSONException e) 
		{
			log.logError(logTag, "Error trying to add key to JSON object: " 
					+ lastAccessedKey, e);
		}
		
		return jsonObject;
	}

	private synchronized void saveSerialized(
			List<PastPurchaseItem> pastPurchases, String outputFolderPath)
	{
		log.traceEntry(logTag);

		try
		{
			// index counts the records copied, and the loop stops once it passes 10, so indexes 0
			// to 10 are kept: a list of 15 is saved as its first 11.
			int index = 0;
	        List<PastPurchaseItem> purchases = new ArrayList<PastPurchaseItem>();
	        
	        for (PastPurchaseItem pi : pastPurchases)
	        {
	        	if (index > 10)
	        		break;
	        	
	        	purchases.add(pi);
	        	index++;
	        }
			
			// Only the trimmed copy is written; the caller's list is not changed.
			ioUtils.writeObject(outputFolderPath, 
					"past_purchases.ser", purchases);
		}
		catch (IOException e)
		{
			log.logError(logTag, "Error saving the past item purchase data", e);
		}
		finally 
		{
			log.traceExit(logTag);
		}
	}
	
	/**
	 * Saves a group of past purchase items
	 * 
	 * @param pastPurchases - past purchase items to save.
	 * @param outputFolderPath - output folder to save the list to.
	 */
	private synchronized void saveAsText(List<PastPurchaseItem> pastPurchases, 
			String outputFolderPath)
	{
		log.traceEntry(logTag);
		
        try
        {
	        // Uses the same eleven-record limit as saveSerialized.
	        int index = 0;
	        String json = null;
	        
	        for (PastPurchaseItem pi : pastPurchases)
	        {
	        	if (index > 10)
	        		break;
	        	
	        	if (json == null)
	        	{
	        		// Records are joined with ";" and each toJson string begins with "{" and ends
	        		// with "}", so neighbours meet as "};{", the separator that loadFromTextFile
	        		// splits on.
	        		json = pi.toJson().toString();
	        	}
	        	else
	        		json += ";" + pi.toJson().toString();

	        	index++;
	        }                    			
	        
	        this.ioUtils.writeString(outputFolderPath, "past_purchases",
	        		json);
        }
        catch (IOException e)
        {
        	log.logError(logTag, "Error attempting to save past purchases data", e);
        }
        finally
        {
        	log.traceExit(logTag);
        }		
	}
	
	/**
	 * Returns a fresh four-element array, brand first and then the three address lines, and never
	 * returns null; changing the array does not change the record.
	 */
	public String[] getBrandAndAddresses() 
	{
		return new String[] {this.brand, address1, address2, address3};
	}

	public String getAmount()
	{
		return amount;
	}

	public String getBrand() 
	{
		return brand;
	}

	public String getCarwashText() 
	{
		return carwashText;
	}

	public String getCustomerId() 
	{
		return customerId;
	}

	public String getDate() 
	{
		return date;
	}

	public String getReceiptText() 
	{
		return receiptText;
	}

	public String getStoreKey() 
	{
		return storeKey;
	}


	public String getTransactionId() 
	{
		return transactionId;
	}

	public void setBrandAndAddresses(String[] brandAndAddresses) 
	{
		// Arrays shorter than four are ignored without error, and elements past the fourth are
		// ignored; a null array throws a NullPointerException.
		if (brandAndAddresses.length >= 4)
		{
			this.brand = brandAndAddresses[0];
			this.address1 = brandAndAddresses[1];
			this.address2 = brandAndAddresses[2];
			this.address3 = brandAndAddresses[3];
		}
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}


	public void setBrand(String brand) 
	{
		this.brand = brand;
	}

	public void setCarwashText(String carwashText)
	{
		this.carwashText = carwashText;
	}

	public void setCustomerId(String customerID) 
	{
		this.customerId = customerID;
	}

	public void setDate(String date) 
	{
		this.date = date;
	}

	public void setReceiptText(String receiptText) 
	{
		this.receiptText = receiptText;
	}

	public void setStoreKey(String storeKey) 
	{
		this.storeKey = storeKey;
	}


	public void setTransactionId(String transactionId) 
	{
		this.transactionId = transactionId;
	}

	public boolean getDemo() {
		return demo;
	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

    /**
     * Missing keys leave their fields at null or false. A value of the wrong type throws a
     * JSONException, which is logged: fields read before it stay set and later ones stay unset.
     */
    public PastPurchaseItem(JSONObject jsonObject)
	{
		this();
		
		try
		{
			if (jsonObject.has("demo"))
				this.setDemo(jsonObject.getBoolean("demo"));
			
			if (jsonObject.has("date"))
				this.setDate(jsonObject.getString("date"));
			
			if (jsonObject.has("brand"))
				this.setBrand(jsonObject.getString("brand"));
			
			String address1 = null,
					address2 = null, address3 = null;

			if (jsonObject.has("address1"))
				address1 = jsonObject.getString("address1");

			if (jsonObject.has("address2"))
				address2 = jsonObject.getString("address2");
			
			if (jsonObject.has("address3"))
				address3 = jsonObject.getString("address3"); 
				
			// The brand read above is passed back as element 0, so it is kept while the three
			// addresses are set together.
			this.setBrandAndAddresses(new String[] 
					{this.getBrand(), address1, address2,
					address3});
			
			if (jsonObject.has("amount"))
				this.setAmount(jsonObject.getString("amount"));
			
			if (jsonObject.has("receiptText"))
				this.setReceiptText(jsonObject.getString("receiptText"));

			if (jsonObject.has("transactionId"))
				this.setTransactionId(jsonObject.getString("transactionId"));

			if (jsonObject.has("customerId"))
				this.setCustomerId(jsonObject.getString("customerId"));
			
			if (jsonObject.has("storeKey"))
				this.setStoreKey(jsonObject.getString("storeKey"));
			
			if (jsonObject.has("carwashText"))
				this.setCarwashText(jsonObject.getString("carwashText"));
		}
		catch (JSONException e)
		{
			log.logError(logTag, "Error getting key / value pair from JSON object", e);
		}
	}

}
