/*
 * Shows past purchases as list rows, one per PastPurchaseItem, each with a date, location lines
 * and an amount. getView reuses a recycled row when given one, then fills its text views from the
 * item. The location block is built from getBrandAndAddresses, whose first four entries feed the
 * name line and up to three address lines.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.util.PastPurchaseItem;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This will show the past purchases/order in a list.
 * This will show data from {@linkplain PastPurchaseItem}
 */
public class PastPurchasesAdapter extends BaseAdapter {
    private Context context;
    private List<PastPurchaseItem> items;

    public PastPurchasesAdapter(Context context, List<PastPurchaseItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PastPurchaseItem item = items.get(position);
        RelativeLayout view = null;

        // All rows share one layout, so any recycled view can be reused without checking its type.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (RelativeLayout) inflater.inflate(R.layout.past_purchase_item, parent, false);
        } else {
            view = (RelativeLayout) convertView;
        }

        TextView date = (TextView) view.findViewById(R.id.date);
        date.setText(item.getDate());

        String[] addresses = item.getBrandAndAddresses();
        TextView loc_name = (TextView) view.findViewById(R.id.loc_name);
        String locationText = "";
        // Demo purchases get a suffix on the name line; other rows get none.
        if (item.getDemo()) {
            locationText += " (Demo mode)";
        } else {
            locationText = "";
        }

        String carwashText = item.getCarwashText();
        // Carwash text, when not empty, goes on its own line above the name: carwash "Wash A" with
        // addresses[0] "Station" in demo mode gives "Wash A\nStation (Demo mode)".
        loc_name.setText(!StringUtils.isEmpty(carwashText)
                ? carwashText + "\n" + addresses[0] + locationText
                : addresses[0] + locationText);

        TextView address1;
        address1 = (TextView) view.findViewById(R.id.address1);
        // Each address line is shown only when its entry is non-null and non-empty; setting GONE
        // otherwise also hides a line left visible by a row this view showed before. The array
        // needs at least four entries or this indexing throws.
        if (addresses[1] != null && !addresses[1].equals("")) {
            address1.setText(addresses[1]);
            address1.setVisibility(View.VISIBLE);
        } else {
            address1.setVisibility(View.GONE);
        }

        TextView address2;
        address2 = (TextView) view.findViewById(R.id.address2);
        if (addresses[2] != null && !addresses[2].equals("")) {
            address2.setText(addresses[2]);
            address2.setVisibility(View.VISIBLE);
        } else {
            address2.setVisibility(View.GONE);
        }

        TextView address3;
        address3 = (TextView) view.findViewById(R.id.address3);
        if (addresses[3] != null && !addresses[3].equals("")) {
            address3.setText(addresses[3]);
            address3.setVisibility(View.VISIBLE);
        } else {
            address3.setVisibility(View.GONE);
        }

        TextView amount = (TextView) view.findViewById(R.id.amount);
        amount.setText(item.getAmount());

        return view;
    }
}
