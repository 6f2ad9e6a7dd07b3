/*
 * Gson-mapped holder for the init response, adding to BasePayload the settings a client reads at
 * startup: device and request tokens, an optional action prompt, search filters, social-network
 * grant pages, loyalty registration web-view URLs, sharing texts, brands, message count, beacons,
 * slides, applied language and game settings. Fields are filled either by Gson reflection or by
 * the setters, and each getter hands back the stored reference unchanged. Nothing here checks or
 * defaults a value, so an absent key leaves an object or list field null and a primitive at zero
 * or false.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroups;
import com.solbetor.finder.entities.games.InitGamesSettings;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.entities.unsorted.Beacons;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.entities.unsorted.FeedbackDepartment;
import com.solbetor.finder.entities.unsorted.Mode;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Every method touches exactly one field, so fields can be set in any order and no field depends
 * on another.
 */
public class InitPayload extends BasePayload{

    /**
     * Gson derives each JSON key from the field name unless the Gson instance applies a naming
     * policy, so renaming a field that has no SerializedName can stop it from being filled.
     */
    private String deviceId;
    private String action;
    private String actionMessage;
    /**
     * Primitive boolean, so a response without this key leaves it false rather than null.
     */
    private boolean actionAppStoreLinkEnabled;
    private String gasPricesDisclaimer;
    private List<FeatureFilter> fuelTypeFilters;
    private List<FeatureFilter> amenitySearchFilters;
    private FilterGroups filterGroups;
    /**
     * SerializedName fixes the JSON key, so the three grant fields read keys spelled with
     * SocialNetwork while their accessors say SocialMedia; renaming the Java fields leaves this
     * mapping intact.
     */
    @SerializedName(value="GrantSocialNetworkUrl")
    private String grantSocialMediaUrl;
    @SerializedName(value="GrantSocialNetworkSuccessPageName")
    private String grantSocialMediaSuccessPageName;
    @SerializedName(value="GrantSocialNetworkErrorPageName")
    private String grantSocialMediaErrorPageName;
    private List<FeedbackDepartment> feedbackDepartments;
    /**
     * The success and cancel substrings below sit beside this URL, but this class only stores them
     * and does no URL matching itself.
     */
    private String loyaltyRegistrationWebViewUrl;
    private String loyaltyRegistrationSuccessUrlSubstring;
    private String loyaltyRegistrationCancelUrlSubstring;
    private List<Mode> modes;
    private List<WebViewDescription> webViews;
    private String shareAppEmailSubject;
    private String shareAppEmailBody;
    private String shareAppSmsBody;
    private MobileAppConfigurations mobileAppConfigurations;
    private List<SocialMedia> socialMedia;
    private String imageCacheKeyPrefix;
    private String requestToken;
    private List<Brand> brands;
    /**
     * Primitive int, so a missing key yields 0, which cannot be told apart from a real brand id of
     * 0.
     */
    private int defaultBrandId;
    private MessageCount messageCount;
    private Beacons beacons;
    private Slides slides;
    /**
     * Gson binds this field to the key spelled exactly as the capitalised field name; renaming it
     * to match its accessors would change the key it binds to unless a SerializedName is added.
     */
    private String AppliedLanguageCode;
    private InitGamesSettings games;

