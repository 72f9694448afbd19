/*
 * Builds the three per-exercise-type helpers used by the set screen. A SetDataSetter writes parsed
 * input into a Set, an ISetValidator checks the raw strings, and a SetInputControlsHandler drives
 * the entry controls. The constructor only stores its arguments, and the first call to any create
 * method runs createAll. createAll builds all three together from one shared setting repository,
 * WeightRepsConverter and TimePeriod. Later calls return the same cached instances.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;
import android.view.View;

import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;

public class SetTypeFactory {

    private Context context;
    private RepositoriesFactory repositoriesFactory;
    private SetDataSetter setDataSetter;
    private ISetValidator setValidator;
    private SetInputControlsHandler setInputControlsHandler;
    private View view;
    private Exercise.ExerciseType exerciseType;

    /**
     * exerciseType is fixed here, so a factory serves a single exercise type.
     * SetSaveCommand.update builds its own factory for that reason.
     */
    public SetTypeFactory(Context context,
                          RepositoriesFactory repositoriesFactory,
                          View view,
                          Exercise.ExerciseType exerciseType) {
        this.context = context;
        this.repositoriesFactory = repositoriesFactory;
        this.view = view;
        this.exerciseType = exerciseType;
    }

    /**
     * Each create method tests only its own field, which suffices because createAll assigns all
     * three in the same pass.
     */
    public SetDataSetter createSetDataSetter() {
        if (setDataSetter == null) {
            createAll();
        }
        return setDataSetter;
    }

    public ISetValidator createSetValidator() {
        if (setValidator == null) {
            createAll();
        }
        return setValidator;
    }

    public SetInputControlsHandler createSetInputControlsHandler() {
        if (setInputControlsHandler == null) {
            createAll();
        }
        return setInputControlsHandler;
    }

    /**
     * Picks concrete classes by exerciseType. The distance converter is created only for the two
     * distance types; for every other type it stays null and is passed to the mapper as null.
     */
    private void createAll() {
        DistanceConverter distanceConverter;
        ISettingRepository settingRepository = repositoriesFactory.createSettingRepository();
        WeightRepsConverter weightRepsConverter = new WeightRepsConverter(
                new WeightRepsStringsFactory(context).Create(),
                settingRepository);
        TimePeriod timePeriod = new TimePeriod();
        SetInputViewModelMapper setInputViewModelMapper;
        distanceConverter = null;
        switch (exerciseType) {
            // The long and short distance cases build the same classes and differ only in the
            // exercise type passed to the mapper.
            case TimeDistanceLong:
                distanceConverter = new DistanceConverter(settingRepository);
                setInputViewModelMapper = new SetInputViewModelMapper(timePeriod,
                        Exercise.ExerciseType.TimeDistanceLong, distanceConverter,
                        weightRepsConverter);
                setInputControlsHandler = new SetInputControlsHandlerTimeDistance(view,
                        setInputViewModelMapper, distanceConverter, exerciseType);
                setValidator = new SetValidatorDistTime(context, timePeriod);
                setDataSetter = new SetDataSetterDistTime(distanceConverter, timePeriod);
                break;
            case TimeDistanceShort:
                distanceConverter = new DistanceConverter(settingRepository);
                setInputViewModelMapper = new SetInputViewModelMapper(timePeriod,
                        Exercise.ExerciseType.TimeDistanceShort, distanceConverter,
                        weightRepsConverter);
                setInputControlsHandler = new SetInputControlsHandlerTimeDistance(view,
                        setInputViewModelMapper, distanceConverter, exerciseType);
                setValidator = new SetValidatorDistTime(context, timePeriod);
                setDataSetter = new SetDataSetterDistTime(distanceConverter, timePeriod);
                break;
            // Reps and RepsWeight share the reps-weight setter and validator. Both therefore
            // require a whole, non-negative repetition count and accept an empty weight; only the
            // controls handler differs.
            case RepsWeight:
                setDataSetter = new SetDataSetterRepsWeight(weightRepsConverter);
                setValidator = new SetValidatorRepsWeight(context);
                setInputViewModelMapper = new SetInputViewModelMapper(timePeriod,
                        Exercise.ExerciseType.RepsWeight, distanceConverter, weightRepsConverter);
                setInputControlsHandler = new SetInputControlHandlerRepsWeight(view,
                        setInputViewModelMapper);
                break;
            case Reps:
                setDataSetter = new SetDataSetterRepsWeight(weightRepsConverter);
                setValidator = new SetValidatorRepsWeight(context);
                setInputViewModelMapper = new SetInputViewModelMapper(timePeriod,
                        Exercise.ExerciseType.Reps, distanceConverter, weightRepsConverter);
                setInputControlsHandler = new SetInputControlHandlerReps(view,
                        setInputViewModelMapper);
                break;
            // TimeWeight and Time share the weight-time setter and SetValidatorDistTime. That
            // validator looks only at the total time, so a time of at least one second is all
            // either type needs to pass.
            case TimeWeight:
                setDataSetter = new SetDataSetterWeightTime(timePeriod, weightRepsConverter);
                setValidator = new SetValidatorDistTime(context, timePeriod);
                setInputViewModelMapper = new SetInputViewModelMapper(timePeriod,
                        Exercise.ExerciseType.TimeWeight, distanceConverter, weightRepsConverter);
                setInputControlsHandler = new SetInputControlsHandlerWeightTime(view,
                        setInputViewModelMapper, weightRepsConverter);
                break;
            case Time:
                setDataSetter = new SetDataSetterWeightTime(timePeriod, weightRepsConverter);
                setValidator = new SetValidatorDistTime(context, timePeriod);
                setInputViewModelMapper = new SetInputViewModelMapper(timePeriod,
                        Exercise.ExerciseType.Time, distanceConverter, weightRepsConverter);
                setInputControlsHandler = new SetInputControlHandlerTime(view,
                        setInputViewModelMapper);
                break;
        }
    }
}
