/*
 * Builds the rows of a station details list from three kinds of models: plain rows, price rows and
 * web-view rows. getItemViewType maps them to types 0, 1 and 3. For a new view, getView inflates a
 * layout, fills a ViewHolder and records the row and title style ids from it; it then hands off to
 * bindRow or bindWebViewRow. Binding appends the model's type to those style ids and sets the
 * click handler and analytics tag. A row gets full recursive styling only the first time its
 * style's master key is seen; later rows with that key restyle just the title.
 */
package com.solbetor.finder.ui.lists.adapters;

import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.EZMartFinder.finder.R;
import com.bumptech.glide.Glide;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.interfaces.IStationDetailsScreenClickListener;
import com.solbetor.finder.objects.models.StationDetailsAdapterModel;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.objects.models.StationWebViewAdapterModel;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class StationDetailsAdapter extends ArrayAdapter<StationDetailsAdapterModel> {

    private final int styleMode;
    private final Context context;
    private final IStationDetailsScreenClickListener listener;
    private final ArrayList<StationDetailsAdapterModel> models;
    /**
     * Master keys of styles already applied recursively, kept for the adapter's lifetime and
     * shared by all rows.
     */
    private final List<String> styledKeys;
    /**
     * Base style ids taken from the most recently inflated layout and shared by every row; binding
     * appends the model type to them.
     */
    private String rowStyleId;
    private String titleStyleId;

    @SuppressLint("UseSparseArrays")
    public StationDetailsAdapter(Context context, ArrayList<StationDetailsAdapterModel> values,
                                 IStationDetailsScreenClickListener listener, int styleMode) {
        // This resource id is only ArrayAdapter's default; getView inflates its own layout for
        // each view type.
        super(context, R.layout.fragment_station_details_list_bid_row, values);
        this.models = values;
        this.context = context;
        this.listener = listener;
        this.styleMode = styleMode;
        this.styledKeys = new ArrayList<>();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        View view = rowView;
        int type = getItemViewType(position);
        // True only when this call inflated the view; recycled views skip the full styling done
        // during binding.
        boolean isNewViewCreated = true;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.fragment_station_details_list_row, null);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.fragment_station_details_list_bid_row, null);
                    break;
                default:
                    break;
            }
            // Type 3 uses the same plain row layout as type 0, but its holder is filled by
            // initHolderViews.
            if (type == 3) {
                view = inflater.inflate(R.layout.fragment_station_details_list_row, null);
            }
            if (type == 3) {
                initHolderViews(holder, view);
            } else {
                initRowViews(holder, view);
            }
            // The root of each inflated layout must be a StyledRelativeLayout, and its title a
            // StandardTextView, or these casts fail.
            StyledRelativeLayout relativeLayout = (StyledRelativeLayout) view;
            // Overwrites the shared base ids with this layout's, so every later bind uses the
            // latest inflated layout's style ids.
            rowStyleId = relativeLayout.getStyleId();
            titleStyleId = holder.title.getStyleId();

            view.setTag(holder);
        } else {
            // A recycled view carries the holder stored when it was inflated, so no view lookups
            // repeat.
            holder = (ViewHolder) view.getTag();
            isNewViewCreated = false;
        }
        StationDetailsAdapterModel item = models.get(position);
        if (type == 3) {
            bindWebViewRow(item, holder, (StyledRelativeLayout) view, isNewViewCreated);
        } else {
            bindRow(item, holder, (StyledRelativeLayout) view, isNewViewCreated);
        }
        return view;
    }

    private void bindWebViewRow(StationDetailsAdapterModel item, ViewHolder holder, StyledRelativeLayout view,
                                    boolean isNewViewCreated) {
        // For example, a base id "Row" and model type "Favorites" give the style id
        // "RowFavorites".
        view.setStyleId(rowStyleId + item.getType());
        bindTitle(item, holder);
        if(item instanceof StationWebViewAdapterModel) {
	        // The icon is loaded at 42 dp square, converted to pixels for the screen density.
	        final int SIZE = 42;
	        
			// Glide loads the model's URL as a bitmap into the icon and shows the placeholder
			// until it arrives.
			Glide
					.with(view.getContext())
					.load(((StationWebViewAdapterModel)item).getUrl())
					.asBitmap()
					.override(UIUtils.dpToPx(SIZE), UIUtils.dpToPx(SIZE))
					.placeholder(R.drawable.icon_webview_placeholder)
					.into(holder.icon);
			// Replaces the title text that bindTitle set through setDefaultText with a plain
			// setText.
			holder.title.setText(item.getTitle());
        }
        // The click listener is set on every bind because a recycled view still holds the previous
        // model's listener.
        setRowClick(item, view);
        trackRowOpen(item, view);
        if (isNewViewCreated) {
            applyRowStyle(view, holder);
        }
    }

    private void initHolderViews(ViewHolder holder, View view) {
        holder.icon = (ImageView) view.findViewById(R.id.station_details_row_icon);
        holder.title = (StandardTextView) view.findViewById(R.id.station_details_row_title);
        holder.rowDivider = view.findViewById(R.id.station_details_row_divider);
        holder.priceRow = view.findViewById(R.id.station_details_row_price_layout);
        holder.detailText = (StandardTextView) view.findViewById(R.id.station_details_row_price_title);
        holder.priceText = (StandardTextView) view.findViewById(R.id.station_details_row_price_number);
        

        StyledRelativeLayout relativeLayout = (StyledRelativeLayout) view;
        relativeLayout.createDrawableHolder(AppSettings.listRowBackgroundIds,
                R.drawable.background_list_row_reference, context,
                "StationDetailsRow");
    }

    private void initRowViews(ViewHolder holder, View view) {
        holder.icon = (ImageView) view.findViewById(R.id.station_details_row_icon);
        holder.title = (StandardTextView) view.findViewById(R.id.station_details_row_title);
        holder.rowDivider = view.findViewById(R.id.station_details_row_divider);
        holder.priceRow = view.findViewById(R.id.station_details_row_price_layout);
        holder.detailText = (StandardTextView) view.findViewById(R.id.station_details_row_price_title);
        holder.priceText = (StandardTextView) view.findViewById(R.id.station_details_row_price_number);

        StyledRelativeLayout relativeLayout = (StyledRelativeLayout) view;
        relativeLayout.createDrawableHolder(AppSettings.listRowBackgroundIds,
                R.drawable.background_list_row_reference, context,
                "StationDetailsRow");
    }

    /**
     * Binds a plain or price row; the price section is filled only for price models.
     */
    public void bindRow(final StationDetailsAdapterModel item, ViewHolder holder,
                        final StyledRelativeLayout view, boolean isNewViewCreated) {
        view.setStyleId(rowStyleId + item.getType());
        bindIcon(item, holder);
        bindTitle(item, holder);
        if (item instanceof StationDetailsPricesAdapterModel) {
            bindPriceRow(item, view, holder, isNewViewCreated);
        }
        setRowClick(item, view);
        trackRowOpen(item, view);
        if (isNewViewCreated) {
            applyRowStyle(view, holder);
        }
    }

    private void bindIcon(StationDetailsAdapterModel item, ViewHolder holder) {
        holder.icon.setImageResource(item.getIconResId());
    }

    private void bindTitle(StationDetailsAdapterModel item, ViewHolder holder) {
        holder.title.setStyleId(titleStyleId + item.getType());
        ViewStyler.applyStyle(holder.title);
        holder.title.setDefaultText(item.getTitle());
    }

    private void setRowClick(final StationDetailsAdapterModel item, final StyledRelativeLayout view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the captured model and row view to the listener, not the view that
                // onClick receives.
                StationDetailsAdapter.this.listener.onStationDetailsClick(item, view);
            }
        });
    }

    private void applyRowStyle(StyledRelativeLayout view, ViewHolder holder) {
        // The first row with a given master key, or with no style, gets full recursive styling;
        // later rows with the same key restyle only the title at styleMode, which skips a pass
        // over the whole view tree.
        if (view.getStyle() == null || !styledKeys.contains(view.getStyle().getMasterKey()))
        {
            ViewStyler.applyStyleRecursive(view, styleMode);
            if (view.getStyle() != null) {
                // Only non-null styles are remembered, so a row with no style is styled
                // recursively each time it is created.
                styledKeys.add(view.getStyle().getMasterKey());
            }
        }
        else {
            ViewStyler.applyStyleAtIndex(holder.title, styleMode);
        }
    }

    private void trackRowOpen(StationDetailsAdapterModel item, StyledRelativeLayout view) {
        // The model type must be non-null; "Favorites" rows are tagged as a toggle, all others as
        // an open, each labeled with the type.
        if (item.getType().equals("Favorites")) {
            Analytics.setViewTag(view, "Toggle ", item.getType());
        } else {
            Analytics.setViewTag(view, "Open ", item.getType());
        }
    }

    private void bindPriceRow(StationDetailsAdapterModel item, final StyledRelativeLayout view, ViewHolder holder,
                              boolean isNewViewCreated) {
        if (isNewViewCreated) {
            // Price rows get a recursive styling pass here when new, and applyRowStyle then runs
            // later in bindRow.
            ViewStyler.applyStyleRecursive(view, styleMode);
        }
        StationDetailsPricesAdapterModel priceItem = (StationDetailsPricesAdapterModel) item;
        holder.detailText.setStyledText(priceItem.getSecondaryText());
        bindPriceValue(priceItem, holder);
    }

    private void bindPriceValue(StationDetailsPricesAdapterModel item, ViewHolder holder) {
        // Both branches set visibility because a recycled row may come from a model with the other
        // highlight state.
        if (item.getHighlighted()) {
            holder.priceRow.setVisibility(View.VISIBLE);
            holder.priceText.setStyledText(item.getPrimaryText());
        } else {
            holder.priceRow.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found once per inflated row, so binding does no repeated lookups.
     */
    class ViewHolder {
        ImageView icon;
        StandardTextView title;
        View rowDivider;
        View priceRow;
        StandardTextView detailText;
        StandardTextView priceText;
    }

    @Override
    public int getItemViewType(int position) {
        StationDetailsAdapterModel item = models.get(position);
        int result = 0;
        if (item instanceof StationDetailsPricesAdapterModel) {
            // Price models are type 1, web-view models type 3 and all others 0; type 2 is never
            // returned.
            result = 1;
        }
        else if(item instanceof StationWebViewAdapterModel) {
            result = 3;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than every type returned, so 4 covers type 3.
        return 4;
    }


}
