/*
 * Marks an entity class for EntityDao and names its table; kept at runtime so reflection can read
 * it.
 */
package com.belvinex.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	String name();
	
}
