/*
 * Shows the videos of the selected category as a list, with a YouTube player above it. When the
 * view is created, the fragment reads the "videoId" argument, sets up back navigation, asks the
 * view model to load data for AppConstants.selectedCategory, and then observes categoryList. Each
 * list it receives gets a fresh adapter, with this fragment as the click listener, and a player
 * listener that loads one video paused. Tapping an item writes the new id into this fragment's
 * arguments and detaches and reattaches the fragment, so the view setup runs again with that id.
 */
package com.tortanix.android.ui.main.tickertv

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.CategoryData
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import kotlinx.android.synthetic.main.tickertv_details.view.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class TickertvDetailFragment : BaseFragment(),
    OnCategorySelected {
    /**
     * The container extends the parent's and binds childFragmentManager as the FragmentManager, so
     * bindings in tickertvKodeinModule can get it.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(tickertvKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }
    private val mViewModel: TickertvViewModel by instance()
    private var mAdapter: TickertvAdapter = TickertvAdapter(arrayListOf())
    override val layoutId: Int
        get() = R.layout.tickertv_details
    /**
     * An empty string means no video was chosen, and the player then falls back to the first item
     * in the list.
     */
    var selectedVideoId= ""


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be given arguments that contain "videoId", because either !! throws
        // when it is missing.
        selectedVideoId= arguments!!.getString("videoId")!!
        requireView().detail_toolbar.setNavigationIcon(R.drawable.back_button)
        requireView().detail_toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        mViewModel.getCategoryWiseData(AppConstants.selectedCategory)
        binds()

    }

    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        // The player (android-youtube-player 11) draws its own controls and keeps no menu to close.
    }

    private fun binds() {
        mViewModel.categorywiseData()
        // Because the observer is tied to viewLifecycleOwner, it is removed when the view is
        // destroyed, including by the detach in openVideo.
        mViewModel.categoryList.observe(viewLifecycleOwner, Observer {
            val listCategory = ArrayList(it)
            requireView().categoryRecyclerView.adapter = TickertvAdapter(listCategory).apply {
                setCategoryClickedListener(this@TickertvDetailFragment)
            }
            // Taking index 0 needs the emitted list to hold at least one item.
            val videoID = listCategory[0].sYoutubeId

            // Lets the player view follow the lifecycle events of this fragment's view.
            viewLifecycleOwner.lifecycle.addObserver(requireView().youtube_category_player_view)
            requireView().youtube_category_player_view.addYouTubePlayerListener(object :
                AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    // Prefer the video passed in the arguments, otherwise the first of the list
                    if (selectedVideoId != "") {
                        youTubePlayer.loadVideo(selectedVideoId, 0F)
                        // The video is loaded at 0 seconds and paused right away, so it shows but
                        // does not start playing on its own.
                        youTubePlayer.pause()
                    }else{
                        youTubePlayer.loadVideo(videoID, 0F)
                        youTubePlayer.pause()
                    }

                }
            })
        })
    }

    override fun onCategorySelected(data: CategoryData) {
        openVideo(data.sYoutubeId)
    }

    // Reloads this fragment with the new video id by detaching and attaching it again
    private fun openVideo(data: String) {
        var fragment: Fragment? = TickertvDetailFragment()
        // The lookup replaces the instance created just above, so this fragment must have been
        // added with the tag "TickertvDetailFragment".
        fragment = fragmentManager!!.findFragmentByTag("TickertvDetailFragment")
        val args = Bundle()
        args.putString("videoId", data)
        fragment!!.arguments = args
        val transaction = fragmentManager!!.beginTransaction()
        // Detaching destroys the view and attaching creates it again, so onViewCreated reads the
        // new videoId.
        transaction.detach(fragment).attach(fragment).commit()
    }
    private fun initYouTubePlayerView(videoID: String) {
        lifecycle.addObserver(requireView().youtube_category_player_view)
        requireView().youtube_category_player_view
            .addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    youTubePlayer.cueVideo(videoID, 0F)
                }
            })
    }

}
