/*
 * Declares no methods and holds only an empty nested DefaultImpls class.
 */
package com.galvivo.plugin.provider.google;

public interface IGoogleBillingProvider {
    final class DefaultImpls {
    }
}
