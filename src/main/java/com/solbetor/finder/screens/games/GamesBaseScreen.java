package com.solbetor.finder.screens.games;

import BradeVik.StyledLinearLayout;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.screens.StandardActivity;

/**
 * The base of the games screens: it keeps the game's schedule id from the extras, adds a layout above the
 * scrolling content for what stays on top, opens games, and sends a user without a game session to the
 * games introduction. Its games' views send their events through dispatchEvent.
 */
public abstract class GamesBaseScreen extends StandardActivity implements Callback {

    protected int gameScheduleId = -1;
    protected StyledLinearLayout extraTopLayout;

    @Override
    protected void onInitExtras(Bundle extras) {
        if (extras != null) {
            gameScheduleId = extras.getInt("game_schedule_id", -1);
        }
    }

    @Override
    protected void createScreenLayout() {
        super.createScreenLayout();
        extraTopLayout = new StyledLinearLayout("", this);
        extraTopLayout.setOrientation(LinearLayout.VERTICAL);
        screenLayout.addView(extraTopLayout, 0);
    }

    public void openGame(GameEntry game) {
        new Intents(this).startGame(game);
    }

    /** Opens the games introduction, which signs the user in and then opens the given app section. */
    protected void openGamesIntroduction(int forwardingAppSection) {
        new Intents(this).startGamesIntroduction(forwardingAppSection, gameScheduleId);
    }
}
