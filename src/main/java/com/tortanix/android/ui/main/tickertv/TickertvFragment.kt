/*
 * Shows a ticker TV screen with a back toolbar, six category cards and an embedded YouTube player,
 * all filled from the responses that the view model's pagedList emits. When the view is created,
 * the fragment resets the shared selected index, starts loading through the view model, and wires
 * each card to open a detail fragment with a category code from "1" to "6". The code is passed
 * through the shared AppConstants.selectedCategory, not through the fragment's arguments. While a
 * response has no items, a loader is shown instead of the categories.
 */
package com.tortanix.android.ui.main.tickertv

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.bumptech.glide.Glide
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.TickerTvData
import com.tortanix.android.entity.TickerTvResponse
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

import kotlinx.android.synthetic.main.tickertv.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class TickertvFragment : BaseFragment() {

    /**
     * The container is built lazily on first access. It inherits the parent's bindings, adds the
     * ticker TV module, and exposes this fragment's childFragmentManager as the FragmentManager
     * binding.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        /**
         * Binding Tickertv module to the Kodein controller
         */
        import(tickertvKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    /**
     * ViewModel
     */
    private val mViewModel: TickertvViewModel by instance()

    //Returns the layout id of the fragment
    override val layoutId: Int = R.layout.tickertv

    // Sets up the toolbar, the category click listeners and the data bindings
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvtoolbar.setNavigationIcon(R.drawable.back_button)
        tvtoolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }

        // Cleared to -1 each time the view is created, before binds() starts loading.
        AppConstants.tvSelectedIndex = -1

        //Bind with the views
        binds()

        // Card-to-code mapping: equity "1", commodity "2", currency "3", mutual fund "4", IPO "5",
        // miscellaneous "6".
        equitylist.setOnClickListener {
            openDetailPage("1")
        }

        commoditylist.setOnClickListener {
            openDetailPage("2")
        }

        currencylist.setOnClickListener {
            openDetailPage("3")
        }

        mutualfundlist.setOnClickListener {
            openDetailPage("4")
        }

        ipolist.setOnClickListener {
            openDetailPage("5")
        }

        miscellaneouslist.setOnClickListener {
            openDetailPage("6")
        }
    }

    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        // The player (android-youtube-player 11) draws its own controls and keeps no menu to close.
    }

    /**
     * Observes the ticker TV data and fills the category cards and the video player
     */
    @SuppressLint("WrongConstant")
    private fun binds() {
        // Both view-model calls run before the observer is attached. The observer then reacts to
        // every response emitted afterwards, not just the first.
        mViewModel.tickertvData()
        mViewModel.refreshDataSource()
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer<TickerTvResponse> {
            // The size check chooses between the two states. At least one item hides the loader
            // and shows the categories; an empty list reverses that.
            if (it.tickerTvData.size > 0) {
                mLoader.visibility = View.GONE
                categories.visibility = View.VISIBLE
                val videoId = it.sYoutubeId
                val data: List<TickerTvData> = it.tickerTvData
                // Each item is matched to a card by an exact, case-sensitive category string, and
                // items with any other category are ignored. If two items share a category, the
                // later one overwrites the card. For example, Equity items titled "A" and then ""
                // end with the equity card hidden.
                for (x in 0..data.size - 1) {
                    if (data!![x].sCategory == "Equity") {
                        Glide.with(view!!.context)
                            .load(data!![x].sImage)
                            .into(equity)

                        // The image load is requested before this check, so a card with an empty
                        // title is hidden even though its image is still loaded into it.
                        if (data[x].sTitleID == "") {
                            equitylist.visibility = View.GONE
                        } else {
                            equitytitle.text = data[x].sTitleID
                            equitylist.visibility = View.VISIBLE
                        }
                    } else if (data!![x].sCategory == "Commodity") {
                        Glide.with(view!!.context)
                            .load(data!![x].sImage)
                            .into(commodity)

                        if (data[x].sTitleID == "") {
                            commoditylist.visibility = View.GONE
                        } else {
                            commoditytitle.text = data[x].sTitleID
                            commoditylist.visibility = View.VISIBLE
                        }
                    } else if (data!![x].sCategory == "Currency") {
                        Glide.with(view!!.context)
                            .load(data!![x].sImage)
                            .into(currency)

                        if (data[x].sTitleID == "") {
                            currencylist.visibility = View.GONE
                        } else {
                            currencytitle.text = data[x].sTitleID
                            currencylist.visibility = View.VISIBLE
                        }
                    } else if (data!![x].sCategory == "Mutual Fund") {
                        Glide.with(view!!.context)
                            .load(data!![x].sImage)
                            .into(mutualfund)

                        if (data[x].sTitleID == "") {
                            mutualfundlist.visibility = View.GONE
                        } else {
                            mutualfundtitle.text = data[x].sTitleID
                            mutualfundlist.visibility = View.VISIBLE
                        }
                    } else if (data!![x].sCategory == "IPO") {
                        Glide.with(view!!.context)
                            .load(data!![x].sImage)
                            .into(ipo)

                        if (data[x].sTitleID == "") {
                            ipolist.visibility = View.GONE
                        } else {
                            ipotitle.text = data[x].sTitleID
                            ipolist.visibility = View.VISIBLE
                        }
                    } else if (data!![x].sCategory == "Miscellaneous") {
                        Glide.with(view!!.context)
                            .load(data!![x].sImage)
                            .into(miscellaneous)

                        if (data[x].sTitleID == "") {
                            miscellaneouslist.visibility = View.GONE
                        } else {
                            miscellaneoustitle.text = data[x].sTitleID
                            miscellaneouslist.visibility = View.VISIBLE
                        }
                    }
                }

                // Ties the player to this fragment's view lifecycle so it follows the view's pause
                // and destroy.
                viewLifecycleOwner.lifecycle.addObserver(youtube_player_view)
                // When the player is ready, the video is loaded from 0 seconds and immediately
                // paused, so it appears without playing.
                youtube_player_view.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        // videoId is captured from the response that triggered this emission.
                        youTubePlayer.loadVideo(videoId, 0F)
                        youTubePlayer.pause()
                    }
                })
            } else {
                // With no items, only the loader is visible and none of the cards are shown.
                mLoader.visibility = View.VISIBLE
                categories.visibility = View.GONE
            }
        })
    }

    private fun openDetailPage(category : String){
        val alert = TickertvDetailFragment()
        val bundle = Bundle()
        // The category is stored in shared state before the transaction, because the bundle
        // carries only the videoId entry.
        AppConstants.selectedCategory = category
        bundle.putString("videoId", "")
        alert.arguments = bundle
        // Uses the activity's fragment manager, not the child one bound in Kodein. If the fragment
        // has no activity, nothing happens.
        activity?.supportFragmentManager?.let { fm ->
            val check = fm.findFragmentByTag("TickertvDetailFragment")
            // If a fragment with this tag already exists, the click does nothing, which stops
            // repeated taps from stacking detail screens.
            if (check == null) {
                // Replaces the contents of R.id.ticker_tv and records the change on the back stack
                // under "TickertvFragment", so back navigation restores the previous contents.
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state.
                fm.beginTransaction()
                    .replace(
                        R.id.ticker_tv,
                        alert,
                        "TickertvDetailFragment"
                    ).addToBackStack("TickertvFragment").commitAllowingStateLoss()
            }
        }
    }
}
