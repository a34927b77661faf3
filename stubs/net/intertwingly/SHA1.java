/*
 * Replacement for net.intertwingly.SHA1, outside code that no package registry serves.
 * It holds only the member HPGen calls and hands the work to java.security.MessageDigest.
 */
package net.intertwingly;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * @param text the string to hash, as UTF-8
     * @return the 20-byte SHA-1 digest of text
     */
    public static byte[] encode(String text) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
