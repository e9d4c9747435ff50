/*
 * Checks that the whole string matches Android's WEB_URL pattern, not merely that it contains a
 * URL.
 */
package com.minelix.twofa.Util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class WebsiteUtil {

    public static boolean isProperWebsiteUrl(String str){
        Pattern pattern = Patterns.WEB_URL;
        return pattern.matcher(str).matches();
    }
}
