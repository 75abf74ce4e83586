/*
 * An immutable progress snapshot; finished 3 with total 12 means a quarter of the items are done.
 */
package event;

/**
 * Progress of a running file task: finished of total items done.
 */
public final class ProgressEvent {
    public final int finished;
    public final int total;

    public ProgressEvent(int finished, int total) {
        this.finished = finished;
        this.total = total;
    }
}
