/*
 * Pager adapter that shows one PricesScreenFragment per price type of a station. setData must be
 * called before the pager asks for the count or titles, because both read details, which stays
 * null until then.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.fragments.PricesScreenFragment;
import com.solbetor.finder.ui.components.InfinitePagerAdapter;

public class PricesScreenAdapter extends InfinitePagerAdapter {

    private StationDetailsPayload details;
    private int brand;

    public PricesScreenAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(StationDetailsPayload details, int brand) {
        this.details = details;
        this.brand = brand;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each price type is cast to FeatureFilter to get its display name.
        return ((FeatureFilter) details.getPriceTypes().get(position)).getDisplayName();
    }

    @Override
    public int getCount() {
        return details.getPriceTypes().size();
    }

    @Override
    public Fragment getItem(int position) {
        PricesScreenFragment fragment = new PricesScreenFragment();
        Bundle bundle = new Bundle();
        // Every page gets the same details payload and brand, and only the PriceType index
        // differs; for example, page 2 receives PriceType 2.
        bundle.putSerializable("StationDetails", details);
        bundle.putInt("Brand", brand);
        bundle.putInt("PriceType", position);
        fragment.setArguments(bundle);
        return fragment;
    }
}
