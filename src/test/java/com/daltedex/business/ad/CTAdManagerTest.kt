/*
 * Checks CTAdManager against the mediation classes in stubs, which fill a slot on request only
 * once started and while a network is active, and which draw each ad as a label plus a Close
 * button. Each callback is appended to Events as a word, so one list compare checks the whole
 * callback order. Usage and debug output are read back from ShadowLog by tag.
 */
package com.daltedex.business.ad

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.daltedex.business.func.carrack.CarrackManager
import com.daltedex.business.func.usage.UsageManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CTAdManagerTest {

    /**
     * Slot numbers differ from test to test, so no test can pick up an ad that another test left
     * cached.
     */
    private val manager = CTAdManager.getInstance()
    private val events = Events()
    private lateinit var activity: Activity
    private lateinit var parent: FrameLayout

    class Events : ArrayList<String>(), CTAdManager.CTAdLoadListener, CTAdManager.CTBannerAdListener,
        CTAdManager.CTInterstitialAdListener, CTAdManager.CTRewardedVideoAdListener, CTAdManager.CTSplashAdListener {
        override fun onSuccess() { add("loaded") }
        override fun onFailed() { add("load failed") }
        override fun onShown() { add("shown") }
        override fun onShowFailed(errorCode: Int) { add("failed $errorCode") }
        override fun onClick() { add("click") }
        override fun onClose() { add("close") }
        override fun onReward(amount: Float, currency: String?, extras: Map<String, Any>?) { add("reward") }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        parent = FrameLayout(activity)
        activity.setContentView(parent)
        manager.initialize(activity, false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(view: View, text: String): Boolean = if (view is TextView && view.text == text) view.performClick()
        else view is ViewGroup && (0 until view.childCount).any { tap(view.getChildAt(it), text) }

    /**
     * Unlike the example, the test fails when either tap finds nothing to click; the default root
     * is the newest dialog, read at call time.
     */
    private fun clickAndClose(davinciId: Int, root: View = ShadowDialog.getLatestDialog().window!!.decorView) {
        assertTrue(tap(root, "stand-in ad $davinciId") && tap(root, "Close"))
        idle()
    }

    private fun usage() = ShadowLog.getLogsForTag(UsageManager.TAG).map { it.msg }

    @Test
    fun preloadHasCacheAndFinish() {
        manager.loadBannerAd(1, events)
        assertTrue(manager.hasCache(1))
        manager.finishLoadAd(1)
        assertFalse(manager.hasCache(1))
        assertEquals(listOf("loaded"), events)
    }

    @Test
    fun showBanner() {
        manager.loadBannerAd(2)
        manager.showBannerAd(2, parent, events)
        // Lets work posted to the main looper run, so the banner is in parent before the taps.
        idle()
        clickAndClose(2, parent)
        assertEquals(listOf("shown", "click", "close"), events)
        assertEquals(0, parent.childCount)
    }

    @Test
    fun showInterstitial() {
        manager.loadInterstitialAd(3)
        manager.showInterstitialAd(3, events)
        clickAndClose(3)
        assertEquals(listOf("shown", "click", "close"), events)
    }

    @Test
    fun showRewardedVideoRewardsBeforeClose() {
        manager.loadRewardedVideoAd(4)
        manager.showRewardedVideoAd(4, events)
        clickAndClose(4)
        // Reward comes before close because the material's onClosed calls onRewarded before the
        // close listener.
        assertEquals(listOf("shown", "click", "reward", "close"), events)
    }

    @Test
    fun showSplash() {
        manager.loadSplashAd(5)
        manager.showSplashAd(5, activity, parent, events)
        clickAndClose(5, parent)
        assertEquals(listOf("shown", "click", "close"), events)
    }

    @Test
    fun loadAndShowEachKind() {
        manager.loadAndShowInterstitialAd(7, events)
        clickAndClose(7)
        manager.loadAndShowRewardedVideoAd(8, events)
        clickAndClose(8)
        manager.loadAndShowSplashAd(9, activity, parent, events)
        clickAndClose(9, parent)
        manager.loadAndShowBannerAd(6, parent, events)
        // The taps on the interstitial and rewarded labels leave no click entry, while the splash
        // reports its click through its splash listener. The banner is never closed, so it remains
        // parent's one child.
        assertEquals(listOf("shown", "close", "shown", "reward", "close", "shown", "click", "close", "shown"), events)
        assertEquals(1, parent.childCount)
    }

    @Test
    fun usageIsRecordedOnlyAfterPrivacyPolicyIsAccepted() {
        manager.loadInterstitialAd(10)
        manager.showInterstitialAd(10, useRecord = true)
        assertEquals(listOf<String>(), usage())
        manager.acceptPrivacyPolicy()
        manager.loadInterstitialAd(10)
        manager.showInterstitialAd(10, useRecord = true)
        // Before acceptance, the recorded show wrote nothing under the usage tag. Afterwards, the
        // first line is compared exactly, and the second must begin with ad_shown, whose map lists
        // davinci_id first.
        assertEquals(" {=10}", usage()[0])
        assertTrue(usage()[1].startsWith("ad_shown {davinci_id=10"))
    }

    @Test
    fun debugLogOnlyWhileEnabled() {
        manager.loadBannerAd(11)
        manager.initialize(activity, true)
        manager.loadBannerAd(12)
        manager.initialize(activity, false)
        // Slot 11 was requested with logging off and slot 12 after initialize(activity, true), so
        // one request line is expected; the last initialize turns logging off again.
        assertEquals(listOf("request 12: success"), ShadowLog.getLogsForTag(CarrackManager.TAG).map { it.msg })
    }

    @Test
    fun showWithoutAWaitingAdFails() {
        manager.acceptPrivacyPolicy()
        manager.showBannerAd(13, parent, events)
        manager.showInterstitialAd(13, events)
        manager.showRewardedVideoAd(13, events)
        manager.showSplashAd(13, activity, parent, events)
        // Each of the four shows with nothing loaded is expected to write two usage lines.
        assertEquals(List(4) { listOf(" {=13}", " {=0}") }.flatten(), usage())
        manager.loadRewardedVideoAd(14)
        manager.finishLoadAd(14)
        // Slot 14 is loaded and then finished, so both of its shows find nothing. Slot 15 is
        // loaded once, so its first show succeeds and its second fails: one load serves one show.
        manager.showRewardedVideoAd(14, events)
        manager.showRewardedVideoAd(14, events)
        manager.loadInterstitialAd(15)
        manager.showInterstitialAd(15, events)
        manager.showInterstitialAd(15, events)
        assertEquals(List(4) { "failed 3" } + listOf("failed 1", "failed 3", "shown", "failed 3"), events)
    }

    @Test
    fun requestWithoutNetworkFails() {
        // With no active network, the load fails and both load-and-show calls report a show
        // failure, with no shown callback.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        manager.loadBannerAd(18, events)
        manager.loadAndShowBannerAd(18, parent, events)
        manager.loadAndShowSplashAd(18, activity, parent, events)
        assertEquals(listOf("load failed", "failed 2", "failed 2"), events)
    }
}
