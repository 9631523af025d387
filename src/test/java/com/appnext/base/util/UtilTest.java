package com.appnext.base.util;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs under Robolectric so android.util.Base64 and the Application context passed to
 * AppnextSdk.init are usable in a JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void cryptoRoundTripsWithTheDeviceKeyAndAGivenKey() throws Exception {
        AppnextSdk.init(RuntimeEnvironment.getApplication());
        CryptoHelper crypto = CryptoHelper.getInstance();
        String sealed = crypto.encrypt("hello");
        assertNotEquals("hello", sealed);
        assertEquals("hello", crypto.decrypt(sealed));

        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        // The key goes in Base64-encoded. The result is raw bytes: a 16-byte IV first, then the
        // ciphertext. The next lines split them at offset 16 and decrypt with plain JCE to prove
        // that layout.
        byte[] packed = crypto.encryptWithKey("hello", Base64.encodeToString(key, Base64.NO_WRAP));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A 16-byte key selects AES-128, and the IV is one AES block of 16 bytes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(packed, 16)));
        assertEquals("hello", new String(cipher.doFinal(Arrays.copyOfRange(packed, 16, packed.length)), "UTF-8"));

        // This is the SHA-256 digest of "abc" in lowercase hex, so any change to the case or the
        // text encoding breaks the match.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", crypto.sha256Hex("abc"));
        assertEquals("352441c2", CryptoHelper.crc32Hex("abc"));
        // crc32 returns a boxed Long that can be null, as the empty-input test shows, so it is
        // compared with Long.valueOf.
        assertEquals(Long.valueOf(0x352441c2L), CryptoHelper.crc32("abc"));
    }

    @Test
    public void cryptoGivesNullForEmptyInput() {
        CryptoHelper crypto = CryptoHelper.getInstance();
        // Empty or null input, and an empty key string, all give null instead of throwing.
        assertNull(crypto.encrypt(""));
        assertNull(crypto.decrypt(null));
        assertNull(crypto.encryptWithKey("hello", ""));
        assertNull(CryptoHelper.crc32(""));
        assertNull(CryptoHelper.crc32Hex(null));
    }

    @Test
    public void bundlesConvertAndDropUnsupportedTypes() {
        Bundle bundle = new Bundle();
        bundle.putInt("int", 7);
        bundle.putString("string", "s");
        bundle.putLongArray("longs", new long[]{1, 2});
        bundle.putBoolean("flag", true);
        Bundle inner = new Bundle();
        inner.putString("name", "n");
        bundle.putBundle("inner", inner);
        PersistableBundle profile = new PersistableBundle();
        profile.putInt("level", 3);
        bundle.putParcelable("profile", profile);

        // Keeps int, String and long[] values, drops the boolean and the nested Bundle, and keeps
        // a PersistableBundle value as one nested entry without lifting its keys to the top level.
        PersistableBundle persistable = BundleConverter.toPersistableBundle(bundle);
        assertEquals(7, persistable.getInt("int"));
        assertArrayEquals(new long[]{1, 2}, persistable.getLongArray("longs"));
        assertFalse(persistable.containsKey("flag"));
        assertFalse(persistable.containsKey("inner"));
        assertEquals(3, persistable.getPersistableBundle("profile").getInt("level"));
        assertFalse(persistable.containsKey("level"));

        Bundle back = BundleConverter.toBundle(persistable);
        assertEquals("s", back.getString("string"));
        // Four keys survive the trip: int, string, longs and profile.
        assertEquals(4, back.keySet().size());

        // The nested variant converts an inner Bundle into a PersistableBundle instead of dropping
        // it.
        PersistableBundle nested = BundleConverter.toPersistableBundleNested(bundle);
        assertEquals("n", nested.getPersistableBundle("inner").getString("name"));
        assertTrue(nested.containsKey("int"));
        assertNull(BundleConverter.toPersistableBundle(null));
    }
}
