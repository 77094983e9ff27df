// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout tickertv that the code reads, as extension properties.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.tickertv

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.tortanix.android.R

/**
 * Every read calls requireView and findViewById again, so nothing is cached. A read before
 * onCreateView or after onDestroyView throws IllegalStateException. Because these are extensions
 * on Fragment, any Fragment can call them, but they only resolve when that fragment's view holds
 * these ids.
 */
val Fragment.tvtoolbar: Toolbar get() = requireView().findViewById(R.id.tvtoolbar)
/**
 * Each category uses the same three views: a LinearLayout list, an ImageView and a TextView title.
 * The pattern repeats below for commodity, currency, mutualfund, ipo and miscellaneous.
 */
val Fragment.equitylist: LinearLayout get() = requireView().findViewById(R.id.equitylist)
val Fragment.equity: ImageView get() = requireView().findViewById(R.id.equity)
val Fragment.equitytitle: TextView get() = requireView().findViewById(R.id.equitytitle)
val Fragment.commoditylist: LinearLayout get() = requireView().findViewById(R.id.commoditylist)
val Fragment.commodity: ImageView get() = requireView().findViewById(R.id.commodity)
val Fragment.commoditytitle: TextView get() = requireView().findViewById(R.id.commoditytitle)
val Fragment.currencylist: LinearLayout get() = requireView().findViewById(R.id.currencylist)
val Fragment.currency: ImageView get() = requireView().findViewById(R.id.currency)
val Fragment.currencytitle: TextView get() = requireView().findViewById(R.id.currencytitle)
val Fragment.mutualfundlist: LinearLayout get() = requireView().findViewById(R.id.mutualfundlist)
val Fragment.mutualfund: ImageView get() = requireView().findViewById(R.id.mutualfund)
val Fragment.mutualfundtitle: TextView get() = requireView().findViewById(R.id.mutualfundtitle)
val Fragment.ipolist: LinearLayout get() = requireView().findViewById(R.id.ipolist)
val Fragment.ipo: ImageView get() = requireView().findViewById(R.id.ipo)
val Fragment.ipotitle: TextView get() = requireView().findViewById(R.id.ipotitle)
val Fragment.miscellaneouslist: LinearLayout get() = requireView().findViewById(R.id.miscellaneouslist)
val Fragment.miscellaneous: ImageView get() = requireView().findViewById(R.id.miscellaneous)
val Fragment.miscellaneoustitle: TextView get() = requireView().findViewById(R.id.miscellaneoustitle)
/**
 * mLoader and categories are not part of the category groups. They are a ProgressBar and a
 * LinearLayout looked up by their own ids.
 */
val Fragment.mLoader: ProgressBar get() = requireView().findViewById(R.id.mLoader)
val Fragment.categories: LinearLayout get() = requireView().findViewById(R.id.categories)
/**
 * YouTubePlayerView comes from the android-youtube-player library. The property type must match
 * the view class in the layout, or the read fails with ClassCastException.
 */
val Fragment.youtube_player_view: YouTubePlayerView get() = requireView().findViewById(R.id.youtube_player_view)
