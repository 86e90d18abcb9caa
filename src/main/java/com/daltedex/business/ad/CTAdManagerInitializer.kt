/*
 * A no-argument factory function returning a new CTAdManager per invoke.
 */
package com.daltedex.business.ad

internal object CTAdManagerInitializer : () -> CTAdManager {
    override fun invoke(): CTAdManager {
        return CTAdManager()
    }
}
