/*
 * Message passed over pub/sub: one body text shared by a list of Recipient entries, each of which
 * may chain onward.
 */
package com.braronor.pubsub.model;

import java.util.List;

public class Notification {
	
	private String body;
	private List<Recipient> recipients;
	
	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public List<Recipient> getRecipients() {
		return recipients;
	}
	
	public void setRecipients(List<Recipient> recipients) {
		this.recipients = recipients;
	}
	
}
