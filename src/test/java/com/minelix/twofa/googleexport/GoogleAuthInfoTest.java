/*
 * Hand-builds Google Authenticator export payloads with protobuf's CodedOutputStream, passes them
 * inside otpauth-migration URIs to GoogleAuthInfo.parseExportUri, and collects the URI of each
 * TokenEvent that the parse posts on the app's Otto bus. Valid data, also in unpadded URL-safe
 * Base64, must post one key URI per account, in order. Malformed data must throw EncodingException
 * and post nothing.
 */
package com.minelix.twofa.googleexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.TokenData.TokenEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleAuthInfoTest {

    /**
     * Each account() writes the same raw secret, so every expected URI carries this one value.
     */
    static final String KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    final List<String> posted = new ArrayList<>();
    final Object tokenList = new Object() {
        @Subscribe
        public void onTokenUriReceived(TokenEvent event) {
            posted.add(event.uri);
        }
    };

    @Before
    public void setUp() {
        AuthApplication.getBus().register(tokenList);
    }

    @After
    public void tearDown() {
        // The bus comes from a static getter and outlives this test instance; unregistering keeps
        // later tests' events out of this list.
        AuthApplication.getBus().unregister(tokenList);
    }

    @Test
    public void everyAccountIsPostedAsAKeyUriAlsoFromUrlSafeBase64() throws IOException {
        // Without padding; the last two accounts leave algorithm and digits unset, or use MD5.
        byte[] payload = payload(alice(), bob(), account(2, "x", "", 0, 0, 0), account(2, "y", "", 4, 0, 0));
        GoogleAuthInfo.parseExportUri("otpauth-migration://offline?data=" + Base64.getUrlEncoder().withoutPadding().encodeToString(payload));
        // Alice, type 2, gives totp, @ as %40, her issuer, algorithm 1 as SHA1 and digits 1 as 6.
        // Bob, type 1, gives hotp, : as %3A, no parameter for his empty issuer, SHA256, 8 digits
        // and counter 5. Zeros add no parameter, and algorithm 4 gives MD5.
        assertEquals(Arrays.asList(
                "otpauth://totp/alice%40example.com?secret=" + KEY + "&issuer=Example&algorithm=SHA1&digits=6",
                "otpauth://hotp/Mail%3Abob?secret=" + KEY + "&algorithm=SHA256&digits=8&counter=5",
                "otpauth://totp/x?secret=" + KEY, "otpauth://totp/y?secret=" + KEY + "&algorithm=MD5"), posted);
    }

    @Test
    public void badDataThrowsAndPostsNoAccount() throws IOException {
        byte[] good = payload(alice(), bob());
        // Also a plain key URI, a URI with no data parameter, a payload cut 20 bytes short, and a
        // payload holding only the batch fields.
        String[] bad = {
                "otpauth://totp/Git:alice?secret=" + KEY,
                "otpauth-migration://offline",
                "otpauth-migration://offline?data=" + encode(Arrays.copyOf(good, good.length - 20)),
                // after a good account, one of no known type, or with 7 digits
                "otpauth-migration://offline?data=" + encode(payload(alice(), account(0, "x", "", 1, 1, 0))),
                "otpauth-migration://offline?data=" + encode(payload(alice(), account(2, "x", "", 1, 3, 0))),
                "otpauth-migration://offline?data=" + encode(payload()),
        };
        for (String uri : bad) {
            try {
                GoogleAuthInfo.parseExportUri(uri);
                fail(uri);
            } catch (EncodingException expected) {
                // posted is never cleared, and two payloads start with a valid account, so an
                // empty list shows that nothing is posted before the whole payload parses.
                assertTrue(posted.isEmpty());
            }
        }
    }

    /** Two accounts as Google Authenticator exports them, in its URL's data parameter. */
    public static String exportData() throws IOException {
        return encode(payload(alice(), bob()));
    }

    static byte[] alice() throws IOException {
        return account(2, "alice@example.com", "Example", 1, 1, 0);
    }

    static byte[] bob() throws IOException {
        return account(1, "Mail:bob", "", 2, 2, 5);
    }

    static String encode(byte[] payload) throws IOException {
        // Standard Base64 may hold +, / and =, which URLEncoder escapes as %2B, %2F and %3D so
        // they survive as a query parameter.
        return URLEncoder.encode(Base64.getEncoder().encodeToString(payload), "UTF-8");
    }

    /** A MigrationPayload: the accounts, then its version, batch size, batch index and batch id. */
    static byte[] payload(byte[]... accounts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (byte[] account : accounts) {
            out.writeByteArray(1, account);
        }
        out.writeInt32(2, 1);
        out.writeInt32(3, 1);
        out.writeInt32(4, 0);
        out.writeInt32(5, 57);
        // CodedOutputStream buffers its writes, so without flush the returned bytes could be
        // short.
        out.flush();
        return bytes.toByteArray();
    }

    /** One OtpParameters message with the secret "12345678901234567890". */
    static byte[] account(int type, String name, String issuer, int algorithm, int digits, long counter) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeBytes(1, ByteString.copyFromUtf8("12345678901234567890"));
        out.writeString(2, name);
        out.writeString(3, issuer);
        out.writeEnum(4, algorithm);
        out.writeEnum(5, digits);
        out.writeEnum(6, type);
        out.writeInt64(7, counter);
        out.flush();
        return bytes.toByteArray();
    }
}
