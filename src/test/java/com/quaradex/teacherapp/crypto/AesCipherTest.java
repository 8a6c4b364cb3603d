/*
 * Checks AesCipher against a Cipher built directly from the teacher.encAlgo, teacher.encKey and
 * teacher.encIv system properties. The first test shows that the text is padded to a multiple of
 * 32 before encrypting. The second test shows that a 32-character text gets a whole extra block,
 * and that decrypt undoes encrypt. The third test shows that empty or non-hex input decrypts to
 * "".
 */
package com.quaradex.teacherapp.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    /** Decrypts hex with the settings native-lib hands the app, independently of AesCipher. */
    private static String decryptWithSettings(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance(System.getProperty("teacher.encAlgo"));
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(System.getProperty("teacher.encKey").getBytes("UTF-8"), "AES"),
                new IvParameterSpec(System.getProperty("teacher.encIv").getBytes("UTF-8")));
        // The text is decoded with the configured cipher alone, so any padding AesCipher added
        // stays in the result.
        return new String(cipher.doFinal(AesCipher.hexToBytes(hex)), "UTF-8");
    }

    @Test
    public void encryptsWithTheNativeSettingsAndPadsToThirtyTwo() throws Exception {
        String hex = AesCipher.encrypt("9876543210");
        // 10 characters plus 22 padding characters make 32 bytes, which is 64 hex digits.
        assertEquals(64, hex.length());
        String padded = decryptWithSettings(hex);
        assertEquals(32, padded.length());
        assertEquals("9876543210", padded.substring(0, 10));
        // The last padding character is 22, the number of padding characters added (32 minus 10).
        assertEquals(22, padded.charAt(31));
    }

    @Test
    public void roundTripsAndAFullBlockGetsAWholeBlockOfPadding() throws Exception {
        String exact = "abcdefghijklmnopqrstuvwxyz012345";
        String hex = AesCipher.encrypt(exact);
        // 32 characters plus a full 32-character padding block make 64 bytes, or 128 hex digits.
        assertEquals(128, hex.length());
        assertEquals(exact, AesCipher.decrypt(hex));
        assertEquals("a.teacher@school.test", AesCipher.decrypt(AesCipher.encrypt("a.teacher@school.test")));
        assertNotEquals(AesCipher.encrypt("one"), AesCipher.encrypt("two"));
    }

    @Test
    public void emptyOrBrokenInputDecryptsToEmpty() {
        assertEquals("", AesCipher.decrypt(""));
        // "zz" is not valid hex, and decrypt returns an empty string for it instead of throwing.
        assertEquals("", AesCipher.decrypt("zz"));
    }
}
