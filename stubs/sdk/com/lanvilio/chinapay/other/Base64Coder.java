/*
 * Stand-in for the ChinaPay (银联) payment plug-in's Base64 coder base, the part shared by
 * Base64Encoder and Base64Decoder (used by this package's Base64); not the real plug-in: written
 * from Base64.java's calls only. The coding itself is java.util.Base64's.
 */
package com.lanvilio.chinapay.other;

import java.io.ByteArrayOutputStream;

public abstract class Base64Coder {

    /** Standard alphabet, '=' padding, a line break after every 76 output characters. */
    public static final int DEFAULT = 0;
    /** Encoder: leave out the '=' padding. */
    public static final int NO_PADDING = 1;
    /** Encoder: write no line breaks at all. */
    public static final int NO_WRAP = 2;
    /** Encoder: line breaks are "\r\n" instead of "\n" (ignored with NO_WRAP). */
    public static final int CRLF = 4;
    /** Encoder and decoder: the URL- and file-name-safe alphabet ('-' and '_' for '+' and '/'). */
    public static final int URL_SAFE = 8;

    /** Where the coded bytes go, from index 0; op is the number written so far. */
    public byte[] output;
    public int op;

    /** Input handed over with finish == false, kept until the call that finishes. */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    protected Base64Coder(byte[] output) {
        this.output = output;
    }

    /**
     * Codes input[offset .. offset+len) and appends the result to output at op, advancing op.
     * With finish == false the input is only kept; it is coded, together with everything kept
     * before, on the call with finish == true. Returns false if the input can't be coded.
     */
    public boolean process(byte[] input, int offset, int len, boolean finish) {
        pending.write(input, offset, len);
        if (!finish) {
            return true;
        }
        byte[] all = pending.toByteArray();
        pending.reset();
        byte[] coded = code(all);
        if (coded == null) {
            return false;
        }
        append(coded);
        return true;
    }

    /** The whole coded result of data, or null if data can't be coded. */
    protected abstract byte[] code(byte[] data);

    private void append(byte[] coded) {
        int need = op + coded.length;
        if (output == null || output.length < need) {
            byte[] bigger = new byte[need];
            if (output != null) {
                System.arraycopy(output, 0, bigger, 0, op);
            }
            output = bigger;
        }
        System.arraycopy(coded, 0, output, op, coded.length);
        op = need;
    }
}
