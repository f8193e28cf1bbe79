/*
 * Conversion helpers for the messaging layer. They turn a Notification into Base64-wrapped JSON
 * and back, turn objects into Base64-wrapped Java serialization and back, and normalize phone
 * numbers. In the JSON paths and in deserialization, errors are logged and the method returns
 * null.
 */
package com.braronor.pubsub.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.braronor.pubsub.model.Notification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StringUtil {
	
    private static final Logger LOGGER = LogManager.getLogger(StringUtil.class);

	/**
	 * Unknown JSON properties are ignored, so payloads with extra fields still map to
	 * Notification.
	 */
	private static final ObjectReader READER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setSerializationInclusion(JsonInclude.Include.NON_NULL)
			.readerFor(Notification.class);

	/**
	 * Null fields are left out of the written JSON.
	 */
	private static final ObjectWriter WRITER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setSerializationInclusion(JsonInclude.Include.NON_NULL)
			.writerFor(Notification.class);
	
	public static String toBase64(Notification notification) {
		try {
			// The JSON string's bytes use the platform default charset.
			return Base64.getEncoder().encodeToString(WRITER.writeValueAsString(notification).getBytes());
		} catch (JsonProcessingException e) {
			LOGGER.error(e);
		}
		return null;
	}
	
	public static Notification toNotification(String base64) {
        try {
			return READER.readValue(Base64.getDecoder().decode(base64));
		} catch (IOException e) {
			LOGGER.error(e);
		}
        return null;
	}
	
	/**
	 * Сериализует объект и кодирует его в строку Base64.
	 * @param object
	 * @return строка Base64 или null, если объект null
	 * @throws IOException 
	 */
	public static String objectToBase64String(Object object) throws IOException {
		String result = null;
		// A null object gives null without writing anything; serialization errors propagate as
		// IOException.
		if (object != null) {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				try (ObjectOutputStream stream = new ObjectOutputStream(out)) {
					stream.writeObject(object);
					result = Base64.getEncoder().encodeToString(out.toByteArray());
				}
			}
		}
		return result;
	}
	
	/**
	 * Декодирует объект из строки, полученной в objectToBase64String.
	 * @param value
	 * @return объект или null при ошибке
	 */
	public static Object base64StringToObject(String value) {
		Object result = null;
		if (value != null) {
			try (ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(value))) {
				try (ObjectInputStream stream = new ObjectInputStream(in)) {
					result = stream.readObject();
				} catch (Exception e) {
					LOGGER.error(e);
				}
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
		return result;
	}
	
	/**
	 * Keeps digits only, and no digits gives null. Up to 10 digits are zero-padded to 10 and
	 * prefixed with "38": "67 123 4567" becomes "671234567", then "0671234567", then
	 * "380671234567". Eleven digits get a leading "3"; twelve or more digits are returned as they
	 * are.
	 */
	public static String getCorrectPhone(String phone) {
		if (phone == null) {
			return null;
		}
		phone = phone.replaceAll("\\D", "");
		if (phone.isEmpty()) {
			return null;
		}
		if (phone.length() <= 10) {
			phone = "38" + ("0000000000" + phone).substring(phone.length());
		} else if (phone.length() < 12) {
			phone = "3" + phone;
		}
		return phone;
	}
}
