package collections;

import java.util.ArrayList;
import java.util.List;

/** List helpers of the card pages. */
public final class ListUtils {
    private ListUtils() {
    }

    /** Splits list into consecutive rows of size items (the last may be shorter); size below 1 counts as 1 */
    public static <T> List<List<T>> partition(int size, List<T> list) {
        int step = Math.max(1, size);
        List<List<T>> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i += step) {
            rows.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + step))));
        }
        return rows;
    }
}
