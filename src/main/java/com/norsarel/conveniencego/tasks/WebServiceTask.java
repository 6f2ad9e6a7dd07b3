/*
 * Sends one command to the store web service over HTTP on a background thread, parses the XML
 * reply, and turns it into updates on the shared CongoContext plus broadcasts within the app.
 * doInBackground builds the URL from the base URL, command name, store key and extra parameters,
 * picks GET or POST, and returns the raw body or null. onPostExecute passes that string to
 * handleResponse, which parses it and dispatches on the command name to one handler per command.
 * Handlers report failures through a "congo failure" broadcast carrying a ResultCode, and the poll
 * handler keeps polling alive by scheduling a delayed "Next Poll" broadcast. The command field set
 * while sending is what later selects the handler.
 */
package com.norsarel.conveniencego.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.model.WebServiceProtocol.Command;
import com.norsarel.conveniencego.services.PollServer;
import com.norsarel.conveniencego.util.PaymentOptionItem;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalytics;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEvent;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEventCategory;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoView;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Executed with four or five arguments in this order: command name, command type, store key, a
 * list of name/value parameters (may be null), and optionally an XML request body; the result is
 * the raw response text. As an AsyncTask, each instance runs once, so its fields describe a single
 * request.
 */
public class WebServiceTask extends AsyncTask<Object, Void, String> {

    private final String logTag = WebServiceTask.class.getSimpleName();
    private CongoLog congoLog = CongoLog.getInstance();
    private WebServiceProtocol.CommandType commandType;

    /**
     * Extra query parameters; sendRequest replaces this list with params[3], so the empty list
     * only holds before execution.
     */
    private List<NameValuePair> requestParams = new ArrayList<>();
    private CongoContext congoContext;
    private Context context;
    private String serverUrl;
    private String storeKey;
    /**
     * serverUrl, storeKey and command are set at the start of sendRequest on the worker thread;
     * command is read again on the main thread by handleResponse to pick the handler and to label
     * log and analytics entries.
     */
    private String command;
    /**
     * Replaced by a fresh Timer on every schedulePoll call, so only the most recent timer is
     * referenced.
     */
    private Timer pollTimer;
    private CongoAnalytics analytics;

    /**
     * The context is used for starting and stopping the polling service, sending broadcasts and
     * reading the package name; analytics comes from the shared instance for that context.
     */
    public WebServiceTask(Context context, CongoContext congoContext) {
        this.context = context;
        this.congoContext = congoContext;
        this.analytics = CongoAnalytics.getInstance(context);
    }

    @Override
    protected String doInBackground(Object... params) {
        // Runs on the AsyncTask worker thread; whatever sendRequest returns, including null after
        // a failure, is delivered to onPostExecute.
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the main thread, so the handlers can start services and send broadcasts
        // directly.
        handleResponse(response);
    }

