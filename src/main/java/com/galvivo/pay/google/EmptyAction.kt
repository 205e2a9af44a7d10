/*
 * Stateless singleton no-op callback, usable wherever a () -> Unit is expected.
 */
package com.galvivo.pay.google

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
