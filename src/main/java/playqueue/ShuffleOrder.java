/*
 * Keeps order, a shuffled copy of the queue items, and position, the current item's index in
 * order. next and previous move position and map the entry back to a queue index through the
 * host's isSameItem. anchor marks where the present round began. A forward step that returns to
 * the anchor reshuffles, either at once or, in automatic mode-2 looping, through exhausted on the
 * following call. The list hooks keep order in step with the queue.
 */
package playqueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.headset.util.CollectionUtils;
import app.headset.util.Logger;

/**
 * 随机播放顺序的实现。此类管理播放队列的随机播放版本，
 * 确保随机播放的顺序一致，并在循环回绕之前播放所有曲目
 */
public final class ShuffleOrder<T> extends PlayOrder<T> {
    public int position;
    public final Random random;
    public final ArrayList<T> order;
    public int anchor;
    public int skipCount; // number of previous steps not yet undone by next
    public boolean exhausted; // set when a list loop has reached the anchor; the next call reshuffles

    public ShuffleOrder(int loopMode) {
        super(0, loopMode);
        this.random = new Random();
        this.order = new ArrayList<>();
    }

    @Override
    public final Step next(int cursor, ArrayList<T> items, boolean auto) {
        boolean atLast;
        // skipCount 0 means this step goes beyond any entries previous moved back over, so it may
        // reshuffle at the anchor.
        if (skipCount == 0) {
            atLast = true;
        } else {
            atLast = false;
        }
        if (!atLast) {
            --skipCount;
        }
        if (Logger.debugEnabled) {
        }
        boolean loopEnd = false;
        // exhausted stays set until the next call, onInserted, onAdded, onReset or onRebuilt clears
        // it, so the next call while it is set reshuffles.
        if (!exhausted) {
            int n = items.size() - 1;
            if (counter.count <= 0 && loopMode != 1 && auto) {
                if (loopMode == 2) {
                    // In mode 2, the step that would land back on anchor, or any step in a
                    // one-item list, keeps position, reports loopBack and marks exhausted.
                    if (n == 0 || (position + 1) % items.size() == anchor) {
                        exhausted = true;
                        loopEnd = true;
                    } else {
                        position = (position + 1) % items.size();
                    }
                } else if (loopMode == 3) {
                    loopEnd = true;
                }
            } else {
                if (counter.count > 0) {
                    --counter.count;
                }
                position = (position + 1) % items.size();
                // A forward step that completes a round reshuffles around the cursor before
                // mapping.
                if (atLast && position == anchor) {
                    shufflePartialFromPivot(cursor, order);
                }
            }
        } else {
            // This scenario occurs when a shuffle cycles over the entire list of items
            shufflePartialFromPivot(cursor, order);
            exhausted = false;
        }

        // Map the shuffled position back to an index in items
        cursor = indexOf(items, order.get(position));
        return new Step(cursor, loopEnd);
    }

    @Override
    public final Step previous(int cursor, ArrayList<T> items) {
        ++skipCount;
        if (--position < 0) {
            position = items.size() - 1;
        }
        cursor = indexOf(items, order.get(position));
        return new Step(cursor, false);
    }

    @Override
    public final void onInserted(ArrayList<T> items, ArrayList<T> inserted, int cursor, T current) {
        super.onInserted(items, inserted, cursor, current);
        exhausted = false;
        if (Logger.debugEnabled) {
        }

        // New items go right after the current entry, or at the start of an empty order, so
        // shuffled play reaches them next.
        int n1 = order.isEmpty() ? 0 : position + 1;
        order.addAll(n1, inserted);
    }

    @Override
    public final void onAdded(ArrayList<T> items) {
        exhausted = false;

        if (Logger.debugEnabled) {
        }
        int p = order.size();
        order.addAll(items);
        // Everything after position, old unplayed entries and new ones alike, is reshuffled.
        shufflePartial(position + 1, p + items.size(), order);
    }

    @Override
    public final void onReset(int cursor, T current, ArrayList<T> items) {
        super.onReset(cursor, current, items);
        exhausted = false;
        order.clear();
        position = 0;
    }

    @Override
    public final void onSelected(T current) {
        if (!order.isEmpty()) {
            position = indexOf(order, current);
        }
    }

    @Override
    public final void onRebuilt(int cursor, T current, ArrayList<T> items) {
        exhausted = false;
        order.clear();
        // The current item goes first and only the rest are shuffled; rotating by cursor then
        // moves it to index cursor. With [a,b,c,d] and cursor 2, order starts as [c,a,b,d], and
        // after the rotate c sits at index 2.
        order.add(current);
        int i = 0;
        for (int size = items.size(); i < size; ++i) {
            if (i != cursor) {
                order.add(items.get(i));
            }
        }
        shufflePartial(1, order.size(), order);
        Collections.rotate(order, cursor);
        anchor = position = cursor;
        if (Logger.debugEnabled) {
        }
    }

    @Override
    public final void onListChanged(ArrayList<T> items, ArrayList<T> changed, int cursor, T currentItem) {
        super.onListChanged(items, changed, cursor, currentItem);
        if (items.isEmpty()) {
            onReset(cursor, currentItem, items);
        } else {
            onRebuilt(cursor, currentItem, items);
        }
    }

    @Override
    public final void onMoved(int dst, int src, ArrayList<T> items) {
        super.onMoved(dst, src, items);
    }

    /**
     * Find the first occurrence of an item inside a list based on queue matching, {@code 0} else
     */
    public final int indexOf(ArrayList<T> list, Object item) {
        int index = -1;
        if (CollectionUtils.size(list) != 0) {
            int i = 0;
            for (T element : list) {
                if (this.host.isSameItem(element, item)) {
                    index = i;
                    break;
                }
                i++;
            }
        }
        // A miss or an empty list returns 0 instead of -1, so callers always get a usable index.
        return index != -1 ? index : 0;
    }

    /**
     * Reshuffles the order in two parts and rotates it so that the pivot becomes the current position
     */
    public final void shufflePartialFromPivot(int position, ArrayList<T> items) {
        int len = items.size();
        // Lists of up to two entries are not shuffled; anchor and position go to 0.
        if (len <= 2) {
            this.anchor = this.position = 0;
        } else {
            // The cut falls before the last third, which holds at least one entry, and each part
            // is shuffled only within itself. With 9 entries the cut is at 6, so entries 0-5 and
            // 6-8 never trade places; rotate then moves index 0 to index position.
            int newStart = len - Math.max(len / 3, 1);
            shufflePartial(0, newStart, items);
            shufflePartial(newStart, len, items);
            Collections.rotate(items, position);
            this.anchor = this.position = position;
            if (Logger.debugEnabled) {
            }
        }
    }

    /**
     * Shuffles the items from {@code area} (inclusive) to {@code scatter} (exclusive)
     */
    public final void shufflePartial(int area, int scatter, ArrayList<T> items) {
        for (int i = scatter; i > area + 1; --i) {
            // j runs from area to i-2, so slot i-1 always swaps with an earlier slot; ranges
            // shorter than two entries stay as they are.
            int j = this.random.nextInt(i - 1 - area) + area;
            T temp = items.get(i - 1);
            items.set(i - 1, items.set(j, temp));
        }
    }
}
