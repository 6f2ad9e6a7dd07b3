/*
 * Pairs a button's text with a command that TapCommandFactory has turned into a deep link. The
 * constructor is private, so instances come only from the two static factories. The style-key
 * factory looks up the label text through UIUtils and then hands off to the plain factory.
 */
package com.solbetor.finder.entities.unsorted;

import com.solbetor.finder.controllers.factories.TapCommandFactory;
import com.solbetor.finder.utils.UIUtils;

import java.io.Serializable;

public class CommandButtonData implements Serializable {
    private static final long serialVersionUID = -468504473168734149L;

    private String text;
    private String commandUri;

    /**
     * Private so that each instance goes through a factory and gets its command converted.
     */
    private CommandButtonData(){}

    public static CommandButtonData createCommandButtonDataFromStyle(String styleKey, String command) {
        // Passes an empty argument array, so the label text is looked up with no extra values.
        return CommandButtonData.createCommandButtonData(UIUtils.getLabelText(styleKey, new Object[0]), command);
    }

    public static CommandButtonData createCommandButtonData(String text, String command) {
        CommandButtonData commandButton = new CommandButtonData();
        commandButton.setText(text);
        commandButton.setCommand(TapCommandFactory.buildDeepLink(command));
        return commandButton;
    }

    /**
     * Returns the converted deep link rather than the raw command given to the factory, unless
     * setCommand was called directly afterwards.
     */
    public String getCommand() {
        return commandUri;
    }
    public void setCommand(String command) {
        this.commandUri = command;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
}
