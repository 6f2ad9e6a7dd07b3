/*
 * Shows a form to add a loyalty card or to edit or delete an existing one. Intent extras choose
 * the mode: "selection" with a "position" loads an existing card, and "frompayment" selects which
 * list that position refers to. selectAccount and selectIdentifier hold the chosen LoyaltyAccount
 * and LoyaltyIdentifier as shared state. That state drives the number field's hint and length
 * limit, the visibility of the payment checkbox, and what saveCard builds. saveCard decides
 * whether to set up payment, validates the number, then adds or updates the card through
 * RewardManager, reloads its barcode and closes. deleteCard asks for confirmation before removing
 * the loaded card.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.PCIValidator;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity exposes the form for adding or updating a loyalty card.
 */
public class RewardCardFormActivity extends CongoBaseActivity {

    /**
     * The card loaded in edit mode. It stays null when adding, and saveCard and deleteCard read it
     * only in edit mode.
     */
    private RewardCard rewardCard;

    /**
     * Set only by selectAccount. saveCard reads its name and id to build the card.
     */
    private LoyaltyAccount loyaltyAccount;

    EditText nicknameField;

    EditText cardNumberField;

    CompoundButton setupPaymentCheckBox;

    Button addButton;

    Button cancelButton;

    /**
     * Becomes true only after the edit branch has loaded every field. saveCard uses it to choose
     * between update and add.
     */
    boolean editing;

    /**
     * The list position from the intent, or -1 when adding. It is passed to updateCard and gates
     * both the nickname default and deleteCard.
     */
    int position;

    /**
     * Set only by selectIdentifier. It decides the number's validation, length and payment setup.
     */
    private LoyaltyIdentifier loyaltyIdentifier;

    private RewardManager rewardManager;

    private TextView cardTypeView;

    private TextView identifierTypeView;

