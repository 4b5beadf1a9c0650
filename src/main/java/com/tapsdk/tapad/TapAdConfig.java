/*
 * Immutable settings made through Builder. mMediaId is sent with config and ad requests, and
 * mCustomController may supply a developer OAID.
 */
package com.tapsdk.tapad;

import androidx.annotation.Nullable;

public class TapAdConfig {

    public final long mMediaId;
    @Nullable
    public final TapAdCustomController mCustomController;

    /**
     * The builder's fields are copied, so later changes to the builder leave this config as it is.
     */
    public TapAdConfig(Builder builder) {
        this.mMediaId = builder.mediaId;
        this.mCustomController = builder.customController;
    }

    public static class Builder {
        /**
         * Without a call to withMediaId the media id is 0, and without withCustomController there
         * is no controller.
         */
        private long mediaId;
        private TapAdCustomController customController;

        public Builder withMediaId(long mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            this.customController = customController;
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig(this);
        }
    }
}
