package com.galvivo.extension;

/**
 * The result of a Boolean branch: DoElse when the else branch ran, NotDoElse when it did not.
 */
public interface Else {
}
