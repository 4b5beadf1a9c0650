/*
 * Immutable record of one user action (type, time, amount and win status), assembled through
 * Builder and uploaded with TapAdManager.uploadUserAction.
 */
package com.tapsdk.tapad;

public class UserAction {

    public final int actionType;
    public final long actionTime;
    public final int amount;
    public final int winStatus;

    /**
     * Copies the builder's current values, so changing the builder afterwards does not affect an
     * action already built.
     */
    public UserAction(Builder builder) {
        this.actionType = builder.actionType;
        this.actionTime = builder.actionTime;
        this.amount = builder.amount;
        this.winStatus = builder.winStatus;
    }


    public static class Builder {
        /**
         * Fields that are never set keep the Java default of 0.
         */
        private int actionType;
        private long actionTime;
        private int amount;
        private int winStatus;

        public Builder withActionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder withActionTime(long actionTime) {
            this.actionTime = actionTime;
            return this;
        }

        public Builder withAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder withWinStatus(int winStatus) {
            this.winStatus = winStatus;
            return this;
        }

        /**
         * Each call returns a new UserAction, so one builder can produce several actions with
         * different values.
         */
        public UserAction build() {
            return new UserAction(this);
        }
    }
}
