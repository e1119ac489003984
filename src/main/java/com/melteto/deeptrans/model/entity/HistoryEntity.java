/*
 * Mutable record of one translation in history: id, creation time, request id, mode, direction,
 * input and result text, an explanation kept as a JSON string, and a favorite flag. It performs no
 * loading, saving or parsing itself.
 */
package com.melteto.deeptrans.model.entity;

public class HistoryEntity {
    private long id;
    private long createdAt;
    /**
     * requestId, mode, inputText and resultText default to empty strings, while direction and
     * explanationJson default to null, so readers must check those two.
     */
    private String requestId = "";
    private String mode = "";
    private String direction;
    private String inputText = "";
    private String resultText = "";
    /**
     * Explanation kept as raw JSON text rather than an object. It is null when nothing was stored
     * and is never parsed or checked here.
     */
    private String explanationJson;
    /**
     * Defaults to false; setting it only changes this field and does not touch any FavoriteEntity.
     */
    private boolean favorite;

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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public String getExplanationJson() {
        return explanationJson;
    }

    public void setExplanationJson(String explanationJson) {
        this.explanationJson = explanationJson;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
