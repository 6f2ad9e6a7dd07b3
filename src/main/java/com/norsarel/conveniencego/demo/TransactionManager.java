/*
 * Keeps demo transaction state in one shared instance: pending items and reward answers for each
 * transaction, plus receipt and sequence counters. recordSale turns CongoContext's sale data into
 * a fuel line and one or two discount lines and stores that summary. Only then does it call
 * buildReceipt, which reads both the sale data and that summary to lay out a fixed-width text
 * receipt. addItem and removeItem maintain the extra priced items, and setRewardAnswer decides
 * which discounts apply.
 */
package com.norsarel.conveniencego.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary.ItemType;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary.LineItem;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.NumberUtils;
import com.norsarel.conveniencego.util.PreferencesUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionManager {

	private static TransactionManager instance;

	private static final String LOG_TAG = TransactionManager.class.getName();
	
	/**
	 * Starts from the current transaction stored in preferences and rises by one on each
	 * nextSequenceNumber call.
	 */
	private int sequenceNumber;
	/**
	 * Starts at 111 in initialize; nextReceiptNumber hands it out zero-padded.
	 */
	private int receiptNumber;
	private int transactionNumber;
	private double presetAmount;

	private PreferencesUtils preferences;
	private Context context;
	private CongoContext congoContext;
	private CongoLog log = CongoLog.getInstance();
	/**
	 * Extra items keyed by transaction number; each JSON object is read for price in cents, name,
	 * sellCarWash, serialNumber and mobileLineNumber.
	 */
	private Map<Integer,List<JSONObject>> pendingItems;
	/**
	 * Reward answers keyed by transaction number; a missing entry counts as declined.
	 */
	private Map<Integer,Boolean> rewardAccepted;
	private NumberUtils numberUtils;

	/**
	 * Only the first call builds the instance and checks the context. An Application is kept as
	 * is, an Activity is replaced by its application context, and any other context throws. Later
	 * calls return the existing instance whatever context they pass.
	 */
	public static synchronized TransactionManager getInstance(Context context) {
		if (null == instance) 
		{
			if ( context instanceof  Application)
			{
				instance = new TransactionManager(context);
			}
			else if ( context instanceof  Activity)
			{
				instance = new TransactionManager(context.getApplicationContext());
			}
			else
			{
				throw new RuntimeException("Context must be Application or Activity");
			}
		}
		return instance;
	}

	private TransactionManager(Context context) {
		this.context = context;
		congoContext = CongoContext.getInstance();
		preferences = PreferencesUtils.getInstance(context);
		numberUtils = new NumberUtils();
		initialize();
	}
	
	/**
	 * Puts a newline before the text unless the buffer is empty, so newlines separate entries
	 * rather than end them; appending "\n\n" to a non-empty buffer therefore adds three line
	 * breaks.
	 */
	private StringBuffer appendLine(StringBuffer buff, String text)
	{
		if (buff.length() > 0)
		{
			buff.append('\n');
			buff.append(text);
			return buff;
		}
		else {
			buff.append(text);
			return buff;
		}
	}
	
	/**
	 * Adds up the unit prices of the summary's discount lines and multiplies the sum by the fuel
	 * quantity; 0.1 + 0.3 over 8.123 units gives 3.2492. No discounts or a non-positive sum give
	 * 0.0.
	 */
	private double calculateSavings()
	{
		List<TransactionLineItemSummary.LineItem> penciledDiscounts =
				congoContext.getTransactionSummary().getDiscountItems();
		double saved = 0.0;
		if (null != penciledDiscounts) {
			for (TransactionLineItemSummary.LineItem item : penciledDiscounts) {
				saved += item.getUnitPrice();
			}
		}
		if (saved > 0.0) {
			saved = saved * congoContext.getTransactionSummary().getFuelItem()
					.getQuantity();
		}
		else {
			saved = 0.0;
		}
		return saved;
	}

	/**
	 * Any exception after this point is logged and the text built so far is returned, so a failure
	 * partway through gives a truncated receipt rather than an error.
	 */
	protected String buildReceipt(int transNo) {
		StringBuffer buff = new StringBuffer();
		List<String> carWashSerials = new ArrayList<String>();

		try {
			NumberFormat fmt = NumberFormat.getCurrencyInstance();
			Map<String, String> saleData =
					congoContext.getSaleData();
			String pumpNo = null;
			// With a QR code lookup, the pump number is the integer stored in preferences under
			// the QR code; otherwise it is CongoContext's terminal id.
			if (congoContext.isQrCodeLookup()) {
				int value = preferences.getIntPreference(
				congoContext.getQrCode());
				pumpNo = String.valueOf(value);
			}
			else {
				pumpNo = congoContext.getTerminalId();
			}
			String fuelCost = saleData.get("TotalFuelInCents");
			String fuelVolume = saleData.get("TotalFuelVolume3Dec");
			// Sale data carries cents and thousandths as strings, so "2534" becomes 25.34 and
			// "8123" becomes 8.123.
			double valTotalFuel = (Double.valueOf(fuelCost)) / 100.0;
			double valTotalVolume = (Double.valueOf(fuelVolume)) / 1000.0;
			double unitPrice = Double.valueOf(preferences
					.loadDemoSettings().getUnitPrice());
			this.congoContext.getTransactionSummary().getNetUnitPrice();
			double total = valTotalFuel + 0.0;
			
			Map<String, String> settingsMap = congoContext
					.getSettings();
			appendLine(buff, congoContext.getCompany().getName());
			appendLine(buff, settingsMap.get("StoreName"));
			appendLine(buff, settingsMap.get("AddressLine1"));
			if (settingsMap.containsKey("AddressLine2")){
				if (!StringUtils.isEmpty(settingsMap.get("AddressLine2"))) {
					appendLine(buff, settingsMap.get("AddressLine2"));
				}
			}
			String cityStateText = settingsMap.get("City") + ", "
					+ settingsMap.get("State") + " "
					+ settingsMap.get("Postal");
			appendLine(buff, cityStateText);
			appendLine(buff,"\n\n");
			// Each labelled line is padded to 20 characters; "PUMP NO." takes 8, so pump "3"
			// becomes "03" and is then left-padded to 12 characters.
			String lblPumpNum = "PUMP NO." + StringUtils.leftPad(StringUtils.leftPad(pumpNo, 2, '0'), 20 - "PUMP NO.".length(), ' ');

			appendLine(buff,lblPumpNum);
			
			String lblProduct = "PRODUCT" + StringUtils.leftPad("Unleaded", 20 - "PRODUCT".length(), ' ');
			appendLine(buff,lblProduct);
			
			String lblGallons = "GALLONS" + StringUtils.leftPad(String.valueOf(valTotalVolume), 20 - "GALLONS".length(), ' ');
			appendLine(buff,lblGallons);
			
			// The printed price per unit drops by 0.1, or by 0.4 when the reward was accepted,
			// matching the 0.1 and 0.3 discount lines from recordSale; 3.499 with a reward prints
			// "$3.099".
			double reducePrice = 0.1D;
			if (isRewardAccepted(transNo)) {
				reducePrice = 0.4D;
			}
			DecimalFormat formatter = new DecimalFormat("$#.###");
			String priceLine = "PRICE/GAL" + StringUtils.leftPad(String.valueOf(formatter.format(unitPrice - reducePrice)),20 - "PRICE/GAL".length(), ' ');
			
			appendLine(buff,priceLine);			
			
			String valCost = fmt.format(valTotalFuel);

			String fuelTotalLine = "FUEL TOTAL" + StringUtils.leftPad(valCost,20 - "FUEL TOTAL".length(),' ');
			
			appendLine(buff, fuelTotalLine);
			

			appendLine(buff,"\n\n");
			
			// Item prices are in cents and are added to the running total. A name of 20 or more
			// characters leaves no room for padding, so the price follows it directly. An item
			// missing a key is logged and is not counted.
			List<JSONObject> items = this.pendingItems.get(transNo);
			
			if (null != items)
			{
				for (JSONObject item : items) {
					try {
						double price = Double.valueOf( item.getString("price") );
						String description = item.getString("name");
						
						price = price / 100.0;
						
						String formattedPrice = fmt.format(price);
						String itemLine = description
								+ StringUtils.leftPad(formattedPrice, 20 - description.length(),' ');
						boolean hasCarWash = item.getBoolean("sellCarWash");
						if (hasCarWash) {
							carWashSerials.add(item.getString("serialNumber"));
						}
						total += price;
						appendLine(buff, itemLine);
					} catch (JSONException e) {
						log.logError(LOG_TAG,
								"Error getting data from JSONObject", e);
					}
				}
			}
	        
	        // Car wash codes
	        if (carWashSerials != null && carWashSerials.size() > 0) {
	        	appendLine(buff, "\n");
	        	appendLine(buff, StringUtils.repeat("*", 20));
		        for (String serial : carWashSerials) {
		        	String washCodeLine = "Wash Code:" +
		        			StringUtils.leftPad(serial,20 - "Wash Code:".length(), ' ');
		        	appendLine(buff, washCodeLine);
		        }
		        appendLine(buff, "Valid For 14 Days");
		        appendLine(buff, StringUtils.repeat("*", 20));
	        }
	        
	        appendLine(buff,"\n");

			String lblTotAmount = "TOTAL AMOUNT" + StringUtils.leftPad(fmt.format(total), 20 - "TOTAL AMOUNT".length(), ' ');			
			appendLine(buff, lblTotAmount);
			
			appendLine(buff,"\n\n");
			
			double saved = this.calculateSavings();
			appendLine(buff,String.format("You Saved $%.2f.",saved)); 

			appendLine(buff,"Thanks for shopping!");
			
			// use a four-digit year in the locale's default pattern
			DateFormat f = DateFormat.getInstance();
			SimpleDateFormat s = (SimpleDateFormat)f;
			String pattern = s.toPattern();
			String newPattern = pattern.replace("yy","yyyy");
			s.applyPattern(newPattern);
			
			appendLine(buff,"\n");
			appendLine(buff, f.format(new Date()));
			appendLine(buff,"\n");
		} catch (Exception exc) {
			log.logError(LOG_TAG, "Error", exc);
		} finally {			
			log.traceExit(LOG_TAG);
		}

		return buff.toString();
	}

	/**
	 * Builds the summary for transNo and then its receipt, storing both in CongoContext;
	 * exceptions are not caught here and propagate after the exit trace.
	 */
	protected void recordSale(int transNo) {
		log.traceEntry(LOG_TAG);
		List<LineItem> items = new ArrayList<LineItem>();
		TransactionLineItemSummary summary = new TransactionLineItemSummary();
		PollManager pollManager = PollManager.getInstance();
		logTransactionMap("congoContext.getSaleData()",
				congoContext.getSaleData());
		try {
			Map<String,String> saleData = congoContext.getSaleData();
			double fuelAmount = numberUtils.roundToTwoPlaces(saleData.get("TotalFuelInCents"));
			double fuelQty = numberUtils.roundToThreePlaces(saleData.get("TotalFuelVolume3Dec"));
			double unitPrice = numberUtils.roundToPlaces(preferences.loadDemoSettings().getUnitPrice(),3);
			

			// The fuel line takes position 1, and each discount line passes 1 as linkedPositionId
			// and reuses the fuel quantity.
			LineItem fuelItem = pollManager.createLineItem(1, "Unleaded",
					fuelAmount, unitPrice, fuelQty, 0, ItemType.Fuel, "FUEL", unitPrice, 1,true);

			items.add(fuelItem);

			double discountAmount = 0.1;

			fuelItem = pollManager.createLineItem(2, "Payment Discount",
					discountAmount, discountAmount, fuelQty, 0,
					ItemType.Discount, "Discount", discountAmount, 1,true);

			items.add(fuelItem);
			
			if (isRewardAccepted(transNo)) {
			// a transaction whose reward was accepted gets an extra loyalty discount line
			double promoDiscountAmount = 0.3;
			LineItem promoDiscountItem = pollManager.createLineItem(3, "Loyalty Discount",
					promoDiscountAmount, promoDiscountAmount, fuelQty, 0,
					ItemType.Discount, "Discount", promoDiscountAmount, 1,true);
			items.add(promoDiscountItem);
			}

			summary.setItems(items);

			// The summary must be stored before buildReceipt runs, because its savings line reads
			// the discount and fuel items from CongoContext.
			congoContext.setTransactionSummary(summary);
			congoContext.setReceiptText(buildReceipt(transNo));
		} finally {
			log.traceExit(LOG_TAG);
		}
	}
	
	/**
	 * Pads to five digits, so the first call returns "00111" and the next returns "00112".
	 */
	protected synchronized String nextReceiptNumber() {
		return StringUtils.leftPad(String.valueOf(receiptNumber++), 5,'0');
	}

	public int getTransactionNumber() {
		return transactionNumber;
	}

	public double getPresetAmount() {
		return presetAmount;
	}
	
	/**
	 * A transaction with no recorded answer counts as declined.
	 */
	public boolean isRewardAccepted(int transNo) {
		return (this.rewardAccepted.containsKey(transNo)) ? 
				this.rewardAccepted.get(transNo).booleanValue() : false;
	}

	protected int nextSequenceNumber() {
		return sequenceNumber++;
	}
	
	public String getTerminalId() {
		return TERMINAL_ID;
	}

	
	private void initialize() {
		presetAmount = 0.00;
		receiptNumber = 111;
		sequenceNumber = PreferencesUtils.getInstance(context).getCurrentTransaction();
		pendingItems = new HashMap<Integer,List<JSONObject>>();
		rewardAccepted = new HashMap<Integer,Boolean>();
	}

	/**
	 * Each entry is followed by ", ", including the last one; a null map is logged as a warning
	 * instead.
	 */
	private void logTransactionMap(String title,
			Map<String, String> saleData) {
		log.traceEntry(LOG_TAG);
		StringBuffer buff = new StringBuffer();
		if (saleData != null) {
			Iterator<?> i = saleData.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				buff.append("map[" + key + "] = " + saleData.get(key));
				buff.append(", ");
			}
			log.logInfo(LOG_TAG, title + ": " + buff.toString());
		} else {
			log.logWarn(LOG_TAG, title + ": Transaction map is null!");
		}
		log.traceExit(LOG_TAG);
	}
	
	/**
	 * Matches items on mobileLineNumber against posId. If several match, the last match is
	 * removed; items without that key are logged and kept.
	 */
	protected void removeItem(int transNo, int posId) {
		List<JSONObject> items = pendingItems.get(transNo);
		if (items != null) {
			// Explicit Find, then Remove
			JSONObject itemToRemove = null;
			for (JSONObject item: items) {
				try {
					int found = item.getInt("mobileLineNumber");
					if (found == posId) {
						itemToRemove = item;
					}
					else {
						log.logInfo(LOG_TAG, found + " does not match " +
								posId);
					}
				} catch (JSONException e) {
					log.logError(LOG_TAG, "Error getting mobileLineNumber tag from item", e);
				}
			}
			if (itemToRemove != null) {
				items.remove(itemToRemove);
			}
			else {
				log.logWarn(LOG_TAG, "Did not find item: " +
						posId + " in transaction: " + transNo);
			}
		}
	}

	/**
	 * Creates the list the first time a transaction gets an item. Duplicates are kept, so an item
	 * added twice is priced twice on the receipt.
	 */
	protected void addItem(int transNo, JSONObject item) {
		List<JSONObject> itemList = pendingItems.get(transNo);
		if (itemList == null) {
			itemList = new ArrayList<JSONObject>();
			pendingItems.put(transNo, itemList);
		}
		itemList.add(item);
	}
	
	public void setTransactionNumber(int value) {
		this.transactionNumber = value;
	}
	
	public void setPresetAmount(double value) {
		this.presetAmount = value;
	}
	
	/**
	 * Only the exact string "true" counts as accepted; null, "TRUE" or anything else records
	 * false, and a later answer replaces an earlier one.
	 */
	public void setRewardAnswer(int transNo, String value) {
		rewardAccepted.put(transNo, StringUtils.equals(value, "true"));
		log.logInfo(LOG_TAG, String.format("transaction %d = %b",
				transNo, rewardAccepted.get(transNo)));
	}

	private final static String TERMINAL_ID = "dead-beaf-0000-1111";
}
