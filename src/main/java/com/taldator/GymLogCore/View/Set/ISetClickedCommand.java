/*
 * Action run when a set row is clicked, given the set and its position.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.DomainModel.Set;

public interface ISetClickedCommand {
    void execute(Set set, int posClicked);
}
