// Stand-in for Cloud Firestore's FieldValue: array sentinels that the in-memory Firestore
// stand-in applies to the stored value when a set() is written; not the real library.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public abstract class FieldValue {
    final List<Object> elements;

    private FieldValue(Object[] elements) {
        this.elements = new ArrayList<>();
        for (Object element : elements) {
            this.elements.add(CustomClassMapper.serialize(element));
        }
    }

    /** The field's new value, given its stored value (null when there is none). */
    abstract Object apply(Object current);

    /** Adds each element not yet in the stored array (a missing or non-array field becomes one). */
    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(elements) {
            @Override
            Object apply(Object current) {
                List<Object> result = current instanceof List ? new ArrayList<>((List<?>) current) : new ArrayList<>();
                for (Object element : this.elements) {
                    if (!result.contains(element)) {
                        result.add(element);
                    }
                }
                return result;
            }
        };
    }

    /** Removes every instance of each element from the stored array (else the field becomes empty). */
    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(elements) {
            @Override
            Object apply(Object current) {
                List<Object> result = current instanceof List ? new ArrayList<>((List<?>) current) : new ArrayList<>();
                result.removeAll(this.elements);
                return result;
            }
        };
    }
}
