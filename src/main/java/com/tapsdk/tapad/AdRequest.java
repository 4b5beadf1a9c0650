/*
 * Built only through Builder; the last withSpaceId call wins, and a builder with no space id gives
 * 0.
 */
package com.tapsdk.tapad;

public class AdRequest {

    /**
     * 0 when unset; a load without a space id fails.
     */
    public final long spaceId;

    public AdRequest(Builder builder) {
        this.spaceId = builder.spaceId;
    }

    public static class Builder {
        private long spaceId;

        public Builder withSpaceId(long spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
