/*
 * Serves one brand's configuration, the settings for one settings id, to the rest of the app as
 * typed values. Almost every getter reads a named entry through the shared DbWrapper for the
 * current settingsId and then casts, unboxes or unwraps it. Raw objects become enum ints, label
 * text, colours, points or integer lists. initialize must run once the database holds the
 * settings: it clears the wrapper's cache, stores the game login type and loads the station
 * labels, colours and the small-screen flag. The static arrays group drawable resource ids, and
 * the static resetCache rebuilds the local database and caches.
 */
package com.solbetor.finder.application;

import android.content.Context;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.entities.styledviewdata.ExternalCheckinObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGamesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalGoogleAnalyticsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.entities.styledviewdata.ExternalShareObject;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StateShadow;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.utils.ArrayUtils;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PrimitivesUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.List;

/**
 * The class holds no settings values of its own beyond a few loaded in initialize, so each getter
 * call reaches the DbWrapper again and sees whatever that wrapper currently returns for the key.
 */
public class AppSettings {
    /**
     * These two placeholder texts stay in place until initialize replaces them with the styled
     * labels.
     */
    public String stationSingularText = "Station_Unstyled";
    public String stationPluralText = "Stations_Unstyled";
    /**
     * Groups of drawable resource ids. Any caller that picks an entry by index depends on the
     * order in which the ids are listed here.
     */
    public static final int[] logoImageIds = {
            R.drawable.logo_list,
            R.drawable.logo_list_stroke,
            R.drawable.logo_list_image,
            R.drawable.logo_extra1,
            R.drawable.logo_extra2
    };
    public static final int[] searchBarBackgroundIds = {
            R.drawable.search_bar_bck,
            R.drawable.search_bar_bck_border
    };
    public static final int[] titleBackgroundIds = {
            R.drawable.title_bck,
            R.drawable.title_bck_border
    };
    public static final int[] homeLogoBackgroundIds = {
            R.drawable.home_logo_bck,
            R.drawable.home_logo_bck_border
    };
    public static final int[] waypointRemoveButtonIds = {
            R.drawable.button_waypoint_remove
    };
    public static final int[] waypointAddButtonIds = {
            R.drawable.button_waypoint_add
    };
    public static final int[] homeButtonIds = {
            R.drawable.home_button_background,
            R.drawable.home_button_gradient,
            R.drawable.home_button_stroke,
            R.drawable.home_button_top_bevel,
            R.drawable.home_button_lower_bevel,
            R.drawable.home_button_drop_shadow,
            R.drawable.home_button_extra1,
            R.drawable.home_button_extra2,
            R.drawable.home_button_extra3
    };
    public static final int[] ncrButtonIds = {
            R.drawable.ncr_button,
            R.drawable.ncr_button_gradient,
            R.drawable.ncr_button_bevel_top,
            R.drawable.ncr_button_bevel_bottom,
            R.drawable.ncr_button_stroke
    };
    public static final int[] searchBarIconIds = {
            R.drawable.button_search_bar_icon
    };
    public static final int[] nearMeBarIconIds = {
            R.drawable.button_nearme_bar_icon
    };
    public static final int[] refreshBarIconIds = {
            R.drawable.button_refresh_bar_icon
    };
    public static final int[] fieldDropdownIds = {
            R.drawable.field_dropdown_back,
            R.drawable.field_dropdown,
            R.drawable.field_dropdown_button,
            R.drawable.field_dropdown_stroke,
            R.drawable.field_dropdown_arrow,
            R.drawable.field_dropdown_extra1,
            R.drawable.field_dropdown_extra2
    };
    public static final int[] statsArrowIds = {
            R.drawable.arrow_stats_down,
            R.drawable.arrow_stats_up,
    };
    public static final int[] listRowBackgroundIds = {
            R.drawable.background_list_row_background,
            R.drawable.background_list_row_stroke,
            R.drawable.background_list_row_shadow
    };
    public static final int[] statsContainerIds = {
            R.drawable.stats_container,
            R.drawable.stats_container_side_stroke
    };
    public static final int[] statsContainerStrokeIds = {
            R.drawable.stats_container_top_stroke,
            R.drawable.stats_container_top_stroke
    };
    public static final int[] leaderboardFirstIds = {
            R.drawable.gameleaderboard_first
    };
    public static final int[] leaderboardPreviousIds = {
            R.drawable.gameleaderboard_previous
    };
    public static final int[] leaderboardFindSelfIds = {
            R.drawable.gameleaderboard_findself
    };
    public static final int[] leaderboardNextIds = {
            R.drawable.gameleaderboard_next
    };
    public static final int[] leaderboardLastIds = {
            R.drawable.gameleaderboard_last
    };
    /**
     * checkinCheckmarkIds, checkinEnabledIds and checkinDisabledIds are parallel arrays of four
     * entries. Index 0 holds the same store drawable in all three, and indexes 1 to 3 line up
     * across the arrays, so one index selects the matching drawable in any state.
     */
    public static final int[] checkinCheckmarkIds = {
            R.drawable.checkin_store_active,
            R.drawable.facebook_checkmark,
            R.drawable.foursquare_checkmark,
            R.drawable.twitter_checkmark
    };
    public static final int[] checkinEnabledIds = {
            R.drawable.checkin_store_active,
            R.drawable.facebook_enabled,
            R.drawable.foursquare_enabled,
            R.drawable.twitter_enabled
    };
    public static final int[] checkinDisabledIds = {
            R.drawable.checkin_store_active,
            R.drawable.facebook_disabled,
            R.drawable.foursquare_disabled,
            R.drawable.twitter_disabled
    };
    /**
     * This flag is static, so it is shared by every AppSettings instance. The latest initialize
     * call sets it from the given context's screen layout size.
     */
    public static boolean isSmallScreen = false;
    public boolean initialized = false;
    public int textBlackColor = 0xFF000000;
    public int subtitleTextColor = 0xFF666666;

    /**
     * Both fields are filled when the object is built, so GBApplication.getInstance() must already
     * return the running application and its database before any AppSettings is constructed.
     */
    private final GBApplication application = GBApplication.getInstance();
    private final DbWrapper dbWrapper = application.getDatabase();
    /**
     * Every read and write in this class is keyed by a setting name plus this id. Changing it
     * redirects all later calls to another brand's entries.
     */
    private int settingsId;

    public AppSettings() {
        // A new instance starts on the database's default brand id until setSettingsId picks
        // another one.
        this.settingsId = dbWrapper.getDefaultBrandId();
    }

    public void setSettingsId(int settingsId) {
        // This only swaps the id. Nothing is cleared or reloaded, so values that initialize has
        // already loaded, such as the station texts and colours, still come from the earlier id.
        this.settingsId = settingsId;
    }

    public int getSettingsId() {
        return this.settingsId;
    }

