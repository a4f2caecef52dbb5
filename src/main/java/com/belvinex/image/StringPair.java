/*
 * Plain holder for a public, mutable key string and value string.
 */
package com.belvinex.image;

public class StringPair {
	public String key;
	public String value;

	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}

}
