/*
 * Checks Token against one-time-password test values and against its key URI handling, under
 * Robolectric. HOTP codes are read through getTokenCurrentCode and moved on with
 * increaseTokenCounter. TOTP codes are driven by setting the Robolectric clock, which the
 * instrumented Token reads. The other tests cover the URIs the constructor rejects, the round trip
 * through toString, which fields equals compares, and a copy made through a Parcel.
 */
package com.minelix.twofa.TokenData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Token is instrumented so that its System.currentTimeMillis() reads the Robolectric clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minelix.twofa.TokenData")
public class TokenTest {

    // Base32 of the RFC keys: "12345678901234567890" and its repeats to 32 and 64 bytes.
    static final String KEY20 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    /**
     * KEY32 and KEY64 add only part of KEY20 at the end, because 32 and 64 bytes are not multiples
     * of the 20-byte key.
     */
    static final String KEY32 = KEY20 + "GEZDGNBVGY3TQOJQGEZA";
    static final String KEY64 = KEY20 + KEY20 + KEY20 + "GEZDGNA";

    @Test
    public void hotpFollowsRfc4226AndItsCounter() throws Exception {
        // Counter 0 makes the first pass of the loop read the counter-0 code, and each
        // increaseTokenCounter moves to the next counter, so the six codes belong to counters 0 to
        // 5.
        Token token = new Token("otpauth://hotp/Mail:bob?secret=" + KEY20 + "&counter=0");
        for (String code : new String[]{"755224", "287082", "359152", "969429", "338314", "254676"}) {
            assertEquals(code, token.getTokenCurrentCode());
            token.increaseTokenCounter();
        }
        // After the loop the counter is 6, and the next-code getter is checked without a further
        // increment.
        assertEquals("162583", token.getTokenCounterNextCode());
    }

    @Test
    public void totpFollowsRfc6238ForEveryAlgorithm() throws Exception {
        // The algorithm name is accepted in lower case (sha1) as well as upper case (SHA256), and
        // digits=8 gives eight-digit codes; each algorithm is paired with a key of its own length.
        Token sha1 = new Token("otpauth://totp/A:a?secret=" + KEY20 + "&digits=8&algorithm=sha1");
        Token sha256 = new Token("otpauth://totp/A:a?secret=" + KEY32 + "&digits=8&algorithm=SHA256");
        Token sha512 = new Token("otpauth://totp/A:a?secret=" + KEY64 + "&digits=8&algorithm=SHA512");
        long[] times = {59L, 1111111109L, 1234567890L, 2000000000L};
        String[][] codes = {
                {"94287082", "46119246", "90693936"},
                {"07081804", "68084774", "25091201"},
                {"89005924", "91819424", "93441116"},
                {"69279037", "90698825", "38618901"}};
        for (int i = 0; i < times.length; i++) {
            // The times are in seconds and the clock takes milliseconds. With a 30 s step, 59
            // falls in step 1; for the last time, 2000000000 − 1999999980 = 20 s have passed,
            // which leaves 10 s, read back after the loop as 10000 ms.
            SystemClock.setCurrentTimeMillis(times[i] * 1000);
            assertEquals(codes[i][0], sha1.getTokenCurrentCode());
            assertEquals(codes[i][1], sha256.getTokenCurrentCode());
            assertEquals(codes[i][2], sha512.getTokenCurrentCode());
        }
        // 2000000000 is 20 s into its 30 s step.
        assertEquals(10000, sha1.getTokenTimeBaseRemaining());
    }

    @Test
    public void invalidKeyUrisThrow() {
        // The URIs are rejected for these causes, in order: null, a scheme other than otpauth, the
        // unknown type motp, no label, no secret, a secret that is not Base32, an unsupported
        // algorithm, too few digits, a zero period, a non-numeric period and a negative counter.
        String[] invalid = {null, "https://x/A:a?secret=" + KEY20, "otpauth://motp/A:a?secret=" + KEY20,
                "otpauth://totp?secret=" + KEY20, "otpauth://totp/A:a", "otpauth://totp/A:a?secret=not-base32!",
                "otpauth://totp/A:a?algorithm=MD5&secret=" + KEY20, "otpauth://totp/A:a?digits=4&secret=" + KEY20,
                "otpauth://totp/A:a?period=0&secret=" + KEY20, "otpauth://totp/A:a?period=x&secret=" + KEY20,
                "otpauth://hotp/A:a?counter=-1&secret=" + KEY20};
        // Each URI must fail inside the constructor with ThrowableTokenException. Any other
        // exception escapes and fails the test, and a URI that builds reaches fail().
        for (String uri : invalid) {
            try {
                new Token(uri);
                fail("accepted " + uri);
            } catch (ThrowableTokenException expected) {
            }
        }
    }

    @Test
    public void keyUriRoundTripsAndEqualsJudgesTheAccount() throws Exception {
        // The label is percent-decoded and its prefix becomes str_issuer_int, so the label's "Git
        // Hub" wins over the issuer parameter's "GitHub". The secret loses its encoded space and
        // is upper-cased.
        Token token = new Token("otpauth://totp/Git%20Hub:me%40x.com?secret=jbsw%20y3dp&issuer=GitHub&icon=logo_github&period=60");
        assertEquals("Git Hub", token.str_issuer_int);
        assertEquals("me@x.com", token.getIssuerLabel());
        assertEquals("JBSWY3DP", token.getSecretKey());
        // toString yields a URI the constructor accepts again and keeps the icon, while
        // toTokenUri(false) leaves the icon out.
        Token back = new Token(token.toString());
        assertEquals(token, back);
        assertEquals("logo_github", back.getStrIcon());
        assertFalse(token.toTokenUri(false).toString().contains("icon"));

        // The duplicate check ignores the counter, icon, order and hidden state, not the account.
        back.str_icon = "logo_git";
        back.setTokenHidden(true);
        back.setTokenSortOrder(7);
        back.increaseTokenCounter();
        assertEquals(token, back);
        // A one-character change in the secret, or a switch from totp to hotp, does make the two
        // tokens differ.
        assertNotEquals(token, new Token(token.toString().replace("JBSWY3DP", "JBSWY3DQ")));
        assertNotEquals(token, new Token(token.toString().replace("totp", "hotp")));
    }

    @Test
    public void parcelKeepsTheRow() throws Exception {
        Token token = new Token("otpauth://hotp/A:a?secret=" + KEY20 + "&counter=4&icon=logo_google");
        // The database id is not part of the URI, so the copy can only get it from the parcel.
        token.setDatabaseTokenId(12);
        Parcel parcel = Parcel.obtain();
        token.writeToParcel(parcel, 0);
        // Writing left the position at the end of the data, so it is rewound before reading.
        parcel.setDataPosition(0);
        Token copy = Token.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(token.toString(), copy.toString());
        assertEquals(12, copy.getDatabaseTokenId());
        // Counter 4 with KEY20 gives the fifth code of the HOTP test, so the copy kept both the
        // key and the counter.
        assertEquals("338314", copy.getTokenCurrentCode());
    }
}
