/*
 * Plain event object; subscribers switch on its public type field.
 */
package com.galvivo.user.event;

/**
 * Posted on EventBus when the user changes. type: 1 signed in, 3 signed out, 4 user info updated.
 */
public class UserEvent {
    public int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
