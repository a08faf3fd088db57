/*
 * Payment result with merchant id, order amount, order id, order time, response code and
 * description, all held as strings. Only the description has a getter, so the other five values
 * can be written but not read back through this class.
 */
package com.sina.show.info;

/**
 * 易联支付结果
 */
public class InfoPay {
	private String merchantId; // 商户号
	private String merchantOrderAmt; // 订单金额
	private String merchantOrderId; // 订单号
	private String merchantOrderTime; // 下单时间
	private String respCode; // 返回码
	private String respDesc; // 返回描述

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMerchantOrderAmt(String merchantOrderAmt) {
		this.merchantOrderAmt = merchantOrderAmt;
	}

	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
