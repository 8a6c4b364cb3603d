// Stand-in for Cloud Firestore's @PropertyName: the stored name of a getter's, setter's or public
// field's property in the in-memory Firestore stand-in; not the real library.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface PropertyName {
    String value();
}