    /**
     * Every exception, including a ClassCastException from arguments in the wrong order, is
     * caught, logged and sent to analytics, and the method returns null, which handleResponse
     * treats like a lost connection.
     */
    protected String sendRequest(Object... params) {
        congoLog.traceEntry(logTag);
        String commandUrl = null;
        try {
            // The base URL is read from the context on each request, so a change there takes
            // effect for the next task.
            serverUrl = this.congoContext.getBaseUrl();
            command = (String) params[0];
            commandType = (WebServiceProtocol.CommandType) params[1];
            storeKey = (String) params[2];
            requestParams = (List<NameValuePair>) params[3];

            if (storeKey != "NA") {
                // Example: base "B", command "Poll", store key "K1" gives "BPoll?StoreKey=K1";
                // each extra parameter is then appended as "&name=value".
                commandUrl = serverUrl + command + "?" + "StoreKey=" + storeKey;
            } else {
                // Without a store key the URL ends in "?", so a first parameter a=1 produces
                // "BPoll?&a=1".
                commandUrl = serverUrl + command + "?";
            }

            HttpUriRequest httpRequest;

            // Before a resume request goes out, the context is marked offline and receivers are
            // told a resume is in progress; handleResumeTransaction clears the flag only when the
            // server answers Success.
            if (command.equals(Command.RESUME_TRANSACTION.getName())) {
                this.congoContext.setOffline(true);
                Intent intent = new Intent("resuming transaction");
                sendAppBroadcast(intent);
            }

            if (requestParams != null) {
                for (int i = 0; i < requestParams.size(); i++) {
                    NameValuePair param = requestParams.get(i);
                    // Only values are URL-encoded, names are appended as given; for example the
                    // value "a b" becomes "a+b".
                    commandUrl = commandUrl + "&" + param.getName() + "=" + URLEncoder.encode(param.getValue());
                }
            }
            // Store lookups by QR code or by pump are sent as GET with everything in the query
            // string; every other command is sent as POST.
            if (command.equals(Command.STORE_BY_QRCODE.getName()) || command.equals(Command.STORE_BY_PUMP.getName())) {
                httpRequest = new HttpGet(commandUrl);
            } else {
                httpRequest = new HttpPost(commandUrl);
                // A fifth argument supplies the XML body, sent as UTF-8 with content type
                // text/xml; with four arguments the POST has no body.
                if (params.length == 5) {
                    String xmlRequest = (String) params[4];
                    StringEntity body = new StringEntity(xmlRequest, "UTF-8");
                    body.setContentType("text/xml");
                    ((HttpPost) httpRequest).setEntity(body);
                }
            }
            // Ask for the response in xml format
            httpRequest.addHeader("Accept", "application/xml");
            // The Host header is added only when the context provides one, so the host name sent
            // to the server can differ from the one in the base URL.
            if (this.congoContext.getHostHeader() != null) {
                httpRequest.addHeader("Host", this.congoContext.getHostHeader());
            }

            congoLog.logWarnDetail(logTag, "Command - "+this.command);

            BasicHttpParams httpParams = new BasicHttpParams();
            // 30000 ms for connecting and 30000 ms for each socket read; exceeding either throws,
            // and the task then returns null.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            // A new client is built for each request, so no connection is reused between tasks.
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            String versionPath = VersionString.getVersionPath();
            // The user agent is the version path directly followed by the system http.agent value,
            // with no separator added.
            httpClient.getParams().setParameter("http.useragent", versionPath +
                    System.getProperty("http.agent"));
            HttpResponse response = httpClient.execute(httpRequest);

            // The HTTP status code is not checked, so a body returned with an error status still
            // reaches handleResponse; a reply with no entity returns null.
            if (response.getEntity() != null) {
                return EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            congoLog.logError(logTag, "Error executing WebServiceTask: command = " + command, e);
            analytics.sendExceptionWithCause("Web Service task",e,false);
        }
        return null;
    }

    /**
     * Null and empty responses take the failure path; otherwise the XML is parsed and one handler
     * runs, chosen by comparing command with each Command name.
     */
    protected void handleResponse(String response) {
    	congoLog.traceEntry(logTag);
        if (response != null && !(response != null && response.equals(""))) {
            congoLog.logWarnDetail(logTag, "onPostExecute() - command: " + command);
            Document document = parseResponse(response);
			if (document != null) {
				// A command that matches none of these branches is parsed but otherwise ignored.
				if (command.equals(Command.SUSPEND_TRANSACTION.getName())) {
                    handleSuspendTransaction(document);
				} else if (command.equals(Command.RESUME_TRANSACTION.getName())) {
                    handleResumeTransaction(document);
				} else if (command.equals(Command.STORE_BY_QRCODE.getName())) {
                    handleStoreByQrCode(document);
                } else if (command.equals(Command.STORE_BY_PUMP.getName())) {
                    handleStoreByPump(document);
				} else if (command.equals(Command.START_TRANSACTION.getName())) {
                    handleStartTransaction(document);
				} else if (command.equals(Command.POLL.getName())) {
                    handlePoll(document);
                } else if (command.equals(Command.ANSWER_NUMERIC.getName())) {
                    handleAnswerNumeric(document);
                } else if (command.equals(Command.ANSWER_YESNO.getName())) {
					handleAnswerYesNo(document);
				} else if (command.equals(Command.EMAIL_RECEIPT.getName())) {
					handleEmailReceipt(document);
				} else if (command.equals(Command.PRINT_RECEIPT_AT_PUMP.getName())) {
					handlePrintReceiptAtPump(document);
				} else if (command.equals(Command.SELL_ITEM.getName())) {
					handleSellItem(document);
				} else if (command.equals(Command.REMOVE_ITEM.getName())) {
					handleRemoveItem(document);
				} else if (command.equals(Command.FINALIZE_TRANSACTION.getName())) {
					handleFinalizeTransaction(document);
				}
			} else {
				congoLog.logWarnDetail(logTag, "The document is null...");
                // The reply was not well-formed XML, reported as APPLICATION_ERROR whatever the
                // command was.
                broadcastError(ResultCode.APPLICATION_ERROR);
			}
		} else {
            // For the poll command only, a failed request counts toward a retry limit kept in the
            // context; while canRetry allows it, another poll is scheduled and no error is
            // broadcast.
            if (command.equals(Command.POLL.getName())) {
                this.congoContext.incrementRequestCount();
                if (this.congoContext.canRetry()) {
                    congoLog.logWarnDetail(logTag, "RETRY -  broadcasting a new poll");
                    schedulePoll();
                    return;
                }
            }
            congoLog.logWarnDetail(logTag, "onPostExecute() - response null or empty");
            // Every other command, and a poll past its retry limit, reports a single failure as
            // NO_NETWORK_CONNECTION, because sendRequest collapses every error to null.
            broadcastError(ResultCode.NO_NETWORK_CONNECTION);
            analytics.sendException("Response NULL ["+command+"]",false);
		}
	}

    /**
     * Exact, case-sensitive match; null and any other text, such as "success", count as failure.
     */
    private boolean isSuccessResult(String result){
        return (result != null && result.equals("Success"));
    }

    /**
     * Returns null only when the element or name is null; element is null when a tag lookup found
     * nothing, since NodeList.item(0) on an empty list returns null.
     */
    private String getAttributeValue(Element element, String attrName){
        String attrValue = null;
        if ((element != null) && (attrName != null)){
            attrValue = element.getAttribute(attrName);
        }
        return attrValue;
    }

    private String getResultAttribute(Element element){
        return getAttributeValue(element,"Result");
    }

    /**
     * parseXml already catches its own errors and returns null, so this catch covers anything else
     * that escapes; either way a failure yields null.
     */
    private Document parseResponse(String response){
        Document document = null;
        try {
            document = parseXml(response);
        } catch (Exception e){
            congoLog.logError(logTag, "Error processing response", e);
        }
        return document;
    }

    /**
     * Stops the PollServer service so that no polling runs while the transaction is suspended; an
     * exception here is reported as GenericError.
     */
    private void handleSuspendTransaction(Document document){
        congoLog.traceEntry(logTag);
        try {
            NodeList nodeList = document.getElementsByTagName("SuspendTransaction");
            Element element = (Element) nodeList.item(0);
            getResultAttribute(element);
            context.stopService(new Intent(context, PollServer.class));
            congoLog.logWarnDetail(logTag, "suspendTransactionHandler() - Polling service stopped");
        } catch (Exception ex) {
            congoLog.logError(logTag,"suspendTransactionHandler() - error", ex);
            broadcastError(ResultCode.GenericError);
        }
    }

    /**
     * On Success the offline flag set by sendRequest is cleared and "transaction resumed" is
     * broadcast; another result is only logged; an exception, such as a missing element making the
     * log call fail, broadcasts TRANSACTION_NO_LONGER_AVAILABLE.
     */
    private void handleResumeTransaction(Document document){
        congoLog.traceEntry(logTag);
        try {
            NodeList nodeList = document.getElementsByTagName("ResumeTransaction");
            Element element = (Element) nodeList.item(0);
            String result = getResultAttribute(element);
            if (isSuccessResult(result)){
                this.congoContext.setOffline(false);
                congoLog.logInfo(logTag, "Sending TRANSACTION_RESUMED");
                Intent intent = new Intent("transaction resumed");
                sendAppBroadcast(intent);
            } else {
                congoLog.logWarn(logTag,"resumeTransactionHandler() - error "+element.toString());
            }
        } catch (Exception ex) {
            congoLog.logError(logTag,"resumeTransactionHandler() - error ", ex);
            broadcastError(ResultCode.TRANSACTION_NO_LONGER_AVAILABLE);
        }
        // Outside the try, so the polling service is started again after every resume reply that
        // parsed, whether or not it succeeded.
        context.startService(new Intent(context, PollServer.class));
        congoLog.logWarnDetail(logTag,"resumeTransactionHandler() - Polling service Started...");
    }

    /**
     * On Success, stores every StoreLookup attribute as settings, sets the demo flag, loads the
     * accepted payment options and requests the graphics download; any other result is mapped to a
     * ResultCode, counted in analytics and broadcast.
     */
    private void handleStoreByQrCode(Document document) {
		congoLog.traceEntry(logTag);
		NodeList nodeList = document.getElementsByTagName("StoreLookup");
		Element element = (Element) nodeList.item(0);
        String result = getResultAttribute(element);
		if (isSuccessResult(result)){
			// Every attribute of StoreLookup, Result included, becomes a settings entry keyed by
			// its attribute name.
			NamedNodeMap namedNodeMap = element.getAttributes();
			Node node;
			HashMap<String, String> settings = new HashMap<String, String>();
			for (int i = 0; i < namedNodeMap.getLength(); i++) {
				node = namedNodeMap.item(i);
				settings.put(node.getNodeName(), node.getNodeValue());
			}
			if (settings.get("Demo") != null) {
				// Demo is compared case-insensitively: "Yes" or "YES" turns demo mode on, any
				// other value turns it off, and an absent attribute leaves the current mode.
				congoContext.setDemoMode(settings.get("Demo").toLowerCase().equals("yes"));
			}

			if (settings.get("SiteOrderingState") != null){
				 // Any ordering state other than exactly "PublicLive" records the lab view in
				 // analytics; an absent attribute records nothing.
				 if (!settings.get("SiteOrderingState").equals("PublicLive")) {
					 analytics.sendView(CongoView.LAB_VIEW);
				 }
			}

			congoContext.setSettings(settings);
			congoContext.saveDefaultCompany();

			// store payment options specs
			NodeList paymentOptions = document.getElementsByTagName("AcceptedPayment");
			List<PaymentOptionItem> paymentOptionsList = new ArrayList<PaymentOptionItem>();
			PaymentOptionItem poi;
			for (int i = 0; i < paymentOptions.getLength(); i++) {
				poi = new PaymentOptionItem();
				HashMap<String, String> map = new HashMap<String, String>();
				element = (Element) paymentOptions.item(i);
				namedNodeMap = element.getAttributes();
				for (int j = 0; j < namedNodeMap.getLength(); j++) {
					node = namedNodeMap.item(j);
					map.put(node.getNodeName(), node.getNodeValue());
				}

				poi.setOptions(map);
				poi.setName(map.get("Name"));
				// Each ValidationRule below this payment element becomes one option set; for
				// example, AcceptedPayment Name="Card" with two ValidationRule children yields one
				// item named Card carrying two option sets.
				NodeList nl = element.getElementsByTagName("ValidationRule");
				if (nl.getLength() > 0) {
					HashMap<String, String> tmpmap = null;
					Element elem = null;
					NamedNodeMap nnmap = null;
					for (int k = 0; k < nl.getLength(); k++) {
						elem = (Element) nl.item(k);
						nnmap = elem.getAttributes();
						tmpmap = new HashMap<String, String>();
						for (int j = 0; j < nnmap.getLength(); j++) {
							node = nnmap.item(j);
							tmpmap.put(node.getNodeName(), node.getNodeValue());
						}
						poi.addOptionSet(tmpmap);
					}
				}
				paymentOptionsList.add(poi);
			}
			congoLog.logWarnDetail(logTag, "storeByQrCodeHandler() - payment specs loaded");
			// Replaces the context's payment options with the new list, which is empty when the
			// reply has no AcceptedPayment elements.
			congoContext.setPaymentOptions(paymentOptionsList);
            downloadGraphicsIfNeeded();
		} else {
			ResultCode errorCode = ErrorManager.parseResultCode(result);
            analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
            broadcastError(errorCode);
		}
	}

    /**
     * Same flow as the QR lookup, but no payment options are parsed and setPaymentOptions is not
     * called, so any options already in the context stay as they were.
     */
    private void handleStoreByPump(Document document){
        congoLog.traceEntry(logTag);
        NodeList nodeList = document.getElementsByTagName("StoreLookup");
        Element element = (Element) nodeList.item(0);
        String result = getResultAttribute(element);
        if (isSuccessResult(result)){
            NamedNodeMap namedNodeMap = element.getAttributes();
            Node node;
            HashMap<String, String> settings = new HashMap<String, String>();
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                node = namedNodeMap.item(i);
                settings.put(node.getNodeName(), node.getNodeValue());
            }
            if (settings.get("Demo") != null) {
                congoContext.setDemoMode(settings.get("Demo").toLowerCase().equals("yes"));
            }

            if (settings.get("SiteOrderingState") != null){
                if (!settings.get("SiteOrderingState").equals("PublicLive")) {
                    analytics.sendView(CongoView.LAB_VIEW);
                }
            }

            congoContext.setSettings(settings);
            congoContext.saveDefaultCompany();
            downloadGraphicsIfNeeded();
        } else {
            ResultCode errorCode = ErrorManager.parseResultCode(result);
            analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
            broadcastError(errorCode);
        }
    }

