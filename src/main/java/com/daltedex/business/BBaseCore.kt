/*
 * init must run before app(), acceptPrivacyPolicy or isPrivacyPolicyAccepted, since each of these
 * reads the lateinit context and throws until it is set. init also starts the ad module's
 * mediation manager with the application context. The accepted flag is kept in private shared
 * preferences, so it outlives the process and is read afresh on every check.
 */
package com.daltedex.business

import android.content.Context
import com.daltedex.business.func.carrack.CarrackManager
import com.daltedex.business.func.usage.UsageManager

/**
 * SDK核心：保存应用Context，持有各功能模块。
 */
object BBaseCore {

    private const val PREFERENCES = "bbase_core"
    private const val KEY_PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted"

    private lateinit var context: Context

    fun init(context: Context, basicAppInfo: BasicAppInfo) {
        this.context = context.applicationContext
        Modules.carrack().mediationManager.start(this.context)
    }

    fun app(): Context = context

    /**
     * 记录用户已接受隐私授权协议；此后才写入打点。
     */
    fun acceptPrivacyPolicy() {
        // apply() updates the in-memory value at once, so the next check already sees true.
        preferences().edit().putBoolean(KEY_PRIVACY_POLICY_ACCEPTED, true).apply()
    }

    internal fun isPrivacyPolicyAccepted() = preferences().getBoolean(KEY_PRIVACY_POLICY_ACCEPTED, false)

    private fun preferences() = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun modules() = Modules

    object Modules {
        private val carrack = CarrackManager()
        private val usage = UsageManager()

        fun carrack() = carrack

        fun usage() = usage
    }
}
