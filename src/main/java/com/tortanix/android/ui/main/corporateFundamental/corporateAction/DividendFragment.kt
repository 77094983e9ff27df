/*
 * Shows the dividend records for one code, fTCode, and offers a drop-down for switching to the
 * other corporate-action screens. onViewCreated restores the code, sets up the toolbar and the
 * selector button, asks the view model to load data, and then calls bind. bind attaches a
 * DividendAdapter whenever the observed list arrives non-empty. The popup replaces whatever sits
 * in R.id.corporate_fundamental with the chosen screen and passes the same fTCode along. fTCode is
 * the only state carried across recreation, through onSaveInstanceState.
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.Observer
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import kotlinx.android.synthetic.main.fragment_dividend.view.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Every constructor parameter has a default, so the JVM also gets a no-argument constructor for
 * recreating the fragment; in that case fTCode starts as "" until the saved bundle restores it.
 */
class DividendFragment constructor(ftCode: String = "") : BaseFragment() {
    /**
     * The container is built lazily and inherits the parent bindings plus userProfileKodeinModule;
     * mViewModel is resolved from it on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(userProfileKodeinModule)
    }
    var fTCode: String = ftCode

    private val mViewModel: CorporateViewModel by instance()

    /**
     * Order and spelling matter: index 1 gives the initial button label, and the popup handler
     * compares these exact strings, case-sensitively.
     */
    val fundamentalList = arrayOf("Board Meeting","Dividend", "Bonus", "Split", "Right")

    override val layoutId: Int = R.layout.fragment_dividend

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved value overrides the constructor value; without the "ftCode" key, the constructor
        // value is kept.
        savedInstanceState?.getString("ftCode")?.let { fTCode = it }

        requireView().toolbar.setNavigationIcon(R.drawable.back_button)
        requireView().toolbar.setNavigationOnClickListener { activity!!.onBackPressed() }

        // The label starts as "dividend" because this screen opens on the dividend view.
        requireView().btn_sort1.text = fundamentalList[1].toLowerCase()

        requireView().btn_sort1.setOnClickListener { openRegionWiseListPopup() }
        requireView().btn_sort1.setBackgroundColor(Color.BLACK)
        requireView().btn_sort1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_full, 0)

        // Both loads are requested on every view creation, including after recreation, and the
        // second uses the restored fTCode.
        mViewModel.getDivedendData()
        mViewModel.getDividend(fTCode)

        bind()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onViewCreated, or the code is lost on recreation.
        outState.putString("ftCode", fTCode)
    }

    private fun bind() {
        // The observer is tied to the fragment's lifecycle. An empty list leaves whatever adapter
        // is already set, or none.
        mViewModel.dividendpagedList.observe(this, Observer { it ->
            if (it.size > 0) {
                requireView().dividentRecyclerView.adapter = DividendAdapter(it)
            }
        })
    }

    // Shows the list of corporate actions and swaps in the screen for the chosen one.
    fun openRegionWiseListPopup() {
        // A new dialog is built on each click, so no popup state carries over between openings.
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val fimmdaPopup = dialog.findViewById<ListView>(R.id.fimmdaPopup)
        val arrayAdapter = ArrayAdapter<Any>(
                activity,
                R.layout.fimmda_list, R.id.fimmda_instruments, fundamentalList)
        fimmdaPopup.adapter = arrayAdapter
        fimmdaPopup.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    dialog.dismiss()
                    // The cast holds because the adapter is backed by fundamentalList, which holds
                    // only strings.
                    val selectedItem = parent.getItemAtPosition(position) as String
                    requireView().btn_sort1.text = selectedItem.toLowerCase()
                    if (selectedItem == "Board Meeting") {
                        val activity = activity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            // The tag check skips the replace when a fragment with that tag is
                            // already registered. commitAllowingStateLoss lets the commit go
                            // through even after state has been saved.
                            if (fm.findFragmentByTag("CorporateActionFragment") == null) {
                                fm.beginTransaction().replace(R.id.corporate_fundamental,
                                        CorporateActionFragment(fTCode),
                                        "CorporateActionFragment").commitAllowingStateLoss()
                            }
                        }
                    }
                    if (selectedItem == "Divident") {
                        val activity = activity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            if (fm.findFragmentByTag("DividendFragment") == null) {
                                fm.beginTransaction().replace(R.id.corporate_fundamental,
                                        DividendFragment( fTCode),
                                        "DividendFragment").commitAllowingStateLoss()
                            }
                        }
                    }
                    if (selectedItem == "Bonus") {
                        val activity = activity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            // Bonus, Split and Right all use BonusFragment with a different second
                            // argument ("0", "1", "2") and their own tags, so each tag check is
                            // independent.
                            if (fm.findFragmentByTag("BonusFragment") == null) {
                                fm.beginTransaction().replace(R.id.corporate_fundamental,
                                        BonusFragment(fTCode,"0"),
                                        "BonusFragment").commitAllowingStateLoss()
                            }
                        }
                    }
                    if (selectedItem == "Split") {
                        val activity = activity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            if (fm.findFragmentByTag("SplitFragment") == null) {
                                fm.beginTransaction().replace(R.id.corporate_fundamental,
                                        BonusFragment(fTCode,"1"),
                                        "SplitFragment").commitAllowingStateLoss()
                            }
                        }
                    }
                    if (selectedItem == "Right") {
                        val activity = activity
                        if (activity != null) {
                            val fm = activity.supportFragmentManager
                            if (fm.findFragmentByTag("RightFragment") == null) {
                                fm.beginTransaction().replace(R.id.corporate_fundamental,
                                        BonusFragment(fTCode,"2"),
                                        "RightFragment").commitAllowingStateLoss()
                            }
                        }
                    }
                }
        dialog.show()
    }

}