    /**
     * Sends the download broadcast from a new thread so the main thread returns at once; an
     * exception while sending becomes an APPLICATION_ERROR broadcast from that thread.
     */
    private void broadcastGraphicsDownload(){
        new Thread() {
            @Override
            public void run() {
                try {
                    Intent downloadGraphics = new Intent("download graphics and files");
                    sendAppBroadcast(downloadGraphics);
                    congoLog.logWarnDetail(logTag, "Broadcast intent graphics....");
                } catch (Exception e) {
                    broadcastError(ResultCode.APPLICATION_ERROR);
                }
            }
        }.start();
    }

    /**
     * Called after each successful store lookup to request graphics and files through
     * broadcastGraphicsDownload.
     */
    private void downloadGraphicsIfNeeded(){
        if (congoContext.isDemoMode()) {
            broadcastGraphicsDownload();
        }else {
            broadcastGraphicsDownload();
        }
    }

	/**
	 * A missing StartTransactionResponse or a failed Result logs both a web-service error and a
	 * cancelled transaction to analytics before broadcasting the error; on Success the transaction
	 * number and customer id are stored and "Transaction has started" is broadcast.
	 */
	private void handleStartTransaction(Document document) {
		congoLog.traceEntry(logTag);
		NodeList nodeList = document.getElementsByTagName("StartTransactionResponse");
		if (nodeList.getLength() == 0) {
            ResultCode errorCode = ResultCode.APPLICATION_ERROR;
            analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
            analytics.sendEvent(CongoEventCategory.TRANSACTION,CongoEvent.CANCEL_TRANSACTION,this.command + " - " + errorCode.name(), 0L);
			broadcastError(errorCode);
		} else {
			Element element = (Element) nodeList.item(0);
            String result = getResultAttribute(element);
			if (isSuccessResult(result)) {
				congoLog.logWarnDetail(logTag, "Transaction started");
				String number = element.getAttribute("TransactionNumber");
				String customerId = element.getAttribute("CustomerId");
				if (number.equals(null) || customerId.equals(null)) {
                    analytics.sendEvent(CongoEventCategory.TRANSACTION,CongoEvent.CANCEL_TRANSACTION,this.command + " - " + ResultCode.GenericError.name(), 0L);
					broadcastError(ResultCode.GenericError);
				} else {
					// This map replaces the context's transaction info; AuthComplete data from
					// later polls is merged into it through mergeTransactionInfo.
					HashMap<String, String> transactionInfo = new HashMap<String, String>();
					transactionInfo.put("TransactionNumber", number);
					transactionInfo.put("CustomerId", customerId);
					congoContext.setTransactionInfo(transactionInfo);
					Intent intent = new Intent("Transaction has started");
					sendAppBroadcast(intent);
				  	congoLog.logWarnDetail(logTag, "startTransactionHandler() - broadcast transaction started...");
				}
			} else {
				ResultCode errorCode = ErrorManager.parseResultCode(result);
                analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
                analytics.sendEvent(CongoEventCategory.TRANSACTION,CongoEvent.CANCEL_TRANSACTION,this.command + " - " + errorCode.name(), 0L);
				broadcastError(errorCode);
			}
		}
	}

