/*
 * Keeps a capped counter in the shared preferences that BaseCounter provides. Under each optional
 * key suffix there are a total count, a stored count that defaults to the total, and an adjusted
 * size, plus one boolean flag. applyAndSync writes the total from the item list, seeds the stored
 * count on first use, and asks UnlockManager to unlock while the two counts differ. incrementKey
 * moves the stored count up but never past the total, and raises the flag that takeFlag reads and
 * clears. getItem uses the stored count as a one-based index into the items.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class CappedCounter<T> extends BaseCounter {
    private List<T> items;
    /**
     * Never assigned in this class, so instance methods always use the unsuffixed default entries.
     */
    private String key = null;
    /**
     * The percentage of items that the adjusted size leaves out. Used by applyAndSync.
     */
    private int keepPercent;
    private Context context;

    public CappedCounter(Context context) {
        this.context = context;
    }

    public CappedCounter<T> setItems(List<T> items) {
        this.items = items;

        return this;
    }

    public CappedCounter setKeepPercent(int keepPercent) {
        this.keepPercent = keepPercent;

        return this;
    }

    /**
     * Both reset and resetKey raise the stored count by 1, not to zero.
     */
    public static void reset(Context context) {
        resetKey(context, null);
    }

    public static void resetKey(Context context, String key) {
        incrementKey(context, 1, key);
    }

    public static void increment(Context context, int value) {
        incrementKey(context, value, null);
    }

    private static final byte[] keyBytes = {
        109, -64, 125, 22, -5, 5, -19, 11, -7, -2, 3, -12, 8, -6, -1, -9, 18, 5, -5, 11, -11, -8, 11
    };

    private static int keyPos = 0;

    // Decodes a string from the byte table above
    private static String decodeName(byte offset2, int offset, byte max) {
        byte[] keyBytes = CappedCounter.keyBytes;

        int pos = offset + 4;
        byte[] result = new byte[8 - offset2];
        int length = result.length;
        int keySeed = 117 - max;

        if (keyBytes == null) {
            keySeed = length - 1 + keySeed;
        }

        for (int i = 0;;keySeed = keySeed + keyBytes[++pos]) {
            result[i++] = (byte) (keySeed);

            if (i == length) {
                break;
            }
        }

        return new String(result, 0).intern();
    }

    /**
     * Reads the stored count, which defaults to the total, adds value, and caps the result at the
     * total. For example, with a total of 10 and stored 7, a value of 2 gives 9, while a value of
     * 5 gives 12, which is capped to 10.
     */
    public static void incrementKey(Context context, int value, String key) {
        int newCount;
        int oldCount = getCountFor(context, key);
        newCount = getPreferences(context).getInt(keyFor(key,
                decodeName((byte)keyPos, (byte)keyBytes[10], (byte)keyPos)), oldCount) + value;

        int sum = oldCount;

        if (newCount > sum) {
            newCount = sum;
        }

        put(context, keyFor(key, decodeName(
                (byte)keyPos, (byte)keyBytes[10], (byte)keyPos)), newCount);
        // Raises the flag after every increment, so takeFlag reports true once for any number of
        // increments made in between.
        put(context, decodeName((byte) keyBytes[5], (byte)(keyBytes[5] + 5),
                (byte)-keyBytes[8]), true);
    }

    /**
     * Reads the flag and then clears it, so a second call returns false until incrementKey runs
     * again.
     */
    public static boolean takeFlag(Context context) {
        boolean result = getPreferences(context).getBoolean(
                decodeName((byte) keyBytes[5], (byte)(keyBytes[5] + 5), (byte)-keyBytes[8]),
                false);
        put(context, decodeName((byte) keyBytes[5], (byte)(keyBytes[5] + 5),
                (byte)-keyBytes[8]), false);

        return result;
    }

    public CappedCounter apply() {
        return applyAndSync(true);
    }

    /**
     * With 20 items and keepPercent 25, adjustedSize is 20 - 500/100 = 15. The total is rewritten
     * only when the item count changed or no stored count exists yet. The stored count is seeded
     * with adjustedSize only when it is missing, so later applies leave progress unchanged.
     */
    public CappedCounter applyAndSync(boolean needUnlock) {
        if (items != null) {
            int total = items.size();
            int adjustedSize = total - ((keepPercent * total) / 100);

            put(context, keyFor(key, decodeName((byte) -keyBytes[14],
                    (byte) -keyBytes[11], (byte) -keyBytes[11])), adjustedSize);

            // isNew always checks the default entry, whatever key is used here.
            if (total != getCountFor(context, key) || isNew(context)) {
                put(context, keyFor(key, decodeName((byte) keyBytes[10],
                        (byte) keyBytes[14], (byte) -keyBytes[14])), total);

                if (!hasKeyFor(context, key)) {
                    put(context, keyFor(key, decodeName((byte) keyPos,
                            (byte) keyBytes[10], (byte) keyPos)), adjustedSize);
                }
            }

            // UnlockManager is reset on every apply, then unlocked only while the total and the
            // stored count differ.
            if (needUnlock) {
                UnlockManager.reset(context);

                if (isChanged(context, key)) {
                    UnlockManager.unlock(context);
                }
            }
        }

        return this;
    }

    /** True while some items stay locked (stored count below the count). */
    public static boolean canShow(Context context) {
        return getRemaining(context) < getCount(context);
    }

    public static int getRemaining(Context context) {
        // Works out to the total minus (total minus stored), which equals the stored count.
        return getCount(context) - getOtherCount(context);
    }

    public static int getRemainingFor(Context context, String key) {
        return getCountFor(context, key) - getOtherCountFor(context, key);
    }

    public static int getCount(Context context) {
        return getCountFor(context, null);
    }

    public static int getCountFor(Context context, String key) {
        return getPreferences(context).getInt(
                keyFor(key, decodeName((byte) keyBytes[10], (byte) keyBytes[14],
                        (byte) -keyBytes[14])), 0);
    }

    public static int getOtherCount(Context context) {
        return getCount(context) - getDefaultStoredCount(context);
    }

    public static int getOtherCountFor(Context context, String key) {
        return getCountFor(context, key) - getStoredCount(context, key);
    }

    public static int getDefaultStoredCount(Context context) {
        return getStoredCount(context, null);
    }

    /**
     * When no stored entry exists, the total is returned, so a fresh counter reads as unchanged.
     */
    public static int getStoredCount(Context context, String key) {
        String sharedKey = keyFor(key, decodeName((byte) keyPos,
                (byte) keyBytes[10], (byte) keyPos));
        final int count = getCountFor(context, key);
        return getPreferences(context).getInt(sharedKey, count);
    }

    public T getCurrent() {
        return getItem(null);
    }

    /**
     * The stored count serves as a one-based index. For example, stored 3 returns items.get(2),
     * while stored 0, or any value above the item count, returns null.
     */
    public T getItem(String key) {
        final int item = getRemainingFor(context, key);

        if (isValidIndex(item)) {
            return items.get(item - 1);
        }

        return null;
    }

    public static boolean isChanged(Context context, String key) {
        // Stays false until a stored entry exists with a value different from the total.
        return getCountFor(context, key) != getStoredCount(context, key);
    }

    public static boolean hasKey(Context context) {
        return isChanged(context, null);
    }

    private static boolean isNew(Context context) {
        return isNewFor(context, null);
    }

    private static boolean isNewFor(Context context, String key) {
        return !getPreferences(context).contains(keyFor(key, decodeName(
                (byte) keyPos, (byte) keyBytes[10], (byte) keyPos)));
    }

    public static boolean hasKeyFor(Context context, String key) {
        return getPreferences(context).contains(keyFor(key, decodeName(
                (byte) keyPos, (byte) keyBytes[10], (byte) keyPos)));
    }

    private boolean isValidIndex(int index) {
        return index > 0 && index <= items.size();
    }

    /**
     * A null key gives the base name on its own. Otherwise the separator and the key are appended
     * to the base name, so each key has its own entries.
     */
    private static String keyFor(String key, String defaultValue) {
        return key == null ? defaultValue : defaultValue +
                decodeName((byte)-keyBytes[8], (byte)keyBytes[16], (byte)keyBytes[3]) + key;
    }
}
