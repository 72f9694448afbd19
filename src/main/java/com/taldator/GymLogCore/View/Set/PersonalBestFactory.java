/*
 * Builds the list of personal-best calculators for the one exercise type given at construction.
 * Each entry is a chain: a base calculator that scans the sets, a wrapper that can switch to
 * another measure, and an outer PersonalBestDecoratorNever given a display label. Each call to
 * createPersonalBest returns a new list. RepsWeight yields three entries; every other handled type
 * yields one.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WorkoutService;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalBestFactory {
    private ISettingRepository settingRepository;
    private WorkoutService workoutService;
    private SetsToWorkoutsAggregator setsToWorkoutsAggregator;
    private WeightRepsConverter weightRepsConverter;
    private Context context;
    private Time time;
    /**
     * This is fixed for the factory's lifetime and alone decides which chains createPersonalBest
     * builds.
     */
    private Exercise.ExerciseType exerciseType;
    private DistanceConverter distanceConverter;
    private TimePeriod timePeriod;

    public PersonalBestFactory(
            ISettingRepository settingRepository,
            WorkoutService workoutService,
            SetsToWorkoutsAggregator setsToWorkoutsAggregator,
            WeightRepsConverter weightRepsConverter,
            Context context,
            Time time,
            Exercise.ExerciseType exerciseType,
            DistanceConverter distanceConverter,
            TimePeriod timePeriod
            ) {
        this.settingRepository = settingRepository;
        this.workoutService = workoutService;
        this.setsToWorkoutsAggregator = setsToWorkoutsAggregator;
        this.weightRepsConverter = weightRepsConverter;
        this.context = context;
        this.time = time;
        this.exerciseType = exerciseType;
        this.distanceConverter = distanceConverter;
        this.timePeriod = timePeriod;
    }

    public List<IPersonalBest> createPersonalBest() {
        ArrayList<IPersonalBest> result = new ArrayList<>();
        // A null exerciseType makes this enum switch throw a NullPointerException. Any constant
        // without a case falls to the IllegalArgumentException below.
        switch (this.exerciseType) {
            case TimeWeight:
                // Max weight is the base and the time fallback wraps it, so a max weight of zero
                // or less is replaced by the longest time.
                IPersonalBest personalBest = new PersonalBestMaxWeight(
                        this.weightRepsConverter,
                        this.time,
                        this.context.getString(R.string.max_weight));
                personalBest = new PersonalBestDecoratorOnlyTime(
                        personalBest,
                        this.context,
                        this.time,
                        this.timePeriod);
                // The outer wrapper gets the same max weight label that the base calculator uses.
                result.add(new PersonalBestDecoratorNever(
                        this.context,
                        personalBest,
                        this.context.getString(R.string.max_weight)));
                break;
            case RepsWeight:
                // The array must hold at least three entries. Indices 0, 1 and 2 label total
                // weight, one-rep max and max weight, in that order, and a shorter array throws
                // IndexOutOfBoundsException.
                String[] array = this.context.getResources().getStringArray(R.array.personal_beat_measurements);
                // The labels are lowercased with the default locale, both for the base calculators
                // and for the matching outer wrappers.
                final List<String> pbMeasurements = Arrays.asList(array);
                IPersonalBest pbTotalWeight = new PersonalBestTotalWeight(
                        this.workoutService,
                        this.setsToWorkoutsAggregator,
                        pbMeasurements.get(0).toLowerCase());

                // Each of the three RepsWeight bases gets the same kind of reps wrapper, built
                // from the shared workout service and aggregator, before its outer label wrapper.
                pbTotalWeight = new PersonalBestDecoratorOnlyReps(
                        this.workoutService,
                        this.setsToWorkoutsAggregator,
                        pbTotalWeight,
                        this.context);

                result.add(new PersonalBestDecoratorNever(
                        this.context,
                        pbTotalWeight,
                        pbMeasurements.get(0).toLowerCase()));

                // The one-rep-max entry is second in the list, after total weight and before max
                // weight.
                IPersonalBest pbOneRm = new PersonalBestOneRm(
                        this.workoutService,
                        pbMeasurements.get(1).toLowerCase()
                );

                pbOneRm = new PersonalBestDecoratorOnlyReps(
                        this.workoutService,
                        this.setsToWorkoutsAggregator,
                        pbOneRm,
                        this.context
                );

                result.add(new PersonalBestDecoratorNever(
                        this.context,
                        pbOneRm,
                        pbMeasurements.get(1).toLowerCase()
                ));

                IPersonalBest pbMaxWeight = new PersonalBestMaxWeight(
                        this.weightRepsConverter,
                        this.time,
                        pbMeasurements.get(2).toLowerCase());

                pbMaxWeight = new PersonalBestDecoratorOnlyReps(
                        this.workoutService,
                        this.setsToWorkoutsAggregator,
                        pbMaxWeight,
                        this.context);

                result.add(
                        new PersonalBestDecoratorNever(
                                this.context,
                                pbMaxWeight,
                                pbMeasurements.get(2).toLowerCase())
                );
                break;
            // Both distance types share one chain: the longest distance, falling back to the
            // longest time when no distance is above zero.
            case TimeDistanceShort:
            case TimeDistanceLong:
                IPersonalBest pbDistTime = new PersonalBestDistTime(this.context, this.distanceConverter, this.time);
                pbDistTime = new PersonalBestDecoratorOnlyTime(pbDistTime, this.context, this.time, this.timePeriod);
                result.add(new PersonalBestDecoratorNever(this.context, pbDistTime, this.context.getString(R.string.distance)));
                break;
            // pbDistTime is declared in the case above, but all cases of a switch share one scope.
            // Later cases can reuse the name, though each must assign it before use, as these do.
            case Reps:
                // Reps exercises use the distance calculator as the base, wrapped by the reps
                // wrapper, and are labeled with the lowercased total reps header.
                pbDistTime = new PersonalBestDistTime(this.context, this.distanceConverter, this.time);
                pbDistTime = new PersonalBestDecoratorOnlyReps(this.workoutService, this.setsToWorkoutsAggregator, pbDistTime, this.context);
                result.add(new PersonalBestDecoratorNever(this.context, pbDistTime, this.context.getString(R.string.total_reps_header).toLowerCase()));
                break;
            case Time:
                pbDistTime = new PersonalBestDistTime(this.context, this.distanceConverter, this.time);
                // Time exercises reach the longest time through the fallback, which takes over
                // whenever no set has a distance above zero.
                pbDistTime = new PersonalBestDecoratorOnlyTime(pbDistTime, this.context, this.time, this.timePeriod);
                result.add(new PersonalBestDecoratorNever(this.context, pbDistTime, this.context.getString(R.string.time).toLowerCase()));
                break;
            default:
                // Any enum constant without a case ends here, so a new exercise type needs its own
                // case to avoid this exception.
                throw new IllegalArgumentException("Unknown exercise type: " + this.exerciseType);
        }
        return result;
    }
}
