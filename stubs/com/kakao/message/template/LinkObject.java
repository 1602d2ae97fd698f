// Stand-in for the Kakao SDK (com.kakao.message.template.LinkObject): where a shared message leads.
package com.kakao.message.template;

public class LinkObject {
    private final String androidExecutionParams;

    private LinkObject(Builder builder) {
        this.androidExecutionParams = builder.androidExecutionParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAndroidExecutionParams() {
        return androidExecutionParams;
    }

    public static class Builder {
        private String androidExecutionParams;

        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            this.androidExecutionParams = androidExecutionParams;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
