/*
 * Drawing helpers of the meeting screens: rounded-rectangle and bordered backgrounds, and the QR
 * code bitmap of the meeting's join link. The QR code is encoded here (byte mode, error
 * correction level L, versions 1-10, mask pattern 0), which fits links of up to 271 bytes.
 */
package com.hpplay.sdk.sink.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.nio.charset.StandardCharsets;

/**
 * The public methods are static and share no state. Each createQrBitmap call builds its own module
 * grids.
 */
public class GraphicUtil {
    private static final String TAG = "GraphicUtil";
    /** Per version 1-10 (index 0 unused): all codewords, blocks and EC codewords per block at level L. */
    private static final int[] RAW_CODEWORDS = {0, 26, 44, 70, 100, 134, 172, 196, 242, 292, 346};
    private static final int[] BLOCKS = {0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4};
    private static final int[] EC_PER_BLOCK = {0, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18};
    /**
     * This holds the coordinate of the last alignment-pattern centre for each version.
     * alignPositions pairs it with 6 and, from version 7, with their midpoint: for version 7, (6 +
     * 38) / 2 gives {6, 22, 38}.
     */
    private static final int[] LAST_ALIGN = {0, 0, 18, 22, 26, 30, 34, 38, 42, 46, 50};

    public static Drawable createRoundRectDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createBorderDrawable(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** A size x size black-on-white QR code of text with margin pixels of white around it; null when too long. */
    public static Bitmap createQrBitmap(String text, int size, int margin) {
        boolean[][] modules = encodeQr(text);
        if (modules == null) {
            SinkLog.w(TAG, "qr text too long: " + text);
            return null;
        }
        int n = modules.length;
        int inner = Math.max(1, size - 2 * margin);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are mapped to modules by integer scaling. With size 300, margin 10 and 21
                // modules, inner is 280: x = 10 maps to module 0, x = 289 to 20, and x = 290 to
                // 21, which falls outside and is painted white.
                int mx = (x - margin) * n / inner;
                int my = (y - margin) * n / inner;
                // The margin tests run before the array index. Without them, pixels just inside
                // the margin would round toward zero to module 0 and be painted dark.
                boolean dark = x >= margin && y >= margin && mx < n && my < n && modules[my][mx];
                pixels[y * size + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private static boolean[][] encodeQr(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        // A version is chosen when the header plus data fits. With 17 bytes, 4 + 8 + 136 = 148
        // bits fits version 1's 19 × 8 = 152 bits. With 18 bytes, 156 bits moves to version 2's 34
        // codewords. Version 10 needs a 16-bit count, which gives the 271-byte limit.
        while (version <= 10 && 4 + (version < 10 ? 8 : 16) + bytes.length * 8 > dataCodewords(version) * 8) {
            version++;
        }
        if (version > 10) {
            return null;
        }
        // Data bits: byte mode, character count, data, terminator, then 0xEC/0x11 padding.
        int capacity = dataCodewords(version);
        byte[] data = new byte[capacity];
        // This is a one-element array, so that appendBits can advance the shared bit position
        // across calls.
        int[] bitLen = {0};
        appendBits(data, bitLen, 4, 4);
        appendBits(data, bitLen, bytes.length, version < 10 ? 8 : 16);
        for (byte b : bytes) {
            appendBits(data, bitLen, b & 0xFF, 8);
        }
        // The terminator is shortened when fewer than four bits are left, so it never writes past
        // the buffer.
        appendBits(data, bitLen, 0, Math.min(4, capacity * 8 - bitLen[0]));
        int used = (bitLen[0] + 7) / 8;
        for (int i = used; i < capacity; i++) {
            // Padding starts at the first whole byte after the terminator and alternates,
            // beginning with 0xEC.
            data[i] = (byte) ((i - used) % 2 == 0 ? 0xEC : 0x11);
        }
        byte[] codewords = addErrorCorrection(data, version);

        int size = 17 + 4 * version;
        boolean[][] modules = new boolean[size][size];
        boolean[][] function = new boolean[size][size];
        // The timing row and column are drawn first. The finder patterns drawn next overwrite
        // their ends.
        for (int i = 0; i < size; i++) {
            setFunction(modules, function, 6, i, i % 2 == 0);
            setFunction(modules, function, i, 6, i % 2 == 0);
        }
        drawFinder(modules, function, 3, 3);
        drawFinder(modules, function, size - 4, 3);
        drawFinder(modules, function, 3, size - 4);
        int[] align = alignPositions(version);
        for (int ay : align) {
            for (int ax : align) {
                // These are the three alignment positions that would overlap a finder pattern. For
                // version 2 (size 25), only the centre (18, 18) is drawn.
                boolean nearFinder = (ax == 6 && ay == 6) || (ax == 6 && ay == size - 7) || (ax == size - 7 && ay == 6);
                if (!nearFinder) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            // The pattern is dark at distances 0 and 2 and light at distance 1.
                            setFunction(modules, function, ax + dx, ay + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
        }
        drawFormat(modules, function);
        if (version >= 7) {
            int rem = version;
            for (int i = 0; i < 12; i++) {
                // This computes a 12-bit remainder of the version number. Each step shifts it and
                // reduces it with 0x1F25 once bit 12 is set.
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = version << 12 | rem;
            // The 18 version bits are written twice, as mirrored 6 × 3 blocks near the top-right
            // and bottom-left finders.
            for (int i = 0; i < 18; i++) {
                boolean bit = ((bits >>> i) & 1) != 0;
                int a = size - 11 + i % 3;
                int b = i / 3;
                setFunction(modules, function, a, b, bit);
                setFunction(modules, function, b, a, bit);
            }
        }
        // Zigzag placement from the bottom right, two columns at a time, skipping the timing column;
        // mask 0 flips every module with (x + y) even.
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            // Column 6 holds the timing pattern, so the column pair shifts left by one from here
            // on.
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    // Even and odd pairs run in opposite directions. For size 21, right = 20 gives
                    // (21 & 2) == 0, so it moves upward from the bottom, and right = 18 moves
                    // downward.
                    int y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!function[y][x]) {
                        // Positions left after all codewords get a zero data bit before the mask
                        // is applied.
                        boolean bit = i < codewords.length * 8 && ((codewords[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                        modules[y][x] = bit ^ ((x + y) % 2 == 0);
                    }
                }
            }
        }
        return modules;
    }

    private static int dataCodewords(int version) {
        // This gives the data capacity. For version 1 it is 26 − 1 × 7 = 19, and for version 10 it
        // is 346 − 4 × 18 = 274.
        return RAW_CODEWORDS[version] - BLOCKS[version] * EC_PER_BLOCK[version];
    }

    private static void appendBits(byte[] buf, int[] bitLen, int value, int count) {
        // Bits are written most significant first into the buffer at the current bit position. The
        // buffer is assumed to be zero there, because only set bits are ORed in.
        for (int i = count - 1; i >= 0; i--) {
            if (((value >>> i) & 1) != 0) {
                buf[bitLen[0] >>> 3] |= (byte) (0x80 >>> (bitLen[0] & 7));
            }
            bitLen[0]++;
        }
    }

    /** Splits data into the version's blocks, adds Reed-Solomon codewords and interleaves them. */
    private static byte[] addErrorCorrection(byte[] data, int version) {
        int blocks = BLOCKS[version];
        int ecLen = EC_PER_BLOCK[version];
        int raw = RAW_CODEWORDS[version];
        // When the raw count does not divide evenly, the first blocks are one data byte shorter.
        // For version 10, 346 % 4 = 2, so blocks 0 and 1 hold 68 data bytes and blocks 2 and 3
        // hold 69, which totals 274.
        int shortBlocks = blocks - raw % blocks;
        int shortData = raw / blocks - ecLen;
        byte[][] dataBlocks = new byte[blocks][];
        byte[][] ecBlocks = new byte[blocks][];
        byte[] divisor = rsDivisor(ecLen);
        for (int b = 0, k = 0; b < blocks; b++) {
            int len = shortData + (b < shortBlocks ? 0 : 1);
            dataBlocks[b] = java.util.Arrays.copyOfRange(data, k, k + len);
            k += len;
            ecBlocks[b] = rsRemainder(dataBlocks[b], divisor);
        }
        byte[] result = new byte[raw];
        int pos = 0;
        // The data bytes are interleaved column by column across the blocks. The index reaches
        // shortData, and the length check means only the longer blocks give a byte at that last
        // index.
        for (int i = 0; i <= shortData; i++) {
            for (int b = 0; b < blocks; b++) {
                if (i < dataBlocks[b].length) {
                    result[pos++] = dataBlocks[b][i];
                }
            }
        }
        for (int i = 0; i < ecLen; i++) {
            for (int b = 0; b < blocks; b++) {
                result[pos++] = ecBlocks[b][i];
            }
        }
        return result;
    }

    private static byte[] rsDivisor(int degree) {
        byte[] result = new byte[degree];
        // The polynomial starts as the constant 1 in the lowest slot. Each pass multiplies it by
        // (x − root) and then doubles the root in the field. Coefficients are stored highest
        // first, without the leading 1.
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                result[j] = (byte) gfMultiply(result[j] & 0xFF, root);
                if (j + 1 < degree) {
                    result[j] ^= result[j + 1];
                }
            }
            root = gfMultiply(root, 0x02);
        }
        return result;
    }

    private static byte[] rsRemainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            // This is one step of long division: the leading term is dropped by shifting, and the
            // divisor multiplied by the factor is XORed in. What is left after the last data byte
            // is the block's error-correction bytes.
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) {
                result[i] ^= (byte) gfMultiply(divisor[i] & 0xFF, factor);
            }
        }
        return result;
    }

