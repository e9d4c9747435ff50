package com.minelix.twofa.googleexport;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.TokenData.TokenEvent;

import org.apache.commons.codec.binary.Base32;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "otpauth-migration://offline?data=..." QR code of Google Authenticator's account
 * export and hands every account in it to the token list as an otpauth:// URI on the app bus.
 */
public class GoogleAuthInfo {

    /**
     * The data parameter is a base64 protobuf MigrationPayload: repeated OtpParameters (field 1)
     * of secret (1), name (2), issuer (3), algorithm (4), digits (5), type (6) and counter (7).
     * The whole export is read before any account is posted, so bad data adds none of them.
     */
    public static void parseExportUri(String uri) throws EncodingException {
        Uri exportUri = Uri.parse(uri);
        if (!"otpauth-migration".equals(exportUri.getScheme()) || !"offline".equals(exportUri.getHost())) {
            throw new EncodingException("Not a Google Authenticator export: " + uri);
        }
        String data = exportUri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            throw new EncodingException("The export has no data");
        }
        // A '+' left unencoded in the query reads back as a space.
        data = data.replace(' ', '+');
        // The URL-safe alphabet is chosen whenever '-' or '_' appears, since the standard alphabet
        // never uses them.
        int flags = data.indexOf('-') >= 0 || data.indexOf('_') >= 0 ? Base64.URL_SAFE : Base64.DEFAULT;

        List<String> tokenUris = new ArrayList<>();
        try {
            CodedInputStream payload = CodedInputStream.newInstance(Base64.decode(data, flags));
            int tag;
            // readTag returns 0 at the end of the input, which ends the loop.
            while ((tag = payload.readTag()) != 0) {
                if (WireFormat.getTagFieldNumber(tag) == 1) {
                    // Each account is a nested message: it is read as raw bytes and decoded on its
                    // own.
                    tokenUris.add(readOtpParameters(payload.readByteArray()));
                } else {
                    // version, batch_size, batch_index and batch_id
                    payload.skipField(tag);
                }
            }
        } catch (EncodingException e) {
            // Errors raised while reading an account pass through unchanged.
            throw e;
        } catch (IllegalArgumentException | IOException e) {
            // Base64 that can't be read, or a message cut short or malformed
            throw new EncodingException(e);
        }
        // An export holding only skipped fields counts as invalid rather than as an empty import.
        if (tokenUris.isEmpty()) {
            throw new EncodingException("The export has no accounts");
        }
        for (String tokenUri : tokenUris) {
            AuthApplication.getBus().post(new TokenEvent(tokenUri));
        }
    }

    /**
     * One OtpParameters message as otpauth://TYPE/NAME?secret=BASE32&issuer=...; an unset
     * algorithm or digit count keeps the otpauth defaults (SHA1, 6 digits).
     */
    private static String readOtpParameters(byte[] message) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(message);
        // An empty secret and names, with digits 0, mean the field was never sent.
        byte[] secret = new byte[0];
        String name = "", issuer = "", algorithm = null, type = null;
        int digits = 0;
        long counter = 0;
        int tag;
        while ((tag = in.readTag()) != 0) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1:
                    secret = in.readByteArray();
                    break;
                case 2:
                    name = in.readString();
                    break;
                case 3:
                    issuer = in.readString();
                    break;
                case 4:
                    int algorithmValue = in.readEnum();
                    // Values outside the lookup table fail the whole export.
                    if (algorithmValue < 0 || algorithmValue > 4) {
                        throw new EncodingException("Unknown algorithm: " + algorithmValue);
                    }
                    // Index 0 (unspecified) maps to null, so no algorithm parameter is written and
                    // Token falls back to SHA1.
                    algorithm = new String[]{null, "SHA1", "SHA256", "SHA512", "MD5"}[algorithmValue];
                    break;
                case 5:
                    int digitsValue = in.readEnum();
                    if (digitsValue < 0 || digitsValue > 2) {
                        throw new EncodingException("Unknown digit count: " + digitsValue);
                    }
                    // 1 gives 6 digits and 2 gives 8. 0 leaves digits unset, so Token's default of
                    // 6 applies.
                    digits = new int[]{0, 6, 8}[digitsValue];
                    break;
                case 6:
                    int typeValue = in.readEnum();
                    // Any other value leaves type null, and the check below rejects the account.
                    type = typeValue == 1 ? "hotp" : typeValue == 2 ? "totp" : null;
                    break;
                case 7:
                    counter = in.readInt64();
                    break;
                default:
                    // Unknown fields are skipped, so messages with extra fields still parse.
                    in.skipField(tag);
            }
        }
        if (type == null) {
            throw new EncodingException("Unknown OTP type in the export");
        }

        // The name goes into the path as is, so Token later splits an "Issuer:account" name at its
        // colon.
        Uri.Builder builder = new Uri.Builder().scheme("otpauth").authority(type).path(name)
                .appendQueryParameter("secret", new Base32().encodeAsString(secret).replace("=", ""));
        if (!TextUtils.isEmpty(issuer)) {
            builder.appendQueryParameter("issuer", issuer);
        }
        if (algorithm != null) {
            builder.appendQueryParameter("algorithm", algorithm);
        }
        if (digits != 0) {
            builder.appendQueryParameter("digits", String.valueOf(digits));
        }
        // TOTP accounts get no period parameter, so Token uses its 30-second default.
        if (type.equals("hotp")) {
            builder.appendQueryParameter("counter", String.valueOf(counter));
        }
        return builder.build().toString();
    }
}
