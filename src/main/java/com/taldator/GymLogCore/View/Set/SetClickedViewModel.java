/*
 * Holds one row of the set-clicked dialog: icon, text, divider flag, the command to run, and the
 * set and list position that command acts on. posClicked and drawableId have getters but no
 * setters, so they stay as given at construction.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;

public class SetClickedViewModel{
    int imageId;
    String text;
    boolean isDivider;
    ISetClickedCommand command;
    Set set;
    private int posClicked;

    public int getDrawableId() {
        return drawableId;
    }

    private int drawableId;

    public int getPosClicked() {
        return posClicked;
    }

    public Set getSet() {
        return set;
    }

    public void setSet(Set set) {
        this.set = set;
    }

    public ISetClickedCommand getCommand() {
        return command;
    }

    public void setCommand(ISetClickedCommand command) {
        this.command = command;
    }

    /**
     * In the rows SetClickedDialog builds, -1 in imageId or drawableId means that image slot is
     * empty.
     */
    public SetClickedViewModel(int imageId, String text, boolean isDivider, ISetClickedCommand command, Set setClicked,int posClicked, int drawableId) {
        this.imageId = imageId;
        this.text = text;
        this.isDivider = isDivider;
        this.command = command;
        this.set = setClicked;
        this.posClicked = posClicked;
        this.drawableId = drawableId;
    }


    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDivider() {
        return isDivider;
    }

    public void setIsDivider(boolean isDivider) {
        this.isDivider = isDivider;
    }
}
