package com.minelix.twofa.TokenData;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.apache.commons.codec.binary.Base32;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import nl.qbusict.cupboard.annotation.Column;

/**
 * One account: the cupboard entity of the Token table, built from an otpauth:// key URI. Codes are
 * HOTP (RFC 4226) or TOTP (RFC 6238) over HMAC-SHA1, SHA256 or SHA512.
 */
public class Token implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    @Column("_id")
    public Long _id;
    @Column("label")
    public String str_label;
    /**
     * The issuer query parameter; getIssuerName prefers it over str_issuer_int.
     */
    @Column("issuer_ext")
    public String str_issuer_text;
    /**
     * The issuer written before the colon in the label path, or null when the path has no colon.
     */
    @Column("issuer_int")
    public String str_issuer_int;
    @Column("type")
    public String str_type;
    @Column("algo")
    public String str_algorithm;
    /**
     * Base32, uppercase, with spaces and '=' padding removed by the URI constructor.
     */
    @Column("secret")
    public String str_secret;
    @Column("digits")
    public int int_digits;
    /**
     * HOTP moving factor; TOTP codes ignore it.
     */
    @Column("counter")
    public long long_counter;
    /**
     * TOTP step length in seconds; HOTP codes ignore it.
     */
    @Column("period")
    public int int_period;
    @Column("hidden")
    public boolean is_hidden;
    @Column("sortOrder")
    public int int_sort_order;
    @Column("icon")
    public String str_icon;

    /**
     * Leaves every field at its Java default without any validation.
     */
    public Token() {
    }

    /**
     * Parses otpauth://totp|hotp/ISSUER:LABEL?secret=...&issuer=...&algorithm=...&digits=...
     * &period=...|counter=...&icon=... Anything invalid throws.
     */
    public Token(String uri) throws ThrowableTokenException {
        if (uri == null) {
            throw new ThrowableTokenException("No key URI");
        }
        // Trimming lets a scanned or pasted URI with surrounding whitespace still match the scheme
        // check.
        Uri parsed = Uri.parse(uri.trim());
        if (!"otpauth".equalsIgnoreCase(parsed.getScheme()) || parsed.getAuthority() == null) {
            throw new ThrowableTokenException("Not an otpauth URI: " + uri);
        }
        // The authority is lowercased, so "TOTP" is accepted and stored as "totp".
        str_type = parsed.getAuthority().toLowerCase(Locale.US);
        if (!str_type.equals("totp") && !str_type.equals("hotp")) {
            throw new ThrowableTokenException("Unknown token type: " + str_type);
        }

        String path = parsed.getPath();
        if (path == null || path.length() <= 1) {
            throw new ThrowableTokenException("No label in " + uri);
        }
        // Drops the leading slash. getPath is already decoded, so "/Git%3Aalice" and "/Git:alice"
        // both split into issuer "Git" and label "alice".
        path = path.substring(1);
        int colon = path.indexOf(':');
        // Only the first colon splits; any later colon stays in the label.
        if (colon >= 0) {
            str_issuer_int = path.substring(0, colon).trim();
            str_label = path.substring(colon + 1).trim();
        } else {
            str_label = path.trim();
        }
        str_issuer_text = parsed.getQueryParameter("issuer");

        str_algorithm = parsed.getQueryParameter("algorithm");
        // A missing algorithm becomes SHA1, and lowercase names are accepted.
        str_algorithm = str_algorithm == null ? "SHA1" : str_algorithm.toUpperCase(Locale.US);
        if (!str_algorithm.equals("SHA1") && !str_algorithm.equals("SHA256") && !str_algorithm.equals("SHA512")) {
            throw new ThrowableTokenException("Unknown algorithm: " + str_algorithm);
        }

        // A missing digits parameter becomes 6. The 6..8 range also keeps 10^digits within int in
        // generateCode.
        int_digits = parseInt(parsed.getQueryParameter("digits"), 6);
        if (int_digits < 6 || int_digits > 8) {
            throw new ThrowableTokenException("Digits must be 6 to 8: " + int_digits);
        }
        int_period = parseInt(parsed.getQueryParameter("period"), 30);
        if (int_period <= 0) {
            throw new ThrowableTokenException("Period must be positive: " + int_period);
        }
        String counter = parsed.getQueryParameter("counter");
        try {
            // A missing counter is 0 for both types.
            long_counter = counter == null ? 0 : Long.parseLong(counter);
        } catch (NumberFormatException e) {
            throw new ThrowableTokenException("Bad counter: " + counter, e);
        }
        if (long_counter < 0) {
            throw new ThrowableTokenException("Counter must not be negative: " + long_counter);
        }

        String secret = parsed.getQueryParameter("secret");
        if (TextUtils.isEmpty(secret)) {
            throw new ThrowableTokenException("No secret in " + uri);
        }
        // For example, "jbsw y3dp ==" becomes "JBSWY3DP".
        str_secret = secret.replace(" ", "").replace("=", "").toUpperCase(Locale.US);
        // The regex limits the secret to the Base32 alphabet, and the decode check rejects a
        // secret that yields no bytes at all.
        if (!str_secret.matches("[A-Z2-7]+") || decodeSecret().length == 0) {
            throw new ThrowableTokenException("The secret is not Base32");
        }
        str_icon = parsed.getQueryParameter("icon");
    }

    /**
     * A null value yields the default. Any other text must parse, or it is rethrown as a token
     * error carrying the bad text.
     */
    private static int parseInt(String value, int defaultValue) throws ThrowableTokenException {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ThrowableTokenException("Not a number: " + value, e);
        }
    }

    /**
     * Decodes again on every call; no key bytes are kept in a field.
     */
    private byte[] decodeSecret() {
        return new Base32().decode(str_secret);
    }

    /**
     * The RFC 4226 code for a counter value, zero-padded to the token's digits.
     */
    private String generateCode(long counter) {
        try {
            // Gives the JCE names HmacSHA1, HmacSHA256 or HmacSHA512.
            String algorithm = "Hmac" + str_algorithm;
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(decodeSecret(), algorithm));
            // The counter is hashed as 8 big-endian bytes, which is ByteBuffer's default order.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // Dynamic truncation: the low nibble of the last byte picks offset 0..15. For example,
            // a last byte of 0x5a gives offset 10, so bytes 10..13 are read, which stays inside
            // even a 20-byte SHA1 hash.
            int offset = hash[hash.length - 1] & 0xf;
            // Masking the top byte with 0x7f clears the sign bit, so binary is never negative.
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // For example, binary 1284755224 with 6 digits gives 755224. A remainder of 42 is
            // padded to "000042".
            int modulo = (int) Math.pow(10, int_digits);
            return String.format(Locale.US, "%0" + int_digits + "d", binary % modulo);
        } catch (GeneralSecurityException e) {
            // Callers get null instead of a code when the algorithm or key is refused.
            return null;
        }
    }

    private long currentTimeStep() {
        // Integer division gives whole steps. For example, 59 s with a 30 s period is step 1, and
        // the step changes at every multiple of the period.
        return System.currentTimeMillis() / 1000 / int_period;
    }

    /**
     * TOTP: the code of the current time step. HOTP: the code of the current counter.
     */
    public String getTokenCurrentCode() {
        return generateCode(getEnumType() == TokenEnumType.TOTP ? currentTimeStep() : long_counter);
    }

    /**
     * The code that follows the current one.
     */
    public String getTokenCounterNextCode() {
        // For HOTP this only previews counter + 1; the stored counter does not move.
        return generateCode((getEnumType() == TokenEnumType.TOTP ? currentTimeStep() : long_counter) + 1);
    }

    /**
     * Milliseconds left in the current TOTP time step.
     */
    public long getTokenTimeBaseRemaining() {
        long periodMillis = int_period * 1000L;
        // For example, at 59,000 ms with a 30 s period: 30,000 − 29,000 leaves 1,000 ms.
        return periodMillis - System.currentTimeMillis() % periodMillis;
    }

    /**
     * The period in seconds for TOTP and the counter for HOTP, the value the token form edits.
     */
    public long getCounterIntervalSecond() {
        return getEnumType() == TokenEnumType.TOTP ? int_period : long_counter;
    }

    /**
     * Changes only this object; the next getTokenCurrentCode uses the new value.
     */
    public void increaseTokenCounter() {
        long_counter++;
    }

    public TokenEnumType getEnumType() {
        // Any type other than "hotp", including null, counts as TOTP.
        return "hotp".equals(str_type) ? TokenEnumType.HOTP : TokenEnumType.TOTP;
    }

    /**
     * The issuer parameter, or the issuer before the colon when there is none.
     */
    public String getIssuerName() {
        return TextUtils.isEmpty(str_issuer_text) ? str_issuer_int : str_issuer_text;
    }

    public String getIssuerLabel() {
        return str_label;
    }

    public String getSecretKey() {
        return str_secret;
    }

    public int getTokenDigits() {
        return int_digits;
    }

    public String getAlgorithmType() {
        return str_algorithm;
    }

    /**
     * Never null: callers look the name up as a drawable, and a token without an icon has none.
     */
    public String getStrIcon() {
        return str_icon == null ? "" : str_icon;
    }

    public boolean isTokenHidden() {
        return is_hidden;
    }

    public void setTokenHidden(boolean hidden) {
        is_hidden = hidden;
    }

    public void setTokenSortOrder(int sortOrder) {
        int_sort_order = sortOrder;
    }

    public long getDatabaseTokenId() {
        // Reports -1 while _id is null, meaning the token has no database row yet.
        return _id == null ? -1 : _id;
    }

    public void setDatabaseTokenId(long id) {
        _id = id;
    }

    /**
     * The key URI. With the app's own data it also carries the icon, which other authenticators
     * do not read.
     */
    public Uri toTokenUri(boolean withAppData) {
        // The issuer prefix and colon appear only when str_issuer_int is set, mirroring the split
        // in the URI constructor.
        String path = TextUtils.isEmpty(str_issuer_int) ? str_label : str_issuer_int + ":" + str_label;
        Uri.Builder builder = new Uri.Builder().scheme("otpauth").authority(str_type).path(path)
                .appendQueryParameter("secret", str_secret);
        if (!TextUtils.isEmpty(str_issuer_text)) {
            builder.appendQueryParameter("issuer", str_issuer_text);
        }
        builder.appendQueryParameter("algorithm", str_algorithm)
                .appendQueryParameter("digits", String.valueOf(int_digits));
        // Only the parameter that matters for the type is written: period for TOTP, counter for
        // HOTP.
        if (getEnumType() == TokenEnumType.TOTP) {
            builder.appendQueryParameter("period", String.valueOf(int_period));
        } else {
            builder.appendQueryParameter("counter", String.valueOf(long_counter));
        }
        if (withAppData && !TextUtils.isEmpty(str_icon)) {
            builder.appendQueryParameter("icon", str_icon);
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // The text includes the secret and, if set, the icon.
        return toTokenUri(true).toString();
    }

    /**
     * Two tokens are the same account when type, names, secret and code settings match; the
     * counter, icon, order and hidden state do not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Token)) return false;
        Token token = (Token) o;
        return int_digits == token.int_digits && int_period == token.int_period
                && Objects.equals(str_type, token.str_type)
                && Objects.equals(str_label, token.str_label)
                && Objects.equals(str_issuer_text, token.str_issuer_text)
                && Objects.equals(str_issuer_int, token.str_issuer_int)
                && Objects.equals(str_algorithm, token.str_algorithm)
                && Objects.equals(str_secret, token.str_secret);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal tokens hash alike.
        return Objects.hash(str_type, str_label, str_issuer_text, str_issuer_int, str_algorithm, str_secret, int_digits, int_period);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; any change must be made in both
     * places.
     */
    protected Token(Parcel in) {
        // readValue paired with writeValue lets a null _id survive the round trip.
        _id = (Long) in.readValue(Long.class.getClassLoader());
        str_label = in.readString();
        str_issuer_text = in.readString();
        str_issuer_int = in.readString();
        str_type = in.readString();
        str_algorithm = in.readString();
        str_secret = in.readString();
        int_digits = in.readInt();
        long_counter = in.readLong();
        int_period = in.readInt();
        // The boolean travels as an int: 1 for hidden, 0 otherwise.
        is_hidden = in.readInt() != 0;
        int_sort_order = in.readInt();
        str_icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_id);
        dest.writeString(str_label);
        dest.writeString(str_issuer_text);
        dest.writeString(str_issuer_int);
        dest.writeString(str_type);
        dest.writeString(str_algorithm);
        dest.writeString(str_secret);
        dest.writeInt(int_digits);
        dest.writeLong(long_counter);
        dest.writeInt(int_period);
        dest.writeInt(is_hidden ? 1 : 0);
        dest.writeInt(int_sort_order);
        dest.writeString(str_icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
