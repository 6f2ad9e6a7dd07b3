/*
 * Adapts a list of city names to rows that show the name and, when one is known, a station count.
 * Each row view is inflated once and reused through a view holder kept in the view's tag.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import com.solbetor.finder.R;
import com.solbetor.finder.entities.stations.CityName;
import com.solbetor.finder.ui.StandardTextView;

import java.util.List;

public class CityNameAdapter extends ArrayAdapter<CityName> implements Filterable {

	private final List<CityName> cityNames;
	private final int layoutResource;

	public CityNameAdapter(Context context, int resource, List<CityName> cities) {
		super(context, resource, cities);

		this.cityNames = cities;
		this.layoutResource = resource;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, and its two text views are cached in the holder, so a
			// recycled view only needs getTag instead of repeated findViewById calls.
			final View view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.layoutResource, null);

			holder = new ViewHolder();
			holder.nameView = (StandardTextView) view.findViewById(R.id.view_city_text);
			holder.countView = (StandardTextView) view.findViewById(R.id.count);

			view.setTag(holder);

			convertView = view;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CityName item = this.cityNames.get(position);
		// A null item leaves a recycled view showing its previous texts.
		if (item != null) {
			holder.nameView.setDefaultText(item.toString());

			String displayableCount = "";

			// The count must be empty or parse as an int. Empty and negative values show nothing,
			// and any other value gets a trailing space, so "7" becomes "7 " and "-1" becomes "".
			// A non-numeric value makes parseInt throw NumberFormatException.
			if(!"".equals(item.getStationCount())){
				if(Integer.parseInt(item.getStationCount()) < 0)
					displayableCount = "";
				else
					displayableCount = item.getStationCount() + " ";
			}


			holder.countView.setDefaultText(displayableCount);
		}
		return convertView;
	}

	private static class ViewHolder {
		StandardTextView nameView;
		StandardTextView countView;
	}
}
