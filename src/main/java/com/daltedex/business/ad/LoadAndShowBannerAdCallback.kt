/*
 * Turns a CarrackManager strip material fetch result into banner listener events: failure becomes
 * a load-fail show error, and success becomes shown.
 */
package com.daltedex.business.ad

import com.daltedex.business.func.carrack.CarrackManager
import com.mobutils.android.mediation.api.IStripMaterial

/**
 * 加载并展示banner物料的监听回调
 */
class LoadAndShowBannerAdCallback(private val listener: CTAdManager.CTBannerAdListener?) : CarrackManager.OnStripMaterialFetchCallback {

    /**
     * With a null listener, this and onSuccess do nothing.
     */
    override fun onFailed() {
        listener?.onShowFailed(CTAdManager.CTAD_ERROR_LOAD_FAIL)
    }

    override fun onSuccess(material: IStripMaterial?) {
        listener?.onShown()
    }

}
