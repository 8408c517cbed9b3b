// Stand-in for the LeanCloud SDK's AVClassName (not served here): names the stored class of an AVObject
// subclass; AVObject.registerSubclass reads it at run time.
package com.avos.avoscloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AVClassName {
    String value();
}
