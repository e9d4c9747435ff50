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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// The app's classes are instrumented so that their System.currentTimeMillis() reads the
// Robolectric clock, which SystemClock.setCurrentTimeMillis moves.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minelix.twofa.TokenData")
public class TokenTest {

    // Base32 of the RFC test keys "12345678901234567890", repeated to 32 and 64 bytes.
    static final String KEY20 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    static final String KEY32 = KEY20 + "GEZDGNBVGY3TQOJQGEZA";
    static final String KEY64 = KEY20 + KEY20 + KEY20 + "GEZDGNA";

    @Test
    public void hotpFollowsRfc4226AndItsCounter() throws Exception {
        Token token = new Token("otpauth://hotp/Mail:bob?secret=" + KEY20 + "&counter=0");
        String[] expected = {"755224", "287082", "359152", "969429", "338314", "254676", "287922", "162583", "399871", "520489"};
        for (String code : expected) {
            assertEquals(code, token.getTokenCurrentCode());
            token.increaseTokenCounter();
        }
        assertEquals("338314", new Token("otpauth://hotp/Mail:bob?secret=" + KEY20 + "&counter=3").getTokenCounterNextCode());
    }

    @Test
    public void totpFollowsRfc6238ForEveryAlgorithm() throws Exception {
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
            SystemClock.setCurrentTimeMillis(times[i] * 1000);
            assertEquals(codes[i][0], sha1.getTokenCurrentCode());
            assertEquals(codes[i][1], sha256.getTokenCurrentCode());
            assertEquals(codes[i][2], sha512.getTokenCurrentCode());
        }
        // 2000000000 is 20 s into its 30 s step.
        assertEquals(10000, sha1.getTokenTimeBaseRemaining());
        assertEquals(30, sha1.getCounterIntervalSecond());
    }

    @Test
    public void invalidKeyUrisThrow() {
        String[] invalid = {
                null,
                "https://example.com/A:a?secret=" + KEY20,
                "otpauth://motp/A:a?secret=" + KEY20,
                "otpauth://totp?secret=" + KEY20,
                "otpauth://totp/A:a",
                "otpauth://totp/A:a?secret=not-base32!",
                "otpauth://totp/A:a?secret=" + KEY20 + "&algorithm=MD5",
                "otpauth://totp/A:a?secret=" + KEY20 + "&digits=4",
                "otpauth://totp/A:a?secret=" + KEY20 + "&period=0",
                "otpauth://totp/A:a?secret=" + KEY20 + "&period=x",
                "otpauth://hotp/A:a?secret=" + KEY20 + "&counter=-1"};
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
        Token token = new Token("otpauth://totp/Git%20Hub:me%40x.com?secret=jbsw%20y3dp&issuer=GitHub&icon=logo_github&period=60");
        assertEquals("Git Hub", token.str_issuer_int);
        assertEquals("me@x.com", token.getIssuerLabel());
        assertEquals("GitHub", token.getIssuerName());
        assertEquals("JBSWY3DP", token.getSecretKey());
        assertEquals(60, token.int_period);

        Token back = new Token(token.toString());
        assertEquals(token, back);
        assertEquals("logo_github", back.getStrIcon());
        assertFalse(token.toTokenUri(false).toString().contains("icon"));

        // The duplicate check ignores the counter, icon, order and hidden state, not the account.
        back.str_icon = "logo_git";
        back.setTokenHidden(true);
        back.setTokenSortOrder(7);
        assertEquals(token, back);
        assertNotEquals(token, new Token("otpauth://totp/Git%20Hub:me%40x.com?secret=JBSWY3DQ&issuer=GitHub&period=60"));
        assertNotEquals(token, new Token("otpauth://hotp/Git%20Hub:me%40x.com?secret=JBSWY3DP&issuer=GitHub&period=60"));
        Token hotp = new Token("otpauth://hotp/A:a?secret=" + KEY20 + "&counter=5");
        hotp.increaseTokenCounter();
        assertEquals(new Token("otpauth://hotp/A:a?secret=" + KEY20 + "&counter=5"), hotp);
        assertEquals(6, new Token(hotp.toString()).getCounterIntervalSecond());
    }

    @Test
    public void parcelAndSerializationKeepTheRow() throws Exception {
        Token token = new Token("otpauth://hotp/A:a?secret=" + KEY20 + "&counter=4&icon=logo_google");
        token.setDatabaseTokenId(12);

        Parcel parcel = Parcel.obtain();
        token.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Token parceled = Token.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(token);
        Token serialized = (Token) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        for (Token copy : new Token[]{parceled, serialized}) {
            assertEquals(token.toString(), copy.toString());
            assertEquals(12, copy.getDatabaseTokenId());
            assertEquals("338314", copy.getTokenCurrentCode());
        }
    }
}
