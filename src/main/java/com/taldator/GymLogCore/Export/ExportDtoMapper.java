/*
 * Turns a list of sets into an ExportDto with one ExportRow per set, in list order. Each row gets
 * the formatted date, note and exercise name, while weight, repetitions, time and distance are
 * filled in only when the set has a usable value. Cells that are left unset come out blank. The
 * fixed header array decides the column order and, in ExportCsv, which row properties are read.
 */
package com.taldator.GymLogCore.Export;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ExportDtoMapper {
    private Context context;
    private WeightRepsConverter weightRepsConverter;
    private TimePeriod timePeriod;

    private DistanceConverter distanceConverter;

    public ExportDtoMapper(Context context, WeightRepsConverter weightRepsConverter, TimePeriod timePeriod, DistanceConverter distanceConverter) {
        this.context = context;
        this.weightRepsConverter = weightRepsConverter;
        this.timePeriod = timePeriod;
        this.distanceConverter = distanceConverter;
    }

    public ExportDto mapToExportDto(List<Set> sets) {
        ArrayList<ExportRow> exportRows = new ArrayList<ExportRow>();

        for (Set set : sets) {
            ExportRow exportRow = new ExportRow();
            DateTime date = new DateTime(set.getDate());
            // The pattern gives year/month/day with a 24-hour clock, in the device's default time
            // zone.
            DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy/MM/dd HH:mm");
            String dateString = formatter.print(date);
            exportRow.setDate(dateString);
            exportRow.setNote(set.getNote());
            exportRow.setExercise(set.getExercise().getName());
            // A weight of zero or less is left unset, so that cell stays blank.
            if (set.getWeightGramsDisplay() > 0)
                exportRow.setWeight(weightRepsConverter.getWeightWithoutUnit(set.getWeightGramsDisplay()));
            // Zero repetitions are still written as "0"; only negative values leave the cell
            // blank.
            if (set.getRepetitions() >= 0)
                exportRow.setRepetitions(Integer.toString(set.getRepetitions()));
            if (set.getTime() > 0)
                exportRow.setTime(timePeriod.formatSeconds(set.getTime()));
            // Distance is always converted on the short scale: metres with a metric setting, feet
            // otherwise. In metric, 5500 mm becomes 5500/1000 = 5 by integer division and is
            // written as "5".
            if (set.getDistance() > 0) {
                float dist = distanceConverter.format(set.getDistance(), Exercise.ExerciseType.TimeDistanceShort);
                exportRow.setDistance(DistanceConverter.formatDist(dist));
            }
            exportRows.add(exportRow);
        }

        ExportDto exportDto = new ExportDto();
        // The order here is the CSV column order, and each name must match an ExportRow getter.
        exportDto.setHeaders(new String[]{"Date", "Exercise",
                "Repetitions", "Weight", "Time", "Distance", "Note"});
        exportDto.setRows(exportRows);
        return exportDto;
    }
}
