package net.brirevik.hpgen;

import java.io.UnsupportedEncodingException;

/**
 * Utility methods that operate on Strings or byte-arrays
 */
public class Conversions {

    /**
     * A Field containing the Base64-Symbols
     */
    private static byte[] base64Map;

    /**
     * A Field containing the Hex-Symbols
     */
    private static byte[] hexMap;

    /**
     * the equality-byte for Base64
     */
    private static byte equalsByte;

    static {
        String base64chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        try {
            base64Map = base64chars.getBytes("US-ASCII");
            equalsByte = "=".getBytes("US-ASCII")[0];
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }   
    }
    
    /* No instantiation possible, as all methods are static */
    private Conversions() {}
    
    /**
     * Converts a byte-array into a base64-encoded String
     * @param original The byte-array to convert
     * @return The converted String
     */
    public static String toBase64(byte[] original) {
        // Output is padded to whole 4-symbol groups, so 5 input bytes give (5 + 2) / 3 * 4 = 8
        // symbols. Empty input gives an empty string.
        byte[] result = new byte[(original.length + 2) / 3 * 4];
        // This is the number of symbols that carry data, rounded up. Any position at or past it
        // becomes '='. For 5 bytes, (20 + 2) / 3 = 7, so only the eighth symbol is '='.
        int outputLength = (original.length * 4 + 2) / 3;
        int ip = 0;
        int rp = 0;
        int b0;
        int b1;
        int b2;
        int sextet0;
        int sextet1;
        int sextet2;
        int sextet3;
        while (ip < original.length) {
            b0 = original[ip++] & 0xff;
            // Missing trailing bytes are read as 0 so the last group's sextets are still defined.
            // The positions they affect are replaced by '=' below.
            b1 = ip < original.length ? original[ip++] & 0xff : 0;
            b2 = ip < original.length ? original[ip++] & 0xff : 0;
            sextet0 = b0 >>> 2;
            sextet1 = ((b0 & 3) << 4) | (b1 >>> 4);
            sextet2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
            sextet3 = b2 & 0x3f;
            result[rp++] = base64Map[sextet0];
            result[rp++] = base64Map[sextet1];
            // rp is tested before it is incremented, so the test covers the third symbol of the
            // group.
            result[rp] = rp < outputLength ? base64Map[sextet2] : equalsByte;
            ++rp;
            result[rp] = rp < outputLength ? base64Map[sextet3] : equalsByte;
            ++rp;
        }
        try {
            return new String(result, "US-ASCII");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
