/*
 * Stand-in for the ChinaPay (银联) payment plug-in's Base64 encoder (used by this package's
 * Base64); not the real plug-in: written from Base64.java's calls only. The encoding is
 * java.util.Base64's; this class adds the flags (see Base64Coder) and the line breaks.
 */
package com.lanvilio.chinapay.other;

import java.io.ByteArrayOutputStream;

public class Base64Encoder extends Base64Coder {

    /** Output characters per line: 19 groups of 4, i.e. 57 input bytes. */
    private static final int LINE_LENGTH = 76;

    public final boolean doPadding;
    public final boolean doNewline;
    public final boolean doCr;
    private final boolean urlSafe;

    /**
     * output may be null; the caller then sets it (Base64.encodeRange sizes it exactly) before
     * process, or process makes one of the size needed.
     */
    public Base64Encoder(int flags, byte[] output) {
        super(output);
        doPadding = (flags & NO_PADDING) == 0;
        doNewline = (flags & NO_WRAP) == 0;
        doCr = (flags & CRLF) != 0;
        urlSafe = (flags & URL_SAFE) != 0;
    }

    /**
     * The encoding of data. Unless NO_WRAP, a line break follows every 76 characters and the
     * last (shorter) line too, so n input bytes (n > 0) give ((n - 1) / 57 + 1) breaks.
     */
    @Override
    protected byte[] code(byte[] data) {
        java.util.Base64.Encoder encoder = urlSafe
                ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        if (!doPadding) {
            encoder = encoder.withoutPadding();
        }
        byte[] text = encoder.encode(data);
        if (!doNewline || text.length == 0) {
            return text;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(
                text.length + (text.length / LINE_LENGTH + 1) * 2);
        for (int start = 0; start < text.length; start += LINE_LENGTH) {
            out.write(text, start, Math.min(LINE_LENGTH, text.length - start));
            if (doCr) {
                out.write('\r');
            }
            out.write('\n');
        }
        return out.toByteArray();
    }
}
