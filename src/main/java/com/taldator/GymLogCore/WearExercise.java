/*
 * Exercise data sent to the watch as JSON and rebuilt by Gson. It holds the type, the last set's
 * values as strings, and daily set counts. The numeric getters convert those strings for the input
 * pages, reading an empty string as 0.
 */
package com.taldator.GymLogCore;

public class WearExercise
{
    public boolean noSetsLoggedForExercise() {
        // True when no recent set value exists, whether the field is null or empty.
        return getRecentSetValue() == null || getRecentSetValue().equals("");
    }

    /**
     * The type chooses which IInput collects the values and how the left value is read. It can be
     * a reps count, a short distance, a long distance in tenths, or the weight for TimeWeight.
     */
    public enum ExerciseType
    {
        RepsWeight,
        TimeDistanceLong,
        TimeDistanceShort,
        TimeWeight,
        Reps,
        Time
    }

    private String name;
    private String recentSetValue;
    private ExerciseType exerciseType;

    public String getName() { return name; }

    public String getRecentSetValue() { return recentSetValue; }

    public String getLeftValue() { return leftValue; }
    public int getLeftValueInt() {
        // The value must be non-null and, when not empty, a whole number; a string such as 5.5
        // makes parseInt throw.
        return getLeftValue().isEmpty() ? 0 : Integer.parseInt(getLeftValue());
    }
    public float getLeftValueFloat()
    {
        return getLeftValue().isEmpty() ? 0 : Float.parseFloat(getLeftValue());
    }

    public String getWeight() { return weight; }

    public float getWeightFloat() {
        return getWeight().isEmpty() ? 0 : Float.parseFloat(getWeight());
    }

    public String getHr() { return hr; }
    public int getHrInt() {
        // Hour, minute and second follow the same rule: an empty string reads as 0, and anything
        // else must parse as an integer.
        return getHr().isEmpty() ? 0 : Integer.parseInt(getHr());
    }
    public int getMinInt() {
        return getMin().isEmpty() ? 0 : Integer.parseInt(getMin());
    }
    public int getSecInt() {
        return getSec().isEmpty() ? 0 : Integer.parseInt(getSec());
    }

    public String getMin() { return min; }
    public String getSec() { return sec; }
    public int getTimerSecs() {return timerSecs; }

    public void setSec(String sec) { this.sec = sec; }
    public void setMin(String min) { this.min = min; }
    public void setHr(String hr) { this.hr = hr; }
    public void setWeight(String weight) { this.weight = weight; }
    public void setLeftValue(String leftValue) { this.leftValue = leftValue; }
    public void setRecentSetValue(String recentSetValue) { this.recentSetValue = recentSetValue; }

    public ExerciseType getExerciseType() { return exerciseType; }

    private String leftValue;  //reps/distance
    private String weight;
    private String hr;
    private String min;
    private String sec;
    private int timerSecs;
    private int routineId;

    private int noSetsToday;
    private int exerciseId;

    public int getNoSetsToday() {
        return noSetsToday;
    }

    public void setNoSetsToday(int noSetsToday) {
        this.noSetsToday = noSetsToday;
    }

    public int getExerciseId() {
        return exerciseId;
    }
}
