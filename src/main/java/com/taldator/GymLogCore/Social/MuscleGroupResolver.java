/*
 * Guesses a muscle-group constant from a free-text exercise name using lowercase substring tests,
 * and turns those constants into English labels. The rules are tried in order and the first match
 * wins, so when a name fits several rules the earliest one decides.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.DomainModel.Exercise;

public class MuscleGroupResolver {

    public int resolveMuscleGroup(String exerciseName)
    {
        // Every branch of the chain below assigns a value, including the final else, so this
        // starting value is never the one returned.
        int id = Exercise.MUSCLE_GROUP_BACK;
        // A null name throws here. Matching ignores case, and every test looks for a substring
        // anywhere in the name.
        String lowerCaseText = exerciseName.toLowerCase();
        // Order examples: "Dumbbell Bench Press" matches this first rule and gives chest, even
        // though it would also pass the later dumbbell-and-press shoulder rule. "Stiff Leg
        // Deadlift" passes the dead-and-lift back rule before the leg-and-lift abs rule, so it
        // gives back. "Leg Press" fails every press rule and falls through to the test for "leg "
        // followed by a space, which gives legs. A name that matches no rule ends in the final
        // else and gives arms.
        if(lowerCaseText.contains("bench press") || lowerCaseText.contains("crossover") || lowerCaseText.contains("chest press"))
            id = Exercise.MUSCLE_GROUP_CHEST;
            //back
        else if((lowerCaseText.contains("pull") && lowerCaseText.contains("up")) || (lowerCaseText.contains("dead") && lowerCaseText.contains("lift")))
            id = Exercise.MUSCLE_GROUP_BACK;
        else if(lowerCaseText.contains("squat"))
            id = Exercise.MUSCLE_GROUP_LEGS;
        else if(lowerCaseText.equals("dips") || lowerCaseText.contains("triceps"))
            id = Exercise.MUSCLE_GROUP_ARMS;
        else if(
                ((lowerCaseText.contains("military") && lowerCaseText.contains("press")) ||
                      (lowerCaseText.contains("arnold") && lowerCaseText.contains("press")) ||
                      (lowerCaseText.contains("shoulder") || lowerCaseText.contains("shoulders")) ||
                      lowerCaseText.contains("overhead press") ||
                      lowerCaseText.contains("lateral raise"))
                ||
                      (lowerCaseText.contains("dumbbell") && lowerCaseText.contains("press")) ||
                      (lowerCaseText.contains("barbell") && lowerCaseText.contains("press"))
              )
            id = Exercise.MUSCLE_GROUP_SHOULDERS;
        else if(lowerCaseText.contains("biceps") || (lowerCaseText.contains("cable curl")) ||
                      (lowerCaseText.contains("barbell curl")) ||
                      (lowerCaseText.contains("dumbbell") && lowerCaseText.contains("curl")))
            id = Exercise.MUSCLE_GROUP_ARMS;
        else if(lowerCaseText.contains("row") ||
                      lowerCaseText.contains("shrug") ||
                      lowerCaseText.contains("good morning"))
            id = Exercise.MUSCLE_GROUP_BACK;
        else if (lowerCaseText.contains("leg") && lowerCaseText.contains("lift"))
            id = Exercise.MUSCLE_GROUP_ABS;
        else if(lowerCaseText.contains(" ab ") || lowerCaseText.contains(" abs ") || lowerCaseText.contains("ab-") || lowerCaseText.contains(" ab"))
            id = Exercise.MUSCLE_GROUP_ABS;
        else if(lowerCaseText.contains("back"))
            id = Exercise.MUSCLE_GROUP_BACK;
        else if(lowerCaseText.contains("tricep"))
            id = Exercise.MUSCLE_GROUP_ARMS;
        else if(lowerCaseText.contains("hamstring") || lowerCaseText.contains("calf") || lowerCaseText.contains("glute") || lowerCaseText.contains("leg "))
            id = Exercise.MUSCLE_GROUP_LEGS;
        else if(lowerCaseText.contains(" fly"))
            id = Exercise.MUSCLE_GROUP_CHEST;
        else if(lowerCaseText.contains("front raise"))
            id = Exercise.MUSCLE_GROUP_SHOULDERS;
        else if(lowerCaseText.contains("lateral raise"))
            id = Exercise.MUSCLE_GROUP_SHOULDERS;
        else if(lowerCaseText.contains("shrug"))
            id = Exercise.MUSCLE_GROUP_SHOULDERS;
        else if(lowerCaseText.contains("crunch"))
            id = Exercise.MUSCLE_GROUP_ABS;
        else if(lowerCaseText.contains("plank") || lowerCaseText.contains("ab-wheel") || lowerCaseText.contains("ab wheel") ||
                      (lowerCaseText.contains("sit") && lowerCaseText.contains("up")))
            id = Exercise.MUSCLE_GROUP_ABS;
        else if (lowerCaseText.contains("lunge"))
            id = Exercise.MUSCLE_GROUP_LEGS;
        else if(lowerCaseText.contains("leg"))
            id = Exercise.MUSCLE_GROUP_LEGS;
        else if (lowerCaseText.contains("clean"))
            id = Exercise.MUSCLE_GROUP_LEGS;
        else if (lowerCaseText.contains("chin") && lowerCaseText.contains("up"))
            id = Exercise.MUSCLE_GROUP_ARMS;
        else
            // anything not recognised above counts as arms
            id = Exercise.MUSCLE_GROUP_ARMS;
        // The result is always one of the group constants assigned above.
        return id;
    }

    /**
     * Works in the opposite direction from resolveMuscleGroup: turns a group constant into a
     * display label.
     */
    public String idToString(int id)
    {
        // An id that is not one of the six constants handled below falls through the switch, and
        // the empty string is returned.
        String muscleGroupText = "";
        switch(id)
        {
            case Exercise.MUSCLE_GROUP_ARMS:
                muscleGroupText = "Arms";
                break;
            case Exercise.MUSCLE_GROUP_CHEST:
                muscleGroupText = "Chest";
                break;
            case Exercise.MUSCLE_GROUP_BACK:
                muscleGroupText = "Back";
                break;
            case Exercise.MUSCLE_GROUP_SHOULDERS:
                muscleGroupText = "Shoulders";
                break;
            case Exercise.MUSCLE_GROUP_ABS:
                muscleGroupText = "Abs";
                break;
            case Exercise.MUSCLE_GROUP_LEGS:
                muscleGroupText = "Legs";
                break;
        }
        return muscleGroupText;
    }
}
