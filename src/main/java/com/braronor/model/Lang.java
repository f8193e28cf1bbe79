/*
 * Language keys for localised text, as used in Segment names.
 */
package com.braronor.model;

public enum Lang {
	UA,
	RU,
	EN;
}
