/*
 * Turns a string into URL-encoded lowercase hex ciphertext and back, using a transformation, key
 * and IV taken from NDKFiles. encrypt runs pad, then the cipher, then bytesToHex; decrypt runs
 * hexToBytes, then the cipher, then unpad. Each call builds its own Cipher, so no cipher state is
 * shared between calls. Both public methods catch every exception and return "" instead.
 */
package com.quaradex.teacherapp.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.quaradex.teacherapp.retrofit.NDKFiles;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Static initializers run once, when the class is first loaded, so these three values stay
     * fixed for the life of the process.
     */
    private static final String transformation = NDKFiles.getBaseEncAlgo();
    private static final String key = NDKFiles.getBaseEncKey();
    private static final String iv = NDKFiles.getBaseEncIv();
    /**
     * Keeps the last two digits of Integer.toHexString because it sign-extends: byte -1 gives
     * "ffffffff" and keeps "ff", and byte 10 gives "a" and becomes "0a".
     */
    public static String bytesToHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        String hex;
        for(int i = 0; i < data.length; ++i) {
            hex = Integer.toHexString(data[i]);
            if(hex.length() == 2) {
                stringBuilder.append(hex);
            }
            if(hex.length() < 2) {
                stringBuilder.append("0").append(hex);
            }
            if(hex.length() > 2) {
                stringBuilder.append(hex.substring(hex.length() - 2));
            }
        }
        return stringBuilder.toString();
    }
    public static String decrypt(final String encrypted) {
        try {
            if (TextUtils.isEmpty(encrypted)) {
                return "";
            }
            // The Base64 encode here and the decode inside doFinal's argument cancel out, so the
            // cipher receives exactly the bytes parsed from hex; a non-hex pair makes
            // Integer.valueOf throw into the catch.
            byte[] encoded = Base64.encode(hexToBytes(encrypted), android.util.Base64.DEFAULT);
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), ivSpec());
            return unpad(new String(cipher.doFinal(Base64.decode(encoded, android.util.Base64.DEFAULT)), "UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String encrypt(final String value) {
        try {
            // A null value throws inside pad and is caught, so the result is "" as for any cipher
            // failure.
            final String paddedValue = pad(value);
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(), ivSpec());
            String cipherText = Base64.encodeToString(cipher.doFinal(paddedValue.getBytes("UTF-8")), android.util.Base64.DEFAULT);
            // Decoding the Base64 again yields the raw cipher bytes; URLEncoder leaves hex digits
            // as they are.
            byte[] data = Base64.decode(cipherText, android.util.Base64.DEFAULT);
            cipherText = bytesToHex(data);
            return URLEncoder.encode(cipherText, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Reads two characters per byte, e.g. "0aff" gives {10, -1} because 255 narrows to -1 through
     * byteValue; an odd last character is dropped by the integer division.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    private static AlgorithmParameterSpec ivSpec() throws UnsupportedEncodingException {
        return new IvParameterSpec(iv.getBytes("UTF-8"));
    }

    /**
     * Cipher.init throws for a key or IV length the transformation rejects; encrypt and decrypt
     * catch that exception.
     */
    private static Key secretKey() throws UnsupportedEncodingException {
        return new SecretKeySpec(key.getBytes("UTF-8"), "AES");
    }

    // Pads to a multiple of 32 chars, each pad char holding the pad length.
    private static String pad(final String text) {
        final int blockSize = 32;
        // padLength is 1 to 32: "hello" (5 chars) gets 27 copies of char 27, and a 32-char text
        // gets a full 32 more.
        final int padLength = blockSize - (text.length() % blockSize);
        return text + repeat(String.valueOf((char)padLength), padLength);
    }

    // Strips the padding added by pad(); returns "" if the pad length is invalid.
    private static String unpad(final String text) {
        // An empty text throws here; decrypt's catch turns that into "".
        final char padLength = text.charAt(text.length() -1);
        if (padLength > text.length()) return "";
        return text.substring(0, text.length() - padLength);
    }

    private static String repeat(final String text, final int times) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; ++i) sb.append(text);
        return sb.toString();
    }
}
