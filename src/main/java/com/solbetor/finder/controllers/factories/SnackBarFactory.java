/*
 * Builds one Snackbar at construction from what a SnackBarBuilder collected, and shows it when
 * asked. The message and action strings are looked up as styled labels under the settings id. When
 * both labels resolve, their texts, the listener and the accent color are used. Otherwise only the
 * fallback message is shown, with no action button.
 */
package com.solbetor.finder.controllers.factories;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.utils.UIUtils;

public class SnackBarFactory {
    private Snackbar snackBar;

    public SnackBarFactory(SnackBarBuilder snackBarBuilder) {
        snackBar = createSnackBar(snackBarBuilder.anchorView, snackBarBuilder.message, snackBarBuilder.actionText, snackBarBuilder.settingsId,
                snackBarBuilder.fallbackMessage, snackBarBuilder.actionListener);
    }

    /**
     * A null anchor returns null, and show() then displays nothing. The styled path needs both
     * lookups to succeed, so if the action label is missing, a message label that was found is
     * dropped as well.
     */
    private Snackbar createSnackBar(View anchorView, String stringMessage, String stringAction, int settingsId, String fallbackMessage, View.OnClickListener actionListener) {
        if (anchorView == null) {
            //Snackbar.make has this requirement
            return null;
        }
        StyledLabel message = (StyledLabel) UIUtils.getStyledView(settingsId, stringMessage);
        StyledLabel action = (StyledLabel) UIUtils.getStyledView(settingsId, stringAction);

        if (message == null || action == null) {
            // The fallback text stays null unless setFallbackMessage was called on the builder.
            return Snackbar.make(anchorView, fallbackMessage, Snackbar.LENGTH_LONG);
        } else {
            return Snackbar
                    .make(anchorView, message.getText(), Snackbar.LENGTH_LONG)
                    .setAction(action.getText(), actionListener)
                    .setActionTextColor(GBApplication.getInstance().getResources().getColor(R.color.colorAccent));
        }
    }

    public void show() {
        if (snackBar != null) {
            snackBar.show();
        }
    }

    /**
     * The defaults let build() work with only an anchor view: placeholder message and action keys,
     * settings id -1, no fallback message and a click listener that does nothing.
     */
    public static class SnackBarBuilder {
        private String message;
        private String actionText;
        private View anchorView;
        private int settingsId;
        private String fallbackMessage;
        private View.OnClickListener actionListener;

        public SnackBarBuilder(View anchorView) {
            this.anchorView = anchorView;
            this.message = "UNSTYLED_MESSAGE";
            this.actionText = "UNSTYLED_ACTION";
            this.settingsId = -1;
            this.actionListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            };
        }

        public SnackBarFactory build() {
            return new SnackBarFactory(this);
        }

        public SnackBarBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SnackBarBuilder setActionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        public SnackBarBuilder setSettingsId(int settingsId) {
            this.settingsId = settingsId;
            return this;
        }

        public SnackBarBuilder setFallbackMessage(String fallbackMessage) {
            this.fallbackMessage = fallbackMessage;
            return this;
        }


        public SnackBarBuilder setActionListener(View.OnClickListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }
    }
}
