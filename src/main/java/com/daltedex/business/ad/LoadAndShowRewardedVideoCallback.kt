/*
 * Turns a CarrackManager incentive material fetch result into rewarded video listener events:
 * failure becomes a load-fail show error, and success becomes shown.
 */
package com.daltedex.business.ad

import com.daltedex.business.func.carrack.CarrackManager
import com.mobutils.android.mediation.api.IIncentiveMaterial

/**
 * 加载并展示激励视频的监听回调
 */
class LoadAndShowRewardedVideoCallback(private val listener: CTAdManager.CTRewardedVideoAdListener?) : CarrackManager.OnIncentiveMaterialFetchCallback {

    /**
     * With a null listener, both outcomes are dropped.
     */
    override fun onFailed() {
        listener?.onShowFailed(CTAdManager.CTAD_ERROR_LOAD_FAIL)
    }

    override fun onSuccess(material: IIncentiveMaterial?) {
        listener?.onShown()
    }
}
