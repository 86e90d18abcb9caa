/*
 * Manages banner, splash, interstitial and rewarded-video ads through one shared instance, handing
 * all loading and rendering to BBaseCore.modules().carrack() and wrapping caller listeners in
 * adapter classes. There are two flows: the loadAndShow* methods pass everything to the ad module
 * in one call, while the load* methods preload and the show* methods display later. A load* call
 * sets the placement's flag in preloadState. Each show* method records a request event, fails with
 * CTAD_ERROR_NO_REQUEST if no load was flagged, and otherwise fetches cached material and attaches
 * click and close handlers before displaying it.
 */
package com.daltedex.business.ad

import android.app.Activity
import android.content.Context
import android.util.SparseBooleanArray
import android.view.ViewGroup
import com.daltedex.business.BBaseCore
import com.daltedex.business.BasicAppInfo
import com.daltedex.business.c
import java.util.UUID

/**
 * The internal constructor stops code outside the module from creating instances, so callers
 * outside it go through getInstance.
 */
class CTAdManager internal constructor() {

    /**
     * The error constants are the codes this class passes to CTAdListener.onShowFailed and to
     * recordPreShowFail.
     */
    companion object {

        /**
         * 广告请求失败。
         */
        const val CTAD_ERROR_LOAD_FAIL = 2

        /**
         * 没有已缓存的广告素材。
         */
        const val CTAD_ERROR_NO_CACHE = 1
        /**
         * 未执行广告请求。
         */
        const val CTAD_ERROR_NO_REQUEST = 3
        /**
         * 广告显示失败。
         */
        const val CTAD_ERROR_SHOW_FAILED = 4
        const val BANNER_AD_GRAVITY_TOP = 0
        const val BANNER_AD_GRAVITY_BOTTOM = 1

        /**
         * 是否开启广告打印日志。
         */
        var enableDebugLog = false

        /**
         * CTAdManagerInitializer is passed as the lazy initializer function, and lazy's default
         * synchronized mode means concurrent first calls all receive the same instance.
         */
        private val manager by lazy(CTAdManagerInitializer)

        @JvmStatic
        fun getInstance(): CTAdManager {
            return manager
        }
    }

    /**
     * Maps placement id to whether a load was requested. SparseBooleanArray.get returns false for
     * ids never stored, so a placement that was never loaded reads as not requested.
     */
    internal val preloadState = SparseBooleanArray()

    /**
     * @param enableDebugLog 是否开启广告打印日志。
     * @param basicAppInfo 应用信息，此参数可不传入。
     */
    @JvmOverloads
    fun initialize(context: Context, enableDebugLog: Boolean, basicAppInfo: BasicAppInfo = object : BasicAppInfo() {}) {
        // The qualified name is needed because the parameter with the same name shadows the
        // companion property.
        CTAdManager.enableDebugLog = enableDebugLog
        // The default argument is an anonymous BasicAppInfo subclass with no overrides, so callers
        // may leave it out.
        BBaseCore.init(context, basicAppInfo)
    }

    /**
     * This one-shot path never reads or writes preloadState, and the adapter is created even when
     * listener is null. Note that sspExtras comes before rainbowExtras here, the reverse of
     * showBannerAd, which matters for positional Java calls.
     */
    @JvmOverloads
    fun loadAndShowBannerAd(
        davinciId: Int,
        parentView: ViewGroup,
        listener: CTBannerAdListener? = null,
        useRecord: Boolean = false,
        sspExtras: Map<String, Any>? = null,
        rainbowExtras: Map<String, Any>? = null
    ) {
        BBaseCore.modules().carrack().showStrip(davinciId, parentView, LoadAndShowBannerAdCallback(listener), useRecord, sspExtras, rainbowExtras)
    }

    /**
     * A fresh UUID goes both to showSplash and to SplashLoadListener, so both sides of this splash
     * call carry the same id.
     */
    @JvmOverloads
    fun loadAndShowSplashAd(
        davinciId: Int,
        activity: Activity,
        parentView: ViewGroup,
        listener: CTSplashAdListener? = null,
        useRecord: Boolean = false
    ) {
        val uuid = UUID.randomUUID().toString()
        BBaseCore.modules().carrack().showSplash(davinciId, uuid, activity, parentView, SplashLoadListener(listener, useRecord, davinciId, uuid))
    }

