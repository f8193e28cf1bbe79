/*
 * Wrapper holding one Segment, reached by ServiceItem.segment placeholders in layouts.
 */
package com.braronor.model;

public class ServiceItem {
	
	private Segment segment;
	
	public Segment getSegment() {
		return segment;
	}
	
	public void setSegment(Segment segment) {
		this.segment = segment;
	}
	
}
