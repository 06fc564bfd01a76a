package android.support.v7.c.a;

import java.util.Arrays;

/**
 * Appends to the arrays that a_2 fills one item at a time: the element goes in at currentSize,
 * and a full array is first copied into one about twice as long.
 */
final class c_2 {
    static int[] a(int[] array, int currentSize, int element) {
        if (currentSize >= array.length) {
            array = Arrays.copyOf(array, currentSize * 2 + 1);
        }
        array[currentSize] = element;
        return array;
    }

    static <T> T[] a(T[] array, int currentSize, T element) {
        if (currentSize >= array.length) {
            array = Arrays.copyOf(array, currentSize * 2 + 1);
        }
        array[currentSize] = element;
        return array;
    }
}
