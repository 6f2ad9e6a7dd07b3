/*
 * Shows a list of payment cards, inflating either a simple or a detailed row layout chosen by a
 * single view mode. The mode is set with setViewType; if nothing set it by the time the list first
 * asks for a view type, getItemViewType stores SIMPLE, so every row uses the same mode. getView
 * uses that mode to pick the layout, then writes the card type (blank when null) and the display
 * name joined to the masked number. getItem and getItemId check only the upper bound, returning
 * null and -1 at or past the end.
 */
package com.norsarel.conveniencego.profile.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.util.List;

public class PaymentCardAdaptor extends BaseAdapter {

    /**
     * Null until setViewType or the first getItemViewType call; one value covers all positions.
     */
    private PaymentViewType viewType;

    public enum PaymentViewType {
        /**
         * These codes (1 and 2) are what getItemViewType returns and what getView compares
         * against.
         */
        SIMPLE(1), DETAILED(2);

        private int code;

        private PaymentViewType(int code){
            this.code = code;
        }

        public int getCode(){
            return code;
        }
    }

    /**
     * Holds the caller's list by reference, so later changes to that list show up in getCount and
     * getView.
     */
    List<ICard> cards;
    Context context;

    public PaymentCardAdaptor(Context c,List<ICard> cardList) {
        cards = cardList;
        context = c;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        // A position equal to the size, such as the footer slot seen by PaymentFragment, yields
        // null rather than throwing.
        if(i < cards.size()){
            return cards.get(i);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, because the mode applies to the whole list.
        if(viewType !=null){
            return viewType.getCode();
        }
        // Lazy default: the first query fixes SIMPLE unless setViewType was called earlier.
        viewType = PaymentViewType.SIMPLE;
        return viewType.getCode();
    }

    @Override
    public long getItemId(int i) {
        // -1 marks a position with no card behind it.
        if(i < cards.size()){
            return cards.get(i).getCardId();
        }
        return -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The DETAILED and SIMPLE branches differ only in the layout they inflate.
        if(getItemViewType(i) == PaymentViewType.DETAILED.getCode()) {
            ICard card = cards.get(i);
            RelativeLayout res;
            // A recycled view is reused as is; the cast requires the layout's root to be a
            // RelativeLayout.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                res = (RelativeLayout) inflater.inflate(R.layout.payment_card_item, viewGroup, false);
            } else {
                res = (RelativeLayout) view;
            }
            String label;
            // A null type is shown as an empty label rather than the text "null".
            if (card.getCardType() == null) {
                label = "";
            } else {
                label = card.getCardType();
            }

            ((TextView) res.findViewById(R.id.card_type)).setText(label);
            ((TextView) res.findViewById(R.id.card_masked)).setText(card.getDisplayName() + ' ' + card.getMaskedNumber());
            return res;
        } else {
            ICard card = cards.get(i);
            RelativeLayout res;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                res = (RelativeLayout) inflater.inflate(R.layout.payment_card_item_simple, viewGroup, false);
            } else {
                res = (RelativeLayout) view;
            }
            String label;
            if (card.getCardType() == null) {
                label = "";
            } else {
                label = card.getCardType();
            }

            ((TextView) res.findViewById(R.id.card_type)).setText(label);
            ((TextView) res.findViewById(R.id.card_masked)).setText(card.getDisplayName() + ' ' + card.getMaskedNumber());
            return res;
        }
    }

    /**
     * Affects rows rendered after the call, and takes precedence over the SIMPLE default only if
     * called before the first getItemViewType.
     */
    public void setViewType(PaymentViewType type){
        viewType = type;
    }


}
