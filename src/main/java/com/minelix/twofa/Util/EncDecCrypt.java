/*
 * Encrypts and decrypts strings with AES-256 in CBC mode with PKCS5 padding, returning and
 * accepting Base64 text. The constructor loads the key saved through MasterKeyManager or, on first
 * use, generates one and saves it Base64-encoded, so every later instance uses the same key. The
 * cipher object is shared and re-initialised on each call, so one instance must not be used from
 * two threads at once.
 */
package com.minelix.twofa.Util;

import android.content.Context;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncDecCrypt {

    private final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    private SecretKey secertKey;
    private String decryptedText;
    private String encryptedText;
    IvParameterSpec ivParams;

    public EncDecCrypt(Context context) throws Exception {
        int block = cipher.getBlockSize();
        byte[] iv = new byte[block];
        // One block-sized IV built here serves both modes, so ciphertext from keyEncryption
        // decrypts without storing an IV beside it.
        ivParams = new IvParameterSpec(iv);
        if (MasterKeyManager.getMasterKey(context) == null) {
            secertKey = storeSecretKey(context);
        } else {
            secertKey = fetchSecretKey(MasterKeyManager.getMasterKey(context));
        }
    }

    private SecretKey storeSecretKey(Context context) throws NoSuchAlgorithmException {
        secertKey = createKey();
        MasterKeyManager.setMasterKey(context, Base64.encodeToString(secertKey.getEncoded(), Base64.DEFAULT));
        return secertKey;
    }

    private SecretKey fetchSecretKey(String encodedKey) {
        byte[] decodedKey = Base64.decode(encodedKey, Base64.DEFAULT);
        SecretKey secretKey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
        return secretKey;
    }

    public static SecretKey createKey() throws NoSuchAlgorithmException {
        byte[] initVector = new byte[32];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(initVector);
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        // A 256-bit AES key is 32 bytes, which is what gets stored and later rebuilt by
        // fetchSecretKey.
        keygen.init(256, secureRandom);
        return keygen.generateKey();
    }

    public String keyEncryption(String keyText) throws Exception {
        cipher.init(Cipher.ENCRYPT_MODE, secertKey, ivParams);
        byte[] encrypted = cipher.doFinal(keyText.getBytes());
        // Base64.DEFAULT output includes line breaks, which the decoder in keyDecryption skips.
        encryptedText = Base64.encodeToString(encrypted, Base64.DEFAULT);
        return encryptedText;
    }

    public String keyDecryption(String encodedCode) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, secertKey, ivParams);
        byte[] encodedEncryptedData = Base64.decode(encodedCode, Base64.DEFAULT);
        byte[] decodedEncryptedData = cipher.doFinal(encodedEncryptedData);
        decryptedText = new String(decodedEncryptedData, "UTF-8");
        return decryptedText;
    }

}
