package com.calvero.client.api.entity;

/**
 * A Google Play purchase as the SDK hands it to the game.
 */
public class GooglePurchaseInfo {
    private int purchaseState;
    private String googleOrderId;
    private String purchaseToken;
    private String signature;
    /**
     * The purchase exactly as Google Play sent it, as JSON text; the signature is computed over
     * this exact text.
     */
    private String originalJson;
    private String obfuscatedProfileId;
    private String obfuscatedAccountId;

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    public void setObfuscatedProfileId(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }
}
