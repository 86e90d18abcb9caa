/*
 * Passes the mediation SDK's load result straight through to the app's load listener, adding
 * nothing.
 */
package com.daltedex.business.ad

import com.mobutils.android.mediation.api.LoadMaterialCallBack

/**
 * 广告请求的监听回调
 */
class AdLoadListener(private val listener: CTAdManager.CTAdLoadListener) : LoadMaterialCallBack {

    override fun onSuccess() {
        listener.onSuccess()
    }

    override fun onFailed() {
        listener.onFailed()
    }
}
