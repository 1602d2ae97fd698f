// Stand-in for the Kakao SDK (com.kakao.message.template.LinkObject): where a shared message leads.
package com.kakao.message.template;

public class LinkObject {
    private LinkObject() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            return this;
        }

        public LinkObject build() {
            return new LinkObject();
        }
    }
}
