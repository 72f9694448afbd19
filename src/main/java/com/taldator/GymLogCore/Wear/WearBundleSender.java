/*
 * Builds the JSON bundle describing a routine's exercises and sends it to the watch. For each
 * exercise it reads the newest saved set, which supplies prefilled input values and a display
 * metric, and it counts the sets logged today. The list is then joined with unit labels resolved
 * from the converters and string resources. The routine id is copied onto every exercise so the
 * watch can echo it back with a logged set, which ListenerService relies on.
 */
package com.taldator.GymLogCore.Wear;

import android.content.Context;

import com.google.gson.Gson;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.View.Set.SetInputViewModel;
import com.taldator.GymLogCore.View.Set.SetInputViewModelMapper;
import com.taldator.GymLogCore.View.Set.SetMetricsCalculator;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WearBundleSender {

    private Context context;

    private SetMetricsCalculator setMetricsCalculator;

    private WeightRepsConverter weightRepsConverter;

    private DistanceConverter distanceConverter;

    private ISetRepository setRepository;

    public WearBundleSender(Context context, SetMetricsCalculator setMetricsCalculator, WeightRepsConverter weightRepsConverter, DistanceConverter distanceConverter, ISetRepository setRepository){

        this.context = context;

        this.setMetricsCalculator = setMetricsCalculator;

        this.weightRepsConverter = weightRepsConverter;

        this.distanceConverter = distanceConverter;

        this.setRepository = setRepository;

    }

    /**
     * Repository reads and the send run on a new thread, so this returns at once. Each call uses
     * its own connection, which is disconnected once a send has a result or when no watch is
     * connected.
     */
    public void send(final List<Exercise> exercises, final int routineId){

        new Thread(new Runnable() {
            @Override
            public void run() {

                String bundleJson = serializeBundle(exercises, routineId);

                WearConnection connection = new WearConnection(context, true);

                // "WearBundle" is used as the message path for this payload.
                connection.sendMessage(bundleJson, "WearBundle");

            }

        }).start();

    }

    private String serializeBundle(List<Exercise> exercises, int routineId){

        List<WearExercise> wearExercises = new ArrayList<WearExercise>();

        for(Exercise exercise : exercises){

            Set recentSet = setRepository.getNewestSetForExercise(exercise.getId());

            // With no earlier set, the metric stays empty and all seven view-model values are
            // empty strings, so the watch gets blank inputs.
            String recentMetric = "";

            SetInputViewModel viewModel = new SetInputViewModel("", "", "", "", "", "", "");

            if(recentSet != null){

                // Only metric1 of the calculated metrics is sent; it is the text shown for the
                // recent set.
                recentMetric = setMetricsCalculator.calculateMetrics(recentSet, exercise.getType()).metric1;

                // A mapper is built per exercise because its conversions depend on that exercise's
                // type.
                SetInputViewModelMapper mapper = new SetInputViewModelMapper(new TimePeriod(), exercise.getType(), distanceConverter, weightRepsConverter);

                viewModel = mapper.toViewModel(recentSet);

            }

            // The repository query takes a list of exercises, so wrapping one exercise restricts
            // the count to that exercise alone.
            ArrayList<Exercise> singleExerciseList = new ArrayList<Exercise>();

            singleExerciseList.add(exercise);

            // The current time is passed as the date, so the result holds the sets logged for this
            // exercise on the current day; for example, three earlier sets today give noSetsToday
            // = 3.
            List<Set> setsToday = setRepository.getSetsByExercisesForDateInAscendingOrder(singleExerciseList, DateTime.now().toDate());

            int noSetsToday = setsToday.size();

            WearExercise wearExercise = new WearExercise(
                    exercise.getId(),
                    routineId,
                    exercise.getName(),
                    viewModel.getLeftValue(),
                    viewModel.getWeight(),
                    viewModel.getHr(),
                    viewModel.getMin(),
                    viewModel.getSec(),
                    recentMetric,
                    exercise.getTimerSecs(),
                    exercise.getType(),
                    noSetsToday
            );

            wearExercises.add(wearExercise);

        }

        // Labels are resolved once per bundle from the current converter settings and resources.
        // Distance gets two labels because short and long time-distance exercises can use
        // different units.
        WearUnitStrings wearUnitStrings = new WearUnitStrings(
                weightRepsConverter.getCurrentUnit(),
                context.getString(R.string.repetitions),
                context.getString(R.string.hours),
                context.getString(R.string.minutes),
                context.getString(R.string.seconds),
                distanceConverter.getDistanceUnit(Exercise.ExerciseType.TimeDistanceShort),
                distanceConverter.getDistanceUnit(Exercise.ExerciseType.TimeDistanceLong),
                context.getString(R.string.sets)
        );

        WearBundle bundle = new WearBundle(wearExercises, wearUnitStrings);

        Gson gson = new Gson();

        // Gson serialises the private fields by reflection, so the field names of WearBundle,
        // WearExercise and WearUnitStrings form the JSON keys.
        return gson.toJson(bundle);

    }

}
