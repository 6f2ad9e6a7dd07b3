/*
 * Shows the chosen pump and store address before a pay-at-pump purchase, lets the user pick a
 * loyalty card, a payment method and a preset fuel amount, and starts the transaction when the
 * user confirms. onCreate reads the store settings from the shared congoContext and fills the
 * static texts. When no payment route exists it leaves at once for CongoPAPActivity with an error
 * code; otherwise it wires the cancel and confirm buttons. Each onResume rebuilds the reward,
 * payment and fuel pickers through refreshViews. Every pick is written back into congoContext
 * (reward, payment, payment type, checking-out flag, fuel index), where startTransaction and the
 * analytics thread read it. Cancel, back and setup errors all return to CongoPAPActivity with a
 * "finished" extra.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier.CobrandedBehavior;
import com.norsarel.conveniencego.congo.model.Store;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.demo.DemoModeMessages;
import com.norsarel.conveniencego.model.Transaction;
import com.norsarel.conveniencego.model.WebServiceProtocol;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.tasks.WebServiceTask;
import com.norsarel.conveniencego.util.PreferencesUtils;
import com.norsarel.conveniencego.util.SDKUtils;
import com.norsarel.conveniencego.util.VersionString;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEvent;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoEventCategory;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoTimerName;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig.CongoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Verify Pump shows the user the selected pump as well as the store detail.
 * At this point the user can begin the checkout process. The user is given the option to change what payment
 * method they use, what loyalty card they're using and the fuel amount. If a payment method is already assigned,
 * the card label is shown instead of a generic text.
 */
public class VerifyPump extends CongoBaseActivity {
    /**
     * Fetched again in each onCreate, and read both by the early exit check and by the payment
     * pickers and analytics.
     */
    private RewardManager rewardManager;
    private PaymentManager paymentManager;
    /**
     * Store settings map from congoContext, read by key ("CreditProcessingMode", "Pump",
     * "StoreName", address parts, "StoreKey"); a missing "CreditProcessingMode" would throw where
     * it is compared.
     */
    private Map<String,String> storeDetails;
    /**
     * Index into the parallel fuel_amounts and fuel_amounts_labels arrays. It is shared between
     * setupFuelAmount and its picker dialog, so reopening the picker starts on the last choice.
     */
    private int selectedFuelIndex;
    private CongoLog log = CongoLog.getInstance();
    private final String logTag = VerifyPump.class.getSimpleName();

