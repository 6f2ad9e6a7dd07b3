/*
 * Builds the screen once from congoContext: the line items feed a TransactionAdapter, the cart
 * total in cents shows as a US-dollar subtotal (1250 as $12.50), and the cart lock hides the Menu
 * button. Each button opens its next screen and finishes this one.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.adapters.TransactionAdapter;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shows the items added to the transaction and their subtotal. The user goes back to the menu for more,
 * unless the cart is locked, or finishes the transaction.
 */
public class TransactionDetails extends CongoBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView leaves the screen empty, since the lookups below would
		// find no views.
		if (!congoContext.isRegistered()) {
			return;
		}
		setContentView(R.layout.transaction_details);

		((ListView) findViewById(R.id.item)).setAdapter(new TransactionAdapter(this, congoContext.getLineItems()));
		((TextView) findViewById(R.id.transaction_details_header)).setText(getString(R.string.congo_subtotal) + " "
				+ NumberFormat.getCurrencyInstance(Locale.US).format(congoContext.getCartTotal() / 100.0));

		View more = findViewById(R.id.continueButton);
		// GONE, unlike INVISIBLE, also frees the button's space in the layout.
		more.setVisibility(congoContext.isCartLocked() ? View.GONE : View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TransactionDetails.this, Menu.class));
				// Finishing drops this screen from the back stack, so Back from Menu skips it.
				finish();
			}
		});
		findViewById(R.id.finishButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TransactionDetails.this, WaitViewFinish.class));
				finish();
			}
		});
	}
}
