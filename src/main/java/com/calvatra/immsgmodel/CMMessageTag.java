package com.calvatra.immsgmodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The object name ("calvatra:...") that a room message content is registered and sent under; a
 * content that arrives with this name is built from its JSON through the class's String
 * constructor.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CMMessageTag {
    String value();
}