    /**
     * Builds the screen once per creation; selections are filled later by onResume, so onCreate
     * only sets up texts that don't change and the two buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An unregistered context leaves the activity without a layout; onStart and onResume make
        // the same check, so none of them touches views that were never inflated.
        if ( !congoContext.isRegistered()){
            return;
        }

        try {
            setContentView(R.layout.verify_pump);
            // Everything from here to the end of the try is guarded, and any exception, for
            // example a missing settings key, ends in the APPLICATION_ERROR path at the bottom.
            storeDetails = congoContext.getSettings();
            paymentManager = PaymentManager.getInstance(this);
            rewardManager = RewardManager.getInstance(this);

            // No way to pay exists when the store can't take cards at the pump, no payment card is
            // stored, no reward card is enabled and the user is signed in. In that case the
            // purchase is abandoned with NO_PAYMENT_CARDS_SETUP. A signed-out user is let through
            // because the pickers can then offer the add-card footers.
            if (!storeDetails.get("CreditProcessingMode").equals(Store.CreditProcessingMode.AtPump.getValue()) && paymentManager.getCards().isEmpty() 
            		&& !rewardManager.hasEnabledCards() && !congoContext.isSignedOut()){
                analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "Swipe Card not supported and No Payment cards configured", 0);
                Intent finishPAP = new Intent(this,CongoPAPActivity.class);
                finishPAP.putExtra("finished",true);
                finishPAP.putExtra("isError",true);
                finishPAP.putExtra("errorCode",ResultCode.NO_PAYMENT_CARDS_SETUP);
                startActivity(finishPAP);
                finish();
                return;
            }

            log.logInfo(logTag,"Demo site: " + congoContext.isDemoMode());

            SDKUtils.setImageById(this,R.id.verify_pump_startscreen);

            TextView pumpText = (TextView) findViewById(R.id.verifypump_pumpText);

            // In demo mode the pump number comes from the context's terminal id, or else from the
            // preference stored for the current QR code. Live mode shows the store's "Pump"
            // setting.
            if(congoContext.isDemoMode()) {
                //pump set on the context
                if(!StringUtils.isEmpty(congoContext.getTerminalId())) {
                    pumpText.setText("Pump " + congoContext.getTerminalId());
                } else{
                    //pump stored in the preferences for this store
                    pumpText.setText("Pump "+ PreferencesUtils.getInstance(CongoContext.getInstance().getContext()).getFirstNonUrlString(CongoContext.getInstance().getQrCode()));
                }
            } else {
                pumpText.setText("Pump " + storeDetails.get("Pump"));
            }

            ((TextView)findViewById(R.id.loc_name)).setText(storeDetails.get("StoreName"));

            TextView addy1 = ((TextView)findViewById(R.id.address1));
            addy1.setText(storeDetails.get("AddressLine1"));

            TextView addy2 = ((TextView)findViewById(R.id.address2));
            // With a second address line, the address fills three lines. Without it, the city,
            // state and postal code move up to line two and line three is blanked, so e.g.
            // "Springfield, IL 62701" sits right under line one.
            if (storeDetails.get("AddressLine2") != null) {
                addy2.setText(storeDetails.get("AddressLine2"));
                TextView addy3 = ((TextView)findViewById(R.id.address3));
                addy3.setText( storeDetails.get("City") + ", " + storeDetails.get("State") + " " + storeDetails.get("Postal"));
            } else {

                addy2.setText( storeDetails.get("City") + ", " + storeDetails.get("State") + " "+ storeDetails.get("Postal"));
                TextView addy3 = ((TextView)findViewById(R.id.address3));
                addy3.setText("");
            }

            ((Button)findViewById(R.id.cancel_button)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity finishes before CongoPAPActivity is started with "finished"
                    // set. The analytics value is the number of stored payment cards, or 0 with a
                    // separate label when there are none.
                    finish();
                    Intent startCongoPAPActivity = new Intent(VerifyPump.this,CongoPAPActivity.class);
                    startCongoPAPActivity.putExtra("finished",true);
                    startActivity(startCongoPAPActivity);
                    log.logWarnDetail(logTag,"Cancel VerifyPump, going back");

                    if (paymentManager.getCards().isEmpty()){
                        analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "No Payment cards configured", 0);	
                    } else {	
                        analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "Payment cards configured", paymentManager.getCards().size());	
                    }
                }
            });

            // Final so that the click handler can disable itself.
            final Button confirmButton = (Button)findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The payment text doubles as the state marker: setupPayment shows the
                    // select-card prompt only when neither a card nor the swipe option is chosen,
                    // so a matching text means the user must pick first. The dialog just closes on
                    // OK.
                    if(((TextView)findViewById(R.id.selection_verifypump_payment)).getText().equals(getString(R.string.congo_verifypump_select_payment_card))){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyPump.this);
                        alertDialogBuilder.setTitle(getString(R.string.congo_validation_selection_method_payment));
                        alertDialogBuilder.setPositiveButton(getString(R.string.congo_ok_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder.create().show();
                    }else{
                        // Disabled before anything else runs so that a second tap can't send a
                        // second start transaction request.
                        confirmButton.setEnabled(false);
                        // Both modes open WaitViewStart, finish this screen and send the start
                        // request. Only live mode also posts the begin-purchase analytics.
                        if(congoContext.isDemoMode()) {
                            Intent startPumpingGas = new Intent(VerifyPump.this, WaitViewStart.class);
                            startActivity(startPumpingGas);
                            finish();
                            startTransaction();
                        } else {
                            Intent startPumpingGas = new Intent(VerifyPump.this, WaitViewStart.class);
                            startActivity(startPumpingGas);
                            finish();
                            startTransaction();
                            // Analytics run on a plain background thread so the network work stays
                            // off the UI thread. They read the context after this activity has
                            // finished, which relies on congoContext outliving it.
                            new Thread() {
                                @Override
                                public void run() {

                                    // The four labels cover each mix of selected reward (present
                                    // or null) and selected payment (stored card, or null for a
                                    // swipe at the pump).
                                    if (congoContext.getSelectedReward() != null && congoContext.getSelectedPayment() != null) {
                                        analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With Loyalty and Payment card", 0);
                                    } else if (congoContext.getSelectedReward() == null && congoContext.getSelectedPayment() != null) {
                                        analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With No Loyalty and Payment card", 0);
                                    } else if (congoContext.getSelectedReward() != null && congoContext.getSelectedPayment() == null) {
                                        analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With Loyalty and Swipe card", 0);
                                    } else {
                                        analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.BEGN_PURCHASE, "With No Loyalty and Swipe card", 0);
                                    }

                                    // The checking-out flag is set true only when the swipe option
                                    // is chosen (header row or single-option case), so it tells a
                                    // swiped card from a stored one here.
                                    if (congoContext.isCheckingOut()) {
                                        if (paymentManager.getCards().isEmpty()) {
                                            analytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.SWIPE_CARD, "No cards configured", 0);
                                        } else {
                                            analytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.SWIPE_CARD, "Cards configured", paymentManager.getCards().size());
                                        }
                                    } else {
                                        if (congoContext.getSelectedReward() != null && congoContext.getSelectedReward().isActive()) {
                                            analytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.PAYMENT_STORED_CARD, "Cobranded Card", paymentManager.getCards().size());
                                        } else {
                                            analytics.sendEvent(CongoEventCategory.CARD_USED, CongoEvent.PAYMENT_STORED_CARD, "Payment only Card", paymentManager.getCards().size());
                                        }
                                    }
                                    // Starts the timer that runs from beginning the purchase to
                                    // the start of fueling.
                                    analytics.startTimer(CongoTimerName.BEGIN_PURCHASE_START_FUELING, System.currentTimeMillis());
                                }
                            }.start();
                        }
                    }
                }
            });

        } catch(Exception e) {
            // Any failure during setup sends the user back to CongoPAPActivity flagged as an
            // APPLICATION_ERROR.
            Intent finishPAP = new Intent(this,CongoPAPActivity.class);
            finishPAP.putExtra("finished",true);
            finishPAP.putExtra("isError",true);
            finishPAP.putExtra("errorCode",ResultCode.APPLICATION_ERROR);
            startActivity(finishPAP);
            finish();
        }

    }

    /**
     * Sends the START_TRANSACTION command for the pump and the preset amount. Demo mode posts it
     * as a local broadcast; live mode sends it to the site through WebServiceTask.
     */
    private void startTransaction() {
        log.traceEntry(logTag);
        String command = WebServiceProtocol.Command.START_TRANSACTION.getName();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The amount is looked up in fuel_amounts by the same index the picker stores for its
        // labels, e.g. index 2 sends fuel_amounts[2] while the user saw fuel_amounts_labels[2].
        String[] amountArray = getResources().getStringArray(R.array.fuel_amounts);
        params.add(new BasicNameValuePair("PumpNumber", storeDetails.get("Pump")));
        params.add(new BasicNameValuePair("PresetAmount", amountArray[congoContext.getFuelAmountSelection()]));
        params.add(new BasicNameValuePair("ClientInterfaceVersion", "1"));
        // Each request gets a fresh sequence id from VersionString.nextId().
        params.add(new BasicNameValuePair("SequenceNumber", VersionString.nextId()));

        // In demo mode every parameter becomes a string extra on an intent whose action comes from
        // DemoModeMessages, so the demo receiver gets the same name/value pairs a live request
        // would carry.
        if(congoContext.isDemoMode()) {
            Intent startDemoTransaction = new Intent(DemoModeMessages.START_TRANSACTION.getValue());
            for(NameValuePair value : params) {
                startDemoTransaction.putExtra(value.getName(), value.getValue());
            }
            sendBroadcast(startDemoTransaction);
        } else {
            // The live request runs on the shared thread pool executor, not AsyncTask's default
            // serial one, and goes to the site keyed by the store's "StoreKey" along with the
            // transaction items built by Transaction.
            String transactionItems = Transaction.buildStartTransaction();
            new WebServiceTask(this,congoContext).executeOnExecutor(WebServiceTask.THREAD_POOL_EXECUTOR, command, WebServiceProtocol.CommandType.COMMAND_TYPE_TO_SITE, storeDetails.get("StoreKey"), params, transactionItems);
        }
        log.traceExit(logTag);
    }

