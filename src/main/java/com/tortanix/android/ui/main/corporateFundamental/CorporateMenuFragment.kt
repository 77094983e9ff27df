/*
 * Shows a symbol search screen in which a submitted query starts both MainViewModel searches, and
 * each emission of the view model's pagedList puts a new SymbolListAdapter on the results
 * RecyclerView. The fragment registers itself as each adapter's row listener. A tapped row
 * therefore comes back through pushData, which stores a TagData in AppConstants and replaces the
 * marketinfo container with CorporateFundamentalFragment.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.TagData
import com.tortanix.android.ui.main.MainViewModel
import com.tortanix.android.ui.main.mainKodeinModule
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CorporateMenuFragment : BaseFragment(), pushDataToController {
    /**
     * Built lazily on first use; it extends the parent container and adds mainKodeinModule, from
     * which mViewModel is resolved.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
    }

    private val mViewModel: MainViewModel by instance()
    /**
     * Set only once the first pagedList emission arrives, and replaced by a new adapter on every
     * later one.
     */
    private lateinit var mAdapter: SymbolListAdapter
    override val layoutId: Int = R.layout.activity_corporate_menu

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar1)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.onBackPressed()
        }

        // Not iconified, so the search field is shown expanded instead of as an icon.
        requireView().findViewById<SearchView>(R.id.searchView).setIconifiedByDefault(false)
        requireView().findViewById<SearchView>(R.id.searchView).queryHint= "Symbol"
        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query starts no search; true is returned either way, marking the submit
                // as handled.
                if (query != null) {
                    // Both searches receive the submitted text unchanged.
                    mViewModel.EquityStocks(query)
                    mViewModel.searchEqSymbol(query)
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Returning false leaves typing to SearchView's default handling, so searches run
                // only on submit.
                return false
            }
        })
        binds()
    }

    private fun binds() {
        // The observer is tied to the fragment's lifecycle; each emission copies the list into a
        // new ArrayList and builds a fresh adapter around it.
        mViewModel.pagedList.observe(this, Observer {

            val list = ArrayList(it)
            mAdapter = SymbolListAdapter(list)
            requireView().findViewById<RecyclerView>(R.id.searchResults).adapter = mAdapter.apply {
                setRowClickedListener(this@CorporateMenuFragment)
            }
        })

    }

    override fun pushData(ftCode: String, keyOfData: String,scripDesc : String) {
        val fragmentManager = activity!!.supportFragmentManager
        val data = TagData()
        // toInt throws NumberFormatException if ftCode is not a decimal number.
        data.iFTCode = ftCode.toInt()
        data.strScripDesc = scripDesc
        data.strKeyOfData = keyOfData
        // Written to a shared AppConstants field, replacing any earlier selection.
        AppConstants.objTagDataMD = data
        val mTagMarketInfo = "MarketInfoFragment"
        val fragment = fragmentManager.findFragmentByTag("CorporateMenu")
        if (fragment == null) {
            // commitAllowingStateLoss lets the replace go ahead after state has been saved, but
            // then the change can be lost if the activity is restored.
            fragmentManager.beginTransaction().replace(
                R.id.marketinfo,
                CorporateFundamentalFragment(ftCode),
                mTagMarketInfo
            ).commitAllowingStateLoss()
        }
    }

}
