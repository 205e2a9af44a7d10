/*
 * Handler bound to the main looper that passes each message to an IWorkHandler owner through a
 * weak reference, so once the owner has been collected it simply stops receiving messages.
 */
package com.galvivo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that passes its messages to an owner it holds weakly, so pending messages
 * do not keep the owner alive.
 */
public class WorkHandler extends Handler {
    private final WeakReference<IWorkHandler> owner;

    public WorkHandler(IWorkHandler owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner is gone, messages are dropped quietly rather than kept or rethrown.
        IWorkHandler target = owner.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    public interface IWorkHandler {
        void handleMessage(Message msg);
    }
}
