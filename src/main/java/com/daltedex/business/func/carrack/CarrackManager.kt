/*
 * Each show method hands loadAndShow a typed fetch function and a show step, so one request chain
 * serves strip, popup, incentive and splash materials. The chain requests the slot, fetches the
 * material as the asked kind, sets its sspExtras, passes it to the caller's callback, runs the
 * show step and then optionally logs ad_shown. The mediation manager is created with the instance
 * and started by BBaseCore.init.
 */
package com.daltedex.business.func.carrack

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.daltedex.business.BBaseCore
import com.daltedex.business.ad.CTAdManager
import com.mobutils.android.mediation.api.*
import java.util.UUID

/**
 * 广告模块：按广告位向广告聚合SDK请求、获取并展示物料。
 */
class CarrackManager {

    companion object {
        const val TAG = "Carrack"
    }

    val mediationManager = MediationManager()

    interface OnMaterialFetchCallback<T> {
        fun onFailed()

        fun onSuccess(material: T?)
    }

    interface OnStripMaterialFetchCallback : OnMaterialFetchCallback<IStripMaterial>

    interface OnPopupMaterialFetchCallback : OnMaterialFetchCallback<IPopupMaterial>

    interface OnIncentiveMaterialFetchCallback : OnMaterialFetchCallback<IIncentiveMaterial>

    /**
     * Being also an ISplashMaterialListener, one object can take the fetch result and then the
     * splash events; showSplash relies on this.
     */
    interface OnSplashMaterialFetchCallback : OnMaterialFetchCallback<ISplashMaterial>, ISplashMaterialListener

    /**
     * 请求该广告位的物料；开启广告日志时打印请求结果。
     */
    @JvmOverloads
    fun requestMaterialBySourceName(davinciId: Int, callback: LoadMaterialCallBack? = null) {
        mediationManager.requestMaterial(davinciId, object : LoadMaterialCallBack {
            override fun onSuccess() {
                log(davinciId, "success")
                callback?.onSuccess()
            }

            override fun onFailed() {
                log(davinciId, "error ${mediationManager.getMaterialErrorCode(davinciId).errorCode}")
                callback?.onFailed()
            }
        })
    }

    private fun log(davinciId: Int, result: String) {
        if (CTAdManager.enableDebugLog) {
            // Writes one debug line per request, such as request 12: success, or request 12: error
            // followed by the slot's error code.
            Log.d(TAG, "request $davinciId: $result")
        }
    }

    fun hasCache(davinciId: Int) = mediationManager.hasCache(davinciId)

    fun finish(davinciId: Int) = mediationManager.finish(davinciId)

    fun fetchStripMaterial(davinciId: Int): IStripMaterial? = mediationManager.fetchMaterial(davinciId)

    fun fetchPopupMaterial(davinciId: Int): IPopupMaterial? = mediationManager.fetchMaterial(davinciId)

    fun fetchIncentiveMaterial(davinciId: Int): IIncentiveMaterial? = mediationManager.fetchMaterial(davinciId)

    fun fetchSplashMaterial(davinciId: Int): ISplashMaterial? = mediationManager.fetchMaterial(davinciId)

    fun showStrip(davinciId: Int, parentView: ViewGroup, callback: OnStripMaterialFetchCallback, useRecord: Boolean, sspExtras: Map<String, Any>?, rainbowExtras: Map<String, Any>?) {
        // The view is added right after the callback's onSuccess; no click or close listener is
        // set in this path.
        loadAndShow(davinciId, ::fetchStripMaterial, callback, useRecord, sspExtras, rainbowExtras) {
            it.addToView(parentView)
        }
    }

    fun showMaterialByPopup(davinciId: Int, callback: OnPopupMaterialFetchCallback, closeListener: OnMaterialCloseListener, useRecord: Boolean, sspExtras: Map<String, Any>?, rainbowExtras: Map<String, Any>?) {
        // The close listener is set before showAsPopup, so a close during the popup reaches it. No
        // click listener is set here; a caller can set one on the material it gets in onSuccess,
        // which runs before this step.
        loadAndShow(davinciId, ::fetchPopupMaterial, callback, useRecord, sspExtras, rainbowExtras) {
            it.setOnMaterialCloseListener(closeListener)
            it.showAsPopup()
        }
    }

    fun showIncentive(davinciId: Int, callback: OnIncentiveMaterialFetchCallback, closeListener: OnMaterialCloseListener, incentiveListener: IIncentiveMaterialListener, useRecord: Boolean, sspExtras: Map<String, Any>?, rainbowExtras: Map<String, Any>?) {
        // Both listeners are set before show, and the material is shown with the application
        // context from BBaseCore.app(), not an activity.
        loadAndShow(davinciId, ::fetchIncentiveMaterial, callback, useRecord, sspExtras, rainbowExtras) {
            it.setOnMaterialCloseListener(closeListener)
            it.setIncentiveMaterialListener(incentiveListener)
            it.show(BBaseCore.app())
        }
    }

    fun showSplash(davinciId: Int, uuid: String, activity: Activity, parentView: ViewGroup, callback: OnSplashMaterialFetchCallback) {
        // Always passes useRecord false and null extras, so this path logs no ad_shown record and
        // sets sspExtras to null. callback serves as both the fetch callback and the splash
        // listener.
        loadAndShow(davinciId, ::fetchSplashMaterial, callback, false, null, null) {
            it.showSplash(activity, parentView, callback)
        }
    }

    /**
     * 请求成功后取出物料，回调onSuccess后展示。
     */
    private fun <T : IMaterial> loadAndShow(
        davinciId: Int,
        fetch: (Int) -> T?,
        callback: OnMaterialFetchCallback<T>,
        useRecord: Boolean,
        sspExtras: Map<String, Any>?,
        rainbowExtras: Map<String, Any>?,
        show: (T) -> Unit
    ) {
        requestMaterialBySourceName(davinciId, object : LoadMaterialCallBack {
            override fun onFailed() {
                callback.onFailed()
            }

            override fun onSuccess() {
                // A successful request that yields no material is reported through the same
                // onFailed, so the callback sees one failure path.
                val material = fetch(davinciId) ?: return callback.onFailed()
                material.sspExtras = sspExtras
                // onSuccess comes before show so the caller can prepare the material first;
                // SplashLoadListener stores the material here before its onShown can fire.
                callback.onSuccess(material)
                show(material)
                if (useRecord) {
                    BBaseCore.Modules.usage().recordADShown(davinciId, rainbowExtras, UUID.randomUUID().toString(), material.placement)
                }
            }
        })
    }
}
