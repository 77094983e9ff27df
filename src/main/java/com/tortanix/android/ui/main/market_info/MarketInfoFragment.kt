/*
 * Shows a fixed list of eleven market sections and, when one is tapped, swaps the matching screen
 * into the activity's marketinfo container. onViewCreated builds the adapter from marketInfoList
 * and registers this fragment as its listener; the adapter passes the tapped label to
 * onMarketItemSelected, which openInternalPages maps to a fragment. Labels in marketInfoList must
 * match the when branches exactly, since each label also serves as the fragment tag.
 */
package com.tortanix.android.ui.main.market_info

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.mainKodeinModule
import com.tortanix.android.ui.main.market_info.bse30.BSEFragment
import com.tortanix.android.ui.main.market_info.bse30.NiftyFragment
import com.tortanix.android.ui.main.market_info.gainer_loser.GainerLoserFragment
import com.tortanix.android.ui.main.market_info.indices.index.IndexFragment
import com.tortanix.android.ui.main.market_info.indices.key_indices.KeyIndicesFragment
import com.tortanix.android.ui.main.market_info.indices.world_indices.WorldIndicesFragment
import com.tortanix.android.ui.main.parityReport.parityWatch.ParityWatch

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class MarketInfoFragment : BaseFragment(), OnMarketItemSelected {
    override fun onMarketItemSelected(tag: String) {
        openInternalPages(tag)
    }

    /**
     * Extends the parent graph, adds the main module and binds FragmentManager to this fragment's
     * childFragmentManager; built lazily on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }
    override val layoutId: Int
        get() = R.layout.fragment_market_info

    /**
     * Array order is the on-screen row order, and each entry is handed back verbatim as the
     * selection tag.
     */
    private val marketInfoList =
        arrayOf(
            "World Indices",
            "Key Indices",
            "Index Info",
            "Top Gainers",
            "Top Losers",
            "Volume Toppers",
            "Volume Shockers",
            "Volume Crashers",
            "BSE 30",
            "Nifty 50",
            "Parity Watch"
        )


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView()
            .findViewById<RecyclerView>(R.id.marketInfoRecyclerView)
            .apply {
                adapter = MarketInfoPagedAdapter(marketInfoList.toList()).apply {
                    setMarketInfoClickedListener(this@MarketInfoFragment)
                }
            }

        val toolbar = view.findViewById(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.back_button)
        // The back arrow goes through the activity's onBackPressed, so it follows the same pop
        // rules; it throws when the fragment is detached.
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() ?: throw NullPointerException() }


    }


    fun openInternalPages(tag: String) {
        val fragment: Fragment


        // Example: "Top Losers" yields GainerLoserFragment("1"); the five gainer and loser labels
        // share one class and differ only by the codes "0" to "4".
        when (tag) {
            "World Indices" -> {
                fragment = WorldIndicesFragment()

            }
            "Key Indices" -> {
                fragment = KeyIndicesFragment()
            }
            "Index Info" -> {
                fragment = IndexFragment()

            }
            "Top Gainers" -> {
                fragment = GainerLoserFragment("0")

            }
            "Top Losers" -> {
                fragment = GainerLoserFragment("1")

            }
            "Volume Toppers" -> {
                fragment = GainerLoserFragment("2")

            }
            "Volume Shockers" -> {
                fragment = GainerLoserFragment("3")

            }
            "Volume Crashers" -> {
                fragment = GainerLoserFragment("4")

            }
            "BSE 30" -> {
                fragment = BSEFragment()

            }
            "Nifty 50" -> {
                fragment = NiftyFragment()

            }
            "Parity Watch" -> {
                // ParityWatch receives "menu" set to "MarketInfo" as an argument.
                val bundle = Bundle()
                bundle.putString("menu", "MarketInfo")
                val parityWatchFragment = ParityWatch()
                parityWatchFragment.arguments = bundle
                fragment = parityWatchFragment

            }
            else -> {
                // An unmatched label gets an empty Fragment, so a mistyped string shows a blank
                // page.
                fragment = Fragment()

            }

        }

        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            // A fragment already present under this tag is not added again, so repeated taps add
            // no duplicates; each new screen replaces the menu and is pushed under the back-stack
            // name "MarketInfoFragment", so back returns to the list.
            if (fragmentManager.findFragmentByTag(tag) == null) {
                fragmentManager
                    .beginTransaction()
                    .replace(R.id.marketinfo, fragment, tag)
                    .addToBackStack("MarketInfoFragment")
                    .commitAllowingStateLoss()
            }
        }


    }
}
