/*
 * Mutable record of a saved translation: id, creation time, direction, mode, source and result
 * text, and an optional note. It has no persistence logic of its own; callers fill and read it
 * through setters and getters.
 */
package com.melteto.deeptrans.model.entity;

public class FavoriteEntity {
    /**
     * Stays 0 until set, because nothing in this class assigns ids.
     */
    private long id;
    private long createdAt;
    private String direction;
    /**
     * Mode and both text fields start as empty strings, while direction and note start null.
     * Setters accept null, so these defaults hold only until overwritten.
     */
    private String mode = "";
    private String sourceText = "";
    private String resultText = "";
    private String note;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