    /**
     * Logs the screen view on each start and hides the common header image when the layout has
     * one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(!congoContext.isRegistered()){return;}
        analytics.sendView(CongoView.VERIFY_PUMP);
        ImageView header = (ImageView) findViewById(R.id.congo_header_layout);
        if(header != null)
            header.setVisibility(View.GONE);
    }

    /**
     * Selections are rebuilt on every resume, so cards added in PaymentCardFormActivity or
     * RewardCardFormActivity, which are started from the pickers, show up when the user returns.
     */
    @Override
    public void onResume(){
        log.traceEntry(logTag);
        super.onResume();
        if(!congoContext.isRegistered()){return;}
        this.refreshViews();
        log.traceExit(logTag);
    }
    
    /**
     * setupPayment runs exactly once per refresh: directly when loyalty is off, or from inside
     * setupRewards when it is on, where it must run before the co-branded logic can overwrite the
     * payment text.
     */
    private void refreshViews(){
    	log.traceEntry(logTag);
        if(congoContext.isLoyaltyEnabled()){
            this.setupRewards();
            
        }else{
            findViewById(R.id.selection_verifypump_rewards).setVisibility(View.GONE);
            findViewById(R.id.textview_verifypump_rewards).setVisibility(View.GONE);
            this.setupPayment();
        }
        setupFuelAmount();
        log.traceExit(logTag);
    }

