package com.velrodex.media.frames;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes an animated GIF into whole frames, each drawn over the ones before it as the file says,
 * with its display time. Areas no frame covers show the background colour.
 */
public class AudioFrameSource {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;
    private static final int DEFAULT_DELAY = 100;

    private final ArrayList<Bitmap> frames = new ArrayList<>();
    private final ArrayList<Integer> delays = new ArrayList<>();
    private int backgroundColor;
    private int current = -1;

    private byte[] data;
    private int pos;

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Reads the whole stream and decodes its frames; frames read before a format error are kept.
     */
    public int read(InputStream in) {
        release();
        if (in == null) {
            return STATUS_OPEN_ERROR;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            data = out.toByteArray();
            pos = 0;
            decode();
            return STATUS_OK;
        } catch (IOException e) {
            return STATUS_OPEN_ERROR;
        } catch (RuntimeException e) {
            return STATUS_FORMAT_ERROR;
        } finally {
            data = null;
        }
    }

    private int readByte() {
        return data[pos++] & 0xff;
    }

    private int readShort() {
        return readByte() | (readByte() << 8);
    }

    private int[] colorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    private byte[] subBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size = readByte(); size > 0; size = readByte()) {
            out.write(data, pos, size);
            pos += size;
        }
        return out.toByteArray();
    }

    private void decode() {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IllegalArgumentException("Not a GIF");
        }
        pos = 6;
        int width = readShort();
        int height = readShort();
        int packed = readByte();
        pos += 2;
        int[] globalTable = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
        int[] canvas = new int[width * height];
        java.util.Arrays.fill(canvas, backgroundColor);
        int delay = DEFAULT_DELAY;
        int transparent = -1;
        int disposal = 0;
        while (pos < data.length) {
            int block = readByte();
            if (block == 0x3b) {
                break;
            } else if (block == 0x21) {
                int label = readByte();
                byte[] ext = subBlocks();
                if (label == 0xf9 && ext.length >= 4) {
                    disposal = (ext[0] >> 2) & 7;
                    int centis = (ext[1] & 0xff) | ((ext[2] & 0xff) << 8);
                    delay = centis > 1 ? centis * 10 : DEFAULT_DELAY;
                    transparent = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
                }
            } else if (block == 0x2c) {
                int x = readShort();
                int y = readShort();
                int w = readShort();
                int h = readShort();
                int imagePacked = readByte();
                int[] table = (imagePacked & 0x80) != 0 ? colorTable(2 << (imagePacked & 7)) : globalTable;
                boolean interlaced = (imagePacked & 0x40) != 0;
                int minCodeSize = readByte();
                byte[] pixels = lzw(subBlocks(), minCodeSize, w * h);
                int[] before = disposal == 3 ? canvas.clone() : null;
                for (int row = 0; row < h; row++) {
                    int line = interlaced ? interlacedRow(row, h) : row;
                    int cy = y + line;
                    if (cy >= height) {
                        continue;
                    }
                    for (int col = 0; col < w; col++) {
                        int index = pixels[row * w + col] & 0xff;
                        int cx = x + col;
                        if (cx < width && index != transparent && table != null && index < table.length) {
                            canvas[cy * width + cx] = table[index];
                        }
                    }
                }
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                delays.add(delay);
                if (disposal == 2) {
                    for (int row = y; row < Math.min(y + h, height); row++) {
                        for (int col = x; col < Math.min(x + w, width); col++) {
                            canvas[row * width + col] = backgroundColor;
                        }
                    }
                } else if (before != null) {
                    canvas = before;
                }
                delay = DEFAULT_DELAY;
                transparent = -1;
                disposal = 0;
            } else {
                break;
            }
        }
    }

    /**
     * The picture row that the n-th stored row of an interlaced image belongs to.
     */
    private static int interlacedRow(int n, int height) {
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int rows = (height - starts[pass] + steps[pass] - 1) / steps[pass];
            if (n < rows) {
                return starts[pass] + n * steps[pass];
            }
            n -= rows;
        }
        return n;
    }

    /**
     * Expands GIF LZW data into count colour indexes.
     */
    private static byte[] lzw(byte[] in, int minCodeSize, int count) {
        byte[] out = new byte[count];
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int old = -1;
        int first = 0;
        int bits = 0;
        int buffer = 0;
        int written = 0;
        for (int i = 0; i < in.length && written < count; ) {
            while (bits < codeSize && i < in.length) {
                buffer |= (in[i++] & 0xff) << bits;
                bits += 8;
            }
            if (bits < codeSize) {
                break;
            }
            int code = buffer & ((1 << codeSize) - 1);
            buffer >>>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            if (old == -1) {
                out[written++] = suffix[code];
                old = code;
                first = code;
                continue;
            }
            int top = 0;
            int inCode = code;
            if (code >= next) {
                stack[top++] = (byte) first;
                code = old;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = (byte) first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            old = inCode;
            while (top > 0 && written < count) {
                out[written++] = stack[--top];
            }
        }
        return out;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    /**
     * How long the frame is shown, in milliseconds.
     */
    public int getDelay(int index) {
        return index >= 0 && index < delays.size() ? delays.get(index) : DEFAULT_DELAY;
    }

    public int getCurrentFrameIndex() {
        return current;
    }

    /**
     * Moves to the next frame, back to the first after the last, and returns it.
     */
    public Bitmap nextBitmap() {
        if (frames.isEmpty()) {
            return null;
        }
        current = (current + 1) % frames.size();
        return frames.get(current);
    }

    public void release() {
        for (Bitmap frame : frames) {
            if (!frame.isRecycled()) {
                frame.recycle();
            }
        }
        frames.clear();
        delays.clear();
        current = -1;
    }
}
