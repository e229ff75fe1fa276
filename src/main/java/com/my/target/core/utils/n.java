/*
 * Picks a video entry by pixel height against a wanted quality and logs the height it chose; a
 * private helper builds the log text suffix from a small byte table.
 */
package com.my.target.core.utils;

import com.my.target.Tracer;
import com.my.target.nativeads.models.VideoData;

import java.util.List;

public final class n {

    // Picks the tallest video not above the selected quality, or else the lowest one above it.
    public static VideoData a(List<VideoData> videoDataList, int selectedQuality) {
        // Example: heights 1080, 720, 360 with a wanted quality of 480. 1080 is taken first
        // because nothing is chosen yet, 720 replaces it as a lower height above 480, and 360
        // replaces that as one not above 480. The result is 360. An empty list returns null and
        // logs 0, and a null list throws NullPointerException in the loop.
        VideoData videoData = null;
        int acceptedQuality = 0;
        for (VideoData it : videoDataList) {
            int quality = it.getHeight();
            if (videoData == null || ((quality <= selectedQuality && acceptedQuality > selectedQuality) || (quality <= selectedQuality && quality > acceptedQuality) || (quality > selectedQuality && quality < acceptedQuality))) {
                videoData = it;
                acceptedQuality = quality;
            }
        }
        // The logged text ends with a suffix built by $ with fixed arguments.
        Tracer.d("Accepted videoData quality = " + acceptedQuality + $((byte) 0, 0, (byte) 0).intern());
        return videoData;
    }

    private static final byte[] $ = {125, -36, 86, -5};
    private static int $$ = 193;

    // Decodes a string from the delta-encoded table above.
    private static String $(byte offset, int seed, byte count) {
        // The output length is count * 3 + 1. Each byte is the running value, and each step
        // subtracts the next table entry from it.
        int value = 112 - seed * 3;
        int size = count * 3 + 1;
        byte[] key = $;
        int pos = 0;
        int keyIndex = 3 - offset * 3;
        byte[] out = new byte[size];
        int last = size - 1;
        if (key == null) {
            value = last + -value;
        }
        while (true) {
            keyIndex++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte delta = key[keyIndex];
            pos++;
            value += -delta;
        }
    }
}