    /**
     * Fills the fuel amount text from the stored index and wires a picker dialog. The two resource
     * arrays must have the same length because one index is used for both.
     */
    private void setupFuelAmount() {
        log.traceEntry(logTag);
        final String[] fuelAmounts = getResources().getStringArray(R.array.fuel_amounts);
        final String[] fuelAmountsLabels = getResources().getStringArray(R.array.fuel_amounts_labels);
        final TextView fuelAmountView = (TextView)findViewById(R.id.selection_verifypump_fuel_amount);
        // -1 in the context means no amount has been picked yet.
        selectedFuelIndex = congoContext.getFuelAmountSelection();

        // The default of 0 is only displayed, not saved, so the context keeps -1 until the user
        // confirms a pick.
        if (selectedFuelIndex == -1) {
            selectedFuelIndex = 0;
            fuelAmountView.setText(fuelAmountsLabels[0]);
        }

        fuelAmountView.setText(fuelAmountsLabels[selectedFuelIndex]);
        // NumberPicker exists only above GINGERBREAD_MR1 (API 10); older devices get a checked
        // ListView in a dialog.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            fuelAmountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final NumberPicker picker = new NumberPicker(VerifyPump.this);
                    picker.setMinValue(0);
                    picker.setMaxValue(fuelAmounts.length-1);
                    picker.setDisplayedValues(fuelAmountsLabels);
                    // The picker's range is 0 to length-1 with the labels shown in place of
                    // numbers, so its value is always a valid index into both arrays.
                    picker.setValue(selectedFuelIndex);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyPump.this);

                    alertDialogBuilder.setView(picker);
                    alertDialogBuilder.setTitle(getString(R.string.congo_set_fuel_amount));

