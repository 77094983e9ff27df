/*
 * Shows bonus, split or rights entries for the code in fTCode, with the kind chosen by identifier,
 * in a RecyclerView filled from CorporateViewModel's bonuspagedList. onViewCreated restores both
 * values from saved state, labels the category button, starts the view model's loads and then
 * observes the list; each emission installs a fresh BonusAdapter. The category button opens a
 * popup of the five corporate action types, and choosing one swaps the corporate_fundamental
 * container to the matching fragment. fTCode and identifier are the only state carried across
 * recreation, under the keys "ftCode" and "code".
 */
package com.tortanix.android.ui.main.corporateFundamental.corporateAction

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.Bonus
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Constructor arguments are only defaults: a fragment recreated with no arguments starts with ""
 * and "0" and takes its real values from the saved Bundle in onViewCreated.
 */
class BonusFragment(ftCode: String = "", code: String = "0") : BaseFragment(),
    KodeinAware {
    /**
     * The container is built on first use, inheriting parentKodein and adding
     * userProfileKodeinModule; mViewModel is resolved from it.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(userProfileKodeinModule)
    }

    var fTCode = ftCode
    /**
     * "0" means bonus, "1" split and "2" rights; it picks both the button label here and the row
     * wording in BonusPagedViewHolder.
     */
    var identifier = code
    private val mViewModel by instance<CorporateViewModel>()
    override val layoutId = R.layout.fragment_corporate_action
    /**
     * Order matters: indices 2, 3 and 4 label identifiers "0", "1" and "2", and the popup lists
     * the entries in this order.
     */
    val fundamentalList = arrayOf("Board Meeting", "Dividend", "Bonus", "Split", "Right")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Values saved by onSaveInstanceState override the constructor ones, so a restored
        // fragment keeps its category.
        savedInstanceState?.getString("ftCode")?.let { fTCode = it }
        savedInstanceState?.getString("code")?.let { identifier = it }

        view.findViewById<Toolbar>(R.id.toolbar1).setNavigationIcon(R.drawable.back_button)
        view.findViewById<Toolbar>(R.id.toolbar1).setNavigationOnClickListener { view ->
            activity!!.onBackPressed()
        }
        // For example identifier "1" gives fundamentalList[3], so the button reads "split"; any
        // other value leaves the layout's own text.
        if (identifier.equals("0")) {
            view.findViewById<Button>(R.id.btn_sort2).text = fundamentalList[2].toLowerCase()
        }
        if (identifier.equals("1")) {
            view.findViewById<Button>(R.id.btn_sort2).text = fundamentalList[3].toLowerCase()
        }
        if (identifier.equals("2")) {
            view.findViewById<Button>(R.id.btn_sort2).text = fundamentalList[4].toLowerCase()
        }

        view.findViewById<Button>(R.id.btn_sort2).setOnClickListener {
            openRegionWiseListPopup()
        }
        view.findViewById<Button>(R.id.btn_sort2).setBackgroundColor(Color.BLACK)
        view.findViewById<Button>(R.id.btn_sort2)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_full, 0)

        // Both requests use the possibly restored fTCode and identifier and are issued before
        // bind() starts observing bonuspagedList.
        mViewModel.getBonusData()
        mViewModel.getBonus(fTCode, identifier)
        bind()
    }

    /**
     * Writes the current values under the same keys that onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", fTCode)
        outState.putString("code", identifier)
    }

    /**
     * Each emitted list replaces the adapter with a new BonusAdapter rather than updating it;
     * observing with the fragment as lifecycle owner removes the observer once the fragment is
     * destroyed.
     */
    private fun bind() {
        mViewModel.bonuspagedList.observe(
            this, Observer<List<Bonus>> { data ->

                view!!.findViewById<RecyclerView>(R.id.CorporateRecyclerView).apply {
                    this.adapter = BonusAdapter(data, identifier)
                }
            }
        )

    }

    // Lets the user switch between the corporate action categories
    fun openRegionWiseListPopup() {
        val dialog = activity?.let { Dialog(it) }
        dialog?.setCancelable(true)
        dialog?.setContentView(R.layout.fimmda_instrument_popup)
        // The popup list shows the fundamentalList entries through the fimmda_list row layout, one
        // fimmda_instruments text view per entry.
        val inst_popup = dialog?.findViewById(R.id.fimmdaPopup) as ListView
        val adapter: ArrayAdapter<*>
        adapter = activity?.let {
            ArrayAdapter(
                it,
                R.layout.fimmda_list,
                R.id.fimmda_instruments,
                fundamentalList
            )
        }!!
        inst_popup.adapter = adapter
        // Picking an entry dismisses the dialog, relabels the button in lower case and swaps the
        // container to that category's fragment.
        inst_popup.setOnItemClickListener { parent, view, position, id ->
            dialog.dismiss()
            val value = parent.getItemAtPosition(position) as String
            this@BonusFragment.view!!.findViewById<Button>(R.id.btn_sort2).text = value.toLowerCase()
            if (value.equals("Board Meeting")) {
                activity?.apply {
                    supportFragmentManager?.let {
                        // Replacement happens only when no fragment holds the tag, so choosing a
                        // category already shown under its tag leaves the screen as it is.
                        if (it.findFragmentByTag("CorporateActionFragment") == null) {
                            val ft = it.beginTransaction()
                            // commitAllowingStateLoss lets the transaction run even after the
                            // activity has saved its state, accepting that the change may be
                            // missing after a restore.
                            ft.replace(
                                R.id.corporate_fundamental,
                                CorporateActionFragment(fTCode),
                                "CorporateActionFragment"
                            ).commitAllowingStateLoss()
                        }
                    }
                }
            } else if (value.equals("Dividend")) {
                activity?.apply {
                    supportFragmentManager?.let {
                        if (it.findFragmentByTag("DividendFragment") == null) {
                            val ft = it.beginTransaction()
                            ft.replace(
                                R.id.corporate_fundamental,
                                DividendFragment(fTCode),
                                "DividendFragment"
                            ).commitAllowingStateLoss()
                        }
                    }
                }
            }
            // Bonus, Split and Right all reuse BonusFragment with identifiers "0", "1" and "2",
            // kept apart by their separate tags.
            if (value.equals("Bonus")) {
                activity?.apply {
                    supportFragmentManager?.let {
                        if (it.findFragmentByTag("BonusFragment") == null) {
                            val ft = it.beginTransaction()
                            ft.replace(
                                R.id.corporate_fundamental,
                                BonusFragment(fTCode, "0"),
                                "BonusFragment"
                            ).commitAllowingStateLoss()
                        }
                    }
                }
            }
            if (value.equals("Split")) {
                activity?.apply {
                    supportFragmentManager?.let {
                        if (it.findFragmentByTag("SplitFragment") == null) {
                            val ft = it.beginTransaction()
                            ft.replace(
                                R.id.corporate_fundamental,
                                BonusFragment(fTCode, "1"),
                                "SplitFragment"
                            ).commitAllowingStateLoss()
                        }
                    }
                }
            }
            if (value.equals("Right")) {
                activity?.apply {
                    supportFragmentManager?.let {
                        if (it.findFragmentByTag("RightFragment") == null) {
                            val ft = it.beginTransaction()
                            ft.replace(
                                R.id.corporate_fundamental,
                                BonusFragment(fTCode, "2"),
                                "RightFragment"
                            ).commitAllowingStateLoss()
                        }
                    }
                }
            }
        }
        dialog.show()
    }
}
