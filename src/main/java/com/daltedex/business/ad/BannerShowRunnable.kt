/*
 * Being a Runnable, the show can be posted and run later. With a null listener, only the view
 * change and the optional record happen; the record goes through the usage module with the
 * material's placement.
 */
package com.daltedex.business.ad

import android.view.ViewGroup
import com.daltedex.business.BBaseCore
import com.mobutils.android.mediation.api.IStripMaterial

/**
 * 将banner物料放入parentView后回调onShown，useRecord时记录展示。
 */
class BannerShowRunnable(
    private val listener: CTAdManager.CTBannerAdListener?,
    private val useRecord: Boolean,
    private val davinciId: Int,
    private val rainbowExtras: Map<String, Any>?,
    private val uuid: String,
    private val material: IStripMaterial,
    private val parentView: ViewGroup
) : Runnable {

    override fun run() {
        material.addToView(parentView)
        listener?.onShown()
        if (useRecord) {
            BBaseCore.Modules.usage().recordADShown(davinciId, rainbowExtras, uuid, material.placement)
        }
    }
}
