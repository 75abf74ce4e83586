/*
 * Keeps the gift list in giftResult and starts loading it lazily, the first time select asks for a
 * gift. Loading runs through GiftLoadHelper and LocalGiftLoader, which report back to this object
 * as the GiftSource. An empty load clears the list and fires the data-changed notice. markOpened
 * and onLoadEmpty reach listeners only through the shared GiftNotifier.
 */
package datasource;

import android.util.Log;

import androidx.work.p_2;

import com.prisario.appwall.GiftEntity;

import app.gift.GiftLoadHelper;
import app.gift.GiftNotifier;
import app.gift.GiftSource;
import app.gift.LocalGiftLoader;
import app.util.AppUtils;
import gift2.GiftResult;

/**
 * The app gift list: loads the stored gifts on first use, keeps them in giftResult, lets selectors
 * pick a gift for a placement and tells listeners about changes through the notifier.
 */
public class GiftDataSource implements GiftSource {
    public final GiftNotifier notifier;
    public final GiftResult giftResult = new GiftResult();
    public final GiftLoadHelper loadHelper;
    /** Set once loading has started; load results are applied only after that. */
    public boolean loaded;
    /** Whether the app wall may show gifts; when switched off the list is emptied. */
    public boolean appWallEnabled = true;

    public GiftDataSource(GiftNotifier notifier) {
        this.notifier = notifier;
        this.loadHelper = new GiftLoadHelper(this);
    }

    /** Starts the local load the first time the list is needed. */
    public final void ensureLoaded() {
        if (loaded) {
            return;
        }
        // The flag is set before the loader starts, so repeated calls start only one load for the
        // life of this object.
        loaded = true;
        loadHelper.notifyLoadBegin(0);
        new LocalGiftLoader(loadHelper).start();
    }

    /** The gift the selector picks from the current list, or null. */
    public final Object select(p_2 selector) {
        ensureLoaded();
        // The selector is handed the live list, not a copy.
        return selector.f(giftResult.giftEntities);
    }

    /** Records that a gift was opened and tells the entity listeners. */
    public final void markOpened(GiftEntity entity, boolean notifyData) {
        notifier.notifyGiftEntity(entity);
        // With notifyData false only the entity notice is sent and list listeners hear nothing.
        if (notifyData) {
            notifier.notifyDataChanged();
        }
    }

    /** No gifts are stored: the list stays empty and its listeners are told. */
    @Override
    public void onLoadEmpty() {
        if (AppUtils.debugLog) {
            Log.i("DataSource", "onLoadEmpty");
        }
        // The list is cleared before the notice, so listeners read an empty list.
        giftResult.giftEntities.clear();
        notifier.notifyDataChanged();
    }

    /** Told when the gift list changed. */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /** Told when a network load of the gift list starts and ends. */
    public interface GiftDataListener {
        void onLoadStateChanged();

        void onLoadFinished();
    }
}
