/*
 * The three aliases give one class a name per ad kind. A null listener skips only the app
 * callback; the record still runs when useRecord is set. It goes through the usage module, which
 * drops it until the privacy policy is accepted, and it takes the material's placement at click
 * time.
 */
package com.daltedex.business.ad

import com.daltedex.business.BBaseCore
import com.mobutils.android.mediation.api.IMaterial
import com.mobutils.android.mediation.api.OnMaterialClickListener

typealias BannerClickListener = AdClickListener
typealias InterstitialClickListener = AdClickListener
typealias RewardedClickListener = AdClickListener

/**
 * 广告点击时回调onClick，useRecord时记录点击。
 */
class AdClickListener(
    private val listener: CTAdManager.CTAdListener?,
    private val useRecord: Boolean,
    private val davinciId: Int,
    private val rainbowExtras: Map<String, Any>?,
    private val uuid: String,
    private val material: IMaterial
) : OnMaterialClickListener {

    override fun onMaterialClick() {
        listener?.onClick()
        if (useRecord) {
            BBaseCore.Modules.usage().recordADClick(davinciId, rainbowExtras, uuid, material.placement)
        }
    }
}
