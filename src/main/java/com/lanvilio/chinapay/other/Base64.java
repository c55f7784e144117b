package com.lanvilio.chinapay.other;

import java.io.UnsupportedEncodingException;

public class Base64 {

    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            // Every Java platform must support US-ASCII, so this catch cannot run in practice.
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] decode(String str, int flags) {
        return decodeBytes(str.getBytes(), flags);
    }

    public static byte[] decodeBytes(byte[] input, int flags) {
        return decodeRange(input, 0, input.length, flags);
    }

    public static byte[] decodeRange(byte[] input, int offset, int len, int flags) {
        // This is an upper bound: 8 characters give at most 6 bytes. Padding makes the real result
        // shorter, so it is trimmed below.
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.op == decoder.output.length) {
            return decoder.output;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.op);
        return temp;
    }

    public static byte[] encode(byte[] input, int flags) {
        return encodeRange(input, 0, input.length, flags);
    }

    public static byte[] encodeRange(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            // Without padding, a 1-byte tail needs 2 characters and a 2-byte tail needs 3. For
            // example, len 10 gives 12 + 2 = 14.
            switch (len % 3) {
                case 1:
                    output_len += 2;
                    break;
                case 2:
                    output_len += 3;
                    break;
                default:
                    break;
            }
        }

        // Account for the newlines, if any.
        if (encoder.doNewline && len > 0) {
            // There is one line break per started 57-byte block. For example, len 58 gives 2
            // breaks, or 4 bytes when CR is written too.
            output_len += (((len - 1) / 57) + 1) *
                    (encoder.doCr ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        assert encoder.op == output_len;
        return encoder.output;
    }


}
