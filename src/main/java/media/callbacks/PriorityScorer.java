package media.callbacks;

/**
 * Scores an item; SortComparator mode 0 puts higher scores first (a decoder's score for a format).
 */
public interface PriorityScorer {

    int score(Object item);
}
