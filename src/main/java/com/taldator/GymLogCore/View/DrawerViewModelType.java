/*
 * Two drawer view-model kinds, HEADER and SUB, with no fields or behavior.
 */
package com.taldator.GymLogCore.View;

public enum DrawerViewModelType {
    HEADER,
    SUB
}
