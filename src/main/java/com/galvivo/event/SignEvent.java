package com.galvivo.event;

/**
 * Posted after a successful daily sign-in.
 */
public class SignEvent {
}
