// The stand-in school server's copy of the app's contact-field cipher (crypto/AesCipher), with the same settings.
package schoolserver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Same scheme as AesCipher: pad to a multiple of 32 chars (each pad char = pad length), encrypt with
 * teacher.encAlgo / teacher.encKey / teacher.encIv, lowercase hex, URL-encoded. decrypt reverses it.
 */
public class AesHelper {

    public static String encrypt(String value) throws Exception {
        int padLength = 32 - (value.length() % 32);
        StringBuilder padded = new StringBuilder(value);
        for (int i = 0; i < padLength; i++) {
            padded.append((char) padLength);
        }
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(padded.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return URLEncoder.encode(hex.toString(), "UTF-8");
    }

    public static String decrypt(String encrypted) throws Exception {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        String hex = URLDecoder.decode(encrypted, "UTF-8");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        String text = new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        char padLength = text.charAt(text.length() - 1);
        return padLength > text.length() ? "" : text.substring(0, text.length() - padLength);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(setting("teacher.encAlgo"));
        cipher.init(mode, new SecretKeySpec(setting("teacher.encKey").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(setting("teacher.encIv").getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String setting(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalStateException("System property " + name + " is not set");
        }
        return value;
    }
}
