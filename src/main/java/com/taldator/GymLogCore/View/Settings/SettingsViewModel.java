/*
 * Holds what one settings row shows and does: its text and subtext, the SettingCommand run for it,
 * whether it shows a check box, and whether that box is checked.
 */
package com.taldator.GymLogCore.View.Settings;

/**
 * One settings row. subText may be null.
 */
public class SettingsViewModel {
    private String text;
    private String subText;
    private SettingCommand command;
    /**
     * Nothing here ties checkBoxChecked to checkBox, so a caller may set either one alone.
     */
    private boolean checkBox;
    private boolean checkBoxChecked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public SettingCommand getCommand() {
        return command;
    }

    public void setCommand(SettingCommand command) {
        this.command = command;
    }

    public boolean isCheckBox() {
        return checkBox;
    }

    public void setCheckBox(boolean checkBox) {
        this.checkBox = checkBox;
    }

    public boolean isCheckBoxChecked() {
        return checkBoxChecked;
    }

    public void setCheckBoxChecked(boolean checkBoxChecked) {
        this.checkBoxChecked = checkBoxChecked;
    }
}
