/*
 * Provides AES-CBC encryption and decryption, CRC32 checksums and SHA-256 hex digests through a
 * singleton plus static helpers. encrypt and decrypt share a key from getSecretKeyBytes, derived
 * from SystemInfo.getKey, and a layout built by concatIvAndData: a random 16-byte IV followed by
 * the ciphertext, Base64-encoded without line breaks. encryptWithKey uses the same layout with a
 * caller-supplied key but returns raw bytes. The methods that can fail catch every Throwable and
 * return null.
 */
package com.appnext.base.util;

import android.text.TextUtils;
import android.util.Base64;

import com.appnext.core.AppnextLog;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption, decryption and hashing helpers
 */
public final class CryptoHelper {
    /**
     * Singleton object
     */
    private static final CryptoHelper instance = new CryptoHelper();

    private CryptoHelper() {

    }

    public static CryptoHelper getInstance() {
        return instance;
    }

    /**
     * Returns the CRC32 of the string's default-charset bytes as an unsigned value, or null for
     * null or empty input.
     */
    public static Long crc32(String st) {
        try {
            if (TextUtils.isEmpty(st))
                return null;
            CRC32 crc = new CRC32();
            crc.update(st.getBytes());
            return crc.getValue();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Long.toHexString drops leading zeros, so the result has one to eight hex digits; a checksum
     * of 0x0000ABCD yields "abcd".
     */
    public static String crc32Hex(String st) {
        try {
            if (TextUtils.isEmpty(st))
                return null;
            CRC32 crc = new CRC32();
            crc.update(st.getBytes());
            return Long.toHexString(crc.getValue());
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The key must be Base64 text that decodes to 16, 24 or 32 bytes, otherwise init throws and
     * null is returned after logging.
     */
    public final byte[] encryptWithKey(String plainText, String key) {

        try {
            if (TextUtils.isEmpty(plainText))
                return null;
            if (TextUtils.isEmpty(key))
                return null;

            // A fresh random IV per call makes repeated encryptions of the same text differ; it is
            // stored in front of the ciphertext so decrypt can recover it.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), ivParams);

            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

            return concatIvAndData(iv, encrypted);
        } catch (Throwable t) {
            AppnextLog.logError(t);
            return null;
        }
    }



    public final String encrypt(String st) {
        try {
            if (TextUtils.isEmpty(st))
                return null;

            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            byte[] keyBytes = getSecretKeyBytes();
            if (keyBytes == null)
                return null;
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), ivParams);
            byte[] encrypted = cipher.doFinal(st.getBytes("utf-8"));

            // PKCS5 padding fills whole 16-byte blocks, so 5 bytes of text give 16 ciphertext
            // bytes, 32 with the IV, and a 44-character Base64 string.
            return Base64.encodeToString(concatIvAndData(iv, encrypted), Base64.NO_WRAP);
        } catch (Throwable t) {
            AppnextLog.logError(t);
            return null;
        }
    }

    /**
     * Takes the UTF-8 bytes of SystemInfo.getKey and truncates or zero-pads them to exactly 16,
     * the AES-128 key length; encrypt and decrypt both rely on this giving the same bytes on each
     * call.
     */
    private static byte[] getSecretKeyBytes() {
        try {
            String key = SystemInfo.getKey();
            String st = "" + key;
            return Arrays.copyOf(st.getBytes("utf-8"), 16);
        } catch (Throwable t) {
            return null;
        }

    }

    /**
     * Expects the encrypt layout: decoded bytes are the 16-byte IV followed by ciphertext. Fewer
     * than 16 decoded bytes, another key or corrupted data makes a step throw, which is logged and
     * turned into null.
     */
    public final String decrypt(String encrypted) {
        try {
            if (TextUtils.isEmpty(encrypted))
                return null;
            byte[] iv = Arrays.copyOfRange(Base64.decode(encrypted, Base64.NO_WRAP), 0, 16);
            byte[] data = Arrays.copyOfRange(Base64.decode(encrypted, Base64.NO_WRAP), 16, Base64.decode(encrypted, Base64.NO_WRAP).length);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            byte[] keyBytes = getSecretKeyBytes();
            if (keyBytes == null)
                return null;
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), ivParams);
            byte[] decrypted = cipher.doFinal(data);

            return new String(decrypted, "utf-8");
        } catch (Throwable t) {
            AppnextLog.logError(t);
            return null;
        }
    }

    /**
     * Base64.DEFAULT may add line breaks, unlike the NO_WRAP used elsewhere.
     */
    private static String generateKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128); // Set the key size (128, 192, or 256 bits)
            SecretKey secretKey = keyGenerator.generateKey();

            // Convert the SecretKey to a String
            return Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
        } catch (Throwable t) {
            AppnextLog.logError(t);
        }
        return null;
    }

    /**
     * With 32 ciphertext bytes the result has 48: indices 0-15 from the IV and 16-47 from
     * encrypted[0..31].
     */
    private static byte[] concatIvAndData(byte[] iv, byte[] encrypted) {
        byte[] result = new byte[16 + encrypted.length];
        for (int x = 0; x < result.length; x++) {
            if (x < 16) {
                result[x] = iv[x];
            } else {
                result[x] = encrypted[x - 16];
            }
        }
        return result;
    }

    /**
     * A null input throws inside the try and yields null.
     */
    public final String sha256Hex(final String st) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(st.getBytes());
            byte[] hashByte = digest.digest();
            return toHex(hashByte);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Masking with 0xFF maps negative bytes to 0..255 before padding to two digits: byte -1 gives
     * "ff", byte 10 gives "0a", so a 32-byte digest becomes 64 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        try {
            for (byte aByte : bytes) {
                String hex = Integer.toHexString(0xFF & aByte);
                if (hex.length() == 1) {
                    // pad single-digit values with a leading zero
                    hexString.append('0');
                }
                hexString.append(hex);
            }
        } catch (Throwable t) {
        }
        return hexString.toString();
    }

    private static void init() {
    }
}
