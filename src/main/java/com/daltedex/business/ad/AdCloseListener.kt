/*
 * The aliases map each ad kind to the plain listener or the recording one; banner closes have only
 * the recording alias. A null listener skips only the app callback, while the view clearing and
 * the optional record still run.
 */
package com.daltedex.business.ad

import android.view.ViewGroup
import com.daltedex.business.BBaseCore
import com.mobutils.android.mediation.api.IMaterial
import com.mobutils.android.mediation.api.OnMaterialCloseListener

typealias InterstitialCloseListener = AdCloseListener
typealias RewardedCloseListener = AdCloseListener
typealias BannerCloseListener = AdCloseRecordListener
typealias InterstitialCloseAdListener = AdCloseRecordListener
typealias RewardedCloseAdListener = AdCloseRecordListener

/**
 * 广告关闭时回调onClose。
 */
open class AdCloseListener(private val listener: CTAdManager.CTAdListener?) : OnMaterialCloseListener {

    override fun onMaterialClose() {
        listener?.onClose()
    }
}

/**
 * 广告关闭时清空parentView（banner）并回调onClose，useRecord时记录关闭。
 */
class AdCloseRecordListener(
    listener: CTAdManager.CTAdListener?,
    private val useRecord: Boolean,
    private val davinciId: Int,
    private val rainbowExtras: Map<String, Any>?,
    private val uuid: String,
    private val material: IMaterial,
    private val parentView: ViewGroup? = null
) : AdCloseListener(listener) {

    override fun onMaterialClose() {
        // Clearing runs before onClose, so the listener already sees an empty container; every
        // child of parentView is removed, not only the ad's view.
        parentView?.removeAllViews()
        super.onMaterialClose()
        if (useRecord) {
            BBaseCore.Modules.usage().recordADClose(davinciId, rainbowExtras, uuid, material.placement)
        }
    }
}
