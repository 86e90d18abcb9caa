/*
 * Passes reward events from an incentive material to a nullable rewarded video listener, without
 * changing them.
 */
package com.daltedex.business.ad

import com.mobutils.android.mediation.api.IIncentiveMaterialListener

/**
 * 加载并展示激励视频的奖励监听回调
 */
class LoadAndShowRewardedVideoListener(private val listener: CTAdManager.CTRewardedVideoAdListener?) : IIncentiveMaterialListener {

    /**
     * Nothing is delivered when the listener is null.
     */
    override fun onRewarded(amount: Float, currency: String?, extras: MutableMap<String, Any>?) {
        listener?.onReward(amount, currency, extras)
    }

    override fun onDismissed() {
    }
}