    private static int gfMultiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            // This multiplies in the 256-element field, taking y's bits from the top. When z
            // overflows past 8 bits, it is reduced by XOR with 0x11D, so the result stays within 0
            // to 255.
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static int[] alignPositions(int version) {
        if (version == 1) {
            return new int[0];
        }
        int last = LAST_ALIGN[version];
        return version < 7 ? new int[]{6, last} : new int[]{6, (6 + last) / 2, last};
    }

    private static void drawFinder(boolean[][] modules, boolean[][] function, int cx, int cy) {
        int size = modules.length;
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) {
                    setFunction(modules, function, x, y, dist != 2 && dist != 4);
                }
            }
        }
    }

    /** Format bits of level L (01) with mask 0, both copies, and the dark module. */
    private static void drawFormat(boolean[][] modules, boolean[][] function) {
        int size = modules.length;
        // The data value is 8, so the loop below builds its 10-bit remainder by shifting and
        // reducing with 0x537 once bit 10 is set. The 15-bit word is then XORed with 0x5412.
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        // The first copy runs along column 8 and row 8 around the top-left finder. It skips index
        // 6, where the timing pattern lies, which is why it jumps to (8, 7) and (7, 8).
        for (int i = 0; i <= 5; i++) {
            setFunction(modules, function, 8, i, bit(bits, i));
        }
        setFunction(modules, function, 8, 7, bit(bits, 6));
        setFunction(modules, function, 8, 8, bit(bits, 7));
        setFunction(modules, function, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            setFunction(modules, function, 14 - i, 8, bit(bits, i));
        }
        // The second copy is split: bits 0–7 go along row 8 at the right edge, and bits 8–14 go
        // down column 8 at the bottom edge.
        for (int i = 0; i < 8; i++) {
            setFunction(modules, function, size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            setFunction(modules, function, 8, size - 15 + i, bit(bits, i));
        }
        setFunction(modules, function, 8, size - 8, true);
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    private static void setFunction(boolean[][] modules, boolean[][] function, int x, int y, boolean dark) {
        // Grids are indexed [y][x]. Marking the position as a function module keeps the data
        // placement from writing over it.
        modules[y][x] = dark;
        function[y][x] = true;
    }
}
