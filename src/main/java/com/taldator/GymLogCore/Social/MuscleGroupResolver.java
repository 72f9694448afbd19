package com.taldator.GymLogCore.Social;

/**
 * Maps an exercise name to a muscle-group id by keyword. idToString names them: 1 Arms, 2 Chest, 3
 * Back, 4 Shoulders, 5 Abs, 6 Legs.
 */
public class MuscleGroupResolver {

    /**
     * Matching ignores case and the first matching branch wins, so order matters. "Barbell Bench
     * Press" is Chest, not Shoulders, and "Stiff Leg Deadlift" is Back, not Legs. A null name
     * throws.
     */
    public int resolveMuscleGroup(String exerciseName)
    {
        int id = 3;
        String lowerCaseText = exerciseName.toLowerCase();
        if(lowerCaseText.contains("bench press") || lowerCaseText.contains("crossover") || lowerCaseText.contains("chest press"))
            id = 2;
            //back
        else if((lowerCaseText.contains("pull") && lowerCaseText.contains("up")) || (lowerCaseText.contains("dead") && lowerCaseText.contains("lift")))
            id = 3;
        else if(lowerCaseText.contains("squat"))
            id = 6;
        else if(lowerCaseText.equals("dips") || lowerCaseText.contains("triceps"))
            id = 1;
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
            id = 4;
        else if(lowerCaseText.contains("biceps") || (lowerCaseText.contains("cable curl")) ||
                      (lowerCaseText.contains("barbell curl")) ||
                      (lowerCaseText.contains("dumbbell") && lowerCaseText.contains("curl")))
            id = 1;
        else if(lowerCaseText.contains("row") ||
                      lowerCaseText.contains("shrug") ||
                      lowerCaseText.contains("good morning"))
            id = 3;
        else if (lowerCaseText.contains("leg") && lowerCaseText.contains("lift"))
            id = 5;
        else if(lowerCaseText.contains(" ab ") || lowerCaseText.contains(" abs ") || lowerCaseText.contains("ab-") || lowerCaseText.contains(" ab"))
            id = 5;
        else if(lowerCaseText.contains("back"))
            id = 3;
        else if(lowerCaseText.contains("tricep"))
            id = 1;
        else if(lowerCaseText.contains("hamstring") || lowerCaseText.contains("calf") || lowerCaseText.contains("glute") || lowerCaseText.contains("leg "))
            id = 6;
        else if(lowerCaseText.contains(" fly"))
            id = 2;
        else if(lowerCaseText.contains("front raise"))
            id = 4;
        else if(lowerCaseText.contains("lateral raise"))
            id = 4;
        else if(lowerCaseText.contains("shrug"))
            id = 4;
        else if(lowerCaseText.contains("crunch"))
            id = 5;
        else if(lowerCaseText.contains("plank") || lowerCaseText.contains("ab-wheel") || lowerCaseText.contains("ab wheel") ||
                      (lowerCaseText.contains("sit") && lowerCaseText.contains("up")))
            id = 5;
        else if (lowerCaseText.contains("lunge"))
            id = 6;
        else if(lowerCaseText.contains("leg"))
            id = 6;
        else if (lowerCaseText.contains("clean"))
            id = 6;
        else if (lowerCaseText.contains("chin") && lowerCaseText.contains("up"))
            id = 1;
        else
            // anything not recognised above counts as arms
            id = 1;
        return id;
    }

    /**
     * Ids outside 1–6 give an empty string.
     */
    public String idToString(int id)
    {
        String muscleGroupText = "";
        switch(id)
        {
            case 1:
                muscleGroupText = "Arms";
                break;
            case 2:
                muscleGroupText = "Chest";
                break;
            case 3:
                muscleGroupText = "Back";
                break;
            case 4:
                muscleGroupText = "Shoulders";
                break;
            case 5:
                muscleGroupText = "Abs";
                break;
            case 6:
                muscleGroupText = "Legs";
                break;
        }
        return muscleGroupText;
    }
}
