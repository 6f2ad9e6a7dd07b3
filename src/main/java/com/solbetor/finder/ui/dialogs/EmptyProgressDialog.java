/*
 * Builds a cancelable dialog in the Dialog style whose whole content is the inflated empty
 * progress layout. Callers create a Builder with an activity, call build, and show the returned
 * dialog themselves.
 */
package com.solbetor.finder.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.solbetor.finder.R;

public class EmptyProgressDialog extends Dialog {
	public EmptyProgressDialog(final Activity context, final int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Activity activity;

		public Builder(Activity context) {
			this.activity = context;
		}

		public EmptyProgressDialog build() {
			final EmptyProgressDialog mDialog = new EmptyProgressDialog(this.activity, R.style.Dialog);
			final View view = ((LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_empty_progress_dialog, null);
			mDialog.setContentView(view);
			mDialog.setCancelable(true);
			return mDialog;
		}
	}
}
