/*
 * Describes one navigation drawer entry: the text and title, the fragment and tag it stands for,
 * its type, its icon and its drawer state. It is filled by setters and validates nothing. A
 * divider row is marked only by the flag, and whoever builds it leaves the other fields unset.
 */
package com.taldator.GymLogCore.View;

import android.support.v4.app.Fragment;

/**
 * One drawer row. A divider row has no text, tag or fragment; an icon id of 0 or less means no icon.
 */
public class DrawerViewModel {
    private String text;
    private String title;
    private Fragment fragment;
    private DrawerViewModelType type;
    private String fragmentTag;
    /**
     * An int resource id that defaults to 0, so a row whose id is never set has no icon.
     */
    private int iconResourceId;
    private DrawerState drawerState;
    /**
     * Defaults to false, so a row is an ordinary entry unless it is marked.
     */
    private boolean divider;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public DrawerViewModelType getType() {
        return type;
    }

    public void setType(DrawerViewModelType type) {
        this.type = type;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public DrawerState getDrawerState() {
        return drawerState;
    }

    public void setDrawerState(DrawerState drawerState) {
        this.drawerState = drawerState;
    }

    public boolean isDivider() {
        return divider;
    }

    public void setDivider(boolean divider) {
        this.divider = divider;
    }
}
