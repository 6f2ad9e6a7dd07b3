// Stand-in for afollestad's material-dialogs MaterialDialog: a platform AlertDialog built from the Builder's title,
// content, buttons, list (plain or single choice), text input, progress or custom view. Each button calls its
// callback (the positive one first hands the input text or the chosen item to their callbacks); a plain list item
// or, without a positive button, a single-choice item calls its callback at once and closes the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import java.util.Collection;

public class MaterialDialog extends AlertDialog {
    private final Builder builder;
    private EditText input;
    private ListView list;
    private int selectedIndex;

    MaterialDialog(Builder b) {
        super(b.context);
        builder = b;
        selectedIndex = b.selectedIndex;
        setTitle(b.title);
        setMessage(b.content);
        setButton(BUTTON_POSITIVE, b.positiveText, (d, w) -> click(DialogAction.POSITIVE));
        setButton(BUTTON_NEGATIVE, b.negativeText, (d, w) -> click(DialogAction.NEGATIVE));
        setButton(BUTTON_NEUTRAL, b.neutralText, (d, w) -> click(DialogAction.NEUTRAL));
        setCancelable(b.cancelable);
        setOnKeyListener(b.keyListener);
        setOnCancelListener(b.cancelListener);
        setOnDismissListener(b.dismissListener);
        View view = b.customView;
        if (view != null) {
            if (b.wrapInScrollView) {
                ScrollView scroll = new ScrollView(b.context);
                scroll.addView(view);
                view = scroll;
            }
        } else if (b.items != null) {
            view = list = new ListView(b.context);
            boolean single = b.singleChoiceCallback != null;
            list.setAdapter(new ArrayAdapter<>(b.context, single ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1, b.items));
            if (single) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                setSelectedIndex(selectedIndex);
            }
            list.setOnItemClickListener((parent, v, position, id) -> {
                selectedIndex = position;
                if (b.listCallback != null) {
                    dismiss();
                    b.listCallback.onSelection(this, v, position, b.items[position]);
                } else if (b.positiveText == null) {
                    dismiss();
                    b.singleChoiceCallback.onSelection(this, v, position, b.items[position]);
                }
            });
        } else if (b.inputCallback != null) {
            view = input = new EditText(b.context);
            input.setHint(b.inputHint);
            input.setText(b.inputPrefill);
            if (b.inputType != -1) {
                input.setInputType(b.inputType);
            }
        } else if (b.progress) {
            view = new ProgressBar(b.context);
        }
        if (view != null) {
            setView(view);
        }
    }

    private void click(DialogAction action) {
        Builder b = builder;
        if (action == DialogAction.POSITIVE && b.inputCallback != null) {
            b.inputCallback.onInput(this, input.getText());
        }
        if (action == DialogAction.POSITIVE && b.singleChoiceCallback != null) {
            b.singleChoiceCallback.onSelection(this, null, selectedIndex, selectedIndex < 0 ? null : b.items[selectedIndex]);
        }
        SingleButtonCallback callback = action == DialogAction.POSITIVE ? b.onPositive
                : action == DialogAction.NEGATIVE ? b.onNegative : b.onNeutral;
        if (callback != null) {
            callback.onClick(this, action);
        }
    }

    public Builder getBuilder() {
        return builder;
    }

    public EditText getInputEditText() {
        return input;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (list != null && index >= 0) {
            list.setItemChecked(index, true);
        }
    }

    /**
     * Goes through the platform dialog's getButton, which gives null until the dialog has been
     * shown, where material-dialogs makes its buttons along with the dialog.
     */
    public View getActionButton(DialogAction action) {
        return getButton(action == DialogAction.POSITIVE ? BUTTON_POSITIVE
                : action == DialogAction.NEGATIVE ? BUTTON_NEGATIVE : BUTTON_NEUTRAL);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /**
         * The boolean returned is never read in this stub, while in material-dialogs it decides
         * whether the choice is kept.
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, negativeText, neutralText, inputHint, inputPrefill;
        CharSequence[] items;
        int selectedIndex = -1, inputType = -1;
        boolean cancelable = true, progress, wrapInScrollView;
        View customView;
        SingleButtonCallback onPositive, onNegative, onNeutral;
        ListCallback listCallback;
        ListCallbackSingleChoice singleChoiceCallback;
        InputCallback inputCallback;
        DialogInterface.OnKeyListener keyListener;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            return items(items.toArray(new CharSequence[0]));
        }

        public Builder itemsCallback(ListCallback callback) {
            listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        /**
         * Both arguments are ignored and a plain spinner is shown, where material-dialogs shows a
         * horizontal bar up to max for determinate progress.
         */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder keyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
