/*
 * Chooses the next or previous queue index for a play queue: create returns a ShuffleOrder when
 * randomFlag is 0 and a SequentialOrder otherwise, and PlayQueue moves its cursor to the Step that
 * next or previous returns. PlayQueue and QueueController call the on* hooks after the list has
 * been edited. The base hooks only maintain counter, which holds how many inserted items must
 * still be stepped through before the loop mode applies again. Removal, moves and resets clear
 * that count.
 */
package playqueue;

import java.util.ArrayList;

import media.MediaScanListener;
import app.headset.util.Logger;

/**
 * 表示播放顺序逻辑的抽象基类，
 * 支持顺序、Shuffle 和循环模式等行为用于实现下一个/上一个项目的选择。
 *
 * <p>子类实现 {@link #next} 和 {@link #previous} 根据用户的首选项目和上下文推进事件队列
 *
 */
public abstract class PlayOrder<T> {
    public final int loopMode;
    public final int randomFlag;
    public final PlayOrder.Counter counter;

    public MediaScanListener host;

    public PlayOrder(int randomFlag, int loopMode) {
        this.randomFlag = randomFlag;
        this.loopMode = loopMode;
        this.counter = new PlayOrder.Counter();
    }

    /**
     * randomFlag 0 selects shuffling; any other value, including the default 1 that
     * QueueController reads, gives sequential order.
     */
    public static <T> PlayOrder<T> create(int randomFlag, int loopMode) {
        if (randomFlag == 0) {
            return new ShuffleOrder<>(loopMode);
        } else {
            return new SequentialOrder<>(loopMode);
        }
    }

    public abstract PlayOrder.Step next(int cursor, ArrayList<T> items, boolean auto);

    public abstract PlayOrder.Step previous(int cursor, ArrayList<T> items);

    public void onListChanged(ArrayList<T> items, ArrayList<T> changed, int cursor, T currentItem) {
        if (counter.count > 0) {
            counter.count = 0;
        }
    }

    public void onRebuilt(int cursor, T currentItem, ArrayList<T> items) {
    }

    public void onInserted(ArrayList<T> items, ArrayList<T> inserted, int cursor, T currentItem) {
        int origSize = items.size();
        int count = inserted.size();
        if (count > 0) {
            // When the list holds nothing but the inserted items, the queue was empty and the
            // first of them becomes current, so one fewer is counted. Inserting 3 into an empty
            // queue adds 2; inserting 2 into a queue of 5 adds 2.
            int add = origSize == count ? count - 1 : count;
            counter.count += add;
            if (Logger.debugEnabled) {

            }
        }
    }

    public void onAdded(ArrayList<T> items) {
    }

    public void onMoved(int dst, int src, ArrayList<T> items) {
        if (counter.count > 0) {
            counter.count = 0;
        }
    }

    public void onSelected(T currentItem) {
    }

    public void onReset(int cursor, T currentItem, ArrayList<T> items) {
        if (counter.count > 0) {
            counter.count = 0;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            PlayOrder<?> playOrder = (PlayOrder<?>) obj;
            // Two orders are equal only when they are the same subclass with the same flags. The
            // counter and any shuffle state are ignored.
            return this.randomFlag == playOrder.randomFlag && this.loopMode == playOrder.loopMode;
        } else {
            return false;
        }
    }

    // This class takes charge of position result of playback mode.
    public static final class Step {
        public final int index;
        /**
         * When set, PlayQueue.next still moves the cursor to index but reports failure.
         */
        public final boolean loopBack;

        public Step(int index, boolean loopBack) {
            this.index = index;
            this.loopBack = loopBack;
        }
    }

    public static final class Counter {
        public int count;
    }

}
