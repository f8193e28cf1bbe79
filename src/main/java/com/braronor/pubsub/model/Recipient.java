package com.braronor.pubsub.model;

import java.util.Map;

public class Recipient {
	
	// Канал, одна из Const.CHANNEL_*
	private String code;
	// Параметры по ключам Const.PARAM_*
	private Map<String, String> params;
	// Тот же получатель на следующем канале
	private Recipient recipient;
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public Map<String, String> getParams() {
		return params;
	}
	
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	public Recipient getRecipient() {
		return recipient;
	}
	
	public void setRecipient(Recipient recipient) {
		this.recipient = recipient;
	}
	
}
