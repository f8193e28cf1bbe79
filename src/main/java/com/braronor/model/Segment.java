/*
 * Plain data holder for a segment: a code, a name per Lang and a date, which the tests fill into
 * message layouts.
 */
package com.braronor.model;

import java.util.Date;
import java.util.HashMap;

public class Segment {
	
	private String code;
	/**
	 * Null until setName is called.
	 */
	private HashMap<Lang, String> name;
	private Date date;
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public HashMap<Lang, String> getName() {
		return name;
	}
	
	public void setName(HashMap<Lang, String> name) {
		this.name = name;
	}
	
	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
}
