/*
 * The three ad helpers only pick an event name, and recordAD builds one map per event. record
 * checks the stored privacy flag on every call, so events from before acceptance are dropped
 * rather than held back.
 */
package com.daltedex.business.func.usage

import android.util.Log
import com.daltedex.business.BBaseCore

/**
 * 打点模块：每条记录写为 [TAG] 下的一行 logcat；用户接受隐私授权协议前不写入。
 */
class UsageManager {

    companion object {
        const val TAG = "BBaseUsage"
    }

    fun record(event: String, values: Map<String, Any?>) {
        if (BBaseCore.isPrivacyPolicyAccepted()) {
            Log.i(TAG, "$event $values")
        }
    }

    fun recordADShown(davinciId: Int, rainbowExtras: Map<String, Any>?, uuid: String, placement: String?) =
        recordAD("ad_shown", davinciId, rainbowExtras, uuid, placement)

    fun recordADClick(davinciId: Int, rainbowExtras: Map<String, Any>?, uuid: String, placement: String?) =
        recordAD("ad_click", davinciId, rainbowExtras, uuid, placement)

    fun recordADClose(davinciId: Int, rainbowExtras: Map<String, Any>?, uuid: String, placement: String?) =
        recordAD("ad_close", davinciId, rainbowExtras, uuid, placement)

    private fun recordAD(event: String, davinciId: Int, rainbowExtras: Map<String, Any>?, uuid: String, placement: String?) {
        // mapOf keeps this order, so recordADShown(10, null, "u", "p") logs ad_shown
        // {davinci_id=10, uuid=u, placement=p, rainbow_extras=null}.
        record(event, mapOf("davinci_id" to davinciId, "uuid" to uuid, "placement" to placement, "rainbow_extras" to rainbowExtras))
    }
}
