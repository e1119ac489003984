/*
 * Plain holder for a feedback submission: free text, an optional contact, a category, and app and
 * device details. All values are fixed in the constructor and there are no setters.
 */
package com.melteto.deeptrans.model.dto;

public class FeedbackRequest {
    /**
     * Category strings; the constructor does not check its category argument against them, so any
     * string is stored as given.
     */
    public static final String CATEGORY_TRANSLATION = "translation";
    public static final String CATEGORY_BUG = "bug";
    public static final String CATEGORY_SUGGESTION = "suggestion";
    public static final String CATEGORY_OTHER = "other";

    private String content;
    private String contact;
    private String category;
    private String appVersion;
    private String device;
    private String osVersion;
    /**
     * Boxed so the getter returns Boolean, yet the constructor takes a primitive and therefore
     * always stores true or false, never null.
     */
    private Boolean attachDeviceInfo;

    public FeedbackRequest(
            String content,
            String contact,
            String category,
            String appVersion,
            String device,
            String osVersion,
            boolean attachDeviceInfo
    ) {
        this.content = content;
        this.contact = contact;
        this.category = category;
        this.appVersion = appVersion;
        this.device = device;
        this.osVersion = osVersion;
        this.attachDeviceInfo = attachDeviceInfo;
    }

    public String getContent() {
        return content;
    }

    public String getContact() {
        return contact;
    }

    public String getCategory() {
        return category;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDevice() {
        return device;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public Boolean getAttachDeviceInfo() {
        return attachDeviceInfo;
    }
}
