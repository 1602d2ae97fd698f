// Stand-in for the Facebook SDK (com.facebook.share.model.GameRequestContent): an invite to the game.
package com.facebook.share.model;

public final class GameRequestContent {

    public enum Filters {
        APP_NON_USERS
    }

    public static final class Builder {

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setFilters(Filters filters) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent();
        }
    }
}
