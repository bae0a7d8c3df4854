/*
 * Encodes bytes as Base64 characters and decodes them back, using two lookup tables filled once in
 * the static block. encodeTable maps the 6-bit values 0 to 63 to characters. decodeTable maps
 * character codes back to those values and holds -1 for characters outside the alphabet. encode
 * packs every 3 bytes into 4 characters and pads a final 1- or 2-byte group with '='. decode reads
 * whole groups of 4 and treats trailing '=' as padding.
 */
package com.lordanix.winedealer.Utils;

/**
 * Base64 encoding/decoding utils
 */
public final class Base64Utils {

    /**
     * 基础编码表 - 6位, 2^6 = 64
     */
    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * 解码表大小(表长255范围足以满足编码表储存要求)
     */
    private static final int DECODE_TABLE_SIZE = 0xFF;

    /**
     * 编码表大小(编码表总共64)
     */
    private static final int ENCODE_TABLE_SIZE = 64;

    /**
     * Base64编码组由24位构成 = 3 bytes
     */
    private static final int BITS_PER_GROUP = 24;

    /**
     * 每个字节的位数
     */
    private static final int BITS_PER_BYTE = 8;

    /**
     * 半组长
     */
    private static final int HALF_GROUP_BITS = 16;

    /**
     * 组长度大小(Base64是按4个字符为一组)
     */
    private static final int CHARS_PER_GROUP = 4;

    /**
     * 符号掩码(有符号的量负数首位为1)
     */
    private static final int SIGN_MASK = -128;

    /**
     * Base64不足会补"="
     */
    private static final byte PAD_BYTE = (byte) '=';

    /**
     * Base64解码表
     */
    private static final byte[] decodeTable;

    /**
     * Bas64编码表
     */
    private static final byte[] encodeTable;

