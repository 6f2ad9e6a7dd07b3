/*
 * Shows a list of reward cards, inflating a simple or a detailed row layout according to one view
 * mode shared by all rows. getItemViewType stores SIMPLE on first use if setViewType was not
 * called earlier, and getView branches on the stored code. Each row shows the card's label joined
 * to its masked number, plus its card type, which is blank when null. Item ids come from the
 * card's alternate id, and positions at or past the end give null from getItem and -1 from
 * getItemId.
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
import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.List;

public class RewardCardAdaptor extends BaseAdapter {

    /**
     * Null until setViewType or the first getItemViewType call; it is then one of the two enum
     * values.
     */
    private RewardViewType viewType;

    public enum RewardViewType {
        /**
         * Codes 1 and 2 are returned by getItemViewType and matched in getView.
         */
        SIMPLE(1), DETAILED(2);

        private int code;

        private RewardViewType(int code){
            this.code = code;
        }

        public int getCode(){
            return code;
        }
    }

    /**
     * The list passed to the constructor, held by reference rather than copied.
     */
    List<RewardCard> cards;
    Context context;

    public RewardCardAdaptor(Context c, List<RewardCard> cardList) {
        cards = cardList;
        context = c;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        // Only the upper bound is checked, so the footer slot at index size returns null.
        if(i < cards.size()){
            return cards.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        if(i < cards.size()){
            // Row ids are the card's alternate id, not its position.
            return cards.get(i).getAlternateId();
        }
        return -1;
    }


    @Override
    public int getItemViewType(int position) {
        // The position is not consulted; one mode serves every row.
        if(viewType !=null){
            return viewType.getCode();
        }
        // Stores SIMPLE on first query so later calls return the same code.
        viewType = RewardViewType.SIMPLE;
        return viewType.getCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each branch calls getItemViewType again, which keeps returning the stored code.
        if(getItemViewType(i) == RewardViewType.DETAILED.getCode()) {
            RewardCard card = cards.get(i);
            RelativeLayout res;
            // A recycled view is reused without checking which layout it came from; the cast needs
            // a RelativeLayout root.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                res = (RelativeLayout) inflater.inflate(R.layout.reward_card_item, viewGroup, false);
            } else {
                res = (RelativeLayout) view;
            }
            String label;
            // Null card type becomes an empty label.
            if (card.getCardType() == null) {
                label = "";
            } else {
                label = card.getCardType();
            }


            ((TextView) res.findViewById(R.id.card_masked)).setText(card.getLabel() + ' ' + card.getMaskedNumber());
            ((TextView) res.findViewById(R.id.card_type)).setText(label);
            return res;
        } else if(getItemViewType(i) == RewardViewType.SIMPLE.getCode()) {
            RewardCard card = cards.get(i);
            RelativeLayout res;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                res = (RelativeLayout) inflater.inflate(R.layout.reward_card_item_simple, viewGroup, false);
            } else {
                res = (RelativeLayout) view;
            }
            String label;
            if (card.getCardType() == null) {
                label = "";
            } else {
                label = card.getCardType();
            }


            ((TextView) res.findViewById(R.id.card_masked)).setText(card.getLabel() + ' ' + card.getMaskedNumber());
            ((TextView) res.findViewById(R.id.card_type)).setText(label);
            return res;
        }
        // Not reached with the two defined codes.
        return null;
    }

    /**
     * Call before the list first renders for the mode to replace the SIMPLE default.
     */
    public void setViewType(RewardViewType type){
        viewType = type;
    }


}
