/*
 * Pairs a slide template id with a style cache version number, one integer each; both stay 0 until
 * set.
 */
package com.solbetor.finder.entities.slides;

public class SlideStyleCacheVersion {
    private int slideTemplateId;
    private int styleCacheVersion;

    public int getSlideTemplateId() {
        return slideTemplateId;
    }

    public void setSlideTemplateId(final int slideTemplateId) {
        this.slideTemplateId = slideTemplateId;
    }

    public int getStyleCacheVersion() {
        return styleCacheVersion;
    }

    public void setStyleCacheVersion(final int styleCacheVersion) {
        this.styleCacheVersion = styleCacheVersion;
    }
}