                    alertDialogBuilder.setPositiveButton(getString(R.string.congo_verifypump_set), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The pick is stored in the field and in the context only on "Set";
                            // the negative button closes the dialog and leaves both untouched.
                            selectedFuelIndex = picker.getValue();
                            if (selectedFuelIndex != -1) {
                                congoContext.setFuelAmountSelection(selectedFuelIndex);
                            }

                            fuelAmountView.setText(fuelAmountsLabels[selectedFuelIndex]);
                            dialogInterface.cancel();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getString(R.string.congo_verifypump_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    alertDialogBuilder.create().show();
                }
            });
        } else {
            // Fallback picker: tapping a row saves its position as the fuel index, since the list
            // shows the labels in array order.
            fuelAmountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final ListView listView = new ListView(VerifyPump.this);

                    final String[] fuelAmountsLabels = getResources().getStringArray(R.array.fuel_amounts_labels);
                    listView.setAdapter(new ArrayAdapter<String>(VerifyPump.this,
                            android.R.layout.simple_list_item_checked, fuelAmountsLabels));

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyPump.this);
                    alertDialogBuilder.setView(listView);

                    final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            congoContext.setFuelAmountSelection(i);
                            fuelAmountView.setText(fuelAmountsLabels[i]);
                            alertDialog.cancel();
                        }
                    });

                }
            });
        }

    }


    /**
     * Populates the rewards selection with the selected reward card, if one is selected, and sets up
     * the picker that lets the user choose another reward card.
     */
    private void setupRewards(){
        // Payment is set up first so its text and click listener exist before a co-branded reward
        // card can override or lock them below.
        log.traceEntry(logTag);
        
        try{
            setupPayment();

            final TextView rewardsView = (TextView)findViewById(R.id.selection_verifypump_rewards);
            final RewardCard rewardCard = congoContext.getSelectedReward();

            //hide the reward selection when there is at most one reward card
            if(congoContext.getConfig().isRewardSelectionOptional()){
                // When reward selection is optional and the user has zero or one reward cards,
                // both the picker and its label are hidden. INVISIBLE keeps their space in the
                // layout.
                if (rewardManager.getRewardCards() == null || rewardManager.getRewardCards().isEmpty() || rewardManager.getRewardCards().size() == 1){
                    findViewById(R.id.selection_verifypump_rewards).setVisibility(View.INVISIBLE);
                    findViewById(R.id.textview_verifypump_rewards).setVisibility(View.INVISIBLE);
                }
            }

            // A previously chosen reward card is shown and saved again so the context keeps it for
            // this visit.
            if (rewardCard != null) {
                rewardsView.setText(rewardCard.getLabel() + " " + rewardCard.getMaskedNumber());
                congoContext.saveRewardSelection(rewardCard);

                final PaymentManager paymentManager = PaymentManager.getInstance(this);

                // A co-branded card must be active and also held by the payment manager. Its
                // loyalty identifier, found through the company's loyalty account for the card's
                // type code, decides how it acts as a payment.
                if(rewardCard.isActive() && paymentManager.containsRewardCard(rewardCard)) {
                	
                    //Pay with loyalty card (co-branded card).
                	LoyaltyIdentifier loyId = this.congoContext.getCompany().findLoyaltyAccount(rewardCard.getTypeCode()).findIdentifierById(rewardCard.getLoyaltyIdentifierId());
                	
                	final TextView payment = ((TextView)findViewById(R.id.selection_verifypump_payment));

                    // ForceYes locks payment to the reward card: the text shows the card, the
                    // click listener is removed and the disabled style is applied. A user with
                    // such a card can't choose another payment here.
                    if (loyId.getCobrandedBehavior() == CobrandedBehavior.ForceYes.getValue()) {
                        //If payment == loy, non-editable Payment textview, fill with reward label and number.
                        payment.setText(rewardCard.getLabel() + " " + rewardCard.getMaskedNumber());
                        payment.setOnClickListener(null);
                        payment.setTextAppearance(getApplicationContext(), R.style.congo_disabled_dropdown);

                        congoContext.saveSelectedPayment(rewardCard);
                        
                	} else if(loyId.getCobrandedBehavior() == CobrandedBehavior.DefaultPayment.getValue()){
                		// DefaultPayment only preselects the reward card as payment; the listener
                		// from setupPayment stays, so the user can still switch.
                		payment.setText(rewardCard.getLabel() + " " + rewardCard.getMaskedNumber());
                		payment.setTextAppearance(getApplicationContext(), R.style.congo_enable_dropdown);
                        congoContext.saveSelectedPayment(rewardCard) ;
                	}	
                }
            }


            // Counts the payment options the picker would offer: one for swipe at the pump when
            // the store allows it, one when signed out, plus one for each stored card.
            String paymentMethod = congoContext.getSettings().get("CreditProcessingMode");
            boolean payAtPumpable = paymentMethod.equals(Store.CreditProcessingMode.AtPump.getValue()) ? true : false;
            int buttonCount =  payAtPumpable ? 1:0;

            if(congoContext.isSignedOut()){
            	buttonCount +=1;
            }

            buttonCount += paymentManager.getCards().size();

            // With fewer than two options there is nothing to choose, so the payment picker and
            // its label are hidden. E.g. pay at pump with no stored cards gives a count of 1.
            if(buttonCount<2){
              	findViewById(R.id.selection_verifypump_payment).setVisibility(View.INVISIBLE);
              	findViewById(R.id.textview_verifypump_payment).setVisibility(View.INVISIBLE);
            }
           
            // When swipe at the pump is the only option, it is chosen for the user: no stored
            // payment, type "swipe", and checking-out set, which the confirm analytics read.
            if(buttonCount == 1  && 
            		payAtPumpable){
            	//show swipe card textview.
            	((TextView)findViewById(R.id.selection_verifypump_payment)).setText(getString(R.string.congo_swipe_card_at_pump));
            	
            	congoContext.saveSelectedPayment(null);
            	congoContext.setPaymentType("swipe");
            	congoContext.setCheckingOut(true);
            }
            // A count of one when signed out makes the picker visible again, so that user can
            // still reach the add-card footer.
            if(buttonCount == 1  && congoContext.isSignedOut()) {
            	findViewById(R.id.selection_verifypump_payment).setVisibility(View.VISIBLE);
            	findViewById(R.id.textview_verifypump_payment).setVisibility(View.VISIBLE);
            }
         
    
            // Reward picker: a list of the user's reward cards from the reward manager, plus an
            // add-card footer shown only to a signed-out user when the company has loyalty
            // accounts.
            rewardsView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final AlertDialog alertDialog;
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyPump.this);

                         View fragmentView = getLayoutInflater().inflate(R.layout.rewards_fragment_layout,
                                         (ViewGroup) v.getRootView(), false);

                         ListView listView = (ListView) fragmentView.findViewById(R.id.rewardCardList);

                        final View footerView = getLayoutInflater().inflate(R.layout.rewards_list_footer, listView, false);
                        if(congoContext.getCompany().getLoyaltyAccounts() != null && !congoContext.getCompany().getLoyaltyAccounts().isEmpty() && congoContext.isSignedOut()){
                            listView.addFooterView(footerView,null,true);
                        }

                        // No header is added here, so a tapped position maps straight to the
                        // adapter item at that index.
                        listView.setAdapter(rewardManager.getSimpleAdaptor());

                        alertDialogBuilder.setView(fragmentView);
                        alertDialog = alertDialogBuilder.create();

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                try{
                                Intent newRewards = new Intent(VerifyPump.this,RewardCardFormActivity.class);

                                // The row id is compared with the footer view's id to tell a
                                // footer tap, which opens RewardCardFormActivity, from a tap on a
                                // card.
                                if(footerView.getId() == l) {
                                    startActivity(newRewards);
                                } else {
                                    // The tapped card becomes the selected reward, then its
                                    // co-branded behaviour is applied to the payment view as on
                                    // the initial setup.
                                    RewardCard reward = (RewardCard) rewardManager.getSimpleAdaptor().getItem(i);
                                    congoContext.saveRewardSelection(reward);

                                    rewardsView.setText(reward.getLabel() + " " + reward.getMaskedNumber());
                                    final TextView payment = ((TextView)findViewById(R.id.selection_verifypump_payment));
                                    // Unlike the initial setup, this path does not check that the
                                    // payment manager holds the card; it only requires the card to
                                    // be active.
                                    if(reward.isActive()) {
                                    	LoyaltyIdentifier loyId = congoContext.getCompany().findLoyaltyAccount(reward.getTypeCode()).findIdentifierById(reward.getLoyaltyIdentifierId());
                                    	
                                    	 if (loyId.getCobrandedBehavior() == CobrandedBehavior.ForceYes.getValue()) {
                                    		 
                                             payment.setText(reward.getLabel() + " " + reward.getMaskedNumber());
                                             payment.setOnClickListener(null);

                                             congoContext.saveSelectedPayment(reward);

                                             payment.setTextAppearance(getApplicationContext(), R.style.congo_disabled_dropdown);

                                         } else if(loyId.getCobrandedBehavior() == CobrandedBehavior.DefaultPayment.getValue()){
                                        	 // setupPayment runs first to restore the payment
                                        	 // click listener, which an earlier ForceYes pick may
                                        	 // have removed; the reward card then overrides the
                                        	 // text.
                                        	 setupPayment();
                                             payment.setText(reward.getLabel() + " " + reward.getMaskedNumber());
                                             payment.setTextAppearance(getApplicationContext(), R.style.congo_enable_dropdown);

                                             congoContext.saveSelectedPayment(reward);
                                         }
                                    } else{
                                    	// A card that is not active can't pay, so the payment view
                                    	// is re-enabled and redrawn from the current payment
                                    	// selection.
                                    	payment.setTextAppearance(getApplicationContext(), R.style.congo_enable_dropdown);
                                    	setupPayment();
                                    }       
                                }
                                alertDialog.dismiss();
                                }catch(Exception e){
                                	log.logError(logTag,"error",e);
                                	// An error while applying a pick closes the whole screen, not
                                	// just the dialog.
                                	finish();
                                }
                            }
                        });
                        alertDialog.show();
                    }catch (Exception e) {
                    	log.logError(logTag,"error",e);
                        finish();
                    }
                }
            });
        } catch (Exception e){
        	// Any failure while setting up rewards or payment closes the activity.
        	log.logError(logTag,"Error",e);
            this.finish();
        }

    }
    /**
     * Sets the payment textView to the selected card, the swipe card text or the select card prompt,
     * and sets up the picker that lets the user choose another payment method.
     */
    private void setupPayment() {
        // Text priority: the selected card; else the swipe text when the store takes cards at the
        // pump and the payment type is "swipe"; else the select-card prompt that the confirm
        // button checks for.
        log.traceEntry(logTag);
        final TextView payment = ((TextView)findViewById(R.id.selection_verifypump_payment));

        String creditPaymentMode = congoContext.getSettings().get("CreditProcessingMode");
        ICard selectedPayment = congoContext.getSelectedPayment();
        String paymentType = congoContext.getPaymentType();

        // The card is saved again so the context keeps it for this visit.
        if(selectedPayment != null){
            payment.setText(selectedPayment.getDisplayName() + " " + selectedPayment.getMaskedNumber());
            congoContext.saveSelectedPayment(selectedPayment);

        }else{
            if(creditPaymentMode.equals(Store.CreditProcessingMode.AtPump.getValue()) && paymentType != null && paymentType.equals("swipe")){
                payment.setText(getString(R.string.congo_swipe_card_at_pump));
            }else{
                payment.setText(getString(R.string.congo_verifypump_select_payment_card));
            }
        }

        // Each call attaches a fresh listener, so calling setupPayment again undoes a null
        // listener set for a ForceYes card.
        payment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {

                    AlertDialog alertDialog;

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyPump.this);
                    View fragmentView = getLayoutInflater().inflate(R.layout.payment_fragment_layout,
                            (ViewGroup) v.getRootView(), false);

                    ListView listView = (ListView) fragmentView.findViewById(R.id.paymentCardList);

                    final View footerView = getLayoutInflater().inflate(R.layout.payment_list_footer, listView, false);
                    // The add-payment footer appears only for a signed-out user when the company
                    // has payment types configured.
                    if (congoContext.getCompany().getPayments() != null && !congoContext.getCompany().getPayments().isEmpty() && congoContext.isSignedOut()) {
                        listView.addFooterView(footerView, null, true);
                    }

                	//check the setting again and add header if needed.
                    if(creditPaymentMode.equals(Store.CreditProcessingMode.AtPump.getValue())){
                        // When the store takes cards at the pump, a swipe-card header is added, so
                        // list position 0 is swipe and the stored cards start at position 1.
                        View headerPayment_list = getLayoutInflater().inflate(R.layout.payment_list_header, listView, false);
                        headerPayment_list.findViewById(R.id.swipe_card_payment_textview_small).setVisibility(View.GONE);
                    ((TextView)headerPayment_list.findViewById(R.id.swipe_card_payment_textview)).setText(getString(R.string.congo_swipe_card_at_pump));
                    listView.addHeaderView(headerPayment_list,null,true);
                    }
                    // The dialog lists the payment manager's cards after that optional header.
                    listView.setAdapter(paymentManager.getSimpleAdaptor());

                    alertDialogBuilder.setView(fragmentView);
                    alertDialog = alertDialogBuilder.create();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Position 0 is the swipe header only in pay-at-pump mode. Choosing it
                            // clears the stored payment, sets type "swipe" and the checking-out
                            // flag, and closes the dialog.
                            try {
                                //special case for the 'at pump' swipe card header.
                                if(creditPaymentMode.equals(Store.CreditProcessingMode.AtPump.getValue()) && i == 0){
                                    payment.setText(getString(R.string.congo_swipe_card_at_pump));

                                    congoContext.saveSelectedPayment(null);
                                    congoContext.setPaymentType("swipe");

                                    congoContext.setCheckingOut(true);
                                    alertDialog.dismiss();
                                    return;
                                }else if(!creditPaymentMode.equals(Store.CreditProcessingMode.AtPump.getValue())){
                                    // Without the header, positions start at 0 for the first card.
                                    // Adding one makes the shared getItem(i-1) below work in both
                                    // modes: no header, tap 0 becomes 1 and gives item 0; with
                                    // header, tap 1 gives item 0.
                                    i =i+1;
                                    congoContext.setCheckingOut(false);
                                }

                                Intent newPayment = new Intent(VerifyPump.this,PaymentCardFormActivity.class);
                                // The footer tap is checked after the position shift. A match
                                // opens PaymentCardFormActivity, and the new card appears through
                                // onResume.
                                if(footerView.getId() == l) {
                                    startActivity(newPayment);
                                } else {
                                    ICard selectedCard = (ICard) paymentManager.getSimpleAdaptor().getItem(i-1);

                                    congoContext.saveSelectedPayment(selectedCard);
                                    payment.setText(selectedCard.getDisplayName() + " " + selectedCard.getMaskedNumber());
                                    // A stored card clears the checking-out flag, so the confirm
                                    // analytics count it as a stored card, not a swipe.
                                    congoContext.setCheckingOut(false);
                                }

                                alertDialog.dismiss();
                            }catch(Exception e){
                            	// Errors here are only logged; the dialog stays open and the
                            	// screen stays.
                            	log.logError(logTag,"error",e);
                            }
                        }
                    });
                    alertDialog.show();
                }catch (Exception e) {
                	log.logError(logTag,"Error",e);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the purchase like the cancel button: analytics, then CongoPAPActivity with
        // "finished", then finish.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            analytics.sendEvent(CongoEventCategory.TRANSACTION, CongoEvent.CANCEL_PURCHASE, "Back Button", 0);

            Intent startCongoPAPActivity = new Intent(this,CongoPAPActivity.class);
            startCongoPAPActivity.putExtra("finished",true);
            startActivity(startCongoPAPActivity);            
            log.logWarnDetail(logTag,"Cancel VerifyPump, going back");
            finish();
        }
        // Every key, back included, still reaches the base class handling after this.
        return super.onKeyDown(keyCode, event);
    }

}
