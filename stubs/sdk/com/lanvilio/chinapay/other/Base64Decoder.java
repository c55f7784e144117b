/*
 * Stand-in for the ChinaPay (银联) payment plug-in's Base64 decoder (used by this package's
 * Base64); not the real plug-in: written from Base64.java's calls only. The decoding is
 * java.util.Base64's.
 */
package com.lanvilio.chinapay.other;

import java.io.ByteArrayOutputStream;

public class Base64Decoder extends Base64Coder {

    private final boolean urlSafe;

    /** output must be large enough or null (then process makes one of the size needed). */
    public Base64Decoder(int flags, byte[] output) {
        super(output);
        urlSafe = (flags & URL_SAFE) != 0;
    }

    /**
     * The decoding of data, or null on bad input. Line breaks, tabs and spaces are skipped;
     * '=' padding may be there or not; URL_SAFE chooses the alphabet. Anything else outside the
     * alphabet, a lone last character, or wrong or misplaced padding is bad input.
     */
    @Override
    protected byte[] code(byte[] data) {
        ByteArrayOutputStream text = new ByteArrayOutputStream(data.length);
        for (byte b : data) {
            if (b != '\n' && b != '\r' && b != '\t' && b != ' ') {
                text.write(b);
            }
        }
        java.util.Base64.Decoder decoder = urlSafe
                ? java.util.Base64.getUrlDecoder() : java.util.Base64.getDecoder();
        try {
            return decoder.decode(text.toByteArray());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
