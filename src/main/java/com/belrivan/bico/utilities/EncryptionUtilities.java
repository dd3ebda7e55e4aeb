/*
 * Encrypts and decrypts strings with an AES key kept in the Android Keystore. getKeyStore loads
 * the keystore and creates the key under a fixed alias on first use. getSecretKey fetches that
 * key, and encryptData and decryptData use it in CBC mode with PKCS7 padding. Encrypted text
 * carries its own IV: the Base64 IV, the separator, then the Base64 ciphertext. Failures are
 * swallowed and show up as null.
 */
package com.belrivan.bico.utilities;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

public class EncryptionUtilities {

    private static final String AES_MODE = "AES/CBC/PKCS7Padding";
    private static final String AndroidKeyStore = "AndroidKeyStore";
    private static final String KEY_ALIAS = "JepsterKey";
    /**
     * This character is outside the Base64 alphabet, so splitting on it separates the IV from the
     * ciphertext.
     */
    private static final String IV_SEPARATOR = "]";

    // Create KeyStore for getting keys
    protected static KeyStore getKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(AndroidKeyStore);
            // Loading with null initialises the Android Keystore without an input stream or
            // password.
            keyStore.load(null);

            // Create a SecretKey or keys if they don't exists yet
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", AndroidKeyStore);

                // The key is restricted to CBC with PKCS7 padding, matching AES_MODE. Randomized
                // encryption stays required by default, so encryptData lets the cipher pick the
                // IV.
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build()
                );
                keyGenerator.generateKey();

            }
        } catch (KeyStoreException | NoSuchProviderException | NoSuchAlgorithmException | IOException
                | CertificateException | InvalidAlgorithmParameterException ignored) {

        }
        // This is null if getInstance threw, or a keystore that may lack the key if a later step
        // threw. Callers only see this when fetching the key fails.
        return keyStore;
    }

    // Get the secret key from the KeyStore
    @Nullable
    protected static Key getSecretKey() {
        try {
            KeyStore keyStore = getKeyStore();
            // Keystore keys are not password protected, so the password is null.
            return keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception ignored) {

        }
        return null;
    }

    public static String encryptData(String inputString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On failure this returns null, so nothing is stored in place of the data. Below API
            // 23 the input is returned as is.
            String stringOut = null;

            try {
                Cipher cipher = Cipher.getInstance(AES_MODE);
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());

                // The cipher creates a random IV when it is initialised. Decryption needs that IV,
                // so it is stored in front of the ciphertext.
                byte[] iv = cipher.getIV();
                byte[] encrypted = cipher.doFinal(inputString.getBytes());
                stringOut = Base64.encodeToString(iv, Base64.DEFAULT) + IV_SEPARATOR + Base64.encodeToString(encrypted, Base64.DEFAULT);

            } catch (Exception ignored) {

            }

            return stringOut;
        }
        return inputString;
    }

    public static String decryptData(String inputString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On failure null is returned
            String output = null;

            try {
                final String[] strings = inputString.split(IV_SEPARATOR);
                // Anything that does not split into exactly two parts returns null. Other failures
                // return null too.
                if (strings.length != 2) {
                    return null;
                }

                final String ivString = strings[0];
                final String encryptedString = strings[1];

                byte[] iv = Base64.decode(ivString, Base64.DEFAULT);
                Cipher cipher = Cipher.getInstance(AES_MODE);
                Key secretKey = getSecretKey();
                IvParameterSpec ivParams = new IvParameterSpec(iv);
                // The IV must be the one that encryptData saved; a different IV corrupts the first
                // block of the decrypted text.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);
                byte[] bytes = Base64.decode(encryptedString, Base64.DEFAULT);
                byte[] decrypted = cipher.doFinal(bytes);
                return new String(decrypted);

            } catch (Exception ignored) {

            }

            return output;
        }
        return inputString;
    }
}
