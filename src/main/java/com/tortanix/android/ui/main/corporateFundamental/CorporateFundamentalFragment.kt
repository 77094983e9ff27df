/*
 * Lists seven corporate-fundamental sections and, when one is tapped, starts
 * CorporateFundamentalActivity with that section's tab number and the stored security code. The
 * code comes from the constructor and is saved to and restored from the instance Bundle under
 * "ftCode", so it survives recreation even when the fragment is rebuilt with the default empty
 * code. The fragment registers itself as the adapter's listener, so taps reach onItemSelected and
 * then openActivity.
 */
package com.tortanix.android.ui.main.corporateFundamental

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.corporateFundamental.corporateAction.userProfileKodeinModule
import org.kodein.di.Kodein

class CorporateFundamentalFragment(ftcode :String = "") : BaseFragment(),OnCorporateFundamentalItemSelected {
    /**
     * Dependencies come from the parent container plus userProfileKodeinModule. Because
     * allowSilentOverride is false, any binding that replaces one from the parent must be declared
     * as an override explicitly.
     */
    override val kodein: Kodein = Kodein.lazy(allowSilentOverride = false) {
        extend(parentKodein)
        import(userProfileKodeinModule)
    }
    var FTCode = ""
    override val layoutId: Int
        get() = R.layout.fragment_corporate_fundamental

    init {
        FTCode = ftcode
    }
    /**
     * This order sets only the row order, because openActivity picks tab numbers by matching the
     * text.
     */
    val fundamentalList = arrayOf("Corporate Action","Peer Comparison","Announcements","Deals","Shareholdings","Delivery","Financial")

    override fun onItemSelected(tag: String) {
        openActivity(tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved code takes precedence over the constructor value.
        savedInstanceState?.getString("ftCode")?.let { FTCode = it }

        val items = fundamentalList.toList()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.corporateFundamentalRecyclerView)

        val adapter = CorporateFundamentalAdapter(items)
        adapter.setCorporateFundamenhtalClickedListener(this)
        recyclerView.adapter = adapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", FTCode)
    }

    private fun openActivity(tag: String) {
        // Any label not matched below keeps "0" and opens Corporate Action.
        var tab= "0"
        if (tag == "Corporate Action") {
            tab= "0"
        } else if (tag == "Peer Comparison") {
            tab = "1"
        }else if (tag == "Announcements") {
            tab = "2"
        }else if (tag == "Delivery") {
            tab = "3"
        } else if (tag == "Deals") {
            tab = "4"
        } else if (tag == "Shareholdings") {
            tab = "5"
        } else if (tag == "Financial") {
            tab = "6"
        }

        val intent = Intent(context, CorporateFundamentalActivity::class.java)
        intent.putExtra("tag", tab)
        intent.putExtra("ftCode", FTCode)
        startActivity(intent)
    }
}
