/*
 * Displays and edits the registered user's stored email address and auto-email flag. loadUserInfo
 * reads UserInformation through UserInformationManager and fills the email text. When the name is
 * present, it sets the checkbox from the stored flag; when the name is missing or empty, it
 * disables the checkbox, hides the description and clears payment preferences. Checkbox toggles
 * are saved immediately. Tapping the email or its description opens showEmailDialog, which
 * validates the entry, saves it, and then re-enables the checkbox and re-shows the description.
 * Views are found through the activity, so loading runs from onActivityCreated, and errors are
 * logged rather than rethrown.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.util.SDKUtils;

public class PersonalFragment extends Fragment {

    private static final String TAG = "PersonalFragment";

    /**
     * Kept as a field because the dialog's OK handler re-enables it after a successful save.
     */
    CompoundButton autoEmailCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.personal_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Unregistered users see the layout with nothing loaded or wired.
        if(!CongoContext.getInstance().isRegistered()){
            return;
        }

        // Public, so it can also be called again from outside to refresh the views.
        loadUserInfo();


    }

    public void loadUserInfo(){
        try {
            //retrieve any existing email address
            final UserInformation userInfo = UserInformationManager.getInstance(getActivity()).getInfo();
            TextView profileEmail = (TextView)getActivity().findViewById(R.id.congo_profile_email_textview);
            TextView profileEmailDescription = (TextView)getActivity().findViewById(R.id.congo_profile_email_description_textview);
            autoEmailCheckBox = (CompoundButton) getActivity().findViewById(R.id.congo_profile_check_autoEmail);

            //if we have a user info show it
            if(userInfo.getName()!=null&&!userInfo.getName().equals("")) {
                profileEmail.setText(userInfo.getName());
            } else {
                //if no email address is present, hide the description
                getActivity().findViewById(R.id.congo_profile_email_description_textview).setVisibility(TextView.GONE);
                // With no email on file, payment preferences are cleared as well.
                SDKUtils.clearPaymentPrefs(getActivity());
            }

            //if the userinfo has a name check the boolean
            if(userInfo.getName()!=null&&!userInfo.getName().equals("")) {
                // The checkbox mirrors the stored flag only when an email exists.
                autoEmailCheckBox.setChecked(userInfo.isEnabled());
            } else {
                // Stays disabled until the dialog saves a valid address.
                autoEmailCheckBox.setEnabled(false);
            }

            // Attached after the initial setChecked, so loading the stored value does not trigger
            // a save.
            autoEmailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    //flag has changed and should be persisted
                    Log.i(TAG, "Change auto email to " + b);
                    try {
                        // Each toggle is persisted right away; if saving throws, the error is
                        // logged and the checkbox keeps its new state.
                        UserInformationManager.getInstance(getActivity()).saveFlag(b);
                    } catch (Exception e) {
                        Log.e(TAG, "error", e);
                    }
                }
            });

            profileEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the email text and the description open the same dialog.
                    showEmailDialog(userInfo.getName());

                }
            });
            profileEmailDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmailDialog(userInfo.getName());
                }
            });

        } catch(Exception e) {
            Log.e(TAG, "error", e);
        }

    }

    /**
     * A null argument leaves the entry blank; otherwise it is pre-filled.
     */
    private void showEmailDialog(String use) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is passed because the dialog supplies the container once setView is applied.
        final View dialogView = inflater.inflate(R.layout.email_dialog, null);
        builder.setView(dialogView);
        final EditText emailEntry = (EditText)dialogView.findViewById(R.id.emailEntry);
        if(use != null) {
            emailEntry.setText(use);
        }
        // Created before the buttons are wired so their handlers can dismiss this instance.
        final AlertDialog dialog = builder.create();
        Button okButton = (Button) dialogView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so any edits typed into the pre-filled text are included.
                String text = ((EditText)dialogView.findViewById(R.id.emailEntry)).getText().toString();

                //did we enter an invalid email?
                if (!SDKUtils.isValidEmail(text)) {
                    //show an inline message
                    ((TextView) dialogView.findViewById(R.id.message)).setText(getString(R.string.congo_please_use_valid_email));
                }//otherwise save the text and close the dialog
                else {
                    try {
                        // Saved before the screen is updated. If saveText throws, the dialog stays
                        // open and the profile views are unchanged.
                        UserInformationManager.getInstance(getActivity()).saveText(text);
                        ((TextView) getActivity().findViewById(R.id.congo_profile_email_textview)).setText(text);
                        // A saved address makes the auto-email option usable and brings back the
                        // hidden description.
                        autoEmailCheckBox.setEnabled(true);
                        getActivity().findViewById(R.id.congo_profile_email_description_textview).setVisibility(TextView.VISIBLE);
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e(TAG, "error", e);
                    }
                }
            }
        });
        Button dismissButton = (Button) dialogView.findViewById(R.id.dismissButton);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving anything.
                dialog.dismiss();
            }
        });
        // Shown first, then focused, then the soft keyboard is requested, so typing can start at
        // once.
        dialog.show();
        emailEntry.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(emailEntry, InputMethodManager.SHOW_IMPLICIT);
    }

}
