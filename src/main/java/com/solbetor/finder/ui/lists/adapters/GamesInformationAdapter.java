/*
 * Serves one carousel information fragment per game and keeps each fragment it creates, keyed by
 * position, for later updates. Each fragment gets only its game entry as an argument. After
 * setGames swaps the list without notifying, updateFragments hands every kept fragment the game at
 * its key, refreshes it and notifies the pager.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.fragments.games.CarouselInformationFragment;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;
import com.solbetor.finder.utils.support.ArrayMap;

import java.util.List;

public class GamesInformationAdapter extends InfinitePagerAdapter{

    private List<GameEntry> games;

    private ArrayMap<Integer,CarouselInformationFragment> infoFragments = new ArrayMap<>();

    public GamesInformationAdapter(List<GameEntry> games, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.games = games;
    }

    @Override
    public final int getCount() {
        return games.size();
    }

    @Override
    public Fragment getItem(int i) {
        CarouselInformationFragment cf = new CarouselInformationFragment();
        Bundle b = new Bundle();
        b.putSerializable("GameEntry",games.get(i));
        cf.setArguments(b);
        // Building the same position again replaces the fragment kept for it.
        infoFragments.put(i, cf);

        return cf;
    }

    public void setGames(List<GameEntry> games) {
        this.games = games;
    }

    public void updateFragments(){
        for (int i = 0;i < infoFragments.size(); i++){
            int position = infoFragments.keyAt(i);
            CarouselInformationFragment cf = infoFragments.valueAt(i);
            // The current list must cover every kept position, or get throws
            // IndexOutOfBoundsException.
            cf.setGame(games.get(position));
            cf.refresh();
        }
        notifyDataSetChanged();
    }
}
