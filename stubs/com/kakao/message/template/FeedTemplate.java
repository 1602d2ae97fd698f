// Stand-in for the Kakao SDK (com.kakao.message.template.FeedTemplate): a feed message to share.
package com.kakao.message.template;

/**
 * Keeps only its content; this Builder, unlike Kakao's, takes no buttons.
 */
public class FeedTemplate {
    private final ContentObject content;

    private FeedTemplate(Builder builder) {
        this.content = builder.content;
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public ContentObject getContentObject() {
        return content;
    }

    public static class Builder {
        private final ContentObject content;

        private Builder(ContentObject content) {
            this.content = content;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
