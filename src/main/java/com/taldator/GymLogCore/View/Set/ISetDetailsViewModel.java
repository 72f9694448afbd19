/*
 * Marker type shared by the set details card view models; it declares no members.
 */
package com.taldator.GymLogCore.View.Set;

public interface ISetDetailsViewModel {
}
