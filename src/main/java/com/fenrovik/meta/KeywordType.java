/*
 * Contract for keyword type enums; each must give a String from storeJava.
 */
package com.fenrovik.meta;

public interface KeywordType {

	public String storeJava();
}
