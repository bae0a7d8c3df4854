/*
 * Converts strings to UTF-8 bytes and turns byte arrays into uppercase hexadecimal text, two
 * characters per byte, through the HEX lookup table.
 */
package com.alvotec.tlv.io;

import java.nio.charset.StandardCharsets;

/**
 * 字符串与字节的转换工具
 */
public class ByteCodec {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static byte[] getBytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * 以十六进制输出字节
	 */
	public static String toPrintable(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The shifted value is masked with 0xF because a negative byte is sign-extended; for
			// example b = -1 (0xFF) gives HEX[15] twice, "FF".
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}
}
