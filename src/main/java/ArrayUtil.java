/*
 * Manages int arrays as slot lists in which FREE marks an empty slot. clear frees every slot,
 * addValue fills the lowest free one, count tallies the used slots and contains searches them.
 * maxWidth measures the widest string in a font.
 */
import javax.microedition.lcdui.Font;

// int[] slot lists: -1979 marks a free slot, the used slots are filled from the front
final class ArrayUtil {
    static final int FREE = -1979;

    static void clear(int[] array) {
        for (int i = array.length - 1; i >= 0; --i) {
            array[i] = FREE;
        }
    }

    static int count(int[] array) {
        int n = 0;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] != FREE) {
                ++n;
            }
        }
        return n;
    }

    /**
     * When no slot is free the value is dropped without notice.
     */
    static void addValue(int[] array, int value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == FREE) {
                array[i] = value;
                return;
            }
        }
    }

    static boolean contains(int[] array, int value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    static int maxWidth(String[] texts, Font font) {
        int max = 0;
        for (int i = 0; i < texts.length; ++i) {
            max = Math.max(max, font.stringWidth(texts[i]));
        }
        return max;
    }
}
