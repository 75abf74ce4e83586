package app.fragment;

import callback.Callback;
import app.recycler.ItemMoveCallback;

/**
 * Wraps a single int. This class overrides no interface methods.
 */
public final class PositionKey implements ItemMoveCallback.MoveListener, Callback {
  public final int value;

  public PositionKey(int value) {
    this.value = value;
  }
}
