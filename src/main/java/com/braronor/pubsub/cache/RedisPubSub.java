/*
 * Publishes a Notification to the Redis channel CHANNEL as Base64 text from StringUtil.toBase64,
 * with host and port taken from Spring properties.
 */
package com.braronor.pubsub.cache;

import com.braronor.pubsub.model.Notification;
import com.braronor.pubsub.util.StringUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

@Component
public class RedisPubSub {
	
	public static final String CHANNEL = "notification";
	
	@Value("${redis.host:localhost}")
	private String host;
	
	@Value("${redis.port:6379}")
	private int port;
	
	public void publish(Notification notification) {
		// Opens and closes a new connection on every call.
		try (Jedis jedis = new Jedis(host, port)) {
			jedis.publish(CHANNEL, StringUtil.toBase64(notification));
		}
	}
	
}
