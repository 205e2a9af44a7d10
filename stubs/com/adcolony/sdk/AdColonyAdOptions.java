// Stand-in for the AdColony SDK (not served): loads nothing, reports no fill.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    /**
     * Both flags are stored but never read in this stub, while the SDK uses them to show its pre-
     * and post-ad reward popups.
     */
    private boolean confirmationDialog;
    private boolean resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
