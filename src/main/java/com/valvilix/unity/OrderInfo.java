/*
 * Carries one order as plain fields set one by one: the goods' name, id, description and unit
 * word, the game's order id, a callback URL, and extra parameters, along with price, amount and
 * count.
 */
package com.valvilix.unity;

/**
 * The order that requestPay hands to the message handler.
 */
public class OrderInfo {
	private String goodsName;
	private String goodsID;
	private String goodsDesc;
	private String quantifier;
	private String cpOrderID;
	private String callbackUrl;
	private String extrasParams;
	/**
	 * price and amount are doubles, so a value such as 0.1 is not exact; nothing here checks
	 * amount against price times count.
	 */
	private double price;
	private double amount;
	private int count;

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setQuantifier(String quantifier) {
		this.quantifier = quantifier;
	}

	public void setCpOrderID(String cpOrderID) {
		this.cpOrderID = cpOrderID;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setExtrasParams(String extrasParams) {
		this.extrasParams = extrasParams;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