    /**
     * The cache is cleared first so that the reads below, and the Games lookup inside
     * saveGameLoginType, fetch fresh values rather than ones cached for an earlier id or an
     * earlier database.
     */
    public void initialize(Context context) {
        dbWrapper.clearCache();
        saveGameLoginType();
        initialized = true;
        // The station label is looked up through UIUtils and not through this instance's
        // settingsId.
        stationSingularText =
                UIUtils.getLabelText("station_singular");
        // The plural label is only loaded when a singular label is set
        if (!ValidationUtils.isNullOrEmpty(stationSingularText)) {
            stationPluralText = UIUtils.getLabelText("station_plural");
        }
        // The colours come from the app's colour resources, so they follow the context's resources
        // and not the database.
        textBlackColor = context.getResources().getColor(R.color.text_black_color);
        isSmallScreen = DisplayUtils.getLayoutSize(context) == Configuration.SCREENLAYOUT_SIZE_SMALL;
        subtitleTextColor = context.getResources().getColor(R.color.subtitle_text_color);
    }

    /**
     * Copies the login type out of the stored Games object into its own "GameLoginType" entry for
     * the current id. When there is no Games object, 0 is stored.
     */
    private void saveGameLoginType() {
        ExternalGamesObject obj = (ExternalGamesObject) dbWrapper.getValue("Games", settingsId);
        if (obj != null) {
            dbWrapper.saveValue("GameLoginType", settingsId, obj.getLoginType());
        } else {
            dbWrapper.saveValue("GameLoginType", settingsId, 0);
        }
    }

    /**
     * Enum-style settings are stored as SFEnum objects, and only their int value is handed out.
     * The lookup expects the entry to exist, because the result is dereferenced without a check.
     */
    public int getHomeScreenType() {
        SFEnum EnumHomeType = (SFEnum) dbWrapper.getValue("HomeScreenType", settingsId);
        return EnumHomeType.getValue();
    }

    /**
     * Numeric and flag settings are stored as boxed objects. The cast and the unboxing expect the
     * exact boxed type named here, for example an Integer and not a Double, and give no fallback
     * when the entry is absent.
     */
    public int getParallaxBackgroundBrightnessLevel() {
        return (Integer) dbWrapper.getValue("ParallaxBackgroundBrightnessLevel", settingsId);
    }

    public float getHomeParallaxOverlapMultiplier() {
        return (Float) dbWrapper.getValue("HomeParallaxBackgroundScrollOverlapMultiplier", settingsId);
    }

    public float getSlidesParallaxImageScrollSpeed() {
        return (Float) dbWrapper.getValue("Slides.View.ParallaxBackgroundImageScrollSpeed", settingsId);
    }

    public boolean isHomeBlurParallaxBackgroundOnScroll() {
        return (Boolean) dbWrapper.getValue("HomeBlurParallaxBackgroundOnScroll", settingsId);
    }

    public int getParallaxBackgroundDownSampleLevel() {
        return (Integer) dbWrapper.getValue("ParallaxBackgroundDownSampleLevel", settingsId);
    }

    public int getHeaderDividerHeight() {
        return (Integer) dbWrapper.getValue("HomeHeaderDividerHeight", settingsId);
    }

    public int getLikeThisAppDate() {
        return (Integer) dbWrapper.getValue("LikeThisAppDate", settingsId);
    }

    public int getLikeThisAppTimes() {
        return (Integer) dbWrapper.getValue("LikeThisAppTimes", settingsId);
    }

    public String getNoDeviceIdMessage() {
        // Label-type settings are stored as StyledLabel objects, and only their text is returned.
        StyledLabel label = (StyledLabel) dbWrapper.getValue("Global.Global.AppSendingRequestWithNoDeviceIdMessage", settingsId);
        return label.getText();
    }

