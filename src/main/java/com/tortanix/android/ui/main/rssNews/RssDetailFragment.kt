/*
 * Shows one RSS item's details from its fragment arguments: time, date, a title with HTML entities
 * unescaped, and a description that is unescaped and then parsed as HTML. Its Kodein container
 * extends the parent container, imports rssnewsKodeinModule and binds the child fragment manager.
 * Tapping the "Read more.." label calls openWebView, which puts a WebViewFragment over the content
 * of R.id.rssdetails and adds it to the back stack, so Back returns here. The toolbar's navigation
 * icon hands Back to the host activity.
 */
package com.tortanix.android.ui.main.rssNews

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.fiidii.FiiDiiViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class RssDetailFragment: BaseFragment() {
    /**
     * Kodein.lazy builds the container on first use, so childFragmentManager is read then and not
     * when the fragment is constructed. With allowSilentOverride = false, a binding that repeats
     * one from the parent or the module must be declared as an override.
     */
    override val kodein = Kodein.lazy(allowSilentOverride = false) {
        extend(parentKodein)
        import(rssnewsKodeinModule)

        bind<FragmentManager>() with instance(childFragmentManager)
    }

    private val mViewModel: FiiDiiViewModel by instance()

    override val layoutId = R.layout.fragment_rss_details

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sDate = arguments?.getString("sDate")
        val sTime = arguments?.getString("sTime")
        val sTitle = arguments?.getString("sTitle")
        // arguments!! throws if the fragment was created without a Bundle; the ?. reads above and
        // below give null in that case.
        val sLink = arguments!!.getString("sLink")
        val sDesc = arguments!!.getString("sDesc")
        val sKey = arguments?.getString("sKey")
        val sSource = arguments?.getString("sSource")
        val sCategory = arguments?.getString("sCategory")

        val toolbar  = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.time_value).text = sTime
        requireView().findViewById<TextView>(R.id.date_value).text = sDate
        // Entities are unescaped before HTML parsing so escaped markup renders as tags. &amp; is
        // replaced first, so "&amp;lt;b&gt;" becomes "&lt;b>" and then "<b>".
        requireView().findViewById<TextView>(R.id.description).text = HtmlCompat.fromHtml(sDesc!!.replace("&amp;", "&")
            .replace("&gt;",">")
            .replace("&lt;", "<")
            .replace("&quot;", "\"")
            .replace("&apos;","'"), HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The title gets the same unescaping but is set as plain text, so "&lt;b&gt;" shows
        // literally as "<b>".
        requireView().findViewById<TextView>(R.id.title).text = sTitle!!.replace("&amp;", "&")
            .replace("&gt;",">")
            .replace("&lt;", "<")
            .replace("&quot;", "\"")
            .replace("&apos;","'")
        requireView().findViewById<TextView>(R.id.link).text = "Read more..";
        // The link is read when the label is tapped; sLink!! throws if no "sLink" argument was
        // given.
        requireView().findViewById<TextView>(R.id.link).setOnClickListener(View.OnClickListener {
            openWebView(sLink!!);
        }
        )
    }


    /**
     * Does nothing if a fragment tagged "WebViewFragment" already exists, so repeated taps do not
     * stack copies. addToBackStack creates the entry that the activity's onBackPressed pops.
     * commitAllowingStateLoss commits even after state is saved, but the change may be lost on
     * restore.
     */
    private fun openWebView(sLink: String){
        val myFragment = WebViewFragment()
        val args = Bundle()
        args.putString("sLink", sLink)

        myFragment.setArguments(args)
        // When the fragment is detached, activity is null and no transaction runs.
        activity?.let {
            val manager = it.supportFragmentManager
            var fragment = manager.findFragmentByTag("WebViewFragment")

            if(fragment == null) {
                manager.beginTransaction().replace(R.id.rssdetails, myFragment, "WebViewFragment")
                    .addToBackStack("RssDetailFragment")
                    .commitAllowingStateLoss()
            }

        }
    }
}
