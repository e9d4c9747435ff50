/*
 * Holds a trial flag and getErrors, which turns an exception's full stack trace into one string
 * and hands it to sout.
 */
package com.minelix.twofa.RateDilog;

import android.util.Log;

public class Utils {
    public static final boolean IS_TRIAL = false;



    public static void getErrors(Exception e) {
        String sFull="";

        sFull= sFull+"Alex ::"+ Log.getStackTraceString(e);
        Utils.sout(""+sFull);
    }




    public static void sout(String s)
    {
    }
}
