/*
 * Component contract for casting. startActivity begins playback of a URI at a start position, and
 * each control call reports back through an ICastCallback.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.IComponentProvider;

public interface ICastProvider extends IComponentProvider {
    void startActivity(Context context, String mediaUri, String movieName, long position);

    void stop(ICastCallback cb);

    void pause(ICastCallback cb);

    void seek(long seekPosition, ICastCallback cb);

    void play(ICastCallback cb);

    String getDeviceInfo();

    /**
     * The device's played position in ms.
     */
    long getPosition();
}