    private final String tag = RewardCardFormActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unregistered user gets no layout or fields.
        if (!CongoContext.getInstance().isRegistered()) {
            return;
        }
        setContentView(R.layout.activity_reward_card_form);
        // Any exception during setup is logged and closes the activity.
        try {
            rewardManager = RewardManager.getInstance(this);
            nicknameField =
                    findViewById(R.id.congo_activity_reward_card_editText_nickname);
            cardNumberField =
                    findViewById(
                            R.id.congo_activity_reward_card_editText_cardnumber);
            setupPaymentCheckBox = findViewById(
                    R.id.congo_activity_reward_card_checkBox_setuppayment);
            cardTypeView = findViewById(
                    R.id.congo_activity_reward_card_form_textView_cardType);
            identifierTypeView = findViewById(
                    R.id.congo_activity_reward_card_form_textView_identifierType);
            addButton =
                    findViewById(R.id.congo_activity_reward_card_button_addCard);
            cancelButton = findViewById(R.id.congo_activity_reward_card_button_cancel);

            // Account 0 is selected up front so that loyaltyAccount and loyaltyIdentifier are set
            // before the user can press save. selectAccount then replaces the label with the
            // account name. With no accounts, get(0) throws and the outer catch finishes the
            // activity.
            ArrayAdapter<String> adaptor = rewardManager.getLabelAdapter();
            cardTypeView.setText(adaptor.getItem(0));
            selectAccount(0);

            // Opens a picker list of account labels. The tapped row's position indexes
            // getLoyaltyAccounts directly, so the label adapter's rows are taken to be in that
            // list's order.
            cardTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AlertDialog.Builder dialogBuilder =
                                new AlertDialog.Builder(RewardCardFormActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView =
                                inflater.
                                        inflate(R.layout.payment_fragment_layout, null);
                        ListView paymentCardList =
                                dialogView.findViewById(R.id.paymentCardList);
                        paymentCardList.setAdapter(rewardManager.getLabelAdapter());
                        dialogBuilder.setView(dialogView);
                        final AlertDialog dialog = dialogBuilder.create();
                        paymentCardList
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                                        // If selectAccount throws, the error is swallowed and
                                        // dismiss is skipped, so the dialog stays open.
                                        try {
                                            selectAccount(position);
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                    }
                                });
                        dialog.show();
                    } catch (Exception e) {
                        Log.e(tag, "error", e);
                    }
                }
            });

            boolean selection = getIntent().getBooleanExtra("selection", false);
            if (selection) {
                // If "selection" is true but "position" is missing, neither branch runs: the form
                // keeps account 0 and editing stays false.
                position = getIntent().getIntExtra("position", -1);
                if (position != -1) {
                    analytics.sendView(CongoAnalyticsConfig.CongoView.EDIT_LOYALTY_CARD);
                    RewardManager rewardManager = RewardManager.getInstance(this);
                    PaymentManager payManager = PaymentManager.getInstance(this);

                    // The position indexes whichever list opened the form. The payment list's or
                    // the reward list's detailed adaptor turns it into an item id, cast to int,
                    // which getCard takes. For example, row 2 of the payment list gives
                    // getCard(paymentAdaptor.getItemId(2)).
                    boolean frompayment = getIntent().getBooleanExtra("frompayment", false);
                    if (frompayment) {
                        rewardCard = rewardManager
                                .getCard((int) payManager.getDetailedAdaptor()
                                        .getItemId(position));
                    } else {
                        rewardCard = rewardManager
                                .getCard((int) rewardManager.getDetailedAdaptor()
                                        .getItemId(position));
                    }

                    // saveCard stores the nickname through setCardType, so getCardType reads it
                    // back here.
                    nicknameField.setText(rewardCard.getCardType());
                    // The masked number is shown as is. saveCard compares the field against this
                    // text to know whether the number was left untouched.
                    cardNumberField.setText(rewardCard.getMaskedNumber());

                    // Focusing the number field clears the masked text, so the user types a full
                    // number rather than editing the mask.
                    cardNumberField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (hasFocus) {
                                cardNumberField.setText("");
                            }
                        }
                    });
                    // Mirrors isActive, which saveCard sets from its payment-setup decision.
                    setupPaymentCheckBox.setChecked(rewardCard.isActive());

                    // typeCode holds the loyalty account id and loyaltyIdentifierId holds the
                    // identifier id, as saveCard sets them.
                    int companyId = rewardCard.getTypeCode();
                    int identifierId = rewardCard.getLoyaltyIdentifierId();

                    cardTypeView.setText(rewardCard.getLabel());
                    // Maps the stored account id back to its list index.
                    int accountIndex =
                            congoContext.getCompany().indexOfLoyaltyAccount(companyId);
                    // selectAccount resets the identifier to the first one, so the saved
                    // identifier is reselected two lines below.
                    selectAccount(accountIndex);

                    // programCode holds the identifier name, which getIdentifierLabel turns into
                    // its description.
                    identifierTypeView.setText(getIdentifierLabel(rewardCard.getProgramCode()));
                    selectIdentifier(loyaltyAccount.indexOfIdentifier(identifierId));

                    editing = true;

                    // Only edit mode shows the delete button, because deleteCard needs the loaded
                    // rewardCard.
                    Button deleteButton = findViewById(R.id.congo_activity_reward_card_button_delete);
                    deleteButton.setText(getString(R.string.congo_rewardcardform_delete));
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteCard();
                        }
                    });

                    nicknameField.requestFocus();
                }
            } else {
                analytics.sendView(CongoAnalyticsConfig.CongoView.ADD_LOYALTY_CARD);
                editing = false;
                // Marks add mode for saveCard's nickname default and for deleteCard.
                position = -1;
                // Hide button as we have no position
                Button deleteButton = findViewById(R.id.congo_activity_reward_card_button_delete);
                deleteButton.setVisibility(View.GONE);
                nicknameField.requestFocus();
            }

            // Hides the keyboard using the add button's window token before closing, the same as
            // cancelCard.
            cancelButton.setText(getString(R.string.congo_rewardcardform_cancel));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(addButton.getWindowToken(), 0);
                    finish();
                }
            });

        } catch (Exception e) {
            Log.e(tag, "error", e);
            this.finish();
        }

        // Keep the keyboard hidden when the form opens
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Looks up an identifier by name in the current account and returns its description. For
     * example, "X" matching the second identifier returns that identifier's description. No match
     * returns "".
     */
    private String getIdentifierLabel(String name) {
        for (int i = 0; i < loyaltyAccount.getIdentifiers().size(); i++) {
            if (loyaltyAccount.getIdentifiers().get(i).getName().equals(name)) {
                return loyaltyAccount.getIdentifiers().get(i).getDescription();
            }
        }
        return "";
    }

    /**
     * An account with null or no identifiers returns early, leaving loyaltyIdentifier from the
     * previous account, or null on the first call.
     */
    private void selectAccount(int position) {
        loyaltyAccount = congoContext.getCompany().getLoyaltyAccounts().get(position);
        cardTypeView.setText(loyaltyAccount.getName());
        if (loyaltyAccount.getIdentifiers() == null || loyaltyAccount.getIdentifiers()
                .isEmpty()) {
            return;
        }

        // With exactly one identifier there is nothing to choose, so the picker is hidden and that
        // identifier is selected.
        if (loyaltyAccount.getIdentifiers().size() == 1) {
            identifierTypeView.setVisibility(View.GONE);
            selectIdentifier(0); // default to first identifier
        } else {
            identifierTypeView.setVisibility(View.VISIBLE);
            List<String> items = new ArrayList<String>();
            for (LoyaltyIdentifier identifier : loyaltyAccount.getIdentifiers()) {
                items.add(identifier.getDescription());
            }
            ArrayAdapter<String> adaptor =
                    new ArrayAdapter<String>(this,
                            android.R.layout.simple_list_item_1, items);

            identifierTypeView
                    .setText(getIdentifierLabel(adaptor.getItem(0)));
            // selectIdentifier then resets the label from the first identifier's name.
            selectIdentifier(0); // default to first identifier

            // The click listener reads loyaltyAccount when clicked, so it always lists the
            // identifiers of the account selected at that moment.
            identifierTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AlertDialog.Builder dialogBuilder =
                                new AlertDialog.Builder(RewardCardFormActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView =
                                inflater.inflate(R.layout.payment_fragment_layout, null);
                        ListView paymentCardList =
                                dialogView.findViewById(R.id.paymentCardList);
                        List<String> items = new ArrayList<String>();
                        for (LoyaltyIdentifier identifier : loyaltyAccount.getIdentifiers()) {
                            items.add(identifier.getDescription());
                        }
                        paymentCardList.setAdapter(new ArrayAdapter<String>(
                                RewardCardFormActivity.this,
                                android.R.layout.simple_list_item_1, items));
                        dialogBuilder.setView(dialogView);
                        final AlertDialog dialog = dialogBuilder.create();
                        paymentCardList
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                                        try {
                                            // The tapped row's position matches the identifier
                                            // list's order, because the items are built from that
                                            // list in order.
                                            selectIdentifier(position);
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                        dialog.show();
                    } catch (Exception e) {
                        Log.e(tag, "error", e);
                    }
                }
            });
        }
    }

    private void selectIdentifier(int position) {
        // The position must be valid for the current account's identifiers. The caller's try
        // blocks catch a bad index.
        loyaltyIdentifier = loyaltyAccount.getIdentifiers().get(position);

        identifierTypeView.setText(getIdentifierLabel(loyaltyIdentifier.getName()));
        cardNumberField.setHint(Html.fromHtml("<i>" + loyaltyIdentifier.getDescription() + "</i>"));

        InputFilter[] filterArray = new InputFilter[1];
        // Replaces any earlier filters with a single length limit from the identifier. Switching
        // identifiers resets the limit.
        filterArray[0] = new InputFilter.LengthFilter(loyaltyIdentifier.getMaxLength());
        cardNumberField.setFilters(filterArray);

        // When the card is always a payment method, the checkbox is hidden because saveCard forces
        // payment setup on.
        if (loyaltyIdentifier.isAlwaysMethodOfPayment()) {
            setupPaymentCheckBox.setVisibility(View.GONE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions)
                    .setVisibility(View.GONE);

        } else if (loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.None.getCode()) {
            setupPaymentCheckBox.setVisibility(View.GONE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions)
                    .setVisibility(View.GONE);
        } else if (loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.Ask.getCode()
                || loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.ForceYes.getCode()
                || loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.DefaultPayment
                        .getCode()) {
            setupPaymentCheckBox.setVisibility(View.VISIBLE);
            findViewById(R.id.congo_activity_reward_card_textView_cardOptions)
                    .setVisibility(View.VISIBLE);
        } else {
            // for all others follow the identifier setting
            if (loyaltyIdentifier.isMethodOfPayment()) {
                setupPaymentCheckBox.setVisibility(View.VISIBLE);
                findViewById(R.id.congo_activity_reward_card_textView_cardOptions)
                        .setVisibility(View.VISIBLE);
            } else {
                setupPaymentCheckBox.setVisibility(View.GONE);
                findViewById(R.id.congo_activity_reward_card_textView_cardOptions)
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method is called when the cancel button is pressed
     *
     * @param view
     *            the cancel button view
     */
    public void cancelCard(View view) {
        // The add button is made unclickable so that a save cannot start while the form is
        // closing.
        addButton.setClickable(false);
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
        finish();
    }

    /**
     * This method is called when the save button is pressed
     *
     * @param view
     *            the save button view
     */
    public void saveCard(View view) {

        // Blocks repeat saves. Only the invalid-card dialog's OK button makes the button clickable
        // again; every other path finishes the activity.
        addButton.setClickable(false);

        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(addButton.getWindowToken(), 0);

        try {
            // User could have hit edit and then save
            // However, if the user was editing the number, then we should use
            // what
            // is in the text box.
            String number = cardNumberField.getText().toString();
            // If the field still holds exactly the masked text, the stored full number is used.
            // Any typed value, including one typed after focus cleared the mask, is used as
            // entered.
            if (editing && number.equals(rewardCard.getMaskedNumber())) { // unchanged number on save
                number = rewardCard.getCardNumber();
            }

            // figure out if we should set up a payment or not
            boolean setupPayment = false;
            // Always-payment identifiers force setup on. Ask and DefaultPayment take the checkbox
            // value, ForceYes forces it on, and None forces it off. Any other behaviour code
            // leaves it false, whatever the checkbox shows.
            if (loyaltyIdentifier.isAlwaysMethodOfPayment()) {
                setupPayment = true;
            } else if (loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.Ask.getCode()) { // checkbox needs to determine
                setupPayment = setupPaymentCheckBox.isChecked();
            } else if (loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.ForceYes
                    .getCode()) {
                setupPayment = true;
            } else if (loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.DefaultPayment
                    .getCode()) { // UI determines setup
                setupPayment = setupPaymentCheckBox.isChecked();
            } else if (loyaltyIdentifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.None.getCode()) {
                setupPayment = false;
            }

            // validate the card number against the identifier and the PCI check
            if (loyaltyIdentifier.matchesNumber(number, setupPayment)
                    && !PCIValidator.isValid(number)) {
                // if the name is null then default to the loyalty account name
                if ((nicknameField.getText() == null
                        || nicknameField.getText().toString().equals(""))
                        && position == -1) {
                    nicknameField.setText(loyaltyAccount.getName());
                }

                // Field mapping that the edit branch of onCreate reads back: nickname to cardType,
                // account id to typeCode, identifier id and name to loyaltyIdentifierId and
                // programCode, and the setup choice to active.
                RewardCard newCard = new RewardCard();
                newCard.setCardType(nicknameField.getText().toString());
                newCard.setDisplayName(loyaltyAccount.getName());
                newCard.setTypeCode(loyaltyAccount.getId());
                newCard.setLoyaltyIdentifierId(loyaltyIdentifier.getId());
                newCard.setProgramCode(loyaltyIdentifier.getName());
                newCard.setCardNumber(number);
                newCard.setActive(setupPayment);

                RewardCard card;
                // Editing replaces the card at the intent's position. Adding also records the new
                // card as the current reward selection.
                if (editing) {
                    card =
                            rewardManager.updateCard(position, newCard);
                } else {
                    card = rewardManager.addCard(newCard);
                    congoContext.saveRewardSelection(card);
                }

                PayAtPOSCache posCache =
                        PayAtPOSCache.getInstance(this);
                // The barcode for the saved card is rebuilt so the point-of-sale cache matches the
                // new data.
                posCache.reloadBarcode(card, null);

                Toast.makeText(this, getString(R.string.save_card_toast),
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // show the invalid card dialog
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(this);
                alertDialogBuilder
                        .setTitle(getResources().getString(
                                R.string.congo_title_invalid_payment));
                alertDialogBuilder
                        .setMessage(getResources().getString(R.string.congo_msg_invalid_payment));
                alertDialogBuilder.setPositiveButton(
                        getResources().getString(R.string.congo_ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Re-enables saving so the user can correct the number and try
                                // again.
                                addButton.setClickable(true);
                            }
                        });
                alertDialogBuilder.show();
            }
        } catch (Exception e) {
            // A failure while saving is only logged, and the form closes without a toast.
            Log.e(tag, "error", e);
            finish();
        }
    }

    /**
     * This method is called when delete button is pressed
     */
    public void deleteCard() {
        // Only edit mode, where position is not -1, asks for confirmation. Add mode has no card to
        // remove and simply closes.
        if (position != -1) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(addButton.getWindowToken(), 0);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(getString(R.string.congo_rewardcardform_areyousure));
            alertDialogBuilder.setPositiveButton(
                    getResources().getString(R.string.congo_ok_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                RewardManager rewardManager =
                                        RewardManager.getInstance(RewardCardFormActivity.this);
                                // Removes the card that was loaded in onCreate, not the one at the
                                // current form values.
                                rewardManager.removeCard(rewardCard);
                                Toast.makeText(RewardCardFormActivity.this,
                                        getString(R.string.deleted_card_toast),
                                        Toast.LENGTH_SHORT).show();
                                finish(); // your work is done here
                            } catch (Exception e) {
                                Log.e(tag,
                                        "delete error", e);
                                finish();
                            }

                        }
                    });
            alertDialogBuilder.setNegativeButton(
                    getResources().getString(R.string.congo_cancel_button),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling only closes the dialog and leaves the form open.
                            dialog.cancel();
                        }
                    });

            AlertDialog deleteDialog = alertDialogBuilder.create();
            deleteDialog.show();
        } else {
            finish(); // your work is done here
        }
    }
}
