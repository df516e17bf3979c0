/*
 * Decides when ads appear and how they are set up. isPremium reads a stored flag.
 * shouldShowCounter, also reached through shouldShowAd, keeps a call count per key in the same
 * preferences and answers true for non-premium users on every N-th call. getAdUnitId maps each
 * AdType to a fixed id, and getAdSize computes an adaptive banner size from a width in pixels.
 */
package ads

import android.app.Activity
import android.content.SharedPreferences
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize

/**
 * Premium check, show-every-N counters, ad unit ids and the banner size.
 */
class AdsManager {
    companion object {
        private const val PURCHASED_PRO_VERSION = "purchased_pro_version"

        enum class AdType { AD_TYPE_BANNER, AD_TYPE_INTERSTITIAL }

        /**
         * A missing flag reads as false, so a user counts as non-premium until the flag is stored.
         */
        @JvmStatic
        fun isPremium(prefs: SharedPreferences): Boolean = prefs.getBoolean(PURCHASED_PRO_VERSION, false)

        /**
         * Counts the calls made under key and answers true on every `every`-th one (each call when
         * every is 1). Premium users are never counted and always get false.
         */
        @JvmStatic
        fun shouldShowCounter(prefs: SharedPreferences, key: String, every: Int): Boolean {
            if (isPremium(prefs)) {
                return false
            }
            // With every 3, successive calls store 1, 2 and 3 and answer false, false, true. The
            // count never resets, so 6 gives the next true. every must not be zero, because it is
            // the divisor.
            val count = prefs.getInt(key, 0) + 1
            prefs.edit().putInt(key, count).apply()
            return count % every == 0
        }

        @JvmStatic
        fun shouldShowAd(prefs: SharedPreferences, key: String, every: Int): Boolean =
            shouldShowCounter(prefs, key, every)

        @JvmStatic
        fun getAdUnitId(type: AdType): String = when (type) {
            AdType.AD_TYPE_BANNER -> "ca-app-pub-3940256099942544/6300978111"
            AdType.AD_TYPE_INTERSTITIAL -> "ca-app-pub-3940256099942544/1033173712"
        }

        /**
         * An adaptive banner as wide as the container, or as the screen while the container is
         * not laid out yet.
         */
        @JvmStatic
        fun getAdSize(container: FrameLayout, activity: Activity): AdSize {
            val metrics = activity.resources.displayMetrics
            val widthPixels = if (container.width > 0) container.width else metrics.widthPixels
            // The pixel width becomes density-independent units and is truncated: 1080 px at
            // density 2.75 gives 392.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (widthPixels / metrics.density).toInt())
        }
    }
}