    /**
     * A successful poll reply is checked for update elements in a fixed priority: line-item
     * summary, then abort, then AuthComplete, fueling complete or receipt, then a question or
     * question cancellation. Branches that want more updates schedule the next poll; the others
     * leave polling to whatever sends the next request.
     */
    private void handlePoll(Document document) {
	    congoLog.traceEntry(logTag);
		NodeList nodeList = document.getElementsByTagName("PollResponse");
		// A reply without a PollResponse element is not an error; it simply triggers another poll
		// after the delay.
		if (nodeList.getLength() == 0) {
            congoLog.logWarnDetail(logTag, "pollHandler() nodelist empty - broadcasting a new poll");
			schedulePoll();
		} else {
			Element element = (Element) nodeList.item(0);
            String result = getResultAttribute(element);
			if (isSuccessResult(result)) {
				congoLog.logWarnDetail(logTag, "pollHandler() - Poll complete");
				nodeList = document.getElementsByTagName("AuthComplete");
				NodeList fuelingList = document.getElementsByTagName("FuelingComplete");
				NodeList askYesNoList = document.getElementsByTagName("AskYesNoQuestion");
				NodeList askNumericList = document.getElementsByTagName("AskNumericQuestion");
				NodeList receiptList = document.getElementsByTagName("TransactionSummary");
				NodeList abortList = document.getElementsByTagName("AbortTransaction");
				NodeList transactionLineItemsSummary = document.getElementsByTagName("TransactionLineItemSummary");
                NodeList cancelQuestion = document.getElementsByTagName("CancelQuestion");

				// Success with none of the eight update elements means nothing has changed yet, so
				// another poll is scheduled.
				if (nodeList.getLength() == 0 && fuelingList.getLength() == 0 && receiptList.getLength() == 0 &&
                        askYesNoList.getLength() == 0 && askNumericList.getLength() == 0 &&
                        abortList.getLength() == 0 && cancelQuestion.getLength() == 0 && transactionLineItemsSummary.getLength() == 0) {
                    congoLog.logWarnDetail(logTag, "pollHandler() results 0 - broadcasting a new poll");
					schedulePoll();
				} else if (transactionLineItemsSummary.getLength() != 0) {
					Element transactionLineItemElement = (Element) transactionLineItemsSummary.item(0);
					NodeList lineItems = transactionLineItemElement.getElementsByTagName("LineItems");
					TransactionLineItemSummary transactionLineItemSummary = new TransactionLineItemSummary();
					List<TransactionLineItemSummary.LineItem> items = new ArrayList<>();
					// The LineItems wrapper is optional; without it the summary is stored with an
					// empty item list.
					if (lineItems.getLength() != 0) {
						lineItems = ((Element) lineItems.item(0)).getElementsByTagName("LineItem");
						for (int m = 0; m < lineItems.getLength(); m++) {
							Element nextLineItem = (Element) lineItems.item(m);
							TransactionLineItemSummary.LineItem lineItem = new TransactionLineItemSummary.LineItem();
							// Each of these attributes must be present on every LineItem, and
							// numeric where it is parsed; a missing one throws
							// NullPointerException and a malformed number throws
							// NumberFormatException, neither caught here.
							lineItem.setPositionId(Integer.parseInt(nextLineItem.getAttributes().getNamedItem("LineItemNumber").getNodeValue()));
							lineItem.setDescription(nextLineItem.getAttributes().getNamedItem("Name").getNodeValue());
							lineItem.setExtendedPrice(Double.parseDouble(nextLineItem.getAttributes().getNamedItem("ExtendedPrice").getNodeValue()));
							lineItem.setUnitPrice(Double.parseDouble(nextLineItem.getAttributes().getNamedItem("UnitPrice").getNodeValue()));
							lineItem.setQuantity(Double.parseDouble(nextLineItem.getAttributes().getNamedItem("Quantity").getNodeValue()));
							lineItem.setMobileLineNumber(Integer.parseInt(nextLineItem.getAttributes().getNamedItem("MobileLineNumber").getNodeValue()));
							lineItem.setTypeName(nextLineItem.getAttributes().getNamedItem("ItemType").getNodeValue());
							lineItem.setOriginalUnitPrice(Double.parseDouble(nextLineItem.getAttributes().getNamedItem("OriginalUnitPrice").getNodeValue()));
							lineItem.setLinkedPositionId(Integer.parseInt(nextLineItem.getAttributes().getNamedItem("ParentLineItemNumber").getNodeValue()));
							// AffectsTotal counts as true only for the text "true" in any letter
							// case; every other value gives false.
							lineItem.setDeductible(Boolean.parseBoolean(nextLineItem.getAttributes().getNamedItem("AffectsTotal").getNodeValue()));
							items.add(lineItem);
						}
					}
					transactionLineItemSummary.setItems(items);
					congoContext.setTransactionSummary(transactionLineItemSummary);
                    congoLog.logWarnDetail(logTag, "pollHandler() transactionLineItemSummary - broadcasting a new poll");
                    schedulePoll();
                    return;
                } else if (abortList.getLength() != 0) {
                    // AbortReason is parsed as an integer and mapped through
                    // ErrorManager.fromCode; a non-numeric value, an absent attribute (read as an
                    // empty string) or any failure in the mapping falls back to GenericError.
                    String abortCode = ((Element) abortList.item(0)).getAttribute("AbortReason");
                    ResultCode errorCode;
                    try {
                        errorCode = ErrorManager.fromCode(Integer.parseInt(abortCode));
                    } catch (Exception e) {
                        errorCode = ResultCode.GenericError;
                    }
                    broadcastError(errorCode);

                } if (nodeList.getLength() != 0) {
                    element = (Element) nodeList.item(0);
                    final NamedNodeMap namedNodeMap = element.getAttributes();
                    Node node;
                    final HashMap<String, String> transactionInfo = new HashMap<String, String>();
                    for (int i = 0; i < namedNodeMap.getLength(); i++) {
                        node = namedNodeMap.item(i);
                        transactionInfo.put(node.getNodeName(), node.getNodeValue());
                    }
                    congoContext.mergeTransactionInfo(transactionInfo);
                    Intent authComplete = new Intent("Auth complete");
                    sendAppBroadcast(authComplete);
                    congoLog.logWarnDetail(logTag, "pollHandler() authComplete - broadcasting a new poll");
                    schedulePoll();
                    return;
                } else if (fuelingList.getLength() != 0) {
                    congoLog.logWarnDetail(logTag, "pollHandler() - Fueling complete");
                    element = (Element) fuelingList.item(0);
                    NamedNodeMap nnmap = element.getAttributes();
                    HashMap<String, String> saleData = new HashMap<String, String>();
                    for (int i = 0; i < nnmap.getLength(); i++) {
                        Node node = nnmap.item(i);
                        saleData.put(node.getNodeName(), node.getNodeValue());
                    }
                    // The sale data and the fueling-complete flag are stored before the broadcast,
                    // so receivers already see them when "fueling complete" arrives.
                    congoContext.setSaleData(saleData);
                    congoContext.setFuelingComplete(true);
                    congoLog.logInfo(logTag, "From pollHandler() sending fueling complete");
                    final Intent finalIntent = new Intent("fueling complete");
                    sendAppBroadcast(finalIntent);
                    congoLog.logWarnDetail(logTag, "pollHandler() fuelingComplete - broadcasting a new poll");
                    schedulePoll();
                    return;
                } else if (receiptList.getLength() != 0){
                    congoLog.logWarnDetail(logTag, "pollHandler() - Transaction finalized");
                    final Element summaryElement = (Element) receiptList.item(0);
                    final String totalCents = summaryElement.getAttribute("TransactionTotalInCents");
                    // The total is kept as the attribute's text, with no conversion or check.
                    congoContext.setTransactionTotalCents(totalCents);
                    NodeList receiptLines = summaryElement.getElementsByTagName("ReceiptLine");
                    String receipt = "";
                    // Each ReceiptLine adds CRLF plus its first child's text, or only CRLF when
                    // the line is empty; lines "A", empty, "B" give "\r\nA\r\n\r\nB" and, after
                    // the final step, "\r\nA\r\n\r\nB\r\n\r\n".
                    for (int i = 0; i < receiptLines.getLength(); i++) {
                        Element line = (Element) receiptLines.item(i);
                        Node lineNode = line.getChildNodes().item(0);
                        if (lineNode == null) {
                            receipt = receipt + "\r\n";
                        } else {
                            receipt = receipt + "\r\n" + lineNode.getNodeValue();
                        }
                    }
                    receipt = receipt + "\r\n\r\n";
                    Intent receiptIntent = new Intent("show receipt");
                    congoContext.setReceiptText(receipt);
                    sendAppBroadcast(receiptIntent);
                }
				// Reached when no earlier branch returned, so after abort or receipt handling or
				// when only a question is present; yes/no and numeric questions schedule another
				// poll, while a cancelled question, an abort or a receipt on its own do not.
				if (askYesNoList.getLength() != 0) {
                    congoLog.logWarnDetail(logTag, "pollHandler() - yes no question...");
                    // Only the first AskYesNoQuestion is read; Question, QuestionType and
                    // QuestionID must all be present, or getNamedItem returns null and the
                    // getNodeValue call throws.
                    String question = askYesNoList.item(0).getAttributes().getNamedItem("Question").getNodeValue();
                    String questionType = askYesNoList.item(0).getAttributes().getNamedItem("QuestionType").getNodeValue();
                    String questionID = askYesNoList.item(0).getAttributes().getNamedItem("QuestionID").getNodeValue();
                    final HashMap<String, String> questionData = new HashMap<String, String>();
                    questionData.put("QuestionText", question);
                    questionData.put("QuestionType", questionType);
                    questionData.put("QuestionID", questionID);
                    congoContext.setYesNoQuestion(questionData);
                    Intent askedYesNo = new Intent("asked YesNo");
                    sendAppBroadcast(askedYesNo);
                    congoLog.logWarnDetail(logTag, "pollHandler() askYesNo - broadcasting a new poll");
                    schedulePoll();
                } else if (askNumericList.getLength() != 0) {
                    congoLog.logWarnDetail(logTag, "pollHandler() - askNumeric question...");
                    String question = askNumericList.item(0).getAttributes().getNamedItem("Question").getNodeValue();
                    String questionType = askNumericList.item(0).getAttributes().getNamedItem("QuestionType").getNodeValue();
                    String questionID = askNumericList.item(0).getAttributes().getNamedItem("QuestionID").getNodeValue();
                    // MinDigits, MaxDigits and Masked are passed on as raw strings, with no
                    // parsing or range check.
                    String minDigits = askNumericList.item(0).getAttributes().getNamedItem("MinDigits").getNodeValue();
                    String maxDigits = askNumericList.item(0).getAttributes().getNamedItem("MaxDigits").getNodeValue();
                    String masked = askNumericList.item(0).getAttributes().getNamedItem("Masked").getNodeValue();
                    final HashMap<String, String> questionData = new HashMap<String, String>();
                    questionData.put("QuestionText", question);
                    questionData.put("MinDigits", minDigits);
                    questionData.put("MaxDigits", maxDigits);
                    questionData.put("QuestionType", questionType);
                    questionData.put("QuestionID", questionID);
                    questionData.put("Masked", masked);
                    congoContext.setNumericQuestion(questionData);
                    Intent intent = new Intent("asked numeric");
                    sendAppBroadcast(intent);
                    congoLog.logWarnDetail(logTag, "pollHandler() askNumeric - broadcasting a new poll");
                    schedulePoll();
                } else if (cancelQuestion.getLength() != 0) {
                    // The cancelled question's id travels as the "questionID" extra so receivers
                    // can close the matching prompt; no new poll is scheduled here.
                    String questionID = cancelQuestion.item(0).getAttributes().getNamedItem("QuestionID").getNodeValue();
                    Intent intent = new Intent("Cancel question");
                    intent.putExtra("questionID", questionID);
                    sendAppBroadcast(intent);
                }
			} else {
				// A PollResponse that did not succeed becomes an error broadcast, and no further
				// poll is scheduled here.
				ResultCode errorCode = ErrorManager.parseResultCode(result);
                analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
				broadcastError(errorCode);
			}
		}
	}

