/*
 * Steps through the queue by index, wrapping at both ends; only automatic advances are affected by
 * the loop mode.
 */
package playqueue;

import java.util.ArrayList;

/**
 * 按照严格的队列索引顺序行事的播放顺序策略
 * <p>
 * 该实现基于 {@code 0 -> 1 -> 2 -> ... -> n}前进或后退，具体取决于导航方向
 *
 * @param <T> 队列中管理的项目的类型
 */
public final class SequentialOrder<T> extends PlayOrder<T> {

    public SequentialOrder(int loopMode) {
        super(1, loopMode);
    }

    @Override
    public final Step next(int cursor, ArrayList<T> items, boolean auto) {
        int size = items.size() - 1;
        int pos = cursor;
        boolean loopEnd;
        // Loop rules apply only to automatic advances when no inserted items are pending and
        // loopMode is not 1. Mode 2 wraps from the last index to 0 with loopBack set, so a 3-item
        // list at cursor 2 yields Step(0, true). Any other mode stays put, with loopBack set only
        // for mode 3.
        if (counter.count <= 0 && loopMode != 1 && auto) {
            if (loopMode == 2) {
                if (size == 0 || cursor == size) {
                    pos = 0;
                    loopEnd = true;
                } else {
                    ++pos;
                    loopEnd = false;
                }
            } else {
                loopEnd = loopMode == 3;
            }
        } else {
            // Manual steps, pending inserted items and mode 1 all move forward one, wrapping
            // without loopBack.
            if (counter.count > 0) {
                --counter.count;
            }
            if (++pos > size) {
                pos = 0;
            }
            loopEnd = false;
        }
        return new Step(pos, loopEnd);
    }

    @Override
    public final Step previous(int cursor, ArrayList<T> items) {
        int pos = cursor - 1;
        if (pos < 0) {
            pos = items.size() - 1;
        }
        return new Step(pos, false);
    }
}
