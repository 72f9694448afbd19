/*
 * Applies one fixed strain value to a clicked set, as an ISetClickedCommand whose strain is chosen
 * when it is built.
 */
package com.taldator.GymLogCore.View.Set;

import com.taldator.GymLogCore.Adapters.ISetRecyclerAdapter;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Set;

public class StrainChangedCommand implements ISetClickedCommand {

    private int strain;
    private ISetRepository setRepository;
    private ISetRecyclerAdapter setRecyclerAdapter;

    public StrainChangedCommand(int strain,
                                ISetRepository setRepository,
                                ISetRecyclerAdapter setRecyclerAdapter)
    {
        this.strain = strain;
        this.setRepository = setRepository;
        this.setRecyclerAdapter = setRecyclerAdapter;
    }

    @Override
    public void execute(Set setClicked, int posClicked) {
        this.strainClicked(setClicked, posClicked, strain);
    }

    /**
     * The model is updated first, then persisted, then the adapter row at posClicked is refreshed.
     * The adapter is told the strain directly rather than reloading the set.
     */
    private void strainClicked(Set setClicked, int posClicked, int strain){
        setClicked.setStrain(strain);
        setRepository.save(setClicked);
        setRecyclerAdapter.updateStrain(posClicked, strain);
    }
}
