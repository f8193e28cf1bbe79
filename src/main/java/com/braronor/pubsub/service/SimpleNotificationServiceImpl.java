/*
 * Builds notifications and publishes them through RedisPubSub. Each recipient identifier becomes a
 * chain of Recipient objects, one per channel in list order. Each recipient is nested in the one
 * before it. Placeholders in a layout are filled by resolving dotted paths against a ServiceItem,
 * using a field map built once by reflection when the class loads.
 */
package com.braronor.pubsub.service;

import com.braronor.model.Lang;
import com.braronor.model.Segment;
import com.braronor.model.ServiceItem;
import com.braronor.pubsub.cache.RedisPubSub;
import com.braronor.pubsub.model.Const;
import com.braronor.pubsub.model.Notification;
import com.braronor.pubsub.model.Recipient;
import com.braronor.pubsub.util.StringUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SimpleNotificationServiceImpl implements SimpleNotificationService {
		
	/**
	 * Matches "${", then one or more characters other than $, { and }, then "}". In "${a${b}}"
	 * only the inner "${b}" matches.
	 */
	private static final String FIND_KEYWORDS_PATTERN = "\\$\\{[^\\$\\{\\}]+\\}";
	
	// Поля ServiceItem и вложенных классов по пути в нижнем регистре
	private static Map<String, Field> params = new HashMap<>();
	
	static {
		addFields(ServiceItem.class.getSimpleName(), ServiceItem.class, 0);
	}
	
	/**
	 * Walks declared instance fields depth first and stores each one under its lower-cased dotted
	 * path. It descends into every non-primitive type and stops at depth 5. A field that cannot be
	 * made accessible is skipped together with its subtree.
	 */
	private static void addFields(String parentPrefix, Class<?> cl, int depth) {
		if (depth >= 5) {
			return;
		}
		Field[] fields = cl.getDeclaredFields();
		for (Field field : fields) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String prefix = parentPrefix + "." + field.getName();
			if (!field.trySetAccessible()) {
				continue;
			}
			params.put(prefix.toLowerCase(), field);
			if (!field.getType().isPrimitive()) {
				addFields(prefix, field.getType(), depth + 1);
			}
		}
	}
	
	@Autowired
	private RedisPubSub pubSub;
	
	@Override
	public void sendMessage(String chanel, String recipient, String text) throws IOException {
		sendMessage(Collections.singletonList(chanel), Collections.singletonList(recipient), text);
	}

	@Override
	public void sendMessage(List<String> chanels, List<String> recipients, String text) throws IOException {
		pubSub.publish(createNotification(chanels, recipients, text));
	}
	
	private Notification createNotification(List<String> chanels, List<String> recipients, String text) {
		Notification notification = new Notification();
		notification.setBody(text);
		notification.setRecipients(new ArrayList<>());
		// Duplicates and nulls are dropped, keeping first-seen order. Each identifier gets a fresh
		// iterator, so every chain starts at the first channel.
		notification.getRecipients().addAll(recipients.stream()
				.distinct()
				.filter(Objects::nonNull)
				.map(r -> createRecipient(chanels.iterator(), r))
				.collect(Collectors.toList()));
		return notification;
	}
	
	// Для каждого следующего канала создается вложенный получатель
	private Recipient createRecipient(Iterator<String> chanel, String recipientIdentifier) {
		Recipient recipient = new Recipient();
		// chanels must be non-empty, or next() throws NoSuchElementException.
		recipient.setCode(chanel.next());
		recipient.setParams(new HashMap<>());
		recipient.getParams().put(Const.PARAM_PHONE, StringUtil.getCorrectPhone(recipientIdentifier));
		recipient.getParams().put(Const.PARAM_EMAIL, recipientIdentifier);
		recipient.getParams().put(Const.PARAM_APP_TOKEN, recipientIdentifier);
		// Recursion advances the shared iterator, so channels [SMS, EMAIL] give an SMS recipient
		// with a nested EMAIL recipient.
		if (chanel.hasNext()) {
			recipient.setRecipient(createRecipient(chanel, recipientIdentifier));
		}
		return recipient;
	}

	@Override
	public void sendMessage(List<String> chanels, List<String> recipients, String messageLayout, Segment segment,
			Lang lang) throws IOException {
		ServiceItem serviceItem = new ServiceItem();
		serviceItem.setSegment(segment);
		pubSub.publish(createNotification(chanels, recipients, createMessageText(messageLayout, serviceItem, lang)));
	}

	@Override
	public void sendMessage(List<String> chanels, String recipient, String messageLayout, ServiceItem serviceItem,
			Lang lang) throws IOException {
		pubSub.publish(createNotification(chanels, Collections.singletonList(recipient),
				createMessageText(messageLayout, serviceItem, lang)));
	}
	
	private String createMessageText(String messageLayout, ServiceItem serviceItem, Lang lang) {
		
		Pattern p = Pattern.compile(FIND_KEYWORDS_PATTERN);
		Matcher m = p.matcher(messageLayout);
		// The matcher keeps scanning the original layout. replace() swaps every copy of a
		// placeholder, so repeated placeholders are harmless.
		while (m.find()) {
			String finded = m.group();
			
			String value = "";
			try {
				// Strips "${" and "}" and lower-cases the path to match the keys in params.
				// Reflection failures and null results both become empty text.
				value = getValue(finded.substring(2, finded.length() - 1).toLowerCase(), serviceItem, lang);
			} catch (IllegalArgumentException | IllegalAccessException e) {}
			if (value == null) {
				value = "";
			}
			
			messageLayout = messageLayout.replace(finded, value);
		}
		
		return messageLayout;
	}
	
	/**
	 * Grows the key one segment at a time and reads each known field from the current object. For
	 * ${ServiceItem.a.b}, "serviceitem" has no entry and is passed over, "serviceitem.a" reads a
	 * from the item, and "serviceitem.a.b" reads b from a.
	 */
	private String getValue(String name, ServiceItem item, Lang lang) throws IllegalArgumentException, IllegalAccessException {
		String[] fields = name.split("\\.");
		String key = null;
		Object value = item;
		for (String field : fields) {
			if (key == null) {
				key = field;
			} else {
				key += "." + field;
			}
			Field param = params.get(key);
			if (param != null) {
				value = param.get(value);
				if (value == null) {
					return null;
				}
				// Only the first element of a collection is carried on. An empty collection yields
				// null.
				if (Collection.class.isAssignableFrom(param.getType())) {
					if (((Collection) value).isEmpty()) {
						return null;
					}
					value = ((Collection) value).iterator().next();
				}
				// A Map<Lang, String> field ends the walk with the entry for lang, which may be
				// null.
				if (Map.class.isAssignableFrom(param.getType())
						&& ((ParameterizedType) param.getGenericType()).getActualTypeArguments()[0].getTypeName().equals(Lang.class.getTypeName())
						&& ((ParameterizedType) param.getGenericType()).getActualTypeArguments()[1].getTypeName().equals(String.class.getTypeName())) {
					return (String) ((Map) value).get(lang);
				}
				if (param.getType().isAssignableFrom(Date.class)) {
					return com.braronor.util.StringUtil.fullDateFormat.format(value);
				}
			}
		}
		// When no segment resolves, this is the ServiceItem's own toString().
		return value.toString();
	}
}
