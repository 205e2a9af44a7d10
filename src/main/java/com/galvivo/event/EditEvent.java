/*
 * Immutable event that carries one int edit request code.
 */
package com.galvivo.event;

/**
 * Edit-mode request for list pages; type 0 toggles edit mode.
 */
public class EditEvent {
    public final int editType;

    public EditEvent(int editType) {
        this.editType = editType;
    }
}
