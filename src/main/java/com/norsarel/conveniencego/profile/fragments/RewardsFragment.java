/*
 * Lists the registered user's reward cards with a footer add row and opens RewardCardFormActivity
 * on a tap. Setup runs in onActivityCreated only when CongoContext reports registration. A tap
 * whose row id matches the footer's id opens an empty form, and any other tap passes selection,
 * the raw position and frompayment false. The list has no header, so positions are used without
 * adjustment. Errors are logged with a fixed message and no stack trace.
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
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.managers.RewardManager;

public class RewardsFragment extends Fragment {

    private static final String TAG = "RewardsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.rewards_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!CongoContext.getInstance().isRegistered()){
            return;
        }

        try {
            // Looked up through the activity, which needs the fragment's layout already attached.
            final ListView list = (ListView) getActivity().findViewById(R.id.rewardCardList);


            // Inflated against the list without attaching; the list adds it once below.
            final View footer = getActivity().getLayoutInflater().inflate(R.layout.rewards_list_footer, list, false);

            //add footer to the list
            list.addFooterView(footer, null, true);


            // The footer is added before setAdapter so the list wraps the adapter with it.
            list.setAdapter(RewardManager.getInstance(getActivity()).getDetailedAdaptor());

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent cardFormActivity = new Intent(getActivity(), RewardCardFormActivity.class);
                    //if its the add button
                    if (footer.getId() == l) {
                        startActivity(cardFormActivity);
                    } else {
                        cardFormActivity.putExtra("selection", true);
                        // No header here, so the list position is passed unchanged, unlike
                        // PaymentFragment's minus-one index.
                        cardFormActivity.putExtra("position", i);
                        cardFormActivity.putExtra("frompayment",false);
                        startActivity(cardFormActivity);
                    }
                }
            });
        } catch(Exception e){
            // The exception itself is not passed to the log, so only the message appears.
            Log.e(TAG, "Application error");
        }


    }

}
