/*
 * Stand-in for the ad mediation SDK's manager and its ads; not the real SDK and no ad network.
 */
package com.mobutils.android.mediation.api

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class MediationManager {

    companion object {
        const val ERROR_NOT_STARTED = 1
        const val ERROR_NO_NETWORK = 2
    }

    private var context: Context? = null
    private val materials = HashMap<Int, Material>()
    private val errorCodes = HashMap<Int, Int>()

    fun start(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Fills the slot with one ad while started and connected; an ad already waiting is kept.
     */
    fun requestMaterial(slot: Int, callback: LoadMaterialCallBack) {
        val context = context
        val connectivity = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (context != null && connectivity?.activeNetworkInfo?.isConnected == true) {
            materials.getOrPut(slot) { Material(context, slot) }
            callback.onSuccess()
        } else {
            errorCodes[slot] = if (context == null) ERROR_NOT_STARTED else ERROR_NO_NETWORK
            callback.onFailed()
        }
    }

    fun hasCache(slot: Int) = materials.containsKey(slot)

    fun finish(slot: Int) {
        materials.remove(slot)
    }

    fun fetchMaterial(slot: Int): Material? = materials.remove(slot)

    fun getMaterialErrorCode(slot: Int) = MaterialErrorCode(errorCodes[slot] ?: 0)
}

/**
 * One ad of any kind: a label naming its slot (a click on it is a click on the ad) and a "Close" button.
 * A video grants its reward when it is closed, before it is dismissed.
 */
class Material(private val context: Context, slot: Int) : IStripMaterial, IPopupMaterial, IIncentiveMaterial, ISplashMaterial {

    override var sspExtras: Map<String, Any>? = null
    override val placement = "stand-in ad $slot"
    private var clickListener: OnMaterialClickListener? = null
    private var closeListener: OnMaterialCloseListener? = null
    private var incentiveListener: IIncentiveMaterialListener? = null
    private var splashListener: ISplashMaterialListener? = null
    private var dialog: Dialog? = null

    override fun setOnMaterialClickListener(listener: OnMaterialClickListener?) {
        clickListener = listener
    }

    override fun setOnMaterialCloseListener(listener: OnMaterialCloseListener?) {
        closeListener = listener
    }

    override fun setIncentiveMaterialListener(listener: IIncentiveMaterialListener?) {
        incentiveListener = listener
    }

    override fun addToView(parentView: ViewGroup) {
        parentView.addView(createView(parentView.context))
    }

    override fun showSplash(activity: Activity, parentView: ViewGroup, listener: ISplashMaterialListener) {
        splashListener = listener
        addToView(parentView)
        listener.onShown()
    }

    override fun showAsPopup() {
        show(context)
    }

    override fun show(context: Context) {
        dialog = Dialog(context).apply {
            setContentView(createView(context))
            setOnDismissListener { onClosed() }
            show()
        }
    }

    private fun createView(context: Context) = LinearLayout(context).also { layout ->
        layout.addView(TextView(context).apply {
            text = placement
            setOnClickListener {
                clickListener?.onMaterialClick()
                splashListener?.onClick()
            }
        })
        layout.addView(Button(context).apply {
            text = "Close"
            setOnClickListener {
                if (dialog != null) {
                    dialog?.dismiss()
                } else {
                    (layout.parent as ViewGroup).removeView(layout)
                    onClosed()
                }
            }
        })
    }

    private fun onClosed() {
        incentiveListener?.run {
            onRewarded(1f, "coin", null)
            onDismissed()
        }
        closeListener?.onMaterialClose()
        splashListener?.onDismissed()
    }
}
