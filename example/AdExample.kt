/*
 * Calls every ad kind of CTAdManager once on a Robolectric activity and prints each callback
 * instead of asserting on it. ShadowLog is sent to standard output, so logcat lines from the ad
 * and usage modules interleave with the Printer lines. After each show, clickAndClose taps the
 * ad's label and its Close button, either inside the banner or splash container or, by default,
 * inside the newest dialog.
 */
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.daltedex.business.ad.CTAdManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The app's part, with Robolectric as the device. */
@RunWith(RobolectricTestRunner::class)
class AdExample {

    /**
     * Implements all five listener interfaces, so one labelled object fits any load or show call;
     * each callback prints the label, the callback's name and its arguments.
     */
    class Printer(private val ad: String) : CTAdManager.CTAdLoadListener, CTAdManager.CTBannerAdListener,
        CTAdManager.CTInterstitialAdListener, CTAdManager.CTRewardedVideoAdListener, CTAdManager.CTSplashAdListener {
        override fun onSuccess() = println("$ad: onSuccess")
        override fun onFailed() = println("$ad: onFailed")
        override fun onShown() = println("$ad: onShown")
        override fun onShowFailed(errorCode: Int) = println("$ad: onShowFailed($errorCode)")
        override fun onClick() = println("$ad: onClick")
        override fun onClose() = println("$ad: onClose")
        override fun onReward(amount: Float, currency: String?, extras: Map<String, Any>?) = println("$ad: onReward($amount, $currency, $extras)")
    }

    /**
     * Clicks the first TextView, in depth-first order, whose text matches. A match whose
     * performClick returns false, as when it has no click listener, does not stop the search.
     */
    private fun tap(view: View, text: String): Boolean = if (view is TextView && view.text == text) view.performClick()
        else view is ViewGroup && (0 until view.childCount).any { tap(view.getChildAt(it), text) }

    /**
     * The default root is read at call time, so after an interstitial or rewarded show it is that
     * dialog; with no dialog shown, the !! throws. Idling before the taps lets posted work run,
     * and idling after them lets the close callbacks finish.
     */
    private fun clickAndClose(davinciId: Int, root: View = ShadowDialog.getLatestDialog().window!!.decorView) {
        shadowOf(Looper.getMainLooper()).idle()
        tap(root, "stand-in ad $davinciId")
        tap(root, "Close")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bannerView = LinearLayout(activity)
        val splashView = LinearLayout(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(bannerView); addView(splashView) })
        val manager = CTAdManager.getInstance()
        manager.initialize(activity, true)
        manager.acceptPrivacyPolicy()

        manager.showBannerAd(1, bannerView, Printer("banner before load"))
        manager.loadBannerAd(1, Printer("banner load"))
        manager.showBannerAd(1, bannerView, Printer("banner"), true)
        clickAndClose(1, bannerView)
        manager.loadInterstitialAd(2)
        manager.showInterstitialAd(2, Printer("interstitial"), true)
        clickAndClose(2)
        manager.loadRewardedVideoAd(3)
        manager.showRewardedVideoAd(3, Printer("rewarded video"), true)
        clickAndClose(3)
        manager.loadSplashAd(4)
        manager.showSplashAd(4, activity, splashView, Printer("splash"), true)
        clickAndClose(4, splashView)
        manager.loadAndShowInterstitialAd(5, Printer("load and show interstitial"), true)
        clickAndClose(5)
    }
}
