/*
 * Passes reward events from an incentive material to a rewarded video listener that must not be
 * null.
 */
package com.daltedex.business.ad

import com.mobutils.android.mediation.api.IIncentiveMaterialListener

/**
 * 展示激励视频的奖励监听回调
 */
class ShowRewardedVideoListener(private val listener: CTAdManager.CTRewardedVideoAdListener) : IIncentiveMaterialListener {

    /**
     * The listener is not nullable, so each reward is delivered.
     */
    override fun onRewarded(amount: Float, currency: String?, extras: MutableMap<String, Any>?) {
        listener.onReward(amount, currency, extras)
    }

    override fun onDismissed() {
    }
}