    /**
     * Two adapters wrap the same listener: one is passed as the load-and-show callback and the
     * other as the close listener. Extras are reordered to ssp then rainbow when handed to the
     * module.
     */
    @JvmOverloads
    fun loadAndShowInterstitialAd(
        davinciId: Int,
        listener: CTInterstitialAdListener? = null,
        useRecord: Boolean = false,
        rainbowExtras: Map<String, Any>? = null,
        sspExtras: Map<String, Any>? = null
    ) {
        BBaseCore.modules().carrack().showMaterialByPopup(davinciId, LoadAndShowInterstitialAdCallback(listener), InterstitialCloseListener(listener), useRecord, sspExtras, rainbowExtras)
    }

    /**
     * Three adapters wrap the one listener: a callback, a close listener and a third listener, all
     * passed to showIncentive.
     */
    @JvmOverloads
    fun loadAndShowRewardedVideoAd(
        davinciId: Int,
        listener: CTRewardedVideoAdListener? = null,
        useRecord: Boolean = false,
        rainbowExtras: Map<String, Any>? = null,
        sspExtras: Map<String, Any>? = null
    ) {
        BBaseCore.modules().carrack().showIncentive(davinciId, LoadAndShowRewardedVideoCallback(listener), RewardedCloseListener(listener), LoadAndShowRewardedVideoListener(listener), useRecord, sspExtras, rainbowExtras)
    }

    /**
     * All four load* methods do the same thing. The ad type only matters later, through which
     * fetch*Material call the matching show method makes.
     */
    @JvmOverloads
    fun loadBannerAd(davinciId: Int, listener: CTAdLoadListener? = null) {
        loadAd(davinciId, listener)
    }

    @JvmOverloads
    fun loadInterstitialAd(davinciId: Int, listener: CTAdLoadListener? = null) {
        loadAd(davinciId, listener)
    }

    @JvmOverloads
    fun loadRewardedVideoAd(davinciId: Int, listener: CTAdLoadListener? = null) {
        loadAd(davinciId, listener)
    }

    @JvmOverloads
    fun loadSplashAd(davinciId: Int, listener: CTAdLoadListener? = null) {
        loadAd(davinciId, listener)
    }

    /**
     * 记录该广告位已请求，展示时据此判断是否执行过请求。
     */
    private fun loadAd(davinciId: Int, listener: CTAdLoadListener?) {
        // The flag is set before the request is sent, so even if the request fails it stays true.
        // A later show then reports CTAD_ERROR_NO_CACHE rather than CTAD_ERROR_NO_REQUEST.
        preloadState.put(davinciId, true)
        // With no listener, the request overload without a callback is used instead of wrapping
        // null in AdLoadListener.
        if (listener == null) {
            BBaseCore.modules().carrack().requestMaterialBySourceName(davinciId)
        } else {
            BBaseCore.modules().carrack().requestMaterialBySourceName(davinciId, AdLoadListener(listener))
        }
    }

    /**
     * This forwards to the module's finish and leaves preloadState unchanged.
     */
    fun finishLoadAd(davinciId: Int) {
        BBaseCore.modules().carrack().finish(davinciId)
    }

    /**
     * Builds a usage event holding the placement id, this class's error code and the module's
     * material error code for the same placement, then records it.
     */
    internal fun recordPreShowFail(davinciId: Int, ctAdError: Int) {
        val map = mutableMapOf<String, Any>(
            c.a("") to davinciId,
            c.a("") to ctAdError
        )
        // The module's error code is read when the failure is recorded, not when the load
        // finished.
        map[c.a("")] = BBaseCore.modules().carrack().mediationManager.getMaterialErrorCode(davinciId).errorCode
        BBaseCore.Modules.usage().record(c.a(""), map)
    }

    /**
     * 接受隐私授权协议。
     */
    fun acceptPrivacyPolicy() {
        BBaseCore.acceptPrivacyPolicy()
    }

    /**
     * Returns false without asking the module unless a load is flagged. After showInterstitialAd
     * clears the flag, this returns false even if the module still holds material.
     */
    fun hasCache(davinciId: Int): Boolean {
        return if (preloadState.get(davinciId)) BBaseCore.modules().carrack().hasCache(davinciId) else false
    }

