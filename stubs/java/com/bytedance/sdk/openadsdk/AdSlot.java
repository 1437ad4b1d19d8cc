/*
 * Stand-in for the ad SDK's ad request description (com.bytedance.sdk.openadsdk.AdSlot).
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    /**
     * Stored but never read here; the SDK's AdSlot exposes values such as getCodeId.
     */
    private final String codeId;
    private final int orientation;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.orientation = builder.orientation;
    }

    public static class Builder {
        private String codeId;
        private int orientation = TTAdConstant.VERTICAL;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
