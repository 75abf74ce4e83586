/*
 * Holds the item list, the cursor into it and the item at that cursor, and passes each change to
 * the PlayOrder so its state follows the list. next asks the order for a Step and applies it with
 * setCursor. remove and replace edit the list, fix the cursor, then call onListChanged, onRebuilt
 * or onSelected. Results come back as a QueueResult, where dataChanged marks a change of current
 * item and queueChanged a change of list content. The constructor gives the order the host that
 * ShuffleOrder uses to match items.
 */
package playqueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppUtils;
import media.MediaScanListener;
import app.threads.ExecutorPools;
import app.headset.util.CollectionUtils;
import app.headset.util.Logger;

/**
 * 管理维护播放项目列表和表示当前播放项的游标的核心数据结构。
 * 它支持插入、删除、替换和元素导航，并集成了播放顺序策略。
 * <p>
 * 所有方法都在主线程上运行。
 *
 * @param <T> 队列中存储的项目类型
 */
public final class PlayQueue<T> {
    public final MediaScanListener host;
    public final ArrayList<T> items;

    public PlayOrder<T> order;
    public int cursor;
    public T current;

    public PlayQueue(MediaScanListener host, PlayOrder<T> order) {
        this.host = host;
        this.items = new ArrayList<>();
        this.order = order;
        this.order.host = this.host;
    }

    public static void assertMainThread() {
        if (!ExecutorPools.isMainThread()) {
            throw new IllegalThreadStateException("Cannot run in work thread!");
        }
    }

    public final QueueResult next(boolean userAction) {
        assertMainThread();
        if (Logger.debugEnabled) {

        }
        ArrayList<T> list = this.items;
        if (list.isEmpty()) {
            return QueueResult.EMPTY;
        }
        // The boolean is forwarded as the order's auto argument. A Step with loopBack set still
        // moves the cursor, but the result is EMPTY, whose succeed is false.
        PlayOrder.Step result = this.order.next(this.cursor, list, userAction);
        setCursor(result.index);
        return !result.loopBack ? QueueResult.of(true, false) : QueueResult.EMPTY;
    }

    public final QueueResult remove(PlayQueue.Matcher2<T> predicate) {
        assertMainThread();
        ArrayList<T> list = this.items;
        if (list.isEmpty()) {
            return QueueResult.EMPTY;
        } else {
            T oldCurrent = this.current;
            ArrayList<T> removed = new ArrayList<>();
            AtomicInteger index = new AtomicInteger(0);
            AtomicInteger cursor = new AtomicInteger(this.cursor);
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                T e = iterator.next();
                int i = index.get();
                boolean match = predicate.matches(i, e);
                // Each removed entry at or before the cursor shifts the current item one slot
                // left. With cursor 3 and indices 1 and 3 removed from [a,b,c,d,e], the cursor
                // ends at 1, pointing at c in [a,c,e]. Removing index 0 while it is current drives
                // the cursor to -1, which setCursor turns into 0.
                if (match && i <= cursor.get()) {
                    cursor.decrementAndGet();
                }
                // The index counts positions in the original list, so it advances for removed
                // entries too.
                index.incrementAndGet();
                if (match) {
                    removed.add(e);
                    iterator.remove();
                }
            }

            boolean moved = cursor.get() != this.cursor;
            boolean dirty = !removed.isEmpty();
            if (moved) {
                setCursor(cursor.get());
            }
            // Called whether or not anything matched.
            this.order.onListChanged(list, removed, this.cursor, this.current);
            return QueueResult.of(!AppUtils.equalsNullable(oldCurrent, this.current), dirty);
        }
    }

    public final void setCursor(int cursor) {
        ArrayList<T> items = this.items;
        T newCurrent;
        // Any out-of-range cursor, negatives included, falls back to 0. current becomes null when
        // the list is empty.
        if (CollectionUtils.isIndexOutOfBounds(cursor, items)) {
            this.cursor = 0;
            newCurrent = items.isEmpty() ? null : items.get(this.cursor);
        } else {
            this.cursor = cursor;
            newCurrent = items.get(this.cursor);
        }
        this.current = newCurrent;
    }

    /**
     * Replace items
     */
    public final QueueResult replace(int cursor, List<T> newItems) {
        assertMainThread();
        // The lists count as the same only when they hold equal elements in the same order. In
        // that case the list is kept and only the cursor moves.
        boolean same = this.items != null && newItems != null
                ? this.items.size() == newItems.size()
                && this.items.equals(newItems)
                : this.items == newItems;
        boolean changed = !same;
        if (changed) {
            this.items.clear();
            this.items.addAll(newItems);
        }
        setCursor(cursor);
        // This is already the item at the new cursor, not the one before the call.
        T oldCurrent = this.current;
        if (changed) {
            this.order.onRebuilt(this.cursor, oldCurrent, this.items);
        } else {
            this.order.onSelected(oldCurrent);
        }
        // dataChanged is always true here, even when the cursor lands on the same item as before.
        return QueueResult.of(true, changed);
    }


    public interface Replacer<T> {
        void apply(T old, T newItem);
    }

    /**
     * Match item by 2 values
     */
    public interface Matcher2<T> {
        /**
         * 测试项目是否与相应的位置匹配
         */
        boolean matches(int position, Object item);
    }

    public static final class QueueResult {
        public static final PlayQueue.QueueResult EMPTY = new PlayQueue.QueueResult();
        public boolean succeed;
        public boolean dataChanged;
        public boolean queueChanged;

        public static PlayQueue.QueueResult of(boolean dataChanged, boolean queueChanged) {
            PlayQueue.QueueResult result = new PlayQueue.QueueResult();
            result.succeed = true;
            result.dataChanged = dataChanged;
            result.queueChanged = queueChanged;
            return result;
        }

        @Override
        public final String toString() {
            return "QueueResult{succeed="
                    + this.succeed
                    + ", dataChanged="
                    + dataChanged
                    + ", queueChanged="
                    + queueChanged
                    + "}";
        }
    }
}
