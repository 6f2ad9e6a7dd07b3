/*
 * Shows a block of selectable text with detected links, filling the screen in place of the
 * inherited scroll view. The text comes either straight from the extras bundle or, when only a
 * guid is given, from a MessageDetailsQuery whose result fills the view. With neither, or when the
 * reply holds no message body, the screen closes. Subclasses can override onMessageLoaded to act
 * on the fetched message.
 */
package com.solbetor.finder.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessageDetailsPayload;
import com.solbetor.finder.queries.messages.MessageDetailsQuery;
import com.solbetor.finder.utils.ValidationUtils;

public class TextScreen extends StandardActivity
{
    private TextView textView;
    private String screenTitle;
    private String text;
    private String guid;

    @Override
    protected void onInitExtras(Bundle savedInstanceState)
    {
        // Without a bundle there is no text or guid to show, so the screen closes at once.
        if(savedInstanceState == null)
        {
            finish();
            return;
        }

        screenTitle = savedInstanceState.getString("screen title");
        text = savedInstanceState.getString("text");
        guid = savedInstanceState.getString("guid");
    }

    @Override
    protected void onNewExtras(Bundle savedInstanceState)
    {
        applyTitle(screenTitle);
        removeScrollView();

        textView = new TextView(this);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        textView.setFocusable(true);
        // The text view is given weight 1 so it fills the space freed by removing the scroll view.
        screenLayout.addView(getTextView());

        loadContent();
    }

    private void removeScrollView()
    {
        screenLayout.setBackgroundColor(Color.WHITE);
        screenLayout.setWillNotDraw(false);
        screenLayout.removeView(scrollView);
    }

    private void loadContent()
    {
        // Inline text takes precedence: the guid is used only when the text is empty, and the
        // screen finishes when both are empty.
        if(!ValidationUtils.isEmpty(text))
        {
            setDisplayText(text);
        }
        else if(!ValidationUtils.isEmpty(guid))
        {
            requestMessageIfNeeded();
        }
        else
        {
            finish();
        }
    }

    private void requestMessageIfNeeded()
    {
        if(!ValidationUtils.isEmpty(guid))
        {
            // The progress dialog stays up until onQueryResult dismisses it, before the payload is
            // examined.
            showProgressDialog("Loading...");
            requestMessage(guid);
        }
    }

    protected void setDisplayText(String text)
    {
        textView.setText(text);
        textView.setTextIsSelectable(true);
        // Returning false leaves the long press unconsumed, so the view's default handling still
        // runs after the cursor is made visible.
        textView.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                getTextView().setCursorVisible(true);

                return false;
            }
        });
        // Linkify runs after setText because it scans the text already in the view, turning web,
        // email, phone and map matches into links.
        Linkify.addLinks(textView, Linkify.ALL);
    }

    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> response)
    {
        dismissProgressDialog();

        // Only a result with id 51110 is handled, and its payload is cast to
        // MessageDetailsPayload. Any other id is ignored once the dialog has been dismissed.
        if(queryId == 51110)
        {
            MessageDetailsPayload payload = (MessageDetailsPayload) response.getPayload();
            handleMessageDetails(payload);
        }
    }

    private void requestMessage(String guid)
    {
        MessageDetailsQuery query = new MessageDetailsQuery(this, this, guid);
        query.execute();
    }

    private void handleMessageDetails(MessageDetailsPayload payload)
    {
        // A missing payload or message and an empty body are handled alike: a long toast says the
        // message cannot be retrieved, and the screen closes.
        if(payload == null || payload.getMessage() == null)
        {
            showUnavailableMessage();

            finish();

            return;
        }

        // The fetched body replaces the text field, so text holds what is shown on screen.
        this.text = payload.getMessage().getBody();

        if(!ValidationUtils.isEmpty(this.text))
        {
            setDisplayText(payload.getMessage().getBody());
            onMessageLoaded(payload.getMessage());
        }
        else
        {
            showUnavailableMessage();

            finish();
        }
    }

    private void showUnavailableMessage()
    {
        Toast.makeText(this, "Sorry, this message cannot be retrieved at this time.",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public String getStyleId()
    {
        return "TextScreen";
    }

    public TextView getTextView()
    {
        return textView;
    }

    @Override
    protected String getScreenName()
    {
        return "Generic Text";
    }

    @Override
    protected boolean handleViewClick(View view)
    {
        return super.handleViewClick(view);
    }

    protected void onMessageLoaded(Message message)
    {
    }
}
