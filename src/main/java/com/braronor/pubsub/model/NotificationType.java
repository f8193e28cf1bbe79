/*
 * Defines exactly two notification kinds, SMS and EMAIL, as enum constants.
 */
package com.braronor.pubsub.model;

public enum NotificationType {
    SMS,
    EMAIL;
}