    private void handleAnswerNumeric(Document document){
        congoLog.traceEntry(logTag);
        // The reply element is looked up by the command's own name used as a tag name; when it is
        // absent the result is null and the failure path runs.
        Element element = (Element) document.getElementsByTagName(WebServiceProtocol.Command.ANSWER_NUMERIC.getName()).item(0);
        String result = getResultAttribute(element);
        // Success needs no action; only failures are reported, after being mapped to a ResultCode
        // and counted in analytics.
        if (!isSuccessResult(result)){
            ResultCode errorCode = ErrorManager.parseResultCode(result);
            analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
            broadcastError(errorCode);
        }
    }

    /**
     * Same pattern as handleAnswerNumeric, with the fixed tag AnswerYesNo: silent on Success,
     * error broadcast otherwise.
     */
    private void handleAnswerYesNo(Document document){
        congoLog.traceEntry(logTag);
        NodeList nodeList = document.getElementsByTagName("AnswerYesNo");
        Element element = (Element) nodeList.item(0);
        String result = getResultAttribute(element);
        if (!isSuccessResult(result)) {
            ResultCode errorCode = ErrorManager.parseResultCode(result);
            analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
            broadcastError(errorCode);
        }
    }

    /**
     * A missing EmailReceipt element and any non-success result are both reported as
     * ERROR_SENDING_EMAIL; the server's own Result value is not mapped.
     */
    private void handleEmailReceipt(Document document){
        congoLog.traceEntry(logTag);
        NodeList nodeList = document.getElementsByTagName("EmailReceipt");
        ResultCode errorCode;
        if (nodeList.getLength() == 0) {
            errorCode = ResultCode.ERROR_SENDING_EMAIL;
            analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
            broadcastError(errorCode);
        } else {
            Element element = (Element) nodeList.item(0);
            String result = getResultAttribute(element);
            if (!isSuccessResult(result)){
                errorCode = ResultCode.ERROR_SENDING_EMAIL;
                analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
                broadcastError(errorCode);
            }
        }
    }

