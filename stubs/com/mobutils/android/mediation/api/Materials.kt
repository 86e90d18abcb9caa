/*
 * Stand-in for the ad mediation SDK (com.mobutils.android.mediation), which no registry serves;
 * not the real SDK. It holds only the types and members that this module calls.
 */
package com.mobutils.android.mediation.api

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

interface IMaterial {
    var sspExtras: Map<String, Any>?
    val placement: String

    fun setOnMaterialClickListener(listener: OnMaterialClickListener?)

    fun setOnMaterialCloseListener(listener: OnMaterialCloseListener?)
}

interface IStripMaterial : IMaterial {
    fun addToView(parentView: ViewGroup)
}

interface IPopupMaterial : IMaterial {
    fun showAsPopup()
}

interface IIncentiveMaterial : IMaterial {
    fun show(context: Context)

    fun setIncentiveMaterialListener(listener: IIncentiveMaterialListener?)
}

interface ISplashMaterial : IMaterial {
    fun showSplash(activity: Activity, parentView: ViewGroup, listener: ISplashMaterialListener)
}

interface IIncentiveMaterialListener {
    fun onRewarded(amount: Float, currency: String?, extras: MutableMap<String, Any>?)

    fun onDismissed()
}

interface ISplashMaterialListener {
    fun onShown()

    fun onClick()

    fun onDismissed()
}

fun interface OnMaterialClickListener {
    fun onMaterialClick()
}

fun interface OnMaterialCloseListener {
    fun onMaterialClose()
}

interface LoadMaterialCallBack {
    fun onSuccess()

    fun onFailed()
}

class MaterialErrorCode(val errorCode: Int)
