// Stand-in for the Kakao SDK (com.kakao.message.template.ContentObject): the content of a feed message.
package com.kakao.message.template;

public class ContentObject {
    private final String title;

    private ContentObject(Builder builder) {
        this.title = builder.title;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title);
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private final String title;

        private Builder(String title) {
            this.title = title;
        }

        // The published API spells it this way.
        public Builder setDescrption(String description) {
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
