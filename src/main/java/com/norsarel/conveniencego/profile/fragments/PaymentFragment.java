/*
 * Shows a registered user's payment cards in a list with a header row and a footer add row, and
 * opens a form activity when a row is tapped. Setup runs in onActivityCreated and is skipped
 * entirely when CongoContext reports no registration. The click handler subtracts one for the
 * header, reads the item back from the same adapter, and routes by its class. PaymentCard rows
 * open PaymentCardFormActivity, RewardCard rows open RewardCardFormActivity with frompayment set,
 * and anything else, including the null item behind the footer, can only start a new
 * PaymentCardFormActivity. Any exception during setup is logged and leaves the list as far as it
 * was configured.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.adaptors.PaymentCardAdaptor;
import com.norsarel.conveniencego.profile.managers.PaymentManager;

public class PaymentFragment extends Fragment {

    private static final String TAG = "PaymentFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.payment_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Unregistered users get the bare layout with no adapter or click handling.
        if(!CongoContext.getInstance().isRegistered()){
            return;
        }

        try {

            // Views are found through the activity, so this must run after the fragment's layout
            // is attached, which is why it sits here and not in onCreateView.
            final ListView list = (ListView) getActivity().findViewById(R.id.paymentCardList);

            // Inflated against the list without attaching, so the footer gets list layout params
            // and is added once below.
            final View footer = getActivity().getLayoutInflater().inflate(R.layout.payment_list_footer, list,false);

            //add footer to the list
            list.addFooterView(footer, null, true);
            View header = getActivity().getLayoutInflater().inflate(R.layout.payment_list_header, list, false);
            //add header to the list
            list.addHeaderView(header, null, true);

            // The handler reads items from this same instance, so its positions must line up with
            // the index computed below.
            final PaymentCardAdaptor adaptor = PaymentManager.getInstance(getActivity()).getDetailedAdaptor();
            // Header and footer are added before the adapter is set so the list wraps the adapter
            // with both in place.
            list.setAdapter(adaptor);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // the 0 entry is a header
                    if (i == 0) {

                    } else {
                        // Shifts past the header, e.g. with 3 cards the list positions are header
                        // 0, cards 1 to 3 and footer 4. Those give indexes 0 to 2 for the cards
                        // and 3 for the footer, where getItem returns null.
                        int index = i-1;
                        Object item = adaptor.getItem(index);
                        // Any PaymentCard row goes to the edit form unless its row id matches the
                        // footer's id.
                        if(item instanceof PaymentCard) {
                            Intent cardFormActivity = new Intent(getActivity(), PaymentCardFormActivity.class);
                            //if its the add button
                            if (footer.getId() == l) {
                                // A blank form is the add path.
                                startActivity(cardFormActivity);
                            } else {
                                // "selection" and "position" tell the form which adapter index was
                                // picked; the index is already header-adjusted.
                                cardFormActivity.putExtra("selection", true);
                                cardFormActivity.putExtra("position", index);
                                startActivity(cardFormActivity);
                            }
                        } else if (item instanceof RewardCard){
                            Intent cardFormActivity = new Intent(getActivity(), RewardCardFormActivity.class);
                            //if its the add button
                            if (footer.getId() == l) {
                                startActivity(cardFormActivity);
                            } else {
                                cardFormActivity.putExtra("selection", true );
                                cardFormActivity.putExtra("position", index);
                                // Set true here, whereas RewardsFragment sends false for positions
                                // in its own list.
                                cardFormActivity.putExtra("frompayment",true);
                                startActivity(cardFormActivity);
                            }
                        } else {
                            // Reached for the footer's null item, and for any other item type;
                            // only a footer id match starts the form.
                            Intent cardFormActivity = new Intent(getActivity(), PaymentCardFormActivity.class);
                            //if its the add button
                            if (footer.getId() == l) {
                                startActivity(cardFormActivity);
                            }
                        }
                    }
                }
            });

        } catch(Exception e) {
            // Failures are logged only; the fragment stays on screen.
            Log.e(TAG, "error", e);
        }
    }


}
