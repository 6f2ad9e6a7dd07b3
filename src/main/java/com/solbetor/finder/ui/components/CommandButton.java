/*
 * Text button that keeps a command string and, when tapped, hands it with the owning activity to
 * TapCommandFactory.openUrl; it registers itself as its own click listener in the constructor.
 */
package com.solbetor.finder.ui.components;

import BradeVik.StyledTextView;

import android.view.View;

import com.solbetor.finder.controllers.factories.TapCommandFactory;
import com.solbetor.finder.entities.unsorted.CommandButtonData;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.ColorUtils;

public class CommandButton extends StyledTextView implements View.OnClickListener {

    private String command;
    private StandardActivity activity;

    public CommandButton(String text, String command, String styleID, StandardActivity activity) {
        super(styleID, activity);
        setText(text);
        this.command = command;
        this.activity = activity;
        setOnClickListener(this);
    }

    /**
     * Copies the text and the command from a CommandButtonData.
     */
    public CommandButton(CommandButtonData buttonData, String styleID, StandardActivity activity) {
        this(buttonData.getText(), buttonData.getCommand(), styleID, activity);
    }

    @Override
    public void onClick(View view) {
        TapCommandFactory.openUrl(command, activity);
    }

    /**
     * Sets both a state background built from the two colors and a plain background color that
     * ColorUtils derives from them.
     */
    public void applyColors(int backColor, int foreColor) {
        setCreatedBackground(ColorUtils.createStateBackground(backColor, foreColor));
        setBackgroundColor(ColorUtils.getStateBackgroundColor(backColor, foreColor));
    }
}
