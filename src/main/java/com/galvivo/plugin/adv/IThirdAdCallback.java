/*
 * Receives the outcome of a third-party ad: a reward, a failure code, or closing.
 */
package com.galvivo.plugin.adv;

public interface IThirdAdCallback {
    void onAdRewarded();

    void onAdFailed(int code);

    void onAdClosed();
}
