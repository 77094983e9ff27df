/*
 * Shows a single news story. It reads a caption and serial number from the fragment arguments,
 * asks the injected NewsDetailViewModel to load that story, and fills the scrolling text view when
 * storyPagedList emits. The latest story text is kept in a local variable so the share button
 * sends what is on screen.
 */
package com.tortanix.android.ui.main.news

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tortanix.android.R

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class NewsStoryFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_news_story

    /**
     * Built lazily from the parent container plus newsDetailKodeinModule, so the mViewModel
     * binding resolves on its first use in onViewCreated.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(newsDetailKodeinModule)
    }

    private var mAdapter = NewsPagedAdapter(arrayListOf())

    private val mViewModel: NewsDetailViewModel by instance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cap = arguments?.getString("caption")
        // Drops the first seven characters, e.g. "1234567Hello" shows "Hello". The caption
        // argument must exist and be at least seven characters long, or this throws.
        val captionDt = cap!!.substring(7)
        val serialNo = arguments!!.getString("serialNo")
        // The load starts before the observer below is attached, and the observer then receives
        // the result.
        mViewModel.newsStoryData(serialNo)

        // Starts empty, so sharing before the story arrives sends empty text.
        var storyData: String? = ""


        val toolbar = view.findViewById(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel)
        toolbar.title = "News Details"
        toolbar.setTitleTextColor(Color.WHITE)

        val cap_data = requireView().findViewById<TextView>(R.id.captionData)
        cap_data.text = captionDt

        toolbar.setNavigationOnClickListener { activity!!.onBackPressed() }

        Glide.with(this)
            .load(R.drawable.background_shape)
            .apply(RequestOptions().fitCenter())
            .into(requireView().findViewById<ImageView>(R.id.image_scrolling_top))


        // Get the news story data
        mViewModel.storyPagedList.observe(viewLifecycleOwner, Observer {
            // Stored for the share button's lambda, which reads this variable when it is tapped.
            storyData = it.story
            val tvScrolling = requireView().findViewById<TextView>(R.id.tv_news_scrolling)
            tvScrolling.text = it.story
        })

        // Click FAB to share
        val fab = requireView().findViewById<FloatingActionButton>(R.id.fab_scrolling)
        // Shares the story as plain text through a system chooser instead of a fixed target app.
        fab.setOnClickListener { view ->
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, storyData)
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, "Share News"))
        }

    }
}
