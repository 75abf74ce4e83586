/*
 * Looks up a branch by ordinal in a table whose entries equal their indices; any ordinal outside
 * 0..3 gives -1.
 */
package enums;

/**
 * Maps a start mode's ordinal to its branch: 0 start now through the dispatcher, 1 lazily (not
 * at all until asked), 2 at once without checking cancellation, 3 on the calling thread.
 */
public final class EnumOrdinals {

    private static final int[] BRANCHES = {0, 1, 2, 3};

    private EnumOrdinals() {
    }

    public static int ordinalOf(int ordinal) {
        return ordinal >= 0 && ordinal < BRANCHES.length ? BRANCHES[ordinal] : -1;
    }
}
