/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: banner
 * and native loads report "no fill" through the normal failure callback; full-screen ads load
 * (see FullScreenAd).
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The targeting of one ad request: keywords and a content URL. */
public class AdRequest {
    private final List<String> keywords;
    private final String contentUrl;

    AdRequest(Builder builder) {
        this.keywords = Collections.unmodifiableList(new ArrayList<>(builder.keywords));
        this.contentUrl = builder.contentUrl;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    /** Builds an AdRequest. */
    public static class Builder {
        final List<String> keywords = new ArrayList<>();
        String contentUrl;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