    // getters and setters

    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }

    public String getActionMessage() { return actionMessage; }
    public void setActionMessage(String actionMessage) { this.actionMessage = actionMessage; }

    public boolean isActionAppStoreLinkEnabled() { return actionAppStoreLinkEnabled; }
    public void setActionAppStoreLinkEnabled(boolean actionAppStoreLinkEnabled) { this.actionAppStoreLinkEnabled = actionAppStoreLinkEnabled; }

    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

    public String getGasPricesDisclaimer() { return gasPricesDisclaimer; }
    public void setGasPricesDisclaimer(String gasPricesDisclaimer) { this.gasPricesDisclaimer = gasPricesDisclaimer; }

    /**
     * Returns the list instance the payload holds, not a copy, so a caller that adds or removes
     * entries changes the payload; the same holds for every list getter in this class.
     */
    public List<FeatureFilter> getFuelTypeFilters() { return fuelTypeFilters; }
    /**
     * Stores the caller's list itself, so later changes to that list show through the getter.
     */
    public void setFuelTypeFilters(List<FeatureFilter> fuelTypeFilters) { this.fuelTypeFilters = fuelTypeFilters; }

    public List<FeatureFilter> getAmenitySearchFilters() { return amenitySearchFilters; }
    public void setAmenitySearchFilters(List<FeatureFilter> amenitySearchFilters) { this.amenitySearchFilters = amenitySearchFilters; }

    public FilterGroups getFilterGroups() { return filterGroups; }
    public void setFilterGroups(FilterGroups filterGroups) { this.filterGroups = filterGroups; }

    public String getGrantSocialMediaUrl() { return grantSocialMediaUrl; }
    public void setGrantSocialMediaUrl(String grantSocialMediaUrl) { this.grantSocialMediaUrl = grantSocialMediaUrl; }

    public String getGrantSocialMediaSuccessPageName() { return grantSocialMediaSuccessPageName; }
    public void setGrantSocialMediaSuccessPageName(String grantSocialMediaSuccessPageName) { this.grantSocialMediaSuccessPageName = grantSocialMediaSuccessPageName; }

    public String getGrantSocialMediaErrorPageName() {
        return grantSocialMediaErrorPageName;
    }

    public void setGrantSocialMediaErrorPageName(String grantSocialMediaErrorPageName) {
        this.grantSocialMediaErrorPageName = grantSocialMediaErrorPageName;
    }

    public List<FeedbackDepartment> getFeedbackDepartments() { return feedbackDepartments; }
    public void setFeedbackDepartments(List<FeedbackDepartment> feedbackDepartments) { this.feedbackDepartments = feedbackDepartments; }

    public String getLoyaltyRegistrationWebViewUrl() { return loyaltyRegistrationWebViewUrl; }
    public void setLoyaltyRegistrationWebViewUrl(String loyaltyRegistrationWebViewUrl) { this.loyaltyRegistrationWebViewUrl = loyaltyRegistrationWebViewUrl; }

    public String getLoyaltyRegistrationSuccessUrlSubstring() {
        return loyaltyRegistrationSuccessUrlSubstring;
    }

    public void setLoyaltyRegistrationSuccessUrlSubstring(String loyaltyRegistrationSuccessUrlSubstring) {
        this.loyaltyRegistrationSuccessUrlSubstring = loyaltyRegistrationSuccessUrlSubstring;
    }

    public String getLoyaltyRegistrationCancelUrlSubstring() {
        return loyaltyRegistrationCancelUrlSubstring;
    }

    public void setLoyaltyRegistrationCancelUrlSubstring(String loyaltyRegistrationCancelUrlSubstring) {
        this.loyaltyRegistrationCancelUrlSubstring = loyaltyRegistrationCancelUrlSubstring;
    }

    public List<Mode> getModes() {
        return modes;
    }

    public void setModes(List<Mode> modes) {
        this.modes = modes;
    }

    public List<WebViewDescription> getWebViews() {
        return webViews;
    }

    public void setWebViews(List<WebViewDescription> webViews) {
        this.webViews = webViews;
    }

    public String getShareAppEmailSubject() { return shareAppEmailSubject; }
    public void setShareAppEmailSubject(String shareAppEmailSubject) { this.shareAppEmailSubject = shareAppEmailSubject; }

    public String getShareAppEmailBody() { return shareAppEmailBody; }
    public void setShareAppEmailBody(String shareAppEmailBody) { this.shareAppEmailBody = shareAppEmailBody; }

    public String getShareAppSmsBody() { return shareAppSmsBody; }
    public void setShareAppSmsBody(String shareAppSmsBody) { this.shareAppSmsBody = shareAppSmsBody; }

    public MobileAppConfigurations getMobileAppConfigurations() { return mobileAppConfigurations; }
    public void setMobileAppConfigurations(MobileAppConfigurations mobileAppConfigurations) { this.mobileAppConfigurations = mobileAppConfigurations; }

    public List<SocialMedia> getSocialMedia() { return socialMedia; }
    public void setSocialMedia(List<SocialMedia> socialMedia) { this.socialMedia = socialMedia; }

    public String getImageCacheKeyPrefix() { return imageCacheKeyPrefix; }
    public void setImageCacheKeyPrefix(String imageCacheKeyPrefix) { this.imageCacheKeyPrefix = imageCacheKeyPrefix; }

    public String getRequestToken() { return requestToken; }
    public void setRequestToken(String requestToken) { this.requestToken = requestToken; }

    /**
     * May be null when the response has no brands key; defaultBrandId is a separate int and is
     * never checked against this list.
     */
    public List<Brand> getBrands() { return brands; }

    public int getDefaultBrandId() { return defaultBrandId; }
    public void setDefaultBrandId(int defaultBrandId) { this.defaultBrandId = defaultBrandId; }

    public MessageCount getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(MessageCount messageCount) {
        this.messageCount = messageCount;
    }

    public void setBrands(List<Brand> brands) { this.brands = brands; }

    public Beacons getBeacons() {
        return beacons;
    }

    public void setBeacons(Beacons beacons) {
        this.beacons = beacons;
    }

    public Slides getSlides() {
        return slides;
    }

    public void setSlides(Slides slides) {
        this.slides = slides;
    }

    public String getAppliedLanguageCode() {
        return AppliedLanguageCode;
    }

    /**
     * The parameter and the field differ only in case, so they are distinct names and this
     * assignment writes the capitalised field.
     */
    public void setAppliedLanguageCode(String appliedLanguageCode){
        this.AppliedLanguageCode = appliedLanguageCode;
    }

    /**
     * There is no setter for games, so apart from Gson's reflective field writes nothing can fill
     * it, and this returns null until that happens.
     */
    public InitGamesSettings getGames() {
        return games;
    }
}
