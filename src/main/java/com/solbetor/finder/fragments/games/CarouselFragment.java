/*
 * Base for the pages of a games carousel. Once the activity exists, it keeps a reference to the
 * hosting games screen, and it finishes that activity when no argument bundle arrives. Subclasses
 * open games through that screen and implement setOffset, which takes the page's offset from the
 * centre.
 */
package com.solbetor.finder.fragments.games;

import android.os.Bundle;
import android.view.View;

import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.fragments.StandardFragment;
import com.solbetor.finder.screens.games.GamesBaseScreen;

public abstract class CarouselFragment extends StandardFragment{
    protected GamesBaseScreen gamesScreen;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // gamesScreen stays null under any other activity, and openGame then does nothing.
        if (getActivity() instanceof GamesBaseScreen) {
            gamesScreen = (GamesBaseScreen) getActivity();
        }
    }

    @Override
    protected void readArguments(Bundle args) {
        // A missing bundle finishes the host activity if one is attached; nothing here stops the
        // caller from going on.
        if(args==null){
            if(getActivity()!=null){
                getActivity().finish();
            }
        }
    }

    protected void openGame(GameEntry gameEntry) {
        if(gamesScreen!=null && gameEntry!=null){
            gamesScreen.openGame(gameEntry);
        }
    }

    /**
     *
     * @param progress Offset of this page from the centre position; 0 means centred.
     */
    public abstract void setOffset(float progress);

    @Override
    public String getScreenName() {
        return "CarouselFragment";
    }

    @Override
    public boolean handleItemClick(View v) {
        return false;
    }
}
