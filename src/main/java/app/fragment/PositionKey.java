package app.fragment;

/**
 * Drag listener key of a reorderable list: the value is its list type (0 the library list, 1 the
 * play queue).
 */
public final class PositionKey extends ListMoveListener {
  public final int value;

  public PositionKey(int value) {
    super(value);
    this.value = value;
  }
}
