package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers content-view event (the analytics service is not rebuilt).
 */
public class ContentViewEvent {
    private String contentId;

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    public String toString() {
        return "contentView{contentId=" + contentId + "}";
    }
}