    /**
     * The key is built from the drawer key; for example, "Home" gives "DrawerHomeText".
     * defaultValue is returned in two cases: when the label's text is null, or when the label
     * lookup throws a NullPointerException, which is what happens when no label is stored under
     * that key.
     */
    public String getDrawerText(String drawerKey, String defaultValue) {
        String name = "Drawer" + drawerKey + "Text";
        try {
            String text = ((StyledLabel)dbWrapper.getValue(name, settingsId)).getText();
            return text == null ? defaultValue : text;
        } catch (NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * When subtitles are switched off, this returns an empty string before any lookup takes place.
     * Otherwise a stored label's text is returned even if that text is null. defaultValue is used
     * only when the lookup throws a NullPointerException, for example when no label is stored
     * under "Drawer<key>Subtitle".
     */
    public String getDrawerSubtitle(String drawerKey, String defaultValue) {
        if (!areSidebarSubtitlesEnabled())
            return "";

        String name = "Drawer" + drawerKey + "Subtitle";
        try {
            String text = ((StyledLabel)dbWrapper.getValue(name, settingsId)).getText();
            return text;
        } catch (NullPointerException e) {
            return defaultValue;
        }
    }

    public Point getSidebarRowPadding() {
        return (Point) dbWrapper.getValue("SidebarRowPadding", settingsId);
    }

    public int getSidebarSeparatorHeight() {
        return (Integer) dbWrapper.getValue("SidebarSeparatorHeight", settingsId);
    }

    public int getSidebarState() {
        SFEnum state = (SFEnum) dbWrapper.getValue("SidebarState", settingsId);
        return state.getValue();
    }

    /**
     * Styled-view colours hand back only the normal state of the view's background colour; any
     * other states the StateColor carries are ignored here.
     */
    public int getDrawerSeparatorColor() {
        StyledView view = (StyledView) dbWrapper.getValue("DrawerSeparator", settingsId);
        return view.getBackgroundColor().getNormal();
    }

    public int getDefaultScreenBackgroundColor() {
        StyledView view = (StyledView) dbWrapper.getValue("DefaultScreenBackground", settingsId);
        return view.getBackgroundColor().getNormal();
    }

    public int getStatusBarColor() {
        StyledView view = (StyledView) dbWrapper.getValue("Global.View.StatusBarAndroid", settingsId);
        return view.getBackgroundColor().getNormal();
    }

    public int getNavigationBarColor() {
        StyledView view = (StyledView) dbWrapper.getValue("Global.View.NavigationBarAndroid", settingsId);
        return view.getBackgroundColor().getNormal();
    }

    /**
     * This is the only colour getter here that checks for a missing entry, and it returns 0 in
     * that case. Otherwise it takes the normal state of the first entry in the view's colour list.
     */
    public int getActionBarBackButtonIconColor() {
        Object obj = dbWrapper.getValue("ActionBarTitle.BackButtonIcon", settingsId);

        if (obj != null) {
            StateColor states = (StateColor) ((StyledView) obj).getColours().get(0);
            return states.getNormal();
        } else {
            return 0;
        }
    }

    public boolean areSidebarSubtitlesEnabled() {
        return (Boolean) dbWrapper.getValue("SidebarSubtitlesEnabled", settingsId);
    }

    public boolean shouldShowBirthdate() {
        return (Boolean) dbWrapper.getValue("ShowBirthdate", settingsId);
    }

    public boolean hasRewardsScan() {
        return (Boolean) dbWrapper.getValue("HasRewardsScan", settingsId);
    }

    public boolean hasShowBarcode() {
        return (Boolean)dbWrapper.getValue("HasShowBarcode", settingsId);
    }

    public boolean hasShowBarcodeInBarcodeScreen() {
        return (Boolean)dbWrapper.getValue("HasShowBarcodeInBarcodeScreen", settingsId);
    }

    public boolean hasDrawerSearchBar() {
        return (Boolean)dbWrapper.getValue("HasDrawerSearchBar", settingsId);
    }

    public boolean isCheckinImageForOpenStoreLogin() {
        return (Boolean) dbWrapper.getValue("CheckinImageForOpenStoreLogin", settingsId);
    }

    public boolean isCheckInPhotoUploadEnabled() {
        return (Boolean)dbWrapper.getValue("CheckIn.Global.PhotoUploadEnabled", settingsId);
    }

    /**
     * This reads the same "Slides.View.Padding" entry as getSlidesPadding but returns only the
     * bottom inset.
     */
    public int getSlidesPaddingBottom() {
        return ((Inset) dbWrapper.getValue("Slides.View.Padding", settingsId)).getBottom();
    }

    public Inset getSlidesPadding() {
        return ((Inset) dbWrapper.getValue("Slides.View.Padding", settingsId));
    }

    public int getSlidesNumberToPreload() {
        return (Integer) dbWrapper.getValue("Slides.View.NumberToPreload", settingsId);
    }

    /**
     * A stored normal colour of 0, which is fully transparent black, counts as unset, and the
     * app's colorAccent resource is returned instead. Any non-zero colour is returned as stored.
     */
    public int getGlobalActivityIndicatorColor() {
        StyledView view = (StyledView) dbWrapper.getValue("GlobalActivityIndicator", settingsId);
        int color = view.getBackgroundColor().getNormal();
        if (color == 0) {
            return GBApplication.getInstance().getResources().getColor(R.color.colorAccent);
        } else {
            return color;
        }
    }

    /**
     * Unlike the global indicator above, a 0 colour here is returned as it is, with no fallback.
     */
    public int getInitActivityIndicatorColor() {
        StyledView view = (StyledView) dbWrapper.getValue("InitActivityIndicator", settingsId);
        return view.getBackgroundColor().getNormal();
    }

    /**
     * The icon colour is the normal state of the first entry in the view's colour list, so the
     * list needs at least one entry.
     */
    public int getSettingsIconColor() {
        StyledView view = (StyledView) dbWrapper.getValue("Settings.View.Icon", settingsId);
        StateColor stateColor = (StateColor) view.getColours().get(0);
        return stateColor.getNormal();
    }

    public int getNetworkId() {
        return (Integer) dbWrapper.getValue("NetworkID", settingsId);
    }

    public int getGamesFeaturedImageType() {
        SFEnum slot = (SFEnum) dbWrapper.getValue("GamesIntroduction.View.FeaturedImageType", settingsId);
        return slot.getValue();
    }

    /**
     * List settings come back as a raw List, and ArrayUtils.toIntegerList turns them into
     * integers. The order of the stored list is kept as the order callers receive.
     */
    public List<Integer> getHomeButtonOrder() {
        return ArrayUtils.toIntegerList((List)dbWrapper.getValue("HomeButtonOrder", settingsId));
    }

    public List<Integer> getStationScreenOrder() {
        return ArrayUtils.toIntegerList((List)dbWrapper.getValue("StationScreenOrder", settingsId));
    }

    /**
     * Plain string settings are read through dbWrapper.getString. Label settings elsewhere in this
     * class are read through getValue as StyledLabel instead, and the two forms are not
     * interchangeable for a given key.
     */
    public String getPopupMessage() {
        return dbWrapper.getString("PopupMessage", settingsId);
    }

    public String getAllFuel() {
        return dbWrapper.getString("AllFuel", settingsId);
    }

    public String getAllBrand() {
        return dbWrapper.getString("AllBrand", settingsId);
    }

    public String getShowAllStations() {
        return dbWrapper.getString("ShowAllStations", settingsId);
    }

    public String getShowSomeStations() {
        return dbWrapper.getString("ShowSomeStations", settingsId);
    }

    public String getCurrentLocationLabel() {
        return dbWrapper.getString("AutoCompleteTextView.Label.CurrentLocation", settingsId);
    }

    public String getRoutingOrigin() {
        return dbWrapper.getString("RoutingOrigin", settingsId);
    }

    public String getRoutingDestination() {
        return dbWrapper.getString("RoutingDestination", settingsId);
    }

    public String getLikeThisAppTitle() {
        return dbWrapper.getString("LikeThisAppTitle", settingsId);
    }

    public String getLikeThisAppMessage() {
        return dbWrapper.getString("LikeThisAppMessage", settingsId);
    }

    public String getRateThisAppTitle() {
        return dbWrapper.getString("RateThisAppTitle", settingsId);
    }

    public String getRateThisAppMessage() {
        return dbWrapper.getString("RateThisAppMessage", settingsId);
    }

    public String getFeedbackPromptTitle() {
        return dbWrapper.getString("FeedbackPromptTitle", settingsId);	}

    public String getFeedbackPromptMessage() {
        return dbWrapper.getString("FeedbackPromptMessage", settingsId);
    }

    public String getVegasBubbleCloudSubtitleText() {
        return dbWrapper.getString("VegasEffectBubbleCloudSubtitleText", settingsId);
    }

    public String getVegasBubbleCloudWonText() {
        return dbWrapper.getString("VegasEffectBubbleCloudWonText", settingsId);
    }

    public String getVegasBubbleCloudCreditsText() {
        return dbWrapper.getString("VegasEffectBubbleCloudCreditsText", settingsId);
    }

    public String getVegasBubbleArrowMessage() {
        return dbWrapper.getString("VegasEffectBubbleArrowMessage", settingsId);
    }

    public String getStandardActivityLeaveScreen() {
        return dbWrapper.getString("StandardActivityLeaveScreen", settingsId);
    }

    public String getSocialMediaSignInError() {
        return dbWrapper.getString("SocialMediaSignInError", settingsId);
    }

    public String getMiles() {
        return dbWrapper.getString("Miles", settingsId);
    }

    public String getAutomaticDistanceUnit() {
        return dbWrapper.getString("AutomaticDistanceUnit", settingsId);
    }

    public String getKilometers() {
        return dbWrapper.getString("Kilometers", settingsId);
    }

    public String getKilometersShort() {
        return dbWrapper.getString("KilometersShort", settingsId);
    }

    public String getDistanceUnitTitle() {
        return dbWrapper.getString("DistanceUnitTitle", settingsId);	}

    public String getChooseABrand() {
        return dbWrapper.getString("ChooseABrand", settingsId);		}

    public String getChooseAFuel() {
        return dbWrapper.getString("ChooseAFuel", settingsId);		}

    public String getChooseALanguage() {
        return dbWrapper.getString("ChooseALanguage", settingsId);
    }

    public String getChooseAPayment() {
        return dbWrapper.getString("ChooseAPayment", settingsId);		}

    public String getPushNotificationsPopupMessage() {
        return ((StyledLabel) dbWrapper.getValue("PushNotificationsPopupMessage", settingsId)).getText();
    }

    public String getTruckTireCarePhoneNumber() {
        return ((StyledLabel) dbWrapper.getValue("TruckTireCare.Label.PhoneNumber", settingsId)).getText();
    }

    /**
     * Builds a two-line button text: the call label's text, a newline, and then the phone number
     * label's text. For example, "Call" and "<number text>" become "Call\n<number text>". This
     * means two lookups per call.
     */
    public String getTruckTireCareCallLabel() {
        StyledLabel label = (StyledLabel) dbWrapper.getValue("TruckTireCare.Button.Call", settingsId);
        return label.getText() + "\n" + getTruckTireCarePhoneNumber();
    }

    public String getSignoutQuestion() {
        return dbWrapper.getString("SignoutQuestion", settingsId);		}

    public String getSignout() {
        return dbWrapper.getString("Signout", settingsId);		}

    public String getMinimumCheckinTypesSingular() {
        return dbWrapper.getString("MinimumCheckinTypesSingular", settingsId);	}

    public String getMinimumCheckinTypesPlural() {
        return dbWrapper.getString("MinimumCheckinTypesPlural", settingsId);	}

    public String getCheckinPartialSuccess() {
        return dbWrapper.getString("CheckinPartialSuccess", settingsId);		}

    public String getFeedbackNoSelectionDialogMessage() {
        return dbWrapper.getString("feedbackscreenoselectiondialog_message", settingsId);
    }

    public String getFeedbackNoCommentError() {
        return dbWrapper.getString("FeedbackNoCommentError", settingsId);
    }

    public String getFeedbackNoEmailError() {
        return dbWrapper.getString("FeedbackNoEmailError", settingsId);
    }

    public String getFeedbackBadEmailError() {
        return dbWrapper.getString("FeedbackBadEmailError", settingsId);
    }

    public String getFeedbackInvalidPhoneNumberError() {
        return dbWrapper.getString("Feedback.Dialog.Error.InvalidPhoneNumber", settingsId);
    }

    public String getNCRAttribution() {
        return dbWrapper.getString("NCRAttribution", settingsId);	}

    public String getFeedbackDropdownInstructions() {
        return dbWrapper.getString("FeedbackDropdownInstructions", settingsId);	}

    public String getOkString() {
        return dbWrapper.getString("OkString", settingsId);	}

    public String getCancelString() {
        return dbWrapper.getString("Cancel", settingsId);	}

    public String getInvalidBarcodeTitle() {
        return dbWrapper.getString("InvalidBarcodeTitle", settingsId);	}

    public String getInvalidBarcodeMessage() {
        return dbWrapper.getString("InvalidBarcodeMessage", settingsId);	}

    public String getMessageDetailsTitle() {
        return dbWrapper.getString("MessageDetailsTitle", settingsId);		}

    public String getPushNotifications() {
        return dbWrapper.getString("PushNotifications", settingsId);		}

    public String getListScreenAmenitiesListLabel() {
        return dbWrapper.getString("ListScreenAmenitiesListLabel", settingsId);
    }

    public String getListScreenAnyAmenities() {
        return dbWrapper.getString("ListScreenAnyAmenities", settingsId);		}

    public String getAmenityFiltersAppliedSingular() {
        return dbWrapper.getString("AmenityFiltersAppliedSingular", settingsId);
    }

    public String getAmenityFiltersAppliedPlural() {
        return dbWrapper.getString("AmenityFiltersAppliedPlural", settingsId);
    }

    public String getAmenityFiltersAppliedNone() {
        return dbWrapper.getString("AmenityFiltersAppliedNone", settingsId);
    }

    public String getUseDefaultLanguage() {
        return dbWrapper.getString("UseDefaultLanguage", settingsId);		}

    public String getDefaultLoadingMessage() {
        return dbWrapper.getString("DefaultLoadingMessage", settingsId);	}

    public String getYes() {
        return dbWrapper.getString("Yes", settingsId);		}

    public String getNo() {
        return dbWrapper.getString("No", settingsId);		}

    public String getTryAgain() {
        return dbWrapper.getString("TryAgain", settingsId);	}

    public String getUseStringSingular() {
        return dbWrapper.getString("UseStringSingular", settingsId);	}

    public String getUseStringPlural() {
        return dbWrapper.getString("UseStringPlural", settingsId);	}

    public String getUriScheme() {
        return dbWrapper.getString("UriScheme", settingsId);				}

    /** The backend's address: the string resource, unless a stored setting points it elsewhere (as the start and the tests do). */
    public String getServiceBaseUrl() {
        // A stored non-empty preference wins. A null or empty stored value falls back to the
        // string resource. A new GBPreferenceManager is created on each call.
        String stored = new GBPreferenceManager(application).getStoredString("service_base_url");
        return ValidationUtils.isNullOrEmpty(stored) ? application.getString(R.string.service_base_url) : stored;
    }

    public String getDirectionsUrl() {
        // This uses the same preference-first rule as getServiceBaseUrl, with "directions_url" as
        // both the preference key and the resource.
        String stored = new GBPreferenceManager(application).getStoredString("directions_url");
        return ValidationUtils.isNullOrEmpty(stored) ? application.getString(R.string.directions_url) : stored;
    }

    public String getCongoHost() {
        // This uses the same preference-first rule, keyed by "congo_host".
        String stored = new GBPreferenceManager(application).getStoredString("congo_host");
        return ValidationUtils.isNullOrEmpty(stored) ? application.getString(R.string.congo_host) : stored;
    }

    public String getWebUrl() {
        return dbWrapper.getString("WebUrl", settingsId);	}

    public String getMoreMessagesLabel() {
        StyledLabel label = (StyledLabel) dbWrapper.getValue("MoreMessagesLabel", settingsId);
        return label.getText();
    }

    public String getCardinalDirectionNorth() {
        return dbWrapper.getString("CardinalDirectionNorth", settingsId);
    }
    public String getCardinalDirectionSouth() {
        return dbWrapper.getString("CardinalDirectionSouth", settingsId);
    }
    public String getCardinalDirectionEast() {
        return dbWrapper.getString("CardinalDirectionEast", settingsId);
    }
    public String getCardinalDirectionWest() {
        return dbWrapper.getString("CardinalDirectionWest", settingsId);
    }

    public String getVegasBubblePopPostLeaderboardTitle() {
        return dbWrapper.getString("VegasEffectBubblePopPostLeaderboardTitle", settingsId);
    }

    public String getNewMessages() {
        return dbWrapper.getString("NewMessages", settingsId);
    }

    public String getInitFailed() {
        return dbWrapper.getString("InitFailed", settingsId);
    }

    public String getInternetErrorText() {
        return ((StyledLabel) dbWrapper.getValue("internet_error", settingsId)).getText();
    }

    public String getEmptyFuelLabel() {
        return dbWrapper.getString("EmptyFuelLabel", settingsId);
    }

    public String getLoadingGeneral() {
        return dbWrapper.getString("LoadingGeneral", settingsId);
    }

    /**
     * The result is the boxed SFEnum value, so callers get an Integer and not an int.
     */
    public Integer getLoyaltyDetailsCardTextAlignment() {
        return ((SFEnum) dbWrapper.getValue("LoyaltyDetailsCardTextAlignment", settingsId)).getValue();
    }

    public boolean isAutocompleteAllowed() {
        return (Boolean)dbWrapper.getValue("AutocompleteAllowed", settingsId);
    }

    public boolean arePastSearchesEnabled() {
        return (Boolean)dbWrapper.getValue("PastSearches", settingsId);
    }

    public boolean shouldShowPricesUpdatedTime() {
        return (Boolean)dbWrapper.getValue("ShowPricesUpdatedTime", settingsId);
    }

    public boolean isHomeScreenSearchBarEnabled() {
        return (Boolean)dbWrapper.getValue("HomeScreenSearchBar", settingsId);
    }

    public List<Integer> getGamesOn2() {
        return ArrayUtils.toIntegerList((List)dbWrapper.getValue("GamesOn2", settingsId));
    }

    /**
     * When there is no Games object this returns -1, while saveGameLoginType stores 0 for the same
     * case. This method reads the Games object directly on each call and does not read the stored
     * "GameLoginType" entry.
     */
    public Integer getGameLoginType() {
        return getGamesObject() == null ? -1 : getGamesObject().getLoginType();
    }

    public List<Integer> getGameMainInformationSections() {
        return ArrayUtils.toIntegerList((List)dbWrapper.getValue("GameMain.View.InformationSections", settingsId));
    }

    public StyledLabel getPopBubbleGamePlayTitle() {
        return (StyledLabel) dbWrapper.getValue("PopBubbleGamePlayTitle", settingsId);
    }

    public StyledLabel getPopBubbleGamePlaySubTitle() {
        return (StyledLabel) dbWrapper.getValue("PopBubbleGamePlaySubTitle", settingsId);
    }

    public String getPopBubbleContextMenuHelpLabel() {
        return ((StyledLabel) dbWrapper.getValue("PopBubbleContextMenuHelpLabel", settingsId)).getText();
    }

    public String getPopBubbleContextMenuTermsLabel() {
        return ((StyledLabel) dbWrapper.getValue("PopBubbleContextMenuTermsLabel", settingsId)).getText();
    }

    public String getSpinAndWinContextMenuHelpLabel() {
        return ((StyledLabel) dbWrapper.getValue("SpinAndWinContextMenuHelpLabel", settingsId)).getText();
    }

    public String getSpinAndWinContextMenuTermsLabel() {
        return ((StyledLabel) dbWrapper.getValue("SpinAndWinContextMenuTermsLabel", settingsId)).getText();
    }

    public String getAddToFavorites() {
        return ((StyledLabel) dbWrapper.getValue("AddToFavorites", settingsId)).getText();
    }

    public String getScannerManualInputTitle() {
        return ((StyledLabel) dbWrapper.getValue("ScannerManualInputTitle", settingsId)).getText();
    }

    public String getRedeemCouponAlertTitle() {
        return ((StyledLabel) dbWrapper.getValue("PromotionDetails.Label.RedeemCouponAlertTitle", settingsId)).getText();
    }

    public String getGameUnavailable() {
        return ((StyledLabel) dbWrapper.getValue("GameUnavailable", settingsId)).getText();
    }

    public String getTuneAdvertiserId() {
        // When no label is stored this returns the string "0" instead of null.
        // getTuneConversionKey below follows the same rule.
        StyledLabel label = ((StyledLabel) dbWrapper.getValue("Global.Global.TuneAdvetiserId", settingsId));
        return (label == null ? "0" : label.getText());
    }

    public String getTuneConversionKey() {
        StyledLabel label = ((StyledLabel) dbWrapper.getValue("Global.Global.TuneConversionKey", settingsId));
        return (label == null ? "0" : label.getText());
    }

    public String getGoogleApiKey() {
        return ((StyledLabel) dbWrapper.getValue("Settings.Global.Google Api Key", settingsId)).getText();
    }

    /**
     * Like the other unboxed getters, this expects an Integer entry to be present.
     */
    public int getTuneReleaseBuildId() {
        return (Integer)dbWrapper.getValue("Global.Global.TuneReleaseBuildIdAndroid", settingsId);
    }

    public String getAnalyticsGlobalKey() {
        return ((StyledLabel) dbWrapper.getValue("AnalyticsGlobalKey", settingsId)).getText();
    }
    public boolean areAnalyticsClientEventsEnabled() {
        return (Boolean)dbWrapper.getValue("AnalyticsClientEventsEnabled", settingsId);
    }
    public boolean areAnalyticsGlobalEventsEnabled() {
        return (Boolean)dbWrapper.getValue("AnalyticsGlobalEventsEnabled", settingsId);
    }
    /**
     * The sampling rates are stored as Double and returned boxed, so a missing entry comes back as
     * null instead of failing here.
     */
    public Double getAnalyticsClientSamplingRate() {
        return (Double)dbWrapper.getValue("AnalyticsClientSamplingRate", settingsId);
    }
    public Double getAnalyticsGlobalSamplingRate() {
        return (Double)dbWrapper.getValue("AnalyticsGlobalSamplingRate", settingsId);
    }

    /**
     * The stored value is a Float and is widened to a Double before being returned.
     */
    public Double getSignificantDistanceChangeMinimumKm() {
        //The stored value is in KM
        return ((Float)dbWrapper.getValue("Global.Global.SignificantDistanceChangeMinimumInKM", settingsId)).doubleValue();
    }

    //The same distance in meters
    public Double getSignificantDistanceChangeMinimumMeters() {
        // Multiplies the kilometre value by 1000. For example, a stored 0.25 km gives 250.0 m.
        return getSignificantDistanceChangeMinimumKm()*1000;
    }

    public int getSignificantDistanceChangeTimerIntervalSecs() {
        return (Integer)dbWrapper.getValue("Global.Global.SignificantDistanceChangeTimerIntervalInSecs", settingsId);
    }

    public int getRefreshDirtySlidesTimerIntervalSecs() {
        return (Integer)dbWrapper.getValue("Slides.Global.RefreshDirtySlidesTimerIntervalInSecs", settingsId);
    }

    public String getRemoveFromFavorites() {
        return ((StyledLabel) dbWrapper.getValue("RemoveFromFavorites", settingsId)).getText();
    }

    public String getSearchBarHint() {
        return ((StyledLabel) dbWrapper.getValue("SearchBarHint", settingsId)).getText();
    }

    public String getStationLine1Pattern() {
        return ((StyledLabel) dbWrapper.getValue("StationList.Line1Pattern", settingsId)).getText();
    }

    public String getStationLine2Pattern() {
        return ((StyledLabel) dbWrapper.getValue("StationList.Line2Pattern", settingsId)).getText();
    }

    public String getStationLine3Pattern() {
        return ((StyledLabel) dbWrapper.getValue("StationList.Line3Pattern", settingsId)).getText();
    }

    public String getRewardsNotifierText() {
        return ((StyledLabel) dbWrapper.getValue("rewardsnotifier", settingsId)).getText();
    }

    public String getPromotionsText() {
        return ((StyledLabel) dbWrapper.getValue("PromotionsText", settingsId)).getText();
    }

    public String getPhonePrepend() {
        return ((StyledLabel) dbWrapper.getValue("PhonePrepend", settingsId)).getText();
    }

    public String getOpen247Text() {
        return ((StyledLabel) dbWrapper.getValue("Open247", settingsId)).getText();
    }

    public String getFavoritesSingular() {
        return ((StyledLabel) dbWrapper.getValue("favorites_singular", settingsId)).getText();
    }

    public String getFavoritesPlural() {
        return ((StyledLabel) dbWrapper.getValue("favorites_plural", settingsId)).getText();
    }

    public String getBrandLabel() {
        return dbWrapper.getString("BrandLabel", settingsId);
    }

    public String getFuelPrefLabel() {
        return dbWrapper.getString("FuelPrefLabel", settingsId);
    }

    public String getAllFuelsPrefLabel() {
        return dbWrapper.getString("AllFuelsPrefLabel", settingsId);
    }

    public boolean isCenterAligned() {
        return (Boolean) dbWrapper.getValue("StationServicesCenterAligned", settingsId);
    }

    public String getMessageScreenDeleteTitle() {
        return ((StyledLabel) dbWrapper.getValue("MessageScreenDeleteTitle", settingsId)).getText();
    }

    /**
     * First tries the screen-specific key, for example "Home.ActionBarTitle". The generic
     * "ActionBarTitle" key is tried only when that first lookup throws a NullPointerException. A
     * plain null result skips the fallback, and the method then returns null. A
     * NullPointerException from the fallback also returns null.
     */
    public StateColor getActionBarTitleColor(String screenTypeEnumName) {
        StyledLabel label = null;
        try {
            String labelName = screenTypeEnumName + ".ActionBarTitle";
            LogUtils.logVerbose("Title Label Style Id", labelName);
            label = (StyledLabel) dbWrapper.getValue(labelName, settingsId);
        }catch(NullPointerException npe ) {
            //Ignore error, use default style
            try {
                label = (StyledLabel) dbWrapper.getValue("ActionBarTitle", settingsId);
            } catch (NullPointerException e) {
                //no style found
                return null;
            }
        }catch(IllegalStateException ise) {
            //no style found, the colour stays unset
        }
        if(label != null) {
            // Only the label's StateColor is returned, and the other text styling on the label is
            // left unused.
            return label.getTextColor();
        }
        return null;
    }

    public int getMaximumAmenityIconsPerRow() {
        return (Integer) dbWrapper.getValue("MaximumAmenityIconsPerRow", settingsId);
    }

    /**
     * An enum value of 0 means the compact list. Any other value returns false.
     */
    public boolean isSocialNetworkListCompact() {
        SFEnum listStyle = (SFEnum) dbWrapper.getValue("SocialNetworkListType", settingsId);
        return listStyle.getValue() == 0;
    }

    public boolean shouldAlwaysShowMenuList() {
        return (Boolean) dbWrapper.getValue("AlwaysShowMenuList", settingsId);
    }

    public boolean shouldDropLastScannedDigit() {
        return (Boolean) dbWrapper.getValue("DropLastScannedDigit", settingsId);
    }

    public boolean hasSolbetorIcon() {
        return (Boolean) dbWrapper.getValue("HasSolbetorIcon", settingsId);
    }

    public boolean shouldMainScreenAlwaysShowLogo() {
        return (Boolean) dbWrapper.getValue("MainScreenAlwaysShowLogo", settingsId);
    }

    public boolean hasDrawer() {
        return (Boolean) dbWrapper.getValue("HasDrawer", settingsId);
    }

    public boolean shouldShowFuelPrice() {
        return (Boolean) dbWrapper.getValue("ShowFuelPrice", settingsId);
    }

    public boolean areBeaconsEnabled() {
        return (Boolean) dbWrapper.getValue("BeaconsEnabled", settingsId);
    }

    public int getBeaconsBackgroundActive() {
        return (Integer) dbWrapper.getValue("BeaconsBackgroundActive", settingsId);
    }

    public int getBeaconsBackgroundDelay() {
        return (Integer) dbWrapper.getValue("BeaconsBackgroundDelay", settingsId);
    }

    public int getBeaconsForegroundActive() {
        return (Integer) dbWrapper.getValue("BeaconsForegroundActive", settingsId);
    }

    public int getBeaconsForegroundDelay() {
        return (Integer) dbWrapper.getValue("BeaconsForegroundDelay", settingsId);
    }

    public List<Integer> getDrawerButtonOrder() {
        return ArrayUtils.toIntegerList((List) dbWrapper.getValue("DrawerButtonOrder", settingsId));
    }

    public String getCheckInSelectPhotoText() {
        return ((StyledLabel) dbWrapper.getValue("CheckIn.Global.SelectPhoto", settingsId)).getText();
    }

    public String getRemovePhotoText() {
        return ((StyledLabel) dbWrapper.getValue("removephoto", settingsId)).getText();
    }

    public String getLoyaltyLoginPassword2Title() {
        return ((StyledLabel) dbWrapper.getValue("LoyaltyLoginLabelPassword2Title", settingsId)).getText();
    }

    public String getLoyaltyLoginPassword2Message() {
        return ((StyledLabel) dbWrapper.getValue("LoyaltyLoginLabelPassword2Message", settingsId)).getText();
    }

    public String getLoyaltyLoginPassword2Invalid() {
        return ((StyledLabel) dbWrapper.getValue("LoyaltyLoginLabelPassword2Invalid", settingsId)).getText();
    }

    public String getReinitMessage() {
        return ((StyledLabel) dbWrapper.getValue("ReinitMessage", settingsId)).getText();
    }

    public String getCongoAppId() {
        return ((StyledLabel) dbWrapper.getValue("CongoAppId", settingsId)).getText();
    }

    public String getCongoCompanyCode() {
        return ((StyledLabel) dbWrapper.getValue("CongoCompanyCode", settingsId)).getText();
    }

    public String getVegasSocialNoLoginTitle() {
        return ((StyledLabel) dbWrapper.getValue("VegasSocialNoLoginTitle", settingsId)).getText();
    }

    public String getVegasSocialNoLoginMessage() {
        return ((StyledLabel) dbWrapper.getValue("VegasSocialNoLoginMessage", settingsId)).getText();
    }

    public int getHomeLogoYPadding() {
        return (Integer) dbWrapper.getValue("HomeLogoYPadding", settingsId);
    }

    public int getDefaultDistanceUnit() {
        return ((SFEnum) dbWrapper.getValue("DefaultDistanceUnit", settingsId)).getValue();
    }

    /**
     * This reads the same "EmptyFuelLabel" key as getEmptyFuelLabel, but as a StyledLabel's text
     * rather than through getString.
     */
    public String getEmptyFuelText() {
        return ((StyledLabel) dbWrapper.getValue("EmptyFuelLabel", settingsId)).getText();    }

    /**
     * A new Point is returned holding half of each stored coordinate, so the stored Point itself
     * is never changed. For example, a stored (10, 8) gives (5, 4).
     */
    public Point getMainScreenButtonsExtraPadding() {
        Point p =  (Point) dbWrapper.getValue("MainScreenButtonsExtraPadding", settingsId);
        Point newP = new Point();
        newP.setX(p.getX() / 2);
        newP.setY(p.getY() / 2);
        return newP;
    }

    public float getGameMainMinimumImageScale() {
        return (Float)dbWrapper.getValue("GameMain.CardLayout.MinimumImageScale", settingsId);

    }

    public float getGameMainMinimumAlpha() {
        // The Integer is widened to a float before the division, so the result is fractional. For
        // example, 128 / 255 gives about 0.502, where integer division would give 0. A stored 255
        // gives 1.0.
        float fAlpha = (Integer)dbWrapper.getValue("GameMain.CardLayout.MinimumAlphaValue", settingsId);
        fAlpha = fAlpha / 0xFF;
        return fAlpha;
    }

    public Point getCloudPosition() {
        return (Point) dbWrapper.getValue("CloudPos", settingsId);
    }

    public Point getCreditsPosition() {
        return (Point) dbWrapper.getValue("CreditsPos", settingsId);
    }

    public Point getCreditsWonPosition() {
        return (Point) dbWrapper.getValue("CreditsWonPos", settingsId);
    }

    public Point getPopsLeftPosition() {
        return (Point) dbWrapper.getValue("PopsLeftPos", settingsId);
    }

    public Point getRewardsCardMemberNumberPosition() {
        return (Point) dbWrapper.getValue("RewardsCardMemberNumberPosition", settingsId);
    }

    public Point getRewardsCardBarcodePosition() {
        return (Point) dbWrapper.getValue("RewardsCardBarcodePosition", settingsId);
    }

    public Point getRewardsCardBarcodeSize() {
        return (Point) dbWrapper.getValue("RewardsCardBarcodeSize", settingsId);
    }

    public int getMinCheckinTypes() {
        return (Integer) dbWrapper.getValue("MinCheckinTypes", settingsId);
    }

    public List<Integer> getMoreButtonOrder() {
        return ArrayUtils.toIntegerList((List) dbWrapper.getValue("MoreButtonOrder", settingsId));
    }

    public int getMinBirthdayYear() {
        return (Integer) dbWrapper.getValue("MinBirthdayYear", settingsId);
    }

    public int getDirectionsResolution() {
        return (Integer) dbWrapper.getValue("DirectionsResolution", settingsId);
    }

    public int getMaxSleepTimeMillis() {
        // The stored seconds value is truncated to a whole number before it is scaled. For
        // example, 2.7 becomes 2, which gives 2000 ms. A value above about 2,147,483 seconds
        // overflows the int multiplication.
        return ((Double) dbWrapper.getValue("MaxSleepTime", settingsId)).intValue() * 1000;
    }

    public boolean isDevelopmentBuild() {
        return (Boolean) dbWrapper.getValue("IsDevelopmentBuild", settingsId);
    }

    public boolean isFeedbackReplyDefaultOn() {
        return (Boolean) dbWrapper.getValue("FeedbackReplyDefaultOn", settingsId);
    }

    /**
     * The result depends on the Checkin object being stored, because its flag is read without a
     * null check.
     */
    public boolean hasCheckin() {
        return this.getCheckinObject().isHasCheckin();
    }

    public boolean usesLogoInDetailsScreens() {
        return (Boolean) dbWrapper.getValue("UsesLogoInDetailsScreens", settingsId);
    }

    public boolean shouldHideStationDetailsHeadCellImage() {
        return (Boolean) dbWrapper.getValue("StationDetailsHeadCellHideImage", settingsId);
    }

    public boolean shouldShowListScreenIcon() {
        return (Boolean) dbWrapper.getValue("ShowListScreenIcon", settingsId);
    }

    public boolean hasBackgroundImage() {
        return (Boolean) dbWrapper.getValue("hasBackgroundImage", settingsId);
    }

    public boolean hasBackgroundInFeedback() {
        return (Boolean) dbWrapper.getValue("HasBackgroundInFeedback", settingsId);
    }

    public boolean shouldShowAllFiltersInList() {
        return (Boolean) dbWrapper.getValue("ShowAllFiltersInList", settingsId);
    }

    public boolean hasFavorites() {
        return (Boolean) dbWrapper.getValue("HasFavorites", settingsId);
    }

    /**
     * A missing entry defaults to true. This is one of the few boolean settings here that has a
     * fallback instead of requiring the key.
     */
    public boolean hasBlackActionbarIcons() {
        Object oHasBlack = dbWrapper.getValue("HasBlackActionbarIcons", settingsId);
        if(oHasBlack == null) {
            return true;
        }
        else {
            return (Boolean)oHasBlack;
        }
    }

    public boolean hasDollarRewards() {
        return (Boolean)dbWrapper.getValue("HasDollarRewards", settingsId);
    }

    public String getScannerWarningTitle() {
        return ((StyledLabel) dbWrapper.getValue("ScannerWarningTitle", settingsId)).getText();
    }

    public String getFavouritesTitle() {
        return ((StyledLabel) dbWrapper.getValue("FavouritesTitle", settingsId)).getText();
    }

    public String getScannerWarningText() {
        return ((StyledLabel) dbWrapper.getValue("ScannerWarningText", settingsId)).getText();
    }

    public int getMainScreenStretchButton() {
        return ((SFEnum) dbWrapper.getValue("MainScreenStretchButton", settingsId)).getValue();
    }

    public boolean isMainScreenRepeatLogoBackground() {
        return (Boolean) dbWrapper.getValue("MainScreenRepeatLogoBackground", settingsId);
    }

    public int getGameBubblePopArrowTextColor() {
        StyledLabel label = (StyledLabel) dbWrapper.getValue("GameBubblePop.Label.PopArrowTextColour", settingsId);
        // The label's normal text colour is passed through PrimitivesUtils.defaultIfZero with
        // black as the fallback value.
        int color = label.getTextColor().getNormal();
        return PrimitivesUtils.defaultIfZero(color, Color.BLACK);
    }

    public int getGameBubblePopMessageShadowColor() {
        StyledLabel label = (StyledLabel) dbWrapper.getValue("GameBubblePop.Label.MessageShadowColour", settingsId);
        // The colour starts at 0 and stays 0 when the label has no shadow, so the white fallback
        // passed to defaultIfZero applies in that case.
        int color = 0;
        if (label.getShadow() != null) {
            StateShadow shadow = label.getShadow();
            color = shadow.getColor().getNormal();
        }
        return PrimitivesUtils.defaultIfZero(color, Color.WHITE);
    }

    public int getGameBubblePopTextColor() {
        StyledLabel label = (StyledLabel) dbWrapper.getValue("GameBubblePop.Label.TextColour", settingsId);
        // This is the same pattern as the arrow text colour, with white as the fallback value.
        int color = label.getTextColor().getNormal();
        return PrimitivesUtils.defaultIfZero(color, Color.WHITE);
    }

    public String getMenuSubtitle() {
        return ((StyledLabel) dbWrapper.getValue("MenuSubtitle", settingsId)).getText();
    }

    public String getMainFeedbackPhoneNumber() {
        return ((StyledLabel) dbWrapper.getValue("MainFeedbackPhoneNumber", settingsId)).getText();
    }

    public String getFoodMenuListTitle() {
        return ((StyledLabel) dbWrapper.getValue("FoodMenuListTitle", settingsId)).getText();
    }

    public boolean shouldShowCardBarcode() {
        return (Boolean) dbWrapper.getValue("ShowCardBarcode", settingsId);
    }

    public boolean shouldHideAddCredits() {
        return (Boolean) dbWrapper.getValue("GameMain.Button.HideAddCredits", settingsId);
    }

    /**
     * Tracker lists are stored as raw lists and converted with ArrayUtils.toStringList.
     */
    public List<String> getNCRGATrackers() {
        return ArrayUtils.toStringList((List)dbWrapper.getValue("NCRGATrackers", settingsId));
    }

    public List<String> getNCRGALabTrackers() {
        return ArrayUtils.toStringList((List)dbWrapper.getValue("NCRGALabTrackers", settingsId));
    }

    public double getBounceSpeed() {
        return (Double) dbWrapper.getValue("BounceSpeed", settingsId);
    }

    public double getBounceSize() {
        return (Double)dbWrapper.getValue("BounceSize", settingsId);
    }
    
    /**
     * The External* objects are returned whole, as stored, and are cast to their type. Any of them
     * can be null when the entry is missing, as saveGameLoginType and getGameLoginType allow for
     * with Games.
     */
    public ExternalRewardsObject getLoyaltyObject() {
        return (ExternalRewardsObject) dbWrapper.getValue("Loyalty", settingsId);
    }

    public ExternalGamesObject getGamesObject() {
        return (ExternalGamesObject) dbWrapper.getValue("Games", settingsId);
    }

    public ExternalShareObject getShareObject() {
        return (ExternalShareObject) dbWrapper.getValue("Share", settingsId);
    }

    public ExternalCheckinObject getCheckinObject() {
        return (ExternalCheckinObject) dbWrapper.getValue("Checkin", settingsId);
    }

    public ExternalGoogleAnalyticsObject getGoogleAnalyticsObject() {
        return (ExternalGoogleAnalyticsObject) dbWrapper.getValue("GoogleAnalytics", settingsId);
    }

    public ExternalLanguagesObject getMultilingualObject() {
        return (ExternalLanguagesObject) dbWrapper.getValue("Multilingual", settingsId);
    }

    /**
     * The object is written with insertValue under the current settingsId. setValue below uses
     * saveValue instead.
     */
    public void setMultilingualObject(ExternalLanguagesObject obj) {
        dbWrapper.insertValue("Multilingual", settingsId, obj);
    }
    public int getDealsBadgeType() {
        return ((SFEnum) dbWrapper.getValue("DealsBadgeType", settingsId)).getValue();
    }

    public int getMoreBadgesType() {
        return ((SFEnum) dbWrapper.getValue("MoreBadgesType", settingsId)).getValue();
    }

    public String getShareAppDialogTitle() {
        return ((StyledLabel) dbWrapper.getValue("ShareAppDialogTitle", settingsId)).getText();
    }

    /**
     * This is static and takes the database and id explicitly, so that resetCache can call it
     * without an AppSettings instance. The raw stored list is cast to the element type without
     * checking.
     */
    public static List<SlideStyleCacheVersion> getSlideTemplateIds(DbWrapper db, int id) {
        return (List<SlideStyleCacheVersion>) db.getValue("SlideTemplateIds", id);
    }

    /**
     * Despite the parameter name, defaultSettingsId is read first. The current settingsId is tried
     * only when that result is null or empty and the two ids differ. For example, with ids 3 and
     * 7, an empty value at 3 returns whatever id 7 holds. With equal ids, the single result is
     * returned, even if it is empty.
     */
    public String getStringOrDefault(String name, int defaultSettingsId) {
        String stringValue = dbWrapper.getString(name, defaultSettingsId);
        if (ValidationUtils.isNullOrEmpty(stringValue) && defaultSettingsId != settingsId) {
            return dbWrapper.getString(name, settingsId);
        }
        return stringValue;
    }

    public String getBadgeSymbol() {
        StyledLabel label = (StyledLabel) dbWrapper.getValue("BadgeSymbol", settingsId);
        return label.getText();
    }

    /**
     * Returns the stored object uncast, for callers that pick the type themselves. Here too, the
     * parameter is simply the id that is read.
     */
    public Object getRawValue(String name, int defaultSettingsId) {
        return dbWrapper.getValue(name, defaultSettingsId);
    }

    public Object getRawValueForCurrentId(String name) {
        return getRawValue(name, settingsId);
    }

    /**
     * This reads the installed package's version code. It returns 0 if the package lookup throws
     * NameNotFoundException, after printing the stack trace.
     */
    public static int getAppVersionCode() {
        try {
            GBApplication application = GBApplication.getInstance();
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Version getVersion() {
        return new Version(application);
    }

    /**
     * The order matters. The style cache versions are cleared and the configuration number is set
     * to the current version code before the database is deleted and reopened. The slide template
     * ids are read only after open(), so the read goes to the reopened database. The id -1 is
     * passed as given.
     */
    public static void resetCache() {
        GBApplication application = GBApplication.getInstance();
        DbWrapper dbWrapper = application.getDatabase();
        GBPreferenceManager preferenceManager = new GBPreferenceManager(application);

        preferenceManager.clearStyleCacheVersions();
        preferenceManager.setConfNumber(getAppVersionCode());
        dbWrapper.deleteDatabase();
        dbWrapper.open();
        // The image disk cache is cleared along with the database.
        ImageCache.clearDiskCache(application);

        // The slide template ids read from the reopened database become the new saved style cache
        // versions.
        preferenceManager.saveStyleCacheVersions(
                getSlideTemplateIds(dbWrapper, -1));
    }

    public boolean setValue(String name, Object value) {
        // Writes under the current settingsId and returns saveValue's result unchanged.
        return dbWrapper.saveValue(name, settingsId, value);
    }




    /**
     * The member number is required in every case. A PIN is required only when the loyalty
     * settings report a password, and a second password only when they report a second password.
     * The checks run in that order and stop at the first gap. For example, a member number and a
     * PIN with the second password enabled but empty gives false. The loyalty settings are read
     * through the application's settings instance, not through this object.
     */
    public boolean isLoginInfoComplete() {
        final GBPreferenceManager preferenceManager = new GBPreferenceManager(
                application);
        final String accountNumber, pin, password;
        accountNumber = preferenceManager.getMemberNumber();
        pin = preferenceManager.getPinNumber();
        password = preferenceManager.getPassword();

        // false if anything is missing
        boolean loginInfoComplete = true;

        if (ValidationUtils.isNullOrEmpty(accountNumber)) {
            loginInfoComplete = false;
        } else if (application.getSettings().getLoyaltyObject().isHasPassword() && ValidationUtils.isNullOrEmpty(pin)) {
            loginInfoComplete = false;
        } else if (application.getSettings().getLoyaltyObject().isHasPassword2() && ValidationUtils.isNullOrEmpty(password)) {
            loginInfoComplete = false;
        }
        return loginInfoComplete;
    }
}
