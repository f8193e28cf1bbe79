/*
 * Unit tests for the pubsub StringUtil: phone normalisation, Base64 JSON for Notification, and
 * Base64 Java serialization round trips.
 */
package com.braronor.pubsub.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.braronor.pubsub.model.Notification;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringUtilTest {
	
	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes());
	}
	
	@Test
	void normalisesPhone() {
		assertEquals("380671234567", StringUtil.getCorrectPhone("(067) 123-45-67"));
		// Short numbers are zero-padded to nine digits after 380, so 123 becomes 380 plus
		// 000000123.
		assertEquals("380000000123", StringUtil.getCorrectPhone("123"));
		// A leading 8 or +38 gives the same result as a leading 0.
		assertEquals("380671234567", StringUtil.getCorrectPhone("8 067 123 45 67"));
		assertEquals("380671234567", StringUtil.getCorrectPhone("+38 067 123 45 67"));
		// Input with no digits, or null, gives null.
		assertNull(StringUtil.getCorrectPhone("user@example.com"));
		assertNull(StringUtil.getCorrectPhone(null));
	}
	
	@Test
	void encodesNotificationAsBase64Json() {
		Notification notification = new Notification();
		notification.setBody("Hello");
		String encoded = StringUtil.toBase64(notification);
		// Only body appears, so null fields are left out of the JSON.
		assertEquals(base64("{\"body\":\"Hello\"}"), encoded);
		assertEquals("Hello", StringUtil.toNotification(encoded).getBody());
		// Unknown properties are ignored, and truncated JSON returns null rather than throwing.
		assertEquals("Hi", StringUtil.toNotification(base64("{\"body\":\"Hi\",\"sent\":1}")).getBody());
		assertNull(StringUtil.toNotification(base64("{\"body\":")));
	}
	
	@Test
	void encodesSerializableObjectAsBase64() throws Exception {
		ArrayList<Object> object = new ArrayList<>(List.of("Hello", 1));
		assertEquals(object, StringUtil.base64StringToObject(StringUtil.objectToBase64String(object)));
		assertNull(StringUtil.objectToBase64String(null));
		assertNull(StringUtil.base64StringToObject(null));
		// Bytes that are not serialized Java data give null.
		assertNull(StringUtil.base64StringToObject(base64("broken")));
	}
	
}