    private void handlePrintReceiptAtPump(Document document){
        congoLog.traceEntry(logTag);
        NodeList nodeList = document.getElementsByTagName("PrintReceiptAtPump");
        // Only a missing PrintReceiptAtPump element is reported, as APPLICATION_ERROR.
        if (nodeList.getLength() == 0) {
            broadcastError(ResultCode.APPLICATION_ERROR);
        } else {
            Element element = (Element) nodeList.item(0);
            getResultAttribute(element);
        }
    }

    private void handleSellItem(Document document){
        congoLog.traceEntry(logTag);
		NodeList nodeList = document.getElementsByTagName("SellItemResponse");
        if (nodeList.getLength() == 0) {
            ResultCode errorCode = ResultCode.APPLICATION_ERROR;
            analytics.sendEvent(CongoEventCategory.WEB_SERVER,CongoEvent.WS_ERROR_RESPONSE,this.command + " - " + errorCode.name(), 0L);
            broadcastError(errorCode);
            return;
        }
        Element element = (Element) nodeList.item(0);
        String result = getResultAttribute(element);
        // The intent always carries "success" and "mobileLineNumber" so receivers can match it to
        // the line that was sold; a failure adds "errorCode", and a success adds "serialNumber"
        // only when the server sent a non-empty one.
        final Intent intent = new Intent("Sell Item response");
        if (isSuccessResult(result)){
            intent.putExtra("success", true);
            String serial = element.getAttribute("SerialNumber");
            // MobileLineNumber must be an integer in both branches; a missing or non-numeric value
            // throws NumberFormatException before anything is broadcast.
            int mobileLineNumber = Integer.parseInt(element.getAttribute("MobileLineNumber"));
            intent.putExtra("mobileLineNumber", mobileLineNumber);
            if (serial != null && !serial.equals("")) {
                intent.putExtra("serialNumber", serial);
            }
        } else {
            ResultCode errorCode = ErrorManager.parseResultCode(result);
            analytics.sendEvent(CongoEventCategory.ITEM,CongoEvent.ERROR_SELL_ITEM,errorCode.name(), 0L);
            int mobileLineNumber = Integer.parseInt(element.getAttribute("MobileLineNumber"));
            intent.putExtra("success", false);
            intent.putExtra("mobileLineNumber", mobileLineNumber);
            intent.putExtra("errorCode", errorCode);
        }
        sendAppBroadcast(intent);
        congoLog.logWarnDetail(logTag, "sellItemHanlder() - broadcast Sell Item response");
	}
	