    /**
     * Unlike the interstitial and rewarded paths, this one leaves the preload flag set, so one
     * load can back several banner shows as long as the module still returns material.
     */
    @JvmOverloads
    fun showBannerAd(
        davinciId: Int,
        parentView: ViewGroup,
        listener: CTBannerAdListener? = null,
        useRecord: Boolean = false,
        rainbowExtras: Map<String, Any>? = null,
        sspExtras: Map<String, Any>? = null
    ) {
        // The request is recorded before the preload check, so calls rejected with
        // CTAD_ERROR_NO_REQUEST still produce a request event.
        recordAdRequest(davinciId)

        if (!preloadState.get(davinciId)) {
            listener?.onShowFailed(CTAD_ERROR_NO_REQUEST)
            recordPreShowFail(davinciId, CTAD_ERROR_NO_REQUEST)
            return
        }

        // The same UUID goes to the click, close and show handlers, so their events carry one
        // shared id per show call.
        val uuid = UUID.randomUUID().toString()
        val material = BBaseCore.modules().carrack().fetchStripMaterial(davinciId)
        if (material != null) {
            // The material's sspExtras is replaced only when the caller supplies a map; otherwise
            // it keeps whatever value it already has.
            sspExtras?.let {
                material.sspExtras = it
            }
            material.setOnMaterialClickListener(
                BannerClickListener(
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid,
                    material
                )
            )
            material.setOnMaterialCloseListener(
                BannerCloseListener(
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid,
                    material,
                    parentView
                )
            )
            // The display work runs in BannerShowRunnable once parentView's message queue
            // processes the post, not within this call.
            parentView.post(
                BannerShowRunnable(
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid,
                    material,
                    parentView
                )
            )
        } else {
            // The listener gets CTAD_ERROR_NO_CACHE when the module returns no strip material.
            listener?.onShowFailed(CTAD_ERROR_NO_CACHE)
        }
    }

    @JvmOverloads
    fun showInterstitialAd(
        davinciId: Int,
        listener: CTInterstitialAdListener? = null,
        useRecord: Boolean = false,
        rainbowExtras: Map<String, Any>? = null,
        sspExtras: Map<String, Any>? = null
    ) {
        recordAdRequest(davinciId)

        if (!preloadState.get(davinciId)) {
            listener?.onShowFailed(CTAD_ERROR_NO_REQUEST)
            recordPreShowFail(davinciId, CTAD_ERROR_NO_REQUEST)
            return
        }

        // The flag is cleared before the fetch, so each interstitial show needs a new load even if
        // this fetch finds nothing. For example, loadInterstitialAd(5) then showInterstitialAd(5)
        // twice gives NO_REQUEST on the second call.
        preloadState.put(davinciId, false)
        val uuid = UUID.randomUUID().toString()
        val material = BBaseCore.modules().carrack().fetchPopupMaterial(davinciId)
        if (material != null) {
            sspExtras?.let {
                material.sspExtras = it
            }
            material.setOnMaterialClickListener(
                InterstitialClickListener(
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid,
                    material
                )
            )
            material.setOnMaterialCloseListener(
                InterstitialCloseAdListener(
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid,
                    material
                )
            )
            material.showAsPopup()
            // onShown fires as soon as showAsPopup returns. The shown event is recorded only when
            // useRecord is true, and it uses the material's placement.
            listener?.onShown()
            if (useRecord) {
                BBaseCore.Modules.usage().recordADShown(davinciId, rainbowExtras, uuid, material.placement)
            }
        } else {
            listener?.onShowFailed(CTAD_ERROR_NO_CACHE)
            recordPreShowFail(davinciId, CTAD_ERROR_NO_CACHE)
        }
    }

