/*
 * Holds three listener lists and dispatches data-change, entity and load-state events to them on
 * the main thread. Each notify method calls its listeners directly when already on the main
 * thread; otherwise it posts a runnable to MainThread that calls the same method again there. Null
 * entries in the lists are skipped.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

import app.headset.util.MainThread;
import app.threads.ExecutorPools;
import datasource.GiftDataSource;
import listener.EntityListener;

public final class GiftNotifier {

  public final ArrayList dataListeners = new ArrayList();
  public final ArrayList entityListeners = new ArrayList();
  public final ArrayList loadListeners = new ArrayList();

  public final void addDataListener(GiftDataSource.DataChangeListener listener) {
    // Duplicates are ignored, so a listener registered twice is still called once per event.
    if (!dataListeners.contains(listener)) {
      dataListeners.add(listener);
    }
  }

  public final void notifyDataChanged() {
    if (ExecutorPools.isMainThread()) {
      for (Object listener : dataListeners) {
        if (listener != null) {
          GiftDataSource.DataChangeListener dataChangeListener =
              (GiftDataSource.DataChangeListener) listener;
          dataChangeListener.onDataChanged();
        }
      }
      return;
    }
    // The posted call re-enters this method, which then passes the main-thread check and runs the
    // loop.
    MainThread.getInstance().post(new Runnable() {
      public final void run() {
        notifyDataChanged();
      }
    });
  }

  /**
   * The entity is only carried into the re-posted call; listeners receive no argument.
   */
  public final void notifyGiftEntity(final GiftEntity entity) {
    if (ExecutorPools.isMainThread()) {
      for (Object listener : entityListeners) {
        if (listener != null) {
          EntityListener entityListener = (EntityListener) listener;
          entityListener.onEntityChanged();
        }
      }
      return;
    }
    MainThread.getInstance().post(new Runnable() {
      public final void run() {
        notifyGiftEntity(entity);
      }
    });
  }

  /**
   * Load start and load end share loadListeners, calling onLoadStateChanged and onLoadFinished
   * respectively.
   */
  public final void notifyLoadStart() {
    if (ExecutorPools.isMainThread()) {
      for (Object listener : loadListeners) {
        if (listener != null) {
          GiftDataSource.GiftDataListener dataListener = (GiftDataSource.GiftDataListener) listener;
          dataListener.onLoadStateChanged();
        }
      }
      return;
    }
    MainThread.getInstance().post(new Runnable() {
      public final void run() {
        notifyLoadStart();
      }
    });
  }

  public final void notifyLoadEnd() {
    if (ExecutorPools.isMainThread()) {
      for (Object listener : loadListeners) {
        if (listener != null) {
          GiftDataSource.GiftDataListener dataListener = (GiftDataSource.GiftDataListener) listener;
          dataListener.onLoadFinished();
        }
      }
      return;
    }
    MainThread.getInstance().post(new Runnable() {
      public final void run() {
        notifyLoadEnd();
      }
    });
  }
}
