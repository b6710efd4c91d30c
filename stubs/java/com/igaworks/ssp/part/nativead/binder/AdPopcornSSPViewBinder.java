// Stand-in for the ad SDK's native ad binder (the SDK is not served): it names the template view.
package com.igaworks.ssp.part.nativead.binder;

public class AdPopcornSSPViewBinder {
    private final int templateId;

    private AdPopcornSSPViewBinder(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public static class Builder {
        private final int templateId;

        public Builder(int templateId) {
            this.templateId = templateId;
        }

        public Builder useTemplate(boolean useTemplate) {
            return this;
        }

        public AdPopcornSSPViewBinder build() {
            return new AdPopcornSSPViewBinder(templateId);
        }
    }
}
