package com.calvero.client.api.entity;

/**
 * 支付订单信息：商品id、游戏订单号和角色或账号id。
 */
public class PayInfo {
    private String productId;
    private String gameTradeNo;
    private String uid;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * The game's trade number, handed to Google as the obfuscated profile id.
     */
    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    /**
     * The game's role or account id, handed to Google as the obfuscated account id.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "PayInfo{productId='" + productId + "', gameTradeNo='" + gameTradeNo + "', uid='" + uid + "'}";
    }
}
