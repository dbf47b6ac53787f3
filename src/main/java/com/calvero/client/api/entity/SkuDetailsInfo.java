/*
 * Carries one Google Play product's details, filled through setters: id, name, type, description,
 * the price as text and in micros, currency, and the subscription and introductory-offer fields.
 */
package com.calvero.client.api.entity;

/**
 * Product details from Google Play, as the SDK hands them to the game.
 */
public class SkuDetailsInfo {
    private String productId;
    private String productName;
    private String skuType;
    private String productDescription;
    private String price;
    /**
     * In millionths of the currency unit, as Google Play gives it: a price of 1.99 is 1990000,
     * read together with currencyCode.
     */
    private long priceAmountMicros;
    private String currencyCode;
    /**
     * Google Play gives this as an ISO 8601 period, such as "P1M" for one month.
     */
    private String subscriptionPeriod;
    /**
     * Uses the same millionths scale as priceAmountMicros.
     */
    private long originalPriceAmountMicros;
    private String introductoryPricePeriod;
    private String introductoryPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
    }

    public void setIntroductoryPricePeriod(String introductoryPricePeriod) {
        this.introductoryPricePeriod = introductoryPricePeriod;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }
}