	private void handleRemoveItem( Document document) {
	    congoLog.traceEntry(logTag);
        NodeList nodeList = document.getElementsByTagName("RemoveItemTransaction");
        if (nodeList.getLength() == 0) {
            broadcastError(ResultCode.APPLICATION_ERROR);
        } else {
            Element element = (Element) nodeList.item(0);
            String result = getResultAttribute(element);
            final Intent intent = new Intent("Remove Item response");
            // Parsed before the result check, so a missing or non-numeric MobileLineNumber throws
            // before either branch runs.
            int mobileLineNumber = Integer.parseInt(element.getAttribute("MobileLineNumber"));
            if (isSuccessResult(result)){
                congoLog.logInfo(logTag,"Successful removal: " + mobileLineNumber);
                // The wash code for this line is dropped from the context only on a successful
                // removal, and before receivers are notified.
                congoContext.removeWashCode(mobileLineNumber);
                intent.putExtra("success", true);
                intent.putExtra("mobileLineNumber", mobileLineNumber);
            } else {
                congoLog.logInfo(logTag, "Not successful removal: " + mobileLineNumber);
                intent.putExtra("success", false);
                intent.putExtra("mobileLineNumber", mobileLineNumber);
                intent.putExtra("errorCode", ErrorManager.parseResultCode(result));
            }

            sendAppBroadcast(intent);
            congoLog.logWarnDetail(logTag, "removeItemHandler() - Remove Item response");
        }
	}

