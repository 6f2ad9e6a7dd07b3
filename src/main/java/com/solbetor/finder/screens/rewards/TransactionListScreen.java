/*
 * Shows the rows of one rewards transaction as a tappable list. onInitExtras reads the Transaction
 * from the incoming bundle and closes the screen when there is no bundle. onNewExtras then paints
 * a white background and builds either an empty-state message or one row per Row entry inside the
 * scroll view. Each row view carries its Row as its tag, so the shared click handler can open the
 * rewards details for exactly that row.
 */
package com.solbetor.finder.screens.rewards;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.rewards.Transaction;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

public class TransactionListScreen extends StandardActivity{
	
	/**
	 * Read from the "Transaction" bundle key. It stays null if the key is absent, and
	 * addTransactionRows treats that like an empty list.
	 */
	private Transaction transaction;
    @Override
    protected void onNewExtras(Bundle savedInstanceState) {
        setWhiteBackground();
        addTransactionRows();
    }

    @Override
    protected void onInitExtras(Bundle savedInstanceState) {
        // Without a bundle there is no transaction to show, so the activity closes and skips the
        // read below.
        if (savedInstanceState == null) {
            finish();
            return;
        }
        transaction = (Transaction) savedInstanceState.getSerializable("Transaction");
    }
    
    private void setWhiteBackground() {
        screenLayout.setBackgroundColor(Color.WHITE);
    }

    private void addTransactionRows() {
        StyledLinearLayout layout = UIUtils.addLinearLayoutWithParams(false, "translationlist_scrolly", brandId, scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);

        // A null transaction, null rows and zero rows all lead to the same empty state, so addRows
        // can assume a non-empty list.
        if (transaction == null || transaction.getRows() == null || transaction.getRows().size() == 0) {
            StandardTextView tv = new StandardTextView("notransactions", brandId, activity);
            // Enlarges the current pixel size by half; for example, 20px becomes 30px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * 1.5));
            tv.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // MATCH_PARENT height with weight 1 lets the message fill the remaining space, so the
            // centered gravity places it mid-screen.
            layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            return;
        }

        addRows(layout);

    }

    private void addRows(LinearLayout layout) {
        Row row;

        for (int i = 0; i < transaction.getRows().size(); i++) {
            row = transaction.getRows().get(i);
            StyledLinearLayout row_layout = UIUtils.addLinearLayoutWithParams(true, "layout", brandId, layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);
            row_layout.setGravity(Gravity.CENTER_VERTICAL);
            // Clicks go to the activity's handler, which reads the tag set next to pick the row.
            row_layout.setOnClickListener(this);
            row_layout.setTag(row);
            StandardTextView txtview = new StandardTextView("desc", brandId, this);
            txtview.setDefaultText(row.getDescription());
            txtview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f);
            txtview.setPadding((int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density));
            row_layout.addView(txtview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            View v = new View(this);
            // Rounding density up keeps the separator at least one pixel tall; at density 1.5 it
            // is 2px.
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.ceil(displayMetrics.density)));
            v.setBackgroundColor(resources.getColor(R.color.separator_color));
            // The separator is added to the outer list, not to the row, so it sits between
            // consecutive rows.
            layout.addView(v);
        }
    }
    
    @Override
    protected boolean handleViewClick(View v) {
        if (super.handleViewClick(v))
            return true;

        Intents i = new Intents(this);
        // Views not handled by super are treated as rows from addRows, whose tag holds the Row to
        // open.
        i.startRewardsDetails((Row) v.getTag());
        return true;
    }
    @Override
    public String getStyleId() {
        return "TransactoionListScreen";
    }
    @Override
    protected String getScreenName() {
        return "Loyalty Transactions";
    }
}