    /* 映射表初始化 */
    static {
        // decodeTable covers indices 0 to 254; every entry that the following loops do not set
        // stays -1.
        decodeTable = new byte[DECODE_TABLE_SIZE];
        encodeTable = new byte[ENCODE_TABLE_SIZE];
        // 解码表默认都填充为无效值-1
        for (int i = 0; i < DECODE_TABLE_SIZE; ++i) {
            decodeTable[i] = (byte) -1;
        }
        // ASCII码 A -> Z 填充解码表索引0->25
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        // a -> z 填充解码表索引26->51
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        // 0 -> 9 填充解码表索引52->61
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        // + 对应索引62
        decodeTable['+'] = (byte) 62;
        // / 对应索引63
        decodeTable['/'] = (byte) 63;
        // A -> Z
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (byte) ('A' + i);
        }
        // a -> z
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (byte) ('a' + j);
        }
        // 0 -> 9
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (byte) ('0' + j);
        }
        // +
        encodeTable[62] = (byte) '+';
        // /
        encodeTable[63] = (byte) '/';
    }

    /**
     * 验证所给字节是否可以Base64解码
     * 
     * @param octet
     *            待验证的字节数据
     * @return ASCII码是否存在于Base64字符表中
     */
    static boolean isValidChar(final byte octet) {
        // Negative bytes are rejected before they are used to index the table, since an array
        // index cannot be negative.
        return (octet == PAD_BYTE) || (octet >= 0 && decodeTable[octet] != (byte) -1);
    }

    /**
     * The output holds 4 characters for each full or partial group of 3 input bytes. For example,
     * 5 bytes give 1 triplet plus 16 leftover bits, so 8 characters. Empty input gives an empty
     * array.
     */
    public static byte[] encode(final byte[] binaryData) {
        // 数据总位数
        final int lengthDataBits = binaryData.length * BITS_PER_BYTE;

        // 计算最后一组的位数
        final int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;

        final int numberTriplets = lengthDataBits / BITS_PER_GROUP;

        final byte[] encodedData;

        if (0 != fewerThan24bits) {
            encodedData = new byte[CHARS_PER_GROUP * (1 + numberTriplets)];
        } else {
            encodedData = new byte[CHARS_PER_GROUP * numberTriplets];
        }

        int dataIndex = 0;
        int encodedIndex = 0;

        for (int i = 0; i < numberTriplets; i++) {
            final byte val1 = binaryData[dataIndex++];
            final byte val2 = binaryData[dataIndex++];
            final byte val3 = binaryData[dataIndex++];

            final byte val4 = (byte) (val2 & 0x0F);// 0x0F = 0000 1111
            final byte val5 = (byte) (val1 & 0x03);// 0x03 = 0000 0011

            byte b1 = 0, b2 = 0, b3 = 0;
            // For a negative byte, the arithmetic right shift fills the high bits with ones, and
            // the XOR clears them, so b1 is always the unsigned top 6 bits. For example, 0xFF
            // gives 63, which encodes as '/'.
            b1 = ((val1 & SIGN_MASK) == 0) ? (byte) (val1 >> 2) : (byte) ((val1) >> 2 ^ 0xC0);// 0xC0 = 1100 0000
            b2 = ((val2 & SIGN_MASK) == 0) ? (byte) (val2 >> 4) : (byte) ((val2) >> 4 ^ 0xF0);// 0xF0 = 1111 0000
            b3 = ((val3 & SIGN_MASK) == 0) ? (byte) (val3 >> 6) : (byte) ((val3) >> 6 ^ 0xFC);// 0xFC = 1111 1100

            encodedData[encodedIndex++] = encodeTable[b1];
            // The second character joins the low 2 bits of val1, moved to bits 4 and 5, with the
            // top 4 bits of val2.
            encodedData[encodedIndex++] = encodeTable[b2 | (val5 << 4)];
            // The third character joins the low 4 bits of val2, shifted left by 2, with the top 2
            // bits of val3.
            encodedData[encodedIndex++] = encodeTable[b3 | (val4 << 2)];
            encodedData[encodedIndex++] = encodeTable[val3 & 0x3F];//0x3F = 0011 1111
        }

        // 如果数据不足以凑齐4个字符，则用=补齐
        if (dataIndex == (binaryData.length - 1)) {
            //位数刚好为1个字节
            final byte val1 = binaryData[dataIndex];
            // A single leftover byte fills the first character and the top 2 bits of the second,
            // followed by two pads. For example, {0x4D} encodes as "TQ==".
            final byte val5 = (byte) (val1 & 0x03);// 0x03= 0000 0011
            byte b1 = 0;
            b1 = ((val1 & SIGN_MASK) == 0) ? (byte) (val1 >> 2) : (byte) ((val1) >> 2 ^ 0xC0);// 0xC0 = 1100 0000
            encodedData[encodedIndex++] = encodeTable[b1];
            encodedData[encodedIndex++] = encodeTable[val5 << 4];
            encodedData[encodedIndex++] = PAD_BYTE;
            encodedData[encodedIndex++] = PAD_BYTE;
        } else if (dataIndex == (binaryData.length - 2)) {
            //位数刚好为两个字节
            final byte val1 = binaryData[dataIndex++];
            // Two leftover bytes give three characters and one pad. For example, "Ma" (0x4D, 0x61)
            // encodes as "TWE=".
            final byte val2 = binaryData[dataIndex];
            final byte val4 = (byte) (val2 & 0x0F);// 0x0F = 0000 1111
            final byte val5 = (byte) (val1 & 0x03);// 0x03 = 0000 0011
            byte b1 = 0, b2 = 0;
            b1 = ((val1 & SIGN_MASK) == 0) ? (byte) (val1 >> 2) : (byte) ((val1) >> 2 ^ 0xC0);// 0xC0 = 1100 0000
            b2 = ((val2 & SIGN_MASK) == 0) ? (byte) (val2 >> 4) : (byte) ((val2) >> 4 ^ 0xF0);// 0xF0 = 1111 0000
            encodedData[encodedIndex++] = encodeTable[b1];
            encodedData[encodedIndex++] = encodeTable[b2 | (val5 << 4)];
            encodedData[encodedIndex++] = encodeTable[val4 << 2];
            encodedData[encodedIndex++] = PAD_BYTE;
        }

        return encodedData;
    }

    /**
     * 将给定的Base64数据解码
     * 
     * @param encodedData
     *            Base64编码数据
     * @return 解码后的字节数据
     */
    public static byte[] decode(byte[] encodedData) {

        byte[] decodedData;
        byte b1, b2, b3, b4;

        // Empty input returns an empty array before the last character is read.
        if (encodedData.length == 0) {
            return new byte[0];
        }

        // Only whole groups of 4 are decoded; characters after the last multiple of 4 are ignored.
        final int numberQuadruple = encodedData.length / CHARS_PER_GROUP;
        int encodedIndex = 0;
        int dataIndex = 0;
        // After the loop below, lastData counts the characters before any trailing pads. The
        // output length is min(lastData - groups, groups * 3), so "TQ==" gives 1 byte, "TWE="
        // gives 2 and "TWFu" gives 3.
        int lastData = encodedData.length;

        /* 跳过末尾的填充字符 */
        while (encodedData[lastData - 1] == PAD_BYTE) {
            // Input made only of '=' returns an empty array.
            if (--lastData == 0) {
                return new byte[0];
            }
        }
        // 初始化解码后数据数组长度(不足4个字符的末组不解码,不计入长度)
        decodedData = new byte[Math.min(lastData - numberQuadruple, numberQuadruple * 3)];

        // 解码操作
        for (int i = 0; i < numberQuadruple; i++) {
            // 字符位置索引
            dataIndex = i * CHARS_PER_GROUP;
            // 解码表索引
            byte val3 = encodedData[dataIndex + 2];
            byte val4 = encodedData[dataIndex + 3];
            // Characters index decodeTable directly, so the input is expected to contain only
            // alphabet characters and '='; isValidChar is a separate check.
            b1 = decodeTable[encodedData[dataIndex]];
            b2 = decodeTable[encodedData[dataIndex + 1]];

            if (val3 != PAD_BYTE && val4 != PAD_BYTE) {
                // 正常的4个字节配置
                b3 = decodeTable[val3];
                b4 = decodeTable[val4];
                // Rebuilds three bytes from four 6-bit values: the first byte is b1 followed by
                // the top 2 bits of b2, the second is the low 4 bits of b2 followed by the top 4
                // of b3, and the third is the low 2 bits of b3 followed by b4.
                decodedData[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[encodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));// 0xf = 0000 1111
                decodedData[encodedIndex + 2] = (byte) (b3 << 6 | b4);
            } else if (val3 == PAD_BYTE) {
                //如果第三个字符刚好是填充字符，是最后一组数据，且数据只有一个字节
                decodedData[encodedIndex] = (byte) (b2 >> 4 | b1 << 2);
            } else if (val4 == PAD_BYTE) {
                //如果第四个字符刚好是填充字符，是最后一组数据，且数据只有两个字节
                b3 = decodeTable[val3];
                // A pad in the fourth position only means this group carries two bytes.
                decodedData[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[encodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));// 0xf = 0000 1111
            }
            // The output index advances by 3 even for a padded group, which is harmless because
            // padding can only occur in the last group.
            encodedIndex += 3;
        }
        return decodedData;
    }
}
