/*
 * A dismiss is only relayed, never recorded. material is a var so SplashLoadListener can fill it
 * after construction; while it is null, shown and click records carry a null placement. A null
 * listener skips the callbacks but not the records.
 */
package com.daltedex.business.ad

import com.daltedex.business.BBaseCore
import com.mobutils.android.mediation.api.ISplashMaterial
import com.mobutils.android.mediation.api.ISplashMaterialListener

/**
 * 开屏广告的展示监听回调：展示、点击时回调并在useRecord时记录，关闭时回调onClose。
 */
open class SplashShowListener(
    protected var material: ISplashMaterial?,
    protected val listener: CTAdManager.CTSplashAdListener?,
    private val useRecord: Boolean,
    private val davinciId: Int,
    private val rainbowExtras: Map<String, Any>?,
    private val uuid: String
) : ISplashMaterialListener {

    override fun onShown() {
        listener?.onShown()
        if (useRecord) {
            BBaseCore.Modules.usage().recordADShown(davinciId, rainbowExtras, uuid, material?.placement)
        }
    }

    override fun onClick() {
        listener?.onClick()
        if (useRecord) {
            BBaseCore.Modules.usage().recordADClick(davinciId, rainbowExtras, uuid, material?.placement)
        }
    }

    override fun onDismissed() {
        listener?.onClose()
    }
}
