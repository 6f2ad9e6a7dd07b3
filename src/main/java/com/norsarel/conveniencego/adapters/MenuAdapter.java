/*
 * Turns a list of JSON menu entries into list rows of two kinds. getItemViewType reads each
 * entry's "layout" string and maps it to a numeric layout code. getView uses that code to pick one
 * of two row layouts: one filled with text and an image from the entry's "headline", "body",
 * "price" and "imgpath" keys, the other holding a single full-width image. Recycled rows are
 * tagged with their layout constant so that a row of the other kind is never reused.
 */
package com.norsarel.conveniencego.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for menu list
 */
public class MenuAdapter extends BaseAdapter {
    /**
     * Each layout has a fixed numeric code, 1 or 2, which getItemViewType returns and getView
     * compares against.
     */
    public enum CellMenuLayoutType {
        FullCellImageLayout(1),
        DescriptionAndImageLayout(2);
        private int value;
        CellMenuLayoutType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String tag = MenuAdapter.class.getSimpleName();

    private Context context;
    private List<JSONObject> items;
    private CongoLog logger = CongoLog.getInstance();

    public MenuAdapter(Context context, List<JSONObject> items) {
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
    public int getItemViewType(int position) {
        JSONObject menuItem = items.get(position);

        // A missing key, an unreadable value or an unrecognised name all fall through to code 2,
        // so only 1 or 2 is ever returned; for example "FullCellImageLayout" gives 1 and "Grid"
        // gives 2.
        if (menuItem.has("layout")) {
            String layout;
            try {
                layout = menuItem.getString("layout");
            } catch (JSONException e) {
                layout = CellMenuLayoutType.DescriptionAndImageLayout.name();
            }
            if(layout.equals(CellMenuLayoutType.FullCellImageLayout.name())) {
                return CellMenuLayoutType.FullCellImageLayout.value;
            } else if (layout.equals((CellMenuLayoutType.DescriptionAndImageLayout.name()))) {
                return CellMenuLayoutType.DescriptionAndImageLayout.value;
            }
        }
        return CellMenuLayoutType.DescriptionAndImageLayout.getValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if(type == CellMenuLayoutType.DescriptionAndImageLayout.getValue()) {
            JSONObject item = items.get(position);
            LinearLayout view = null;

            // A recycled view is reused only when its tag is this exact enum constant; enum
            // constants are singletons, so a reference check is enough.
            if (convertView == null || convertView.getTag() != CellMenuLayoutType.DescriptionAndImageLayout) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = (LinearLayout) inflater.inflate(R.layout.menu_item, parent, false);
            } else {
                view = (LinearLayout) convertView;
            }

            // Tagging on every pass lets a later call recognise this view's layout when it comes
            // back as convertView.
            view.setTag(CellMenuLayoutType.DescriptionAndImageLayout);
            TextView headline = (TextView) view.findViewById(R.id.headline);
            TextView message = (TextView) view.findViewById(R.id.message);
            TextView price = (TextView) view.findViewById(R.id.price);

            ImageView image = (ImageView) view.findViewById(R.id.image);

            // A missing key stops the remaining setters, so a recycled view keeps the earlier
            // row's values in the fields after that key.
            try {
                headline.setText(item.getString("headline"));
                message.setText(item.getString("body"));
                price.setText(item.getString("price"));
                image.setImageDrawable(Drawable.createFromPath(item.getString("imgpath")));

            } catch (JSONException ex) {
                logger.logError(tag, "Error", ex);
            }

            return view;
        } else if (type == CellMenuLayoutType.FullCellImageLayout.getValue()) {

            JSONObject item = items.get(position);
            LinearLayout view = null;
            if (convertView == null || convertView.getTag() != CellMenuLayoutType.FullCellImageLayout) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with a null parent, so the root's layout_ attributes in the XML are not
                // applied; the image size is set explicitly below.
                view = (LinearLayout) inflater.inflate(R.layout.menu_item_full_image, null);
            } else {
                view = (LinearLayout) convertView;
            }

            view.setTag(CellMenuLayoutType.FullCellImageLayout);

            ImageView image = (ImageView) view.findViewById(R.id.congo_item_image);

            try {
                Drawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(item.getString("imgpath"), null));
                image.setImageDrawable(drawable);
                drawable = image.getDrawable();
                // Image width is the screen width less 7%, and the height keeps the bitmap's
                // aspect ratio: on a 1080-pixel screen the width is (int)(1080 - 75.6) = 1004, and
                // a 500 by 250 bitmap gets height 250 * 1004 / 500 = 502 in integer arithmetic.
                float size = context.getResources().getDisplayMetrics().widthPixels;
                int widthNow = (int)(size - 0.07 * size);
                int heightNow = (int)(drawable.getIntrinsicHeight() * widthNow / drawable.getIntrinsicWidth());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthNow, heightNow);
                image.setLayoutParams(params);

            } catch (JSONException ex) {
                logger.logError(tag, "Error", ex);
            }
            return view;
        }
        return null;
    }
}
