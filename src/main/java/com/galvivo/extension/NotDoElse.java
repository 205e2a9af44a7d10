/*
 * Second Else implementation; its constructor also takes a condition and discards it.
 */
package com.galvivo.extension;

public final class NotDoElse implements Else {

    public NotDoElse(boolean condition) {
    }
}
