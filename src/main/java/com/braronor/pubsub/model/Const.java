/*
 * Shared string constants: the channel codes that name a delivery route, and the keys under which
 * a recipient's phone, email and app token sit in its parameter map.
 */
package com.braronor.pubsub.model;

public class Const {
	
	public static final String CHANNEL_FCM = "FCM";
	public static final String CHANNEL_SMS = "SMS";
	public static final String CHANNEL_EMAIL = "EMAIL";
	public static final String CHANNEL_VIBER = "VIBER";
	public static final String CHANNEL_VIBER_BOT = "VIBER_BOT";
	public static final String CHANNEL_VIBER_DRIVER_BOT = "VIBER_DRIVER_BOT";
	
	public static final String PARAM_PHONE = "phone_number";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_APP_TOKEN = "app_token";
	
}
