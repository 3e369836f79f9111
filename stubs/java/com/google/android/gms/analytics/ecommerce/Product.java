/*
 * Stand-in for Google Analytics v4's ecommerce Product (not served by any registry).
 */
package com.google.android.gms.analytics.ecommerce;

public class Product {

	private String id;
	private String name;

	public Product setId(String id) {
		this.id = id;
		return this;
	}

	public Product setName(String name) {
		this.name = name;
		return this;
	}

	@Override
	public String toString() {
		return id + " " + name;
	}
}
