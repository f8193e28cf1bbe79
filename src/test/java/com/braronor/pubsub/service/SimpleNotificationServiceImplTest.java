/*
 * Integration tests that need a running Redis server. Before the Spring context starts, a daemon
 * thread subscribes to RedisPubSub.CHANNEL and queues each received message in MESSAGES, because
 * Redis drops messages published while nobody is subscribed. Each test calls
 * SimpleNotificationService, and next() decodes the following message so the test can check it.
 * Messages are read in publish order, so a test that leaves its message unread passes it on to the
 * next test.
 */
package com.braronor.pubsub.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.braronor.model.Lang;
import com.braronor.model.Segment;
import com.braronor.model.ServiceItem;
import com.braronor.pubsub.cache.RedisPubSub;
import com.braronor.pubsub.model.Const;
import com.braronor.pubsub.model.Notification;
import com.braronor.pubsub.model.Recipient;
import com.braronor.pubsub.util.StringUtil;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

class SimpleNotificationServiceImplTest {
	
	/**
	 * The placeholders spell the path in mixed letter case, and the tests expect every one of them
	 * filled, so matching must ignore case.
	 */
	private static final String LAYOUT = "Trip ${ServiceItem.segment.name} (${ServiceItem.Segment.Code}) at ${serviceitem.segment.date}";
	private static final BlockingQueue<String> MESSAGES = new LinkedBlockingQueue<>();
	private static final CountDownLatch SUBSCRIBED = new CountDownLatch(1);
	private static final JedisPubSub SUBSCRIBER = new JedisPubSub() {
		@Override
		public void onSubscribe(String channel, int subscribedChannels) {
			SUBSCRIBED.countDown();
		}
		
		@Override
		public void onMessage(String channel, String message) {
			MESSAGES.add(message);
		}
	};
	
	private static AnnotationConfigApplicationContext context;
	private static SimpleNotificationService service;
	
	@BeforeAll
	static void start() throws InterruptedException {
		Thread thread = new Thread(() -> {
			// Uses the same redis.host and redis.port keys that RedisPubSub reads through Spring,
			// so setting them as system properties points both sides at one server.
			try (Jedis jedis = new Jedis(System.getProperty("redis.host", "localhost"),
					Integer.parseInt(System.getProperty("redis.port", "6379")))) {
				// Blocks until unsubscribed, so it needs its own thread.
				jedis.subscribe(SUBSCRIBER, RedisPubSub.CHANNEL);
			}
		});
		thread.setDaemon(true);
		thread.start();
		// The await result is ignored: if subscribing takes more than ten seconds, next() reports
		// nothing published.
		SUBSCRIBED.await(10, TimeUnit.SECONDS);
		context = new AnnotationConfigApplicationContext("com.braronor.pubsub");
		service = context.getBean(SimpleNotificationService.class);
	}
	
	@AfterAll
	static void stop() {
		// Makes subscribe return so the thread can end.
		SUBSCRIBER.unsubscribe();
		context.close();
	}
	
	private static Notification next() throws InterruptedException {
		String message = MESSAGES.poll(10, TimeUnit.SECONDS);
		assertNotNull(message, "nothing published");
		return StringUtil.toNotification(message);
	}
	
	private static Segment segment() {
		Segment segment = new Segment();
		segment.setCode("K-12");
		segment.setName(new HashMap<>());
		segment.getName().put(Lang.UA, "Київ - Львів");
		segment.getName().put(Lang.EN, "Kyiv - Lviv");
		// Calendar months count from 0, so 11 prints as month 12 in dd.MM.yyyy.
		segment.setDate(new GregorianCalendar(2026, 11, 24, 8, 30).getTime());
		return segment;
	}
	
	@Test
	void sendsTextToOneRecipient() throws Exception {
		// Only the phone param is normalised, with (067) 123-45-67 becoming 380671234567; the
		// email and app token params keep the raw input.
		service.sendMessage(Const.CHANNEL_SMS, "(067) 123-45-67", "Hello");
		Notification notification = next();
		assertEquals("Hello", notification.getBody());
		assertEquals(1, notification.getRecipients().size());
		Recipient recipient = notification.getRecipients().get(0);
		assertEquals(Const.CHANNEL_SMS, recipient.getCode());
		assertEquals("380671234567", recipient.getParams().get(Const.PARAM_PHONE));
		assertEquals("(067) 123-45-67", recipient.getParams().get(Const.PARAM_EMAIL));
		assertEquals("(067) 123-45-67", recipient.getParams().get(Const.PARAM_APP_TOKEN));
		assertNull(recipient.getRecipient());
	}
	
	@Test
	void sendsTextOverChainOfChannelsToDistinctRecipients() throws Exception {
		// The null and the repeated phone are dropped, leaving two recipients in first-seen order,
		// each on SMS and chained to EMAIL with equal params.
		service.sendMessage(List.of(Const.CHANNEL_SMS, Const.CHANNEL_EMAIL),
				Arrays.asList("0671234567", null, "0671234567", "user@example.com"), "Hi");
		List<Recipient> recipients = next().getRecipients();
		assertEquals(2, recipients.size());
		assertEquals("380671234567", recipients.get(0).getParams().get(Const.PARAM_PHONE));
		assertEquals("user@example.com", recipients.get(1).getParams().get(Const.PARAM_EMAIL));
		for (Recipient recipient : recipients) {
			assertEquals(Const.CHANNEL_SMS, recipient.getCode());
			assertEquals(Const.CHANNEL_EMAIL, recipient.getRecipient().getCode());
			assertEquals(recipient.getParams(), recipient.getRecipient().getParams());
			assertNull(recipient.getRecipient().getRecipient());
		}
	}
	
	@Test
	void fillsServiceItemLayoutInLanguage() throws Exception {
		ServiceItem item = new ServiceItem();
		item.setSegment(segment());
		// Viber comes first, with SMS as the next channel in the chain.
		List<String> chanels = List.of(Const.CHANNEL_VIBER, Const.CHANNEL_SMS);
		service.sendMessage(chanels, "0671234567", LAYOUT, item, Lang.UA);
		assertEquals("Trip Київ - Львів (K-12) at 24.12.2026 08:30", next().getBody());
		service.sendMessage(chanels, "0671234567", LAYOUT, item, Lang.RU);
		// No RU name is stored, so that placeholder becomes empty while the code and date are
		// still filled.
		assertEquals("Trip  (K-12) at 24.12.2026 08:30", next().getBody());
	}
	
	@Test
	void fillsSegmentLayoutForEachRecipient() throws Exception {
		// A bare Segment still fills the ServiceItem.segment placeholders, and both phones get one
		// notification with one body.
		service.sendMessage(List.of(Const.CHANNEL_SMS), List.of("0671234567", "0501234567"), LAYOUT, segment(), Lang.EN);
		Notification notification = next();
		assertEquals("Trip Kyiv - Lviv (K-12) at 24.12.2026 08:30", notification.getBody());
		assertEquals("380501234567", notification.getRecipients().get(1).getParams().get(Const.PARAM_PHONE));
		service.sendMessage(List.of(Const.CHANNEL_SMS), List.of("0671234567"), LAYOUT, new Segment(), Lang.EN);
		// With every Segment field null, each placeholder becomes an empty string.
		assertEquals("Trip  () at ", next().getBody());
	}
	
}
