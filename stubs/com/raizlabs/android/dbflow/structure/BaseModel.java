// Replacement for DBFlow (not served): a model that saves and deletes itself through its table
// adapter. It has no fields, so Gson reads and writes subclasses unchanged.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Only save and delete exist here, while DBFlow's BaseModel also offers insert, update, exists and
 * load.
 */
public class BaseModel {

    /**
     * Updates the row with this primary key, or inserts it (writing the new id back).
     */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return ((ModelAdapter<BaseModel>) FlowManager.getInstanceAdapter(getClass())).save(this);
    }

    @SuppressWarnings("unchecked")
    public boolean delete() {
        return ((ModelAdapter<BaseModel>) FlowManager.getInstanceAdapter(getClass())).delete(this);
    }
}