    @JvmOverloads
    fun showRewardedVideoAd(
        davinciId: Int,
        listener: CTRewardedVideoAdListener? = null,
        useRecord: Boolean = false,
        rainbowExtras: Map<String, Any>? = null,
        sspExtras: Map<String, Any>? = null
    ) {
        recordAdRequest(davinciId)

        if (!preloadState.get(davinciId)) {
            listener?.onShowFailed(CTAD_ERROR_NO_REQUEST)
            recordPreShowFail(davinciId, CTAD_ERROR_NO_REQUEST)
            return
        }

        // The flag is cleared the same way as in showInterstitialAd, so each rewarded show
        // consumes one load.
        preloadState.put(davinciId, false)
        val uuid = UUID.randomUUID().toString()
        val material = BBaseCore.modules().carrack().fetchIncentiveMaterial(davinciId)
        if (material != null) {
            sspExtras?.let {
                material.sspExtras = it
            }
            material.setOnMaterialClickListener(
                RewardedClickListener(
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid,
                    material
                )
            )
            material.setOnMaterialCloseListener(
                RewardedCloseAdListener(
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid,
                    material
                )
            )
            // The reward listener is attached only when a caller listener exists, since
            // ShowRewardedVideoListener is built from a non-null listener.
            if (listener != null) {
                material.setIncentiveMaterialListener(ShowRewardedVideoListener(listener))
            }
            // The material is shown with BBaseCore.app() rather than an activity passed in by the
            // caller.
            material.show(BBaseCore.app())
            listener?.onShown()
            if (useRecord) {
                BBaseCore.Modules.usage().recordADShown(davinciId, rainbowExtras, uuid, material.placement)
            }
        } else {
            listener?.onShowFailed(CTAD_ERROR_NO_CACHE)
            recordPreShowFail(davinciId, CTAD_ERROR_NO_CACHE)
        }
    }

    @JvmOverloads
    fun showSplashAd(
        davinciId: Int,
        activity: Activity,
        parentView: ViewGroup,
        listener: CTSplashAdListener? = null,
        useRecord: Boolean = false,
        rainbowExtras: Map<String, Any>? = null,
        sspExtras: Map<String, Any>? = null
    ) {
        // The preload flag is not cleared here. Show, click and close events for the splash reach
        // the caller through SplashShowListener, not directly from this method.
        recordAdRequest(davinciId)

        if (!preloadState.get(davinciId)) {
            listener?.onShowFailed(CTAD_ERROR_NO_REQUEST)
            recordPreShowFail(davinciId, CTAD_ERROR_NO_REQUEST)
            return
        }

        val uuid = UUID.randomUUID().toString()
        val material = BBaseCore.modules().carrack().fetchSplashMaterial(davinciId)
        if (material != null) {
            sspExtras?.let {
                material.sspExtras = it
            }
            material.showSplash(
                activity,
                parentView,
                SplashShowListener(
                    material,
                    listener,
                    useRecord,
                    davinciId,
                    rainbowExtras,
                    uuid
                )
            )
        } else {
            listener?.onShowFailed(CTAD_ERROR_NO_CACHE)
        }
    }

    /**
     * Records a usage event containing just the placement id. Each show* method calls it first.
     */
    private fun recordAdRequest(davinciId: Int) {
        BBaseCore.Modules.usage().record(c.a(""), mutableMapOf(c.a("") to davinciId))
    }

    /**
     * These are the base callbacks shared by every ad-type listener. In this class, onShowFailed
     * receives CTAD_ERROR_NO_REQUEST or CTAD_ERROR_NO_CACHE.
     */
    interface CTAdListener {
        /**
         * 广告展示（曝光）时回调该方法。
         */
        fun onShown()

        /**
         * 当广告展示失败时回调该方法。
         * @param errorCode 错误码。
         */
        fun onShowFailed(errorCode: Int)

        /**
         * 当广告点击时回调该方法。
         */
        fun onClick()

        /**
         * 当广告关闭时回调该方法。
         */
        fun onClose()
    }

    /**
     * This is the callback for the load* methods; loadAd wraps it in AdLoadListener before passing
     * it to the module.
     */
    interface CTAdLoadListener {
        /**
         * 广告请求成功时回调该方法。
         */
        fun onSuccess()

        /**
         * 广告请求失败时回调该方法。
         */
        fun onFailed()
    }

    /**
     * The per-type subinterfaces add no methods, but they let each show method accept only the
     * listener type for its own kind of ad.
     */
    interface CTBannerAdListener : CTAdListener

    interface CTInterstitialAdListener : CTAdListener

    /**
     * Only the rewarded listener adds a callback. In onReward, currency and extras may be null.
     */
    interface CTRewardedVideoAdListener : CTAdListener {
        /**
         * 当广告激励下发成功时会回调该方法。
         */
        fun onReward(amount: Float, currency: String?, extras: Map<String, Any>?)
    }

    interface CTSplashAdListener : CTAdListener

    interface CTNativeAdListener : CTAdListener
}
