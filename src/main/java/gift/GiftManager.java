/*
 * Process-wide holder for the gift list, in which one GiftNotifier is shared by the GiftDataSource
 * and the registered data listeners, so changes made here reach every listener. addListener also
 * triggers loading of the list. openGift raises a gift's open count, saves it on the IO pool,
 * marks it opened, opens its store page and notifies listeners. countAvailable tallies flagged
 * gifts.
 */
package gift;

import android.app.Application;
import android.widget.Toast;

import audio.dj.mixer.music.mixer.R;

import giftutil.BitUtils;

import com.prisario.appwall.GiftEntity;

import giftdata.GiftDatabase;
import datasource.GiftDataSource;
import media.MediaScanListener;
import app.gift.GiftNotifier;
import app.threads.ExecutorPools;
import app.headset.util.ActivityTracker;
import app.headset.util.MarketUtils;
import app.headset.util.ObserverList;

import java.util.ArrayList;

public final class GiftManager {

    public static volatile GiftManager instance;
    public final GiftSettings settings = new GiftSettings();
    public final ObserverList<DeleteDialog> listeners = new ObserverList<>();
    public final GiftNotifier helper = new GiftNotifier();
    /**
     * Field initializers run in textual order, so helper must stay above this line or the data
     * source would receive null.
     */
    public final GiftDataSource giftList = new GiftDataSource(this.helper);
    public boolean loaded;
    /** Set once the start screen has configured the gift settings. */
    public boolean initialized;

    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    public void addListener(GiftDataSource.DataChangeListener listener) {
        this.helper.addDataListener(listener);
        this.giftList.ensureLoaded();
    }

    public void removeListener(GiftDataSource.DataChangeListener listener) {
        this.helper.dataListeners.remove(listener);
    }

    public void openGift(GiftEntity giftEntity) {
        int i = giftEntity.openCount + 1;
        giftEntity.openCount = i;
        // The save runs on the IO pool, so it may finish after the in-memory update and the
        // notification below; both use the same entity object.
        ExecutorPools.getIoPool().execute(new Runnable() {
            private GiftEntity entity;

            {
                this.entity = giftEntity;
            }

            @Override
            public final void run() {
                GiftDatabase.getInstance().saveEntity(this.entity, new MediaScanListener(null));
            }
        });
        this.giftList.markOpened(giftEntity, false);
        Application application = ActivityTracker.getInstance().application;
        // The toast appears only when an Application is tracked and the store could not be opened;
        // 0 is Toast.LENGTH_SHORT.
        if (application != null && !MarketUtils.openAppStore(application, giftEntity.url)) {
            Toast.makeText(application, R.string.gift_open_failed, 0).show();
        }
        this.helper.notifyDataChanged();
    }

    // Counts gifts with either flag set; an empty list counts as 6.
    public int countAvailable() {
        ArrayList<GiftEntity> list = this.giftList.giftResult.giftEntities;
        if (list.isEmpty()) {
            return 6;
        }
        int i = 0;
        // Example: gifts whose flags are [true,false], [false,false] and [false,true] give a count
        // of 2.
        for (GiftEntity gift : list) {
            boolean[] flags = BitUtils.getBadgeFlags(gift);
            boolean z = false;
            if (flags[0]) {
                z = true;
            } else if (flags[1]) {
                z = true;
            }
            if (z) {
                i++;
            }
        }
        return i;
    }
}
