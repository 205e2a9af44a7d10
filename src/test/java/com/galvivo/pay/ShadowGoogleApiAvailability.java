/*
 * Shadows GoogleApiAvailability's availability check for the tests that list it in
 * @Config(shadows), so the billing code proceeds as it would on a device with Play services.
 */
package com.galvivo.pay;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device has Google Play services, as a phone with the Play Store does: Robolectric's
 * package manager knows no com.google.android.gms, so the real check would say it is missing.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    /**
     * Returns SUCCESS for any context, so every caller sees Play services as available.
     */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
