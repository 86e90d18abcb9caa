/*
 * Turns a CarrackManager popup material fetch result into interstitial listener events: failure
 * becomes a load-fail show error, and success becomes shown.
 */
package com.daltedex.business.ad

import com.daltedex.business.func.carrack.CarrackManager
import com.mobutils.android.mediation.api.IPopupMaterial

/**
 * 加载并展示插屏广告的监听回调
 */
class LoadAndShowInterstitialAdCallback(private val listener: CTAdManager.CTInterstitialAdListener?) : CarrackManager.OnPopupMaterialFetchCallback {

    /**
     * With a null listener, both outcomes are dropped.
     */
    override fun onFailed() {
        listener?.onShowFailed(CTAdManager.CTAD_ERROR_LOAD_FAIL)
    }

    override fun onSuccess(material: IPopupMaterial?) {
        listener?.onShown()
    }
}
