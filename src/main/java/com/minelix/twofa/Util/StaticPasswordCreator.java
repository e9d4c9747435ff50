/*
 * Builds a random password of the requested length from the enabled character categories.
 * createPassword collects the checked categories. For each position it picks one of them uniformly
 * and appends a random character from that category's alphabet, with all randomness from
 * SecureRandom.
 */
package com.minelix.twofa.Util;

import android.util.Log;

import java.security.SecureRandom;

public class StaticPasswordCreator {

    public String createPassword(int length, boolean chkBoxSmall, boolean chkBoxBig, boolean chkBoxNumbers, boolean chkBoxSpecial){

        // kinds holds the checked options (1 lower, 2 upper, 3 numbers, 4 special) and kindCount
        // counts them; each character draws its category from those only.
        int[] kinds = new int[4];
        int kindCount = 0;

        if(chkBoxSmall){
            kinds[kindCount++] = 1;
        }

        Log.e("TAG", "generatePassword: "+ chkBoxNumbers );
        if(chkBoxBig){
            kinds[kindCount++] = 2;
        }

        if(chkBoxNumbers){
            kinds[kindCount++] = 3;
        }
        if(chkBoxSpecial){
            kinds[kindCount++] = 4;
        }
        Log.e("TAG", "generatePassword: "+ kindCount );

        String str = "";
        // With no category checked, or a length of zero or less, the result is the empty string.
        if(kindCount != 0)
            for(int i = 0; i < length; i++){
            // Each checked category is equally likely per character, so a checked category may
            // still not appear in the result.
            int symbol = kinds[randomInt(0, kindCount - 1)];
            switch (symbol){
                case 1: str += createLowerCase(); break;
                case 2: str += createUpperCase(); break;
                case 3: str += createNumbers(); break;
                case 4: str += createSpecialChars(); break;

            }

        }

        return str;
    }
    private String createSpecialChars(){
        String str = "!_@#$%^&+=]";
        // The index range 0-10 covers all eleven characters of the set.
        return String.valueOf(str.charAt(randomInt(0,10)));
    }

    private String createNumbers(){
        String str = "0123456789";
        return String.valueOf(str.charAt(randomInt(0,9)));
    }

    private String createUpperCase(){
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        return String.valueOf(str.charAt(randomInt(0,25)));
    }

    private String createLowerCase(){
        String str = "abcdefghijklmnopqrstuvwxyz";
        return String.valueOf(str.charAt(randomInt(0,25)));
    }

    private int randomInt(int min, int max){
        // The range is inclusive: nextInt(max - min + 1) gives 0..max-min, shifted by min. A new
        // SecureRandom is created on each call.
        return (new SecureRandom().nextInt((max  -  min) + 1) + min);
    }
}
