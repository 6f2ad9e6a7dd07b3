/*
 * Serves one carousel header fragment per game and keeps each fragment it creates, keyed by
 * position, so a newer game list can be pushed into them. getItem gives each fragment its position
 * and game entry as arguments. setGames swaps the list without notifying; updateFragments then
 * gives every kept fragment the game at its position, refreshes it and notifies the pager.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.fragments.games.CarouselHeaderFragment;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;
import com.solbetor.finder.utils.support.ArrayMap;

import java.util.List;

public class GamesHeaderAdapter extends InfinitePagerAdapter {

    private List<GameEntry> games;

    private ArrayMap<Integer,CarouselHeaderFragment> headerFragments = new ArrayMap<>();

    public GamesHeaderAdapter(List<GameEntry> games, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.games = games;
    }

    @Override
    public final int getCount() {
        return games.size();
    }

    @Override
    public Fragment getItem(int i) {
        CarouselHeaderFragment cf = new CarouselHeaderFragment();
        Bundle b = new Bundle();
        b.putInt("GamePosition",i);
        b.putSerializable("GameEntry",games.get(i));

        // A later call for the same position replaces the earlier fragment in the map.
        headerFragments.put(i,cf);

        cf.setArguments(b);

        return cf;
    }

    public void setGames(List<GameEntry> games) {
        this.games = games;
    }

    public void updateFragments(){
        for (int i = 0;i < headerFragments.size(); i++){
            CarouselHeaderFragment cf = headerFragments.valueAt(i);
            // The current list must still have an entry for every kept position, or get throws
            // IndexOutOfBoundsException.
            cf.setGame(games.get(headerFragments.keyAt(i)));
            cf.refresh();
        }
        notifyDataSetChanged();
    }
}