    /**
     * The finalize reply is not inspected; the next poll is expected to carry the
     * TransactionSummary that handlePoll turns into receipt text.
     */
    private void handleFinalizeTransaction(Document document){
        congoLog.traceEntry(logTag);
        congoLog.logWarnDetail(logTag, "Transaction Successful, get receipt via Poll");
		schedulePoll();
    }

    private Document parseXml(String result){
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Refuse external entities where the parser supports it
        try {
            // Turns off external general and parameter entity processing when the factory supports
            // these features; when it does not, the exception is swallowed and parsing continues
            // with the defaults.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features
        }
        DocumentBuilder db;
        Document doc = null;
        try {
            db = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(result));
            // A parser configuration error or malformed XML is logged as a warning and gives null,
            // which callers treat as an unparseable reply.
            doc = db.parse(is);
        } catch (Exception e) {
            congoLog.logWarn(logTag, "Error Parsing XML response from server");
        }
        return doc;
    }
	
	/**
	 * All failures go out as one "congo failure" intent with isError set to true and the
	 * ResultCode as a serializable extra, so a single receiver can handle every command's errors.
	 */
	private void broadcastError(ResultCode errorCode) {
		congoLog.traceEntry(logTag);
		congoLog.logWarn(logTag,"Error -"+errorCode.name());
        Intent errorIntent = new Intent("congo failure");
        errorIntent.putExtra("isError", true);
        errorIntent.putExtra("errorCode", errorCode);
        sendAppBroadcast(errorIntent);
	}

    private void sendAppBroadcast(Intent intent) {
        // Setting the package restricts delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Requests the next poll by broadcast instead of polling directly, so whatever receives "Next
     * Poll" decides how to send it.
     */
    private void schedulePoll() {
        this.pollTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent pollIntent = new Intent("Next Poll");
                sendAppBroadcast(pollIntent);
            }
        };
        // Fires once, 1000 ms later, on the new Timer's own thread; each call creates another
        // Timer and its thread.
        this.pollTimer.schedule(task, 1000);
    }

}
