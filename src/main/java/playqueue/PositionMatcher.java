/*
 * Matches the entry at one fixed index, ignoring the item itself. QueueController.removeAt passes
 * it to PlayQueue.remove.
 */
package playqueue;

/**
 * 通过队列中的索引匹配项目。当调用者提供特定位置时，
 * 用于移除或过滤项目。
 */
public final class PositionMatcher implements PlayQueue.Matcher2 {
    public final int position;

    public PositionMatcher(int position) {
        this.position = position;
    }

    @Override
    public final boolean matches(int index, Object item) {
        return this.position == index;
    }
}
