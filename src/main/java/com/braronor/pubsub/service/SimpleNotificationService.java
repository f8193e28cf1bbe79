/*
 * Contract for publishing a text to recipients over one or more channels. The overloads that take
 * a Segment or a ServiceItem plus a Lang first fill the layout's placeholders; the others send the
 * text unchanged.
 */
package com.braronor.pubsub.service;

import com.braronor.model.Lang;
import com.braronor.model.Segment;
import com.braronor.model.ServiceItem;

import java.io.IOException;
import java.util.List;

public interface SimpleNotificationService {

	void sendMessage(String chanel, String recipient, String messageLayout) throws IOException;
	
	void sendMessage(List<String> chanels, List<String> recipients, String messageLayout) throws IOException;
	
	void sendMessage(List<String> chanels, String recipient, String messageLayout, ServiceItem serviceItem,
			Lang lang) throws IOException;
	    
	void sendMessage(List<String> chanels, List<String> recipients, String messageLayout, Segment segment,
				Lang lang) throws IOException;
	
}
