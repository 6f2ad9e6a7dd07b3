/*
 * Keeps one process-wide store of SDK session and setup state: the service client and base URL,
 * store settings, the cart's line items and running total, fueling times, wash codes, and the
 * user's card and fuel selections. getInstance creates the single object on first use. setConfig
 * should come before init so that a configured host reaches the service client. init then wires
 * the error, location and images managers, the preferences and the service. resetState clears
 * per-session fields and keeps company, selections and profile. Card and fuel selections are held
 * in fields and also written to SharedPreferences, so a signed-out user's choices outlive the
 * process.
 */
package com.norsarel.conveniencego.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.service.CongoServiceImpl;
import com.norsarel.conveniencego.congo.service.ICongoService;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.model.CongoUserLocationManager;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.MenuData;
import com.norsarel.conveniencego.util.PaymentOptionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CongoContext {

    private CongoLog log = CongoLog.getInstance();

    // make singleton
    private static CongoContext instance;

    private final String tag = CongoContext.class.getSimpleName();

    // context
    private Context appContext;

    // system
    private final String platform = "AndroidPhone";
    /**
     * Default host, used unless init finds a host on the config. getBaseUrl joins it with apiPath,
     * and it is passed to the service client.
     */
    private String baseHost = "https://mobile.example";
    private String apiPath = "/api/Mobile/";

    // Host header passed to the service
    private String hostHeader = CongoSDKConfig.hostHeader;

    // version
    private final String version = "2.3.3.1";

    /**
     * Starts true and resetState does not touch it, so it carries across sessions until
     * setReceiptPrintable changes it.
     */
    private boolean receiptPrintable = true;
    private boolean offline = false;

    // the transaction total in cents, from the finalized transaction
    private String transactionTotalCents = "'";

    // flag to look the store up by the scanned QR code rather than by store and pump
    private boolean qrCodeLookup = true;

    private ErrorManager errorManager;
    /**
     * Public and also returned by the getters; every init replaces both with new empty lists.
     */
    public List<String> labTrackerIds;
    public List<String> trackerIds;
    private HashMap<String, String> yesNoQuestion;
    private HashMap<String, String> numericQuestion;
    /**
     * Store settings keyed by name; this class reads FilePrefix, SiteOrderingState, SiteType and
     * LoyaltyEnabled from it, and resetState replaces it with an empty map.
     */
    private HashMap<String, String> settings;
    private HashMap<String, String> transactionInfo;
    private boolean settingsLoaded;
    private List<PaymentOptionItem> paymentOptions;
    private HashMap<String, String> saleData;
    private MenuData menuData;
    /**
     * Each item is a JSON object read for an integer price and mobileLineNumber, plus an optional
     * boolean beingRemoved.
     */
    private List<JSONObject> lineItems;

    /**
     * Running sum of the price values in lineItems, kept in step by the add and remove methods and
     * zeroed by clearLineItems and resetState.
     */
    private int cartTotal;
    private String receiptText;

    // fueling
    private long fuelingStartTime;
    /**
     * Epoch milliseconds, with zero meaning unset; fueling counts as in progress only while the
     * start time is non-zero and this is zero.
     */
    private long fuelingCompleteTime;

    // last updated user cart
    private long lastUpdated;

    // view state
    private boolean pollingStarted;
    private boolean pollingServiceRunning;
    /**
     * Starts at 1 each session; read by getNextLineNumber and advanced only by
     * incrementNextLineNumber.
     */
    private int nextLineNumber;

    private CongoUserLocationManager locationManager;
    private String scannedUrl;
    private String storeId;
    private String terminalId;

    // manage site
    private boolean cartLocked;
    private int fuelAmount;
    private String qrCode;

    // wash codes
    private HashMap<Integer, String> washCodes;
    /**
     * Rebuilt by each getWashCodesText call that finds codes; washCodes maps a unit number to its
     * code, and resetState clears both.
     */
    private String washCodeText;

    // transaction info
    private TransactionLineItemSummary transactionSummary;
    private boolean demoMode;
    /**
     * Counts requests since the last resetState; canRetry permits retries while it is 10 or less.
     */
    private int requestCount;
    private boolean checkingOut;

    // chosen company/site
    private Company company;
    /**
     * Written to its own preferences file by saveDefaultCompany.
     */
    private String defaultCompanyId;

    // points to prefix for brand icons
    private String brand;

    // congo sdk config object
    private CongoConfig config;

    /**
     * Built by init from baseHost, apiPath and hostHeader; null until init gets that far.
     */
    private ICongoService congoService;
    private CongoUserProfileImpl userProfile;
    private RewardCard rewardCard;
    private ICard paymentCard;

    // store environment
    private String environment;

    /**
     * Three seconds, returned by getTimeoutMillis.
     */
    private final int timeoutMillis = 3000;

    // SDK shared prefs
    private SharedPreferences preferences;

    // SDK images
    private ImagesManager imagesManager;

    // registered?
    private boolean registered;

    // selected reward and payment
    private RewardCard selectedReward;
    /**
     * Cached selections checked before the profile or preferences; resetState does not clear them.
     */
    private ICard selectedPayment;

    private boolean pendingLoyalty;

    /**
     * Private so that instances come only from getInstance.
     */
    private CongoContext() {
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards, until reset
     * drops it.
     */
    public static CongoContext getInstance() {
        if (null == instance) {
            instance = new CongoContext();
        }
        return instance;
    }

    /**
     * Calls ImagesManager.resetInstance and drops the singleton, so the next getInstance builds a
     * new object with every field at its default and setConfig and init must run again.
     */
    public static void reset() {
        ImagesManager.resetInstance();
        instance = null;
    }

    /**
     * Must follow setConfig for a configured host to take effect. Any exception, including the one
     * for a wrong context type, is caught and logged, and the fields after the failing step keep
     * their old values.
     */
    public void init(Context context) {
        try {
            // if application or activity, use application context
            if (context instanceof Application) {
                appContext = context;
            } else if (context instanceof Activity) {
                // An activity is swapped for its application context so this long-lived singleton
                // does not hold on to the activity.
                appContext = context.getApplicationContext();
            } else {
                // Lands in the catch below, so a wrong context only logs an error and init stops
                // here.
                throw new RuntimeException(
                        "Context must be Application or Activity");
            }

            // Runs before the preferences lookup, so settings is an empty map at that point and
            // getPreferenceName yields GENERIC_USER_PREF.
            resetState();

            // initialize error manager
            errorManager = ErrorManager.getInstance();
            errorManager.setContext(context);

            // initialize location manager
            locationManager = CongoUserLocationManager.getInstance(context);

            // initialize image manager
            imagesManager = ImagesManager.getInstance(context);

            // initialize preferences
            preferences = context.getSharedPreferences(instance.getPreferenceName(), Context.MODE_PRIVATE);

            // initialize service, on the configured host if there is one
            if (config != null && config.getHost() != null) {
                // Only a non-null host on the config replaces the default; otherwise baseHost
                // keeps its value.
                baseHost = config.getHost();
            }
            congoService = new CongoServiceImpl(baseHost, apiPath, hostHeader);

            // New lists and arrays on every init replace any left from an earlier call.
            labTrackerIds = new ArrayList<>();
            trackerIds = new ArrayList<>();
            itemSelections = new SparseBooleanArray();
            itemFlags = new SparseBooleanArray();
        } catch (Exception e) {
            Log.e(tag, "error", e);
        }
    }

    // reset session state
    public void resetState() {

        // Fields not set here, such as company, storeId, terminalId, the selected cards,
        // userProfile, config, receiptPrintable and settingsLoaded, keep their values across a
        // reset.
        try {
            pollingStarted = false;
            washCodeText = null;
            clearWashCodes();
            pollingServiceRunning = false;
            yesNoQuestion = new HashMap<>();
            numericQuestion = new HashMap<>();
            settings = new HashMap<>();
            transactionInfo = new HashMap<>();
            paymentOptions = new ArrayList<>();
            saleData = new HashMap<>();
            menuData = new MenuData();
            lineItems = new ArrayList<>();
            cartTotal = 0;
            receiptText = "";
            fuelingStartTime = 0;
            fuelingCompleteTime = 0;
            lastUpdated = 0;
            // Line numbers restart at 1 for each session.
            nextLineNumber = 1;
            cartLocked = false;
            fuelAmount = 0;
            transactionSummary = null;
            demoMode = false;
            requestCount = 0;
            checkingOut = false;
            offline = false;
        } catch (Exception e) {
            Log.e(tag, "error", e);
        }
    }

    // user profile
    public CongoUserProfileImpl getUserProfile() {
        // Gives null whenever the config says the user is not signed in, even if a profile is
        // held; config must be set first or this call throws NullPointerException.
        if (config.isSignedIn()) {
            return userProfile;
        }
        return null;
    }

    public void setUserProfile(CongoUserProfileImpl profile) {
        userProfile = profile;
    }

    // SDK config
    public CongoConfig getConfig() {
        return config;
    }

    public void setConfig(CongoConfig config) {
        this.config = config;
    }

    // SDK image manager
    public ImagesManager getImagesManager() {
        return imagesManager;
    }

    // registered?
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean isRegistered() {
        return registered;
    }

    // offline?
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isOffline() {
        return offline;
    }

    // signed out?
    public boolean isSignedOut() {
        if (config.isSignedIn()) {
            return false;
        }
        return true;
    }

    // request count
    public boolean canRetry() {
        // Allows retries while requestCount is 0 through 10. After the eleventh
        // incrementRequestCount it returns false until resetState zeroes the count.
        if (requestCount > 10) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized so that concurrent callers do not lose increments.
     */
    public synchronized void incrementRequestCount() {
        this.requestCount++;
    }

    // transaction stuff
    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoModeParam) {
        demoMode = demoModeParam;
    }

    public TransactionLineItemSummary getTransactionSummary() {
        return transactionSummary;
    }

    public void setTransactionSummary(
                                        TransactionLineItemSummary transactionSummaryParm) {
        transactionSummary = transactionSummaryParm;
    }

    // default company
    public void saveDefaultCompany() {
        // Writes to a separate CONGO_COMPANY file, not the per-brand preferences, and only once an
        // id has been set; appContext must come from init, and commit writes synchronously.
        if (defaultCompanyId != null) {
            SharedPreferences pref = appContext.getSharedPreferences("CONGO_COMPANY", Context.MODE_PRIVATE);
            pref.edit()
                    .putString("defaultCompany", defaultCompanyId)
                    .commit();
        }
    }

    // lab tracker ids
    public List<String> getLabTrackerIds() {
        return labTrackerIds;
    }

    // tracker ids
    public List<String> getTrackerIds() {
        return trackerIds;
    }

    /**
     * Takes the folder key from the FilePrefix setting, or else the company id, and points the
     * images manager at files in that folder under the app cache. brand must be set beforehand
     * because equals is called on it directly.
     */
    public void updateImagePaths() {

        String key = null;

        // use settings file prefix if available
        if (settings != null && settings.get("FilePrefix") != null) {
            key = settings.get("FilePrefix");
        } else if (company != null && company.getId() != null) {
            key = company.getId();
        }

        // Only the CONGO brand with a key gets cache paths, and the images manager is otherwise
        // left unchanged. For key K the background becomes cache/K/background.jpg.
        if (brand.equals("CONGO") && key != null) {

            String cacheDir = appContext.getCacheDir().toString();
            String bgImg = cacheDir + "/" + key + "/background.jpg";
            String startImg = cacheDir + "/" + key + "/start_screen.png";
            String headerImg = cacheDir + "/" + key + "/header.png";

            imagesManager.setBackgroundUrl(bgImg);
            imagesManager.setHeaderUrl(headerImg);
            imagesManager.setStartScreenUrl(startImg);

        }

    }

    public boolean isSiteOrderingNotLive() {
        // A missing settings map or a missing SiteOrderingState counts as live; any value other
        // than exactly PublicLive counts as not live.
        if (settings == null || settings.get("SiteOrderingState") == null) {
            return false;
        }
        return !settings.get("SiteOrderingState").equals("PublicLive");
    }

    // the store's site type, from its look-up
    public String getSiteType() {
        // String.valueOf turns a missing SiteType into the text "null" rather than a null
        // reference.
        return String.valueOf(settings.get("SiteType"));
    }

    // reward card
    public RewardCard getRewardCard() {
        return rewardCard;
    }

    public void setRewardCard(RewardCard rewardCard) {
        this.rewardCard = rewardCard;
    }

    // payment card
    public ICard getPaymentCard() {
        return paymentCard;
    }

    public void setPaymentCard(ICard paymentCard) {
        this.paymentCard = paymentCard;
    }

    // congo service object
    public ICongoService getCongoService() {
        return congoService;
    }

    // checking out?
    public void setCheckingOut(boolean checkingOut) {
        this.checkingOut = checkingOut;
    }

    public boolean isCheckingOut() {
        return checkingOut;
    }

    // pending loyalty?
    public void setPendingLoyalty(boolean pendingLoyalty) {
        this.pendingLoyalty = pendingLoyalty;
    }

    public boolean isPendingLoyalty() {
        return pendingLoyalty;
    }

    // cart locked?
    public boolean isCartLocked() {
        return cartLocked;
    }

    public void setCartLocked(boolean cartLocked) {
        this.cartLocked = cartLocked;
    }

    // selected reward
    public RewardCard getSelectedReward() {

        // Checks in this order: the cached field, then the signed-in profile's card (which is not
        // cached), then the saved preference for a signed-out user. Any exception, such as from an
        // unset config or preferences, is logged and null returned.
        try {

            if (selectedReward != null) {
                return selectedReward;
            }

            // check user profile for selection
            if (config.isSignedIn()) {

                if (userProfile != null) {
                    return (RewardCard) userProfile.getSelectedRewardCard();
                }

                // check saved preference for reward selection
            } else if (preferences.contains("rewardSelection")) {

                // saveRewardSelection stores the value as a long, and here it is narrowed to int
                // for the manager lookup; the card found is cached for later calls.
                int selection = (int) preferences.getLong("rewardSelection", 0);
                selectedReward = RewardManager.getInstance(appContext).getCard(selection);
                return selectedReward;

            }

        } catch (Exception e) {
            Log.e(tag, "error", e);
        }

        return null;

    }

    // company
    public Company getCompany() {
        return company;
    }

    public void setCompany(Company companyParam) {
        company = companyParam;
    }

    // clear wash codes
    public void clearWashCodes() {
        washCodes = new HashMap<>();
    }

    // shared preference name
    public String getPreferenceName() {

        // Removes whitespace and upper-cases, so a FilePrefix of "ab cd" yields ABCD; without a
        // prefix the generic name is used.
        if (settings != null) {

            // get prefix name
            String name = settings.get("FilePrefix");

            // if exists
            if (name != null) {
                return name.toUpperCase(Locale.US).replaceAll("\\s", "");
            }

        }

        return "GENERIC_USER_PREF";

    }

    // download preference name
    public String getDownloadPreferenceName() {

        // Same rule with a prefix added, so "ab cd" gives DOWNLOAD_PREF_ABCD.
        if (settings != null) {

            // get prefix name
            String name = settings.get("FilePrefix");

            // if exists
            if (name != null) {
                return "DOWNLOAD_PREF_" + name.toUpperCase(Locale.US).replaceAll("\\s", "");
            }

        }

        return "GENERIC_DOWNLOAD_PREF";

    }

    // is loyalty enabled?
    public boolean isLoyaltyEnabled() {

        // Only the exact, case-sensitive value YES turns loyalty on; a missing value or an absent
        // or empty settings map means off.
        if (settings != null && !settings.isEmpty()) {

            String loyaltyEnabled = settings.get("LoyaltyEnabled");

            if (loyaltyEnabled != null && loyaltyEnabled.equals("YES")) {
                return true;
            }

        }

        return false;

    }

    // save reward selection in shared preferences
    public void saveRewardSelection(RewardCard rewardCardParam) {
        // Caches the card before writing, so the selection holds for this session even when
        // preferences is null. Stores the card's alternate id under rewardSelection, and the card
        // must be non-null whenever preferences exist.
        selectedReward = rewardCardParam;
        if (preferences != null) {
            preferences.edit().putLong("rewardSelection", rewardCardParam.getAlternateId()).commit();
        }
    }

    /**
     * Same order as getSelectedReward. A signed-out user needs both paymentSelection and
     * paymentType saved; the type picks the payment or reward manager, and any other type leaves
     * the result null.
     */
    public ICard getSelectedPayment() {

        try {

            if (selectedPayment != null) {
                return selectedPayment;
            }

            if (config.isSignedIn()) {

                if (userProfile != null) {
                    return userProfile.getSelectedPaymentCard();
                }

            } else if (preferences.contains("paymentSelection")
                    && preferences.contains("paymentType")) {

                int selection = (int) preferences.getLong("paymentSelection", 0);

                // For example, type reward with selection 7 asks RewardManager for card 7 and
                // caches what it returns.
                if (preferences.getString("paymentType", "").equals(
                        "payment")) {
                    selectedPayment = PaymentManager.getInstance(appContext).getCard((long) selection);
                } else if (preferences.getString("paymentType", "").equals("reward")) {
                    selectedPayment = RewardManager.getInstance(appContext).getCard(selection);
                }

                return selectedPayment;

            }

        } catch (Exception e) {
            Log.e(tag, "error", e);
        }

        return null;

    }

    // store card selection
    public void saveSelectedPayment(ICard selectedPayment) {

        // The id and the type are written by separate edits, each committed synchronously.
        this.selectedPayment = selectedPayment;

        if (preferences != null) {

            // Clearing removes only paymentSelection and paymentType stays. Because the signed-out
            // lookup needs both keys, getSelectedPayment then returns null.
            if (selectedPayment == null) {

                preferences.edit()
                        .remove("paymentSelection")
                        .commit();

            } else {

                preferences.edit()
                        .putLong("paymentSelection", selectedPayment.getCardId())
                        .commit();

                // A card that is neither a PaymentCard nor a RewardCard keeps whatever paymentType
                // was saved before.
                if (selectedPayment instanceof PaymentCard) {
                    preferences.edit()
                            .putString("paymentType", "payment")
                            .commit();
                } else if (selectedPayment instanceof RewardCard) {
                    preferences.edit()
                            .putString("paymentType", "reward")
                            .commit();
                }

            }

        }

    }

    // get payment type: payment, reward, or null
    public String getPaymentType() {

        // Gives payment, reward or whatever setPaymentType last stored, and null when nothing is
        // saved or init has not set preferences.
        if (preferences != null && preferences.contains("paymentType")) {
            return preferences.getString("paymentType", null);
        }

        return null;

    }

    // set payment type
    public void setPaymentType(String paymentType) {
        if (preferences != null) {
            preferences.edit()
                    .putString("paymentType", paymentType)
                    .commit();
        }
    }

    // fuel amount selection
    public int getFuelAmountSelection() {

        // Unlike the setter, this reads preferences with no null check, so it needs init first. A
        // saved value also refreshes the fuelAmount field, and an absent key gives 0 without
        // touching the field.
        if (preferences.contains("fuelAmountSelection")) {
            fuelAmount = preferences.getInt("fuelAmountSelection", 0);
            return fuelAmount;
        }

        return 0;

    }

    // store fuel amount selection in shared preferences
    public void setFuelAmountSelection(int fuelAmountParam) {
        // The field is set even when preferences is null, but getFuelAmountSelection returns only
        // the saved preference.
        fuelAmount = fuelAmountParam;
        if (preferences != null) {
            preferences.edit()
                    .putInt("fuelAmountSelection", fuelAmountParam)
                    .commit();
        }
    }

    // add wash code
    public void addWashCode(Integer unit, String code) {
        // One code per unit; adding for a unit that already has a code replaces it.
        washCodes.put(unit, code);
    }

    // remove wash code
    public void removeWashCode(Integer unit) {
        washCodes.remove(unit);
    }

    // wash code(s) text
    public String getWashCodesText() {

        // Shows at most two codes, each followed by a comma, in HashMap iteration order. With one
        // code X the text is "Wash code:  X," and the final comma is then cut. With three codes
        // the first two iterated keep their commas and " See receipt" ends the text.
        if (washCodes.size() > 0) {

            washCodeText = washCodes.size() == 1 ? "Wash code: " : "Wash codes: ";

            int count = 0;
            for (String code : washCodes.values()) {
                if (count == 2) {
                    break;
                }
                count++;
                washCodeText += " " + code + ",";
            }

            // append text if more than two codes are present
            if (washCodes.size() > 2) {
                washCodeText += " See receipt";
            }

            // remove comma
            if (washCodeText != null
                    && washCodeText.charAt(washCodeText.length() - 1) == ',') {
                return washCodeText.substring(0, washCodeText.length() - 1);
            }

            return washCodeText;

        }

        // With no codes this returns an empty string and leaves washCodeText as it was.
        return "";
    }

    //
    // Getters and Setters
    //

    public Context getContext() {
        return appContext;
    }

    public int getNextLineNumber() {
        return nextLineNumber;
    }

    public void incrementNextLineNumber() {
        nextLineNumber++;
    }

    public String getScannedUrl() {
        return scannedUrl;
    }

    public void setScannedUrl(String scannedUrlParam) {
        scannedUrl = scannedUrlParam;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeIdParam) {
        storeId = storeIdParam;
    }


    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalIdParam) {
        terminalId = terminalIdParam;
    }

    public boolean isQrCodeLookup() {
        return qrCodeLookup;
    }

    public void setQrCodeLookup(boolean qrCodeLookupParam) {
        qrCodeLookup = qrCodeLookupParam;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCodeParam) {
        qrCode = qrCodeParam;
    }

    public String getDefaultCompanyId() {
        return defaultCompanyId;
    }

    public void setDefaultCompanyId(String defaultCompanyIdParam) {
        defaultCompanyId = defaultCompanyIdParam;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brandParam) {
        brand = brandParam;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environmentParam) {
        environment = environmentParam;
    }

    public boolean isPollingServiceRunning() {
        return pollingServiceRunning;
    }

    public void setPollingServiceRunning(boolean pollingServiceRunningParam) {
        pollingServiceRunning = pollingServiceRunningParam;
    }

    public boolean isPollingStarted() {
        return pollingStarted;
    }

    public void setPollingStarted(boolean pollingStartedParam) {
        pollingStarted = pollingStartedParam;
    }

    public ErrorManager getErrorManager() {
        return errorManager;
    }

    /**
     * baseHost followed directly by apiPath, which already starts with a slash; after init it
     * reflects any host from the config.
     */
    public String getBaseUrl() {
        return baseHost + apiPath;
    }

    public String getHostHeader() {
        return hostHeader;
    }

    public HashMap<String, String> getNumericQuestion() {
        return numericQuestion;
    }

    public void setNumericQuestion(HashMap<String, String> numericQuestion) {
        this.numericQuestion = numericQuestion;
    }

    // get and set the yes/no question
    public HashMap<String, String> getYesNoQuestion() {
        return yesNoQuestion;
    }

    public void setYesNoQuestion(HashMap<String, String> yesNoQuestion) {
        this.yesNoQuestion = yesNoQuestion;
    }

    // receipt printable?
    public void setReceiptPrintable(boolean receiptPrintableParam) {
        this.receiptPrintable = receiptPrintableParam;
    }

    public boolean isReceiptPrintable() {
        return receiptPrintable;
    }

    // is settings loaded?
    public boolean isSettingsLoaded() {
        return settingsLoaded;
    }

    public void setSettingsLoaded(boolean settingsLoaded) {
        this.settingsLoaded = settingsLoaded;
    }

    // get / set settings
    public HashMap<String, String> getSettings() {
        return settings;
    }

    public void setSettings(HashMap<String, String> settings) {
        this.settings = settings;
    }

    public HashMap<String, String> getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(HashMap<String, String> settings) {
        transactionInfo = settings;
    }

    /**
     * Adds to the current map and replaces values for keys that already exist; the map must be
     * non-null, which resetState ensures.
     */
    public void mergeTransactionInfo(HashMap<String, String> settings) {
        transactionInfo.putAll(settings);
    }

    public void setPaymentOptions(List<PaymentOptionItem> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    // sale data
    public HashMap<String, String> getSaleData() {
        return saleData;
    }

    public void setSaleData(HashMap<String, String> saleData) {
        this.saleData = saleData;
    }

    // menu data
    public MenuData getMenuData() {
        return menuData;
    }

    public void setMenuData(MenuData menuData) {
        this.menuData = menuData;
    }

    // get and set line items
    public List<JSONObject> getLineItems() {
        return lineItems;
    }

    public int getLineItemCount() {
        return lineItems.size();
    }

    /**
     * Null for an empty cart instead of an index error.
     */
    public JSONObject getLastLineItem() {
        if (!lineItems.isEmpty()) {
            return lineItems.get(lineItems.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * The item is added even without an integer price, and then the total stays unchanged and the
     * error is logged. Example: prices 250 and 100 give a cartTotal of 350.
     */
    public void addLineItem(JSONObject item) {
        lineItems.add(item);
        try {
            cartTotal += item.getInt("price");
        } catch (JSONException e) {
            log.logError(tag, "Error", e);
        }
    }

    /**
     * Subtracts the item's price before removing it; without a readable price the item is still
     * removed and the total is unchanged.
     */
    public void removeLastLineItem() {
        if (!lineItems.isEmpty()) {
            int index = lineItems.size() - 1;
            JSONObject item = lineItems.get(index);
            try {
                cartTotal -= item.getInt("price");
            } catch (JSONException ex) {
                log.logError(tag, "Error", ex);
            }
            lineItems.remove(index);
        }
    }

    /**
     * Gives the mobileLineNumber of the last item, or -1 when the cart is empty or that key cannot
     * be read.
     */
    public int getLastLineNumber() {

        try {

            if (!lineItems.isEmpty()) {
                int index = lineItems.size() - 1;
                JSONObject item = lineItems.get(index);
                return item.getInt("mobileLineNumber");
            }

        } catch (Exception e) {
            return -1;
        }

        return -1;

    }

    /**
     * Marks only the first item with that line number. Items are scanned in order, so an item
     * lacking mobileLineNumber ahead of the match ends the search and the error is logged.
     */
    public void setLineBeingRemoved(int lineNum, boolean flag) {

        try {

            for (JSONObject item : lineItems) {

                if (item.getInt("mobileLineNumber") == lineNum) {

                    // Changes the JSONObject in place, so anyone holding the list from
                    // getLineItems sees the flag.
                    item.put("beingRemoved", flag);
                    break;

                }

            }

        } catch (Exception e) {
            log.logError(tag, "Error", e);
        }
    }

    /**
     * True when an item with that number has beingRemoved set to true. A matching item without
     * beingRemoved throws, which ends the scan and returns false.
     */
    public boolean isLineBeingRemoved(int lineNum) {

        try {

            for (JSONObject item : lineItems) {

                if (item.getInt("mobileLineNumber") == lineNum
                        && item.getBoolean("beingRemoved")) {
                    return true;
                }

            }

        } catch (Exception e) {
            log.logError(tag, "Error", e);
        }

        return false;

    }

    /**
     * Removes the first item with that line number and subtracts its price. The index is counted
     * during the scan and the removal waits until after the loop, so the list is not changed while
     * it is iterated. Any exception, such as a missing price on the match, is swallowed and
     * nothing is removed.
     */
    public void removeLineItem(int number) {

        try {

            int index = 0;
            boolean deleted = false;

            for (JSONObject item : lineItems) {

                if (item.getInt("mobileLineNumber") == number) {

                    cartTotal -= item.getInt("price");
                    deleted = true;
                    break;
                }

                index++;
            }

            if (deleted == true) {
                lineItems.remove(index);
            }

        } catch (Exception e) {
            // ignored
        }

    }

    public void clearLineItems() {
        // Replaces the list instead of clearing it, so a list obtained earlier from getLineItems
        // keeps its items.
        lineItems = new ArrayList<>();
        cartTotal = 0;
    }

    public int getCartTotal() {
        return cartTotal;
    }

    // transaction total in cents
    public void setTransactionTotalCents(String transactionTotalCentsParam) {
        transactionTotalCents = transactionTotalCentsParam;
    }

    // get platform
    public String getPlatform() {
        return platform;
    }

    // get version
    public String getVersion() {
        return version;
    }

    // receipt text
    public String getReceiptText() {
        return receiptText;
    }

    public void setReceiptText(String receiptTextParam) {
        receiptText = receiptTextParam;
    }

    // fueling in progress?
    public boolean isFueling() {

        // if started and waiting to complete
        if (fuelingStartTime == 0) {
            // A start time of 0 means fueling never started or was reset.
            return false;
        } else if (fuelingCompleteTime == 0) {
            // Started, with no completion time yet.
            return true;
        } else {
            return false;
        }

    }

    // fueling complete?
    public boolean isFuelingComplete() {
        return fuelingCompleteTime > 0;
    }

    // fueling complete time and last updated user cart
    public long getFuelingCompleteTime() {
        return fuelingCompleteTime;
    }

    public long getLastUpdated () { return lastUpdated; }

    public void setLastUpdated(long lastUpdatedParam) {lastUpdated = lastUpdatedParam; }

    public void setFuelingStarted(boolean value) {

        if (value) {
            // Records the current time in epoch milliseconds; false resets it to 0, which
            // isFueling treats as not started.
            fuelingStartTime = (new Date()).getTime();
        } else {
            fuelingStartTime = 0;
        }

    }

    public void setFuelingComplete(boolean value) {
        if (value) {
            // Once this is non-zero, isFueling returns false and isFuelingComplete returns true.
            fuelingCompleteTime = (new Date()).getTime();
        } else {
            fuelingCompleteTime = 0;
        }
    }

    // get timeout millis
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Built fresh by each init call.
     */
    private SparseBooleanArray itemSelections;
    private SparseBooleanArray itemFlags;

    // this class should be singleton
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Refusing to clone keeps the object from getInstance the only instance.
        throw new CloneNotSupportedException();
    }

}
