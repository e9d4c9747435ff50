package com.minelix.twofa.googleexport;

// SKELETON: compile surface only; its issue replaces this body.
public class GoogleAuthInfo {

    public static void parseExportUri(String uri) throws EncodingException {
    }
}
