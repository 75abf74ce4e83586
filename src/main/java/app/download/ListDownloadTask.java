/*
 * Download over a URL list; a missing key is computed once from urls.hashCode() and cached, so
 * equal lists get the same key.
 */
package app.download;

import java.util.List;

public final class ListDownloadTask extends DownloadTask {

    public List<String> urls;

    @Override
    public String getKey() {
        if (key == null) {
            key = String.valueOf(urls.hashCode());
        }
        return key;
    }

    @Override
    public ProgressListener getListener() {
        return listener;
    }

}
