/*
 * Per-loader settings read by ResourceLoader and DeliverTask: the delivery host, posted or inline
 * delivery, cache key, data sources, version comparator and whether to skip the online check.
 */
package app.loader;

import androidx.work.p_2;

import helper.BitUtils;

import app.callback.ActionRunnable;

import media.MediaScanListener;

public final class LoaderConfig<A, B> {

    public ActionRunnable host;
    public boolean skipRemote;
    public boolean async = true;

    public String cacheKey;
    public p_2 assetSource;
    public p_2 localSource;
    public BitUtils versionComparator;

    public MediaScanListener hooks;
    public boolean retry;
}
