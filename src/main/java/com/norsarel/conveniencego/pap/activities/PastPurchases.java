/*
 * Shows the user's earlier purchases read from the app cache directory as a list, and opens
 * ReceiptView for a tapped item. Both lifecycle steps do nothing while the user is not registered.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.adapters.PastPurchasesAdapter;
import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.PastPurchaseItem;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.List;

/*
 * Displays previous purchases made by the user
 */
public class PastPurchases extends CongoBaseActivity
{
	private ListView listView;
	private CongoLog log = CongoLog.getInstance();
	private final String TAG = PastPurchases.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Returning here leaves the layout unset and no purchases loaded.
		if (!congoContext.isRegistered())
		{
			return;
		}

		setContentView(R.layout.past_purchases);

		log.traceEntry(TAG);

		listView = (ListView) findViewById(R.id.list_view);

		loadPurchases();
	}

	// Get the previous purchases saved in the cache directory
	private void loadPurchases()
	{
		PastPurchaseItem itemRetriever = new PastPurchaseItem();
		List<PastPurchaseItem> itemList = itemRetriever.loadPurchases(getCacheDir().getAbsolutePath(), true);

		// A null list leaves the list empty with no click listener.
		if (itemList != null)
		{
			// convert the list to a regular array
			PastPurchaseItem[] itemArray = new PastPurchaseItem[itemList.size()];
			// The array keeps the adapter's order, so a clicked position indexes it directly; for
			// example, position 2 sends the third item.
			itemList.toArray(itemArray);

			listView.setAdapter(new PastPurchasesAdapter(this, itemList));

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					Intent receiptViewIntent = new Intent(PastPurchases.this, ReceiptView.class);
					receiptViewIntent.putExtra("pastPurchaseObject", itemArray[position]);
					receiptViewIntent.putExtra("isPastPurchase", true);
					startActivity(receiptViewIntent);
					// Finishing removes this list from the back stack once the receipt opens.
					finish();
				}
			});
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// This is the same registration guard as in onCreate, so the analytics view is sent only
		// for registered users.
		if (!congoContext.isRegistered())
		{
			return;
		}

		analytics.sendView(CongoAnalyticsConfig.CongoView.PAST_PURCHASES);
	}

}
