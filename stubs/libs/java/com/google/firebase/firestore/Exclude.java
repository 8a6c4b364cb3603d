// Stand-in for Cloud Firestore's @Exclude: a getter or public field marked with it is neither
// stored nor filled by the in-memory Firestore stand-in; not the real library.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
