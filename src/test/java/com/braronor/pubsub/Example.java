/*
 * Demo that starts the pubsub Spring context, sends one text through SimpleNotificationService,
 * then closes the context.
 */
package com.braronor.pubsub;

import com.braronor.pubsub.service.SimpleNotificationService;

import java.io.IOException;
import java.util.Arrays;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

// Пример: Example SMS,EMAIL 0671234567,user@example.com Hello
public class Example {
	
	public static void main(String[] args) throws IOException {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.braronor.pubsub")) {
			// Channels and recipients come as comma-separated lists in the first two arguments,
			// and the third argument is the text.
			context.getBean(SimpleNotificationService.class).sendMessage(Arrays.asList(args[0].split(",")),
					Arrays.asList(args[1].split(",")), args[2]);
		}
	}
	
}
