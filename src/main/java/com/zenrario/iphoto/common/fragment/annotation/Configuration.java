/*
 * Runtime-visible class annotation, inherited by subclasses, that carries a theme resource id,
 * where -1 means no theme was given.
 */
package com.zenrario.iphoto.common.fragment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Configuration {
  int theme() default -1;
}
