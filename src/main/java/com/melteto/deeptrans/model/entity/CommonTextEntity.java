/*
 * Mutable row of t_common_text: a saved text with its category, how often it was used and when
 * last.
 */
package com.melteto.deeptrans.model.entity;

/**
 * The setters check nothing and there are no constructors, so fields keep Java defaults (0 or
 * null) until set.
 */
public class CommonTextEntity {
    /**
     * id stays 0 until setId is called.
     */
    private long id;
    private String content;
    private String category;
    /**
     * useCount and lastUsedAt are independent: changing one does not update the other, so
     * recording a use means setting both.
     */
    private int useCount;
    private long lastUsedAt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public long getLastUsedAt() {
        return lastUsedAt;
    }

    public void setLastUsedAt(long lastUsedAt) {
        this.lastUsedAt = lastUsedAt;
    }
}
