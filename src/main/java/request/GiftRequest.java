/*
 * Shared base of the gift wall requests. getUrl assembles the address from the ReferralInfo, the
 * tag and the subclass's appendParams, then appends the referrer text. readResponse reads a 200
 * body as UTF-8 and hands it to the subclass's parse. Any other status yields null without reading
 * the body. A subclass supplies only its parameters and its parser.
 */
package request;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import app.util.AppUtils;
import gift.ReferralInfo;
import requests.RequestTask;

/**
 * Base of the gift wall requests: a GET to the wall's address with the app, tag and key as
 * parameters; the JSON body is parsed by the subclass. A failed request gives null.
 */
abstract class GiftRequest extends RequestTask {
    final ReferralInfo info;
    final String tag;

    GiftRequest(ReferralInfo info, String tag) {
        this.info = info;
        this.tag = tag;
    }

    /** Extra query parameters of the subclass. */
    abstract void appendParams(Uri.Builder builder);

    /** The result parsed from the response body. */
    abstract Object parse(String body) throws Exception;

    @Override
    public String getUrl() {
        // Parameters go through Uri.Builder, so their values are percent-encoded; pkg, tag and key
        // always come before the subclass's own parameters.
        Uri.Builder builder = Uri.parse(info.url).buildUpon()
                .appendQueryParameter("pkg", info.packageName)
                .appendQueryParameter("tag", tag)
                .appendQueryParameter("key", info.key);
        appendParams(builder);
        // The referrer part is concatenated after build(), so it bypasses the builder's encoding
        // and must already be in query form.
        return builder.build().toString() + info.buildReferrerParam();
    }

    @Override
    public void setupConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", "application/json");
    }

    @Override
    public Object readResponse(HttpURLConnection connection) throws Exception {
        // Any status other than 200, including redirects and 204, is treated as no result.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops on -1 at end of stream; the whole body is buffered in memory before
            // parsing.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Exceptions from parse propagate to the caller of readResponse; the finally block
            // still closes the stream.
            return parse(out.toString("UTF-8"));
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

}
