/*
 * Serializable description of one game entry: display name, colours and carousel image URL, int
 * codes for game type and platform, a web view description, a top prize, user-stats and
 * leaderboard field sets, a context menu and a schedule id. Data only, with no behaviour beyond
 * getters and setters.
 */
package com.solbetor.finder.entities.games;

import com.solbetor.finder.entities.unsorted.CommandButtonData;
import com.solbetor.finder.entities.unsorted.WebViewDescription;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an entry also writes its Prize and GameFields, which are Serializable
 * themselves; Prize leaves out its bitmap because that field is transient.
 */
public class GameEntry implements Serializable {

    private String name;
    private int inAppGameType;
    private int platform;
    private WebViewDescription webGameWebView;
    /**
     * Colours are kept as strings and nothing here parses them, so a bad value only fails where it
     * is parsed.
     */
    private String highlightColor;
    private String pressedColor;
    private String carouselImageUrl;

    private String imageCacheKey;

    /**
     * User stats and leaderboard share the GameFields type, each pairing a Row of data with one
     * button.
     */
    private Prize topPrize;
    private GameFields userStats;
    private GameFields leaderBoard;

    private List<CommandButtonData> contextMenu;
    /**
     * GamesHomeScreenData.haveGamesChanged compares this value position by position to decide
     * whether a refreshed game list differs from the current one.
     */
    private int scheduleId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarouselImageUrl() {
        return carouselImageUrl;
    }

    public void setCarouselImageUrl(String carouselImageUrl) {
        this.carouselImageUrl = carouselImageUrl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getInAppGameType() {
        return inAppGameType;
    }

    public void setInAppGameType(int inAppGameType) {
        this.inAppGameType = inAppGameType;
    }

    public WebViewDescription getWebGameWebView() {
        return webGameWebView;
    }

    public void setWebGameWebView(WebViewDescription webGameWebView) {
        this.webGameWebView = webGameWebView;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public String getPressedColor() {
        return pressedColor;
    }

    public void setPressedColor(String pressedColor) {
        this.pressedColor = pressedColor;
    }

    public Prize getTopPrize() {
        return topPrize;
    }

    public void setTopPrize(Prize topPrize) {
        this.topPrize = topPrize;
    }

    public GameFields getUserStats() {
        return userStats;
    }

    public void setUserStats(GameFields userStats) {
        this.userStats = userStats;
    }

    public GameFields getLeaderBoard() {
        return leaderBoard;
    }

    public void setLeaderBoard(GameFields leaderBoard) {
        this.leaderBoard = leaderBoard;
    }

    public String getImageCacheKey() {
        return imageCacheKey;
    }

    public void setImageCacheKey(String imageCacheKey) {
        this.imageCacheKey = imageCacheKey;
    }

    public List<CommandButtonData> getContextMenu() {
        return contextMenu;
    }

    public void setContextMenu(List<CommandButtonData> contextMenu) {
        this.contextMenu = contextMenu;
    }

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }
}
