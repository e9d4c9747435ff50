/*
 * Rates a password and returns a localized strength word. measurePasswordStrength gives a base
 * score by length band. For passwords longer than four characters, it adds points for each
 * character class present and larger bonuses for each pair, triple and the full set of classes.
 * getPwdStrength maps the total onto five bands.
 */
package com.minelix.twofa.Util;

import android.content.Context;

import com.minelix.twofa.R;

public class PasswordLength {
    private static String numRegex = ".*[0-9].*";
    private static String alphaLowerRegex = ".*[a-z].*";
    private static String alphaUpperRegex = ".*[A-Z].*";
    private static String specialCharsRegex = ".*[!_@{}#$%^[&+]=].*";

    public static String measurePasswordStrength(Context context, String password) {
        int score = 0;

        // password must not be null, since its length is read directly.
        int length = password.length();

        if(length < 4){
            score = 0;
        }else if(length >= 4 && length <= 5){
            score = 1;
        }else if(length >= 6 && length <= 7){
            score = 2;
        }else if(length >= 8 && length <= 12){
            score = 5;
        }else if(length > 12 && length <= 20){
            score = 10;
        }else if(length > 20){
            score = 15;
        }

        // Class points apply only above four characters, so a four-character password scores 1 and
        // is always very low. Example: "Abcdef12" scores 5 for length, +3 for the classes, +15 for
        // three pairs and +10 for one triple, which is 33, very hard.
        if(length > 4){
            if(password.matches(alphaLowerRegex)) score++;
            if(password.matches(alphaUpperRegex)) score++;
            if(password.matches(numRegex)) score++;
            if(password.matches(specialCharsRegex)) score += 2;
            if(password.matches(alphaLowerRegex) && password.matches(numRegex)) score += 5;
            if(password.matches(alphaUpperRegex) && password.matches(numRegex)) score += 5;
            if(password.matches(alphaLowerRegex) && password.matches(specialCharsRegex)) score += 5;
            if(password.matches(alphaUpperRegex) && password.matches(specialCharsRegex)) score += 5;
            if(password.matches(numRegex) && password.matches(specialCharsRegex)) score += 5;
            if(password.matches(alphaLowerRegex) && password.matches(alphaUpperRegex)) score += 5;
            if(password.matches(numRegex) && password.matches(alphaLowerRegex) && password.matches(alphaUpperRegex)) score += 10;
            if(password.matches(specialCharsRegex) && password.matches(alphaLowerRegex)
                    && password.matches(alphaUpperRegex)) score += 10;
            if(password.matches(specialCharsRegex) && password.matches(numRegex) && password.matches(alphaUpperRegex)) score += 10;
            if(password.matches(specialCharsRegex) && password.matches(alphaLowerRegex) && password.matches(numRegex)) score += 10;
            if(password.matches(numRegex) && password.matches(alphaLowerRegex) && password.matches(alphaUpperRegex)
                    && password.matches(specialCharsRegex)) score += 20;
        }

        return getPwdStrength(context, score);
    }

    private static String getPwdStrength(Context context, int score){
        String strength = null;

        // Bands are 0-2 very low, 3-4 low, 5-15 good, 16-30 hard and above 30 very hard; every int
        // score falls in exactly one.
        if(score <= 2){
            strength = context.getString(R.string.very_low);
        }else if(score > 2 && score <= 4){
            strength = context.getString(R.string.low);
        }else if(score >= 5 && score <= 15){
            strength = context.getString(R.string.good);
        }else if(score > 15 && score <= 30){
            strength = context.getString(R.string.hard);
        }else if(score > 30){
            strength = context.getString(R.string.very_hard);
        }

        return strength;
    }
}
