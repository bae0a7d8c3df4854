package com.lordanix.winedealer.Utils;

/**
 * 请求与响应报文的字符编码: 字节 <-> 十六进制字符
 */
public final class StringCodec {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private StringCodec() {
    }

    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask is needed because >> sign-extends negative bytes. For example, 0xAB gives
            // "ab".
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }

    public static byte[] decode(char[] data) {
        // Input must be an even count of hex digits: an odd last char is dropped. Character.digit
        // returns -1 for a non-hex char instead of throwing.
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // "ab" gives (10 << 4) | 11 = 171, stored as byte -85.
            out[i] = (byte) ((Character.digit(data[i * 2], 16) << 4) | Character.digit(data[i * 2 + 1], 16));
        }
        return out;
    }
}
