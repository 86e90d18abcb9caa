/*
 * Starts its parent with a null material and null rainbow extras. A failed load becomes
 * onShowFailed with CTAD_ERROR_LOAD_FAIL. onSuccess stores the material, so the later shown and
 * click records carry its placement.
 */
package com.daltedex.business.ad

import com.daltedex.business.func.carrack.CarrackManager
import com.mobutils.android.mediation.api.ISplashMaterial

/**
 * 加载并展示开屏广告的监听回调；物料在展示前由onSuccess传入。
 */
class SplashLoadListener(listener: CTAdManager.CTSplashAdListener?, useRecord: Boolean, davinciId: Int, uuid: String) :
    SplashShowListener(null, listener, useRecord, davinciId, null, uuid), CarrackManager.OnSplashMaterialFetchCallback {

    override fun onFailed() {
        listener?.onShowFailed(CTAdManager.CTAD_ERROR_LOAD_FAIL)
    }

    override fun onSuccess(material: ISplashMaterial?) {
        this.material = material
    }
}
