/*
 * Lists cards with the platform's single-text-row layout, where ArrayAdapter shows each card's
 * toString; the list and context are also kept in fields.
 */
package com.norsarel.conveniencego.payatpos.adaptors;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.util.List;

/**
 * Adaptor for displaying cards.
 *
 */
public class CardAdaptor extends ArrayAdapter<ICard> {


    List<ICard> cards;
    Context context;


    public CardAdaptor(Context context, List<ICard> cards) {


        super(context, android.R.layout.simple_list_item_1, cards);
        this.cards = cards;
        this.context = context;

    }


}
