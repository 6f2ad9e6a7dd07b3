/*
 * Shows the items of a transaction as list rows built from JSON objects, each giving a name and a
 * price in cents. getView reuses a recycled row or inflates a new one. It then shows either
 * placeholder labels for an item being removed, or the item's name and its formatted price.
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
import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Adapter for transaction
 */
public class TransactionAdapter extends BaseAdapter {
    private final String tag = TransactionAdapter.class.getSimpleName();

    private Context context;
    private List<JSONObject> items;
    private CongoLog logger = CongoLog.getInstance();

    public TransactionAdapter(Context context, List<JSONObject> items) {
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

        JSONObject item = items.get(position);
        RelativeLayout view = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = (RelativeLayout) inflater.inflate(R.layout.transaction_item, parent, false);
        } else {
            view = (RelativeLayout) convertView;
        }

        TextView itemText = (TextView) view.findViewById(R.id.itemText);
        TextView priceText = (TextView) view.findViewById(R.id.priceText);

        try {
            // A missing "beingRemoved" key counts as false, so only an explicit true shows the
            // removal labels.
            if (item.has("beingRemoved") && item.getBoolean("beingRemoved")) {

                itemText.setText(context.getResources().getString(R.string.congo_removing_item_label));
                priceText.setText(context.getResources().getString(R.string.congo_removing_small_item_label));

            } else {

                itemText.setText(item.getString("name"));

                // Price is read as whole cents; "price" and "isPrice" must both be present even
                // when no price is shown, or JSONException skips the price text and a recycled row
                // keeps its old value.
                int price = item.getInt("price");

                String other = "";
                if (item.getBoolean("isPrice")) {
                    // Formatting uses the default locale with at least two decimals, so 1250 cents
                    // becomes 12.5 and shows as "$12.50" in an English locale; when isPrice is
                    // false the price text is empty.
                    NumberFormat decfmt = NumberFormat.getInstance();
                    decfmt.setMinimumFractionDigits(2);
                    other = "$" + decfmt.format(price / 100.0);
                }

                priceText.setText(other);
            }

        } catch (JSONException ex) {
            logger.logError(tag, "Error", ex);
        }

        return view;
    }
}
