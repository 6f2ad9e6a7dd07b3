/*
 * Form for adding a payment card or editing one. onCreate fills a card-type picker from the
 * company's payment types. The intent extras "selection" and "position" decide the mode: with both
 * present, the card at that position in PaymentManager's detailed adaptor is loaded and a delete
 * button is shown; otherwise the form starts empty. saveCard checks the number against the
 * selected payment type, then adds or updates the card, refreshes its cached barcode and closes
 * the form. confirmDelete asks for confirmation before removing the edited card. editPosition and
 * editMode carry the mode from onCreate to these actions.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

public class PaymentCardFormActivity extends CongoBaseActivity {

    private EditText changePaymentNicknameField;
    private EditText changePaymentCardNumberField;
    private TextView cardTypeView;
    private Button addCardButton;
    /**
     * Index of the card being edited in PaymentManager's lists. -1 means add mode.
     */
    private int editPosition;
    /**
     * True only after an existing card has loaded; selects update rather than add in saveCard.
     */
    private boolean editMode;
    private PaymentCard editingCard;
    private PaymentManager paymentManager;
    /**
     * Payment type whose rules validate the card number. Set by selectCardType, and in edit mode
     * replaced with the edited card's type.
     */
    private Payment selectedPayment;
    
    private final String logTag = PaymentCardFormActivity.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            // Unregistered users get no content view and no wired fields.
            if( !congoContext.isRegistered() ){
                return;
            }

            setContentView(R.layout.activity_payment_card_form);

            paymentManager = PaymentManager.getInstance(this);

            changePaymentNicknameField = (EditText) findViewById(R.id.congo_activity_payment_card_form_payment_editText_nickname);
            changePaymentCardNumberField = (EditText)findViewById(R.id.congo_activity_payment_card_form_editText_cardnumber);
            addCardButton = (Button) findViewById(R.id.congo_activity_payment_card_form_button_addCard);

            cardTypeView = (TextView) findViewById(R.id.congo_activity_payment_card_form_textView_cardType);

            // Both the label shown here and the one picked in the dialog are turned into a payment
            // by index in selectCardType. The label adapter and the company's payments list must
            // therefore share their order.
            ArrayAdapter<String> labelAdapter = paymentManager.getLabelAdapter();

            cardTypeView.setText(labelAdapter.getItem(0));
            // Applies the first payment type's name and length limit, so a new card always starts
            // with a type selected.
            selectCardType(0);
            cardTypeView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    try{
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PaymentCardFormActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View parent = inflater.inflate(R.layout.payment_fragment_layout, null);
                        ListView paymentCardList = (ListView) parent.findViewById(R.id.paymentCardList);
                        paymentCardList.setAdapter(paymentManager.getLabelAdapter());
                        alertBuilder.setView(parent);
                        final AlertDialog alert = alertBuilder.create();
                        paymentCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                try{
                                    selectCardType(position);
                                    alert.dismiss();
                                }catch(Exception e){ }
                            }
                        });
                        alert.show();

                    }catch( Exception e){
                        Log.e(logTag, "error",e);
                    }
                }
            });
            Intent intent = getIntent();

            // Edit mode needs both "selection" set to true and a "position" other than -1. If only
            // "selection" is set, neither branch below runs and the delete button keeps its layout
            // visibility.
            if (intent.getBooleanExtra("selection", false)) {

                editPosition = intent.getIntExtra("position", -1);
                if (editPosition != -1) {
                    // Focus goes to the nickname field, so the number field does not clear itself
                    // on open.
                    changePaymentNicknameField.requestFocus();
                    analytics.sendView(CongoAnalyticsConfig.CongoView.EDIT_PAYMENT_CARD);
                    editingCard = (PaymentCard) paymentManager.getDetailedAdaptor().getItem(
                            editPosition);
                    // The nickname is kept in the card's cardType, matching how saveCard stores
                    // it.
                    changePaymentNicknameField.setText(editingCard.getCardType());
                    // Only the masked number is shown. saveCard swaps it back for the stored
                    // number if it reaches save unchanged.
                    changePaymentCardNumberField.setText(editingCard
                            .getMaskedNumber());

                    // Gaining focus empties the number field, so a user who touches it must type
                    // the full number again.
                    changePaymentCardNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if( hasFocus){
                                changePaymentCardNumberField.setText("");
                            }
                        }
                    });

                    // Replaces the label that selectCardType(0) set with the label saved on the
                    // card.
                    cardTypeView.setText(editingCard.getDisplayName());

                    editMode = true;
                    // The payment type is looked up from the card's typeCode, but the input length
                    // filter stays the one set by selectCardType(0) until the user picks a type.
                    selectedPayment = congoContext.getCompany().findPayment(editingCard.getTypeCode());

                    // show delete button
                    Button deleteButton = (Button) findViewById(R.id.congo_activity_payment_card_form_button_delete);
                    deleteButton.setText(getString(R.string.congo_rewardcardform_delete));
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDelete();
                        }
                    });
                }
            } else {
                analytics.sendView(CongoAnalyticsConfig.CongoView.ADD_PAYMENT_CARD);
                editMode = false;
                editPosition = -1;
                findViewById(R.id.congo_activity_payment_card_form_button_delete).setVisibility(View.GONE);

                changePaymentNicknameField.requestFocus();
            }

            // show cancel button
            Button cancelButton = (Button) findViewById(R.id.congo_activity_payment_card_form_button_cancel);
            cancelButton.setText(getString(R.string.congo_rewardcardform_cancel));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }catch(Exception e){
            Log.e(logTag, "error",e);
        }
    }

    /**
     * Picks the company payment at this index, shows its name and caps the card number length. For
     * example, a maxLength of 16 truncates any longer input to 16 characters. setFilters replaces
     * any filters already on the field.
     */
    public void selectCardType(int position) {
        selectedPayment = (Payment) congoContext.getCompany().getPayments().get(position);
        cardTypeView.setText(selectedPayment.getName());
        int maxLength = selectedPayment.getMaxLength();
        InputFilter[] fa = { new InputFilter.LengthFilter(maxLength) };
        changePaymentCardNumberField.setFilters(fa);
    }

    /**
     * The button is disabled first so repeated taps cannot save the card twice. It is enabled
     * again only from the invalid-number dialog, because success closes the activity.
     */
    public void saveCard(View view) {
        addCardButton.setClickable(false);
        try {
            // Grab the text in the card number field
            String cardNumber = changePaymentCardNumberField.getText().toString();
            // If in editMode, we're editing information
            if (editMode && cardNumber.equals(editingCard.getMaskedNumber())) {
                // UI shows the masked number, so use the stored card number instead
                cardNumber = editingCard.getCardNumber();
            }
            // The chosen payment type decides whether the number is acceptable.
            if (selectedPayment.matchesNumber(cardNumber)) {
                // if user didn't enter a card name, use the selected payment name as the card name
            	// on edit, hint will not be used as the card/nick name
                if( (changePaymentNicknameField.getText() == null || changePaymentNicknameField.getText().toString().equals(""))  && editPosition == -1){
                    changePaymentNicknameField.setText(selectedPayment.getName());
                }
                // Maps form fields to the card: nickname to cardType, picker label to displayName,
                // and the payment's type and id to paymentTypeId and typeCode.
                PaymentCard temp = new PaymentCard();
                temp.setCardType(changePaymentNicknameField.getText().toString());
                temp.setCardNumber(cardNumber);
                temp.setDisplayName(cardTypeView.getText().toString());
                temp.setPaymentTypeId(selectedPayment.getPaymentType());
                temp.setTypeCode(selectedPayment.getId());
                PaymentCard result;
                if (editMode) {
                    result = paymentManager.updateCard(editPosition, temp);
                } else {
                    result = paymentManager.addCard(temp);
                    // A newly added card also becomes the selected payment. Edits leave the
                    // current selection unchanged.
                    congoContext.saveSelectedPayment(result);
                }
                // Refreshes the cached barcode for the saved card so the pay-at-POS screen shows
                // the new number. No listener is passed.
                PayAtPOSCache.getInstance(this).reloadBarcode(result, null);
                Toast.makeText(this, getString(R.string.save_card_toast), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Invalid number: the form stays open, and the dialog's OK makes the save button
                // clickable again.
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle(getResources().getString(R.string.congo_title_invalid_payment));
                b.setMessage(getResources().getString(R.string.congo_msg_invalid_payment));
                b.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            addCardButton.setClickable(true);
                        }
                    });
                b.show();
            }
        } catch (Exception ex) {
            Log.e(logTag, "error", ex);
        }
    }
    
    /**
     * In add mode there is nothing to delete, so the form simply closes. Otherwise the card at
     * editPosition is removed only after the user confirms.
     */
    public void confirmDelete() {
        if (editPosition != -1) {
            AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
            confirmBuilder.setMessage(getString(R.string.congo_paymentcardform_areyousure));
            confirmBuilder.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The form closes only after removal succeeds. On failure the
                                // error is logged and the form stays open.
                                PaymentManager.getInstance(PaymentCardFormActivity.this).removeCardAt(editPosition);
                                Toast.makeText(PaymentCardFormActivity.this, getString(R.string.deleted_card_toast), Toast.LENGTH_SHORT).show();
                                finish();
                            } catch(Exception e) {
                                Log.e(logTag, "error", e);
                            }
                        }
                    });
            confirmBuilder.setNegativeButton(getResources().getString(R.string.congo_cancel_button),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            confirmBuilder.create().show();
        } else {
            finish();
        }
    }

}
