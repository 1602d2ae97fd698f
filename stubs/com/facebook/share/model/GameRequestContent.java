// Stand-in for the Facebook SDK (com.facebook.share.model.GameRequestContent): an invite to the game.
package com.facebook.share.model;

public final class GameRequestContent {

    public enum Filters {
        APP_NON_USERS
    }

    private final String message;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.filters = builder.filters;
    }

    public String getMessage() {
        return message;
    }

    public Filters getFilters() {
        return filters;
    }

    public static final class Builder {
        private String message;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
