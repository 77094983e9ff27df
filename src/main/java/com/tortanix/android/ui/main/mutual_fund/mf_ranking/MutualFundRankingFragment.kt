/*
 * Shows a ranked list of mutual fund schemes and lets the user re-query it through a filter
 * dialog. The data comes from a view model resolved through Kodein. binds() issues the first query
 * with the default field values, then rebuilds the RecyclerView adapter each time the view model's
 * pagedList emits. The filter dialog writes the chosen codes into the fragment's fields, and Apply
 * sends them back through refreshDataSource. Tapping a scheme hands its fields to a details
 * fragment, and the filter data is saved and restored across recreation.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_ranking

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.android.rhine.ext.jumpBrowser
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.entity.MfrankingResponse
import com.tortanix.android.entity.ScreenerFilter
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class MutualFundRankingFragment (filterData: ScreenerFilter = ScreenerFilter()) : BaseFragment(),OnSchemeSelected {
    /**
     * Lazily builds a container that extends the parent one and adds the ranking module;
     * mViewModel below is resolved from it on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mfrankingKodeinModule)
    }
    var filterDataValue = filterData
    /**
     * The labels here are matched word for word in the Apply handler to choose the order_By code,
     * so any text change must be made in both places.
     */
    val orderbyarray = arrayOf("Chg on 1 Wk", "Chg on 1 Month", "Chg on 3 Month", "Chg on 6 Month", "Chg on 1 Year")
    val rankingarray = arrayOf("Gainers", "Laggards")
    private val mViewModel: MutualFundRankingViewModel by instance()
    override  val layoutId: Int = R.layout.fragment_mf_ranking
    private var mAdapter: MutualFundRankingAdapter = MutualFundRankingAdapter(arrayListOf())
    /**
     * These fields start as the default query sent by binds(); the filter popups and Apply
     * overwrite them, and they hold their values between dialog openings.
     */
    var SchmeCategoryCode:String = ""
    var count:Int= 1
    var schmeTypeCode:String = ""
    private var orderBy: String = "0"
    var order_By:String="2"
    var period:String="1"
    var noOfRecords:String="10"
    override fun onSchemeSelected(data: MfrankingResponse) {
        schemeDetails(data)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved filter replaces the constructor argument, so a recreated fragment keeps the data
        // it had before; the cast relies on onSaveInstanceState having stored a ScreenerFilter.
        savedInstanceState?.getSerializable("filterData")?.let { filterDataValue = it as ScreenerFilter }
        val toolbar : androidx.appcompat.widget.Toolbar = view.findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
        val filterbtn = requireView().findViewById<ImageButton>(R.id.filter_btn)
        filterbtn.setOnClickListener {
            openFilterpopup()
        }
        binds()
    }
    private fun binds() {
        // The first load uses the field defaults: page 1, order "2", empty type and category
        // codes, period "1" and 10 records.
        mViewModel.refreshDataSource(count, order_By,schmeTypeCode,SchmeCategoryCode,period,noOfRecords)
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer { t ->
            mAdapter = MutualFundRankingAdapter(ArrayList(t))
            requireView().findViewById<RecyclerView>(R.id.mRecyclerView_ranking).apply {
                mAdapter.setSchemeClickedListener(this@MutualFundRankingFragment)
                adapter = mAdapter
            }
        })
        mAdapter.getItemClickEvent()
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                BaseApplication.INSTANCE.jumpBrowser(it)
            }
    }
    /**
     * Sends the scheme's values as strings under fixed keys; MutualRankingSchemeDetailsFragment
     * has to read these same keys.
     */
    private fun schemeDetails(data : MfrankingResponse){
        val fragment = MutualRankingSchemeDetailsFragment()
        val bundle: Bundle = Bundle()
        bundle.putString("scheme_name", data.schemeName)
        bundle.putString("nav", data!!.currentNAV.toString())
        bundle.putString("net_change", data.netChange.toString())
        bundle.putString("per_change", data.percentChange.toString())
        bundle.putString("repurchase_price", data.buyPrice.toString())
        bundle.putString("sell_price", data.sellPrice.toString())
        bundle.putString("date", data.lastTradedDate.toString())
        fragment.setArguments(bundle)
        val fm: FragmentManager? = activity?.supportFragmentManager
        // The tag check stops a second details fragment from being pushed when the user taps
        // quickly. commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        if (fm!=null && fm.findFragmentByTag("MutualRankingSchemeDetailsFragment") == null) {
            fm.beginTransaction()
                .replace(R.id.newsActivity, fragment,"MutualRankingSchemeDetailsFragment")
                .addToBackStack("MutualFundRankingFragment")
                .commitAllowingStateLoss()
        }
    }
    /**
     * Builds the filter dialog from filterDataValue's scheme type and category maps. Each button
     * opens a PopupMenu, and the chosen labels are turned into request codes only when Apply is
     * pressed.
     */
    fun openFilterpopup() {
        val schemeType = filterDataValue.schemeType
        val schemeCategory = filterDataValue.schemeCategory
        // Adds an "All" entry under the empty key. These are the maps inside filterDataValue, so
        // reopening the dialog just overwrites the same key. The entry also keeps the maps from
        // being empty, which stops findFirst().get() below from throwing.
        schemeType.put("", "All")
        schemeCategory.put("", "All")
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Filter")
        val view = layoutInflater.inflate(R.layout.mf_ranking_popup, null)
        val mutualFundButton = view.findViewById<Button>(R.id.mutual_fund)
        val noOfRecordsEdit = view.findViewById<EditText>(R.id.noOfRecords)
        val selectedSchemeType = view.findViewById<Button>(R.id.selectedSchemeType)
        // Entries are sorted by label, and the first one becomes the button text; for example,
        // with "All", "Debt" and "Equity", the button starts as "All".
        val schemeTypeSortedFilter = schemeType!!.toList().sortedBy { (_, value) -> value }.toMap()
        val value = schemeTypeSortedFilter.entries.stream().findFirst().get().value
        selectedSchemeType.setText(value)
        val selectedSchemecategory = view.findViewById<Button>(R.id.scheme_category)
        val schemeCategorySortedFilter = schemeCategory!!.toList().sortedBy { (_, value) -> value }.toMap()
        val value1 = schemeCategorySortedFilter.entries.stream().findFirst().get().value
        selectedSchemecategory.setText(value1)
        val orderby = view.findViewById<Button>(R.id.order_by)
        orderby.setText(orderbyarray[0])
        val ranking = view.findViewById<Button>(R.id.rankings)
        ranking.setText(rankingarray[0])
        val searchInput = view.findViewById<EditText>(R.id.search_input)
        // Every item is added with the same id and order, so the menu shows items in insertion
        // order; the listener copies the chosen title onto the button and returns false.
        ranking.setOnClickListener(View.OnClickListener {
            val popupMenu = PopupMenu(it.context, orderby)
            rankingarray.forEach { item ->
                popupMenu.menu.add(
                    Menu.NONE,
                    Menu.FIRST,
                    Menu.FIRST,
                    item
                )
            }
            popupMenu.setOnMenuItemClickListener { item ->
                ranking.setText(item.toString())
                false
            }
            popupMenu.show()
        })
        orderby.setOnClickListener(View.OnClickListener {
            val popupMenu = PopupMenu(it.context, orderby)
            orderbyarray.forEach { item ->
                popupMenu.menu.add(
                    Menu.NONE,
                    Menu.FIRST,
                    Menu.FIRST,
                    item
                )
            }
            popupMenu.setOnMenuItemClickListener { item ->
                orderby.setText(item.toString())
                false
            }
            popupMenu.show()
        })
        selectedSchemeType.setOnClickListener(View.OnClickListener {
            val popupMenu = PopupMenu(it.context, selectedSchemeType)
            schemeTypeSortedFilter.entries.forEach { item ->
                popupMenu.menu.add(
                    Menu.NONE,
                    Menu.FIRST,
                    Menu.FIRST,
                    item.value
                )
            }
            // The chosen label is mapped back to its key by scanning the sorted map. If two keys
            // share a label, the last one visited ends up in the field.
            popupMenu.setOnMenuItemClickListener { item ->
                selectedSchemeType.setText(item.toString())
                // Look up the code whose label matches the chosen menu entry
                val map = mutableMapOf<String, String>()
                // For example, picking "Equity" from {"": "All", "EQ": "Equity"} gives map {"EQ":
                // "Equity"}, so "EQ" is stored in SchmeCategoryCode.
                for ((key, value) in schemeTypeSortedFilter) {
                    if (value == item.toString()) {
                        map[key] = value
                    }
                }
                for ((key, value) in map) {
                    SchmeCategoryCode = key

                }
                false
            }
            popupMenu.show()
        })
        selectedSchemecategory.setOnClickListener(View.OnClickListener {
            val popupMenu1 = PopupMenu(it.context, selectedSchemecategory)
            schemeCategorySortedFilter.entries.forEach { item ->
                popupMenu1.menu.add(
                    Menu.NONE,
                    Menu.FIRST,
                    Menu.FIRST,
                    item.value
                )
            }
            popupMenu1.setOnMenuItemClickListener { item ->
                selectedSchemecategory.setText(item.toString())
                val map = mutableMapOf<String, String>()
                // Same reverse lookup for the category menu; here the matching key is stored in
                // schmeTypeCode.
                for ((key, value) in schemeCategorySortedFilter) {
                    if (value == item.toString()) {
                        map[key] = value
                    }
                }
                for ((key, value) in map) {
                    schmeTypeCode = key
                }
                false
            }
            popupMenu1.show()
        })
        builder.setView(view)
        // Apply resets paging to page 1 before translating the button texts into codes. A text
        // that matches none of the labels leaves the previous code unchanged.
        builder.setPositiveButton("Apply") { _, _ ->
            count = 1
            // Worked case: "Chg on 3 Month" gives order_By "4", and the codes run from "2" for one
            // week to "6" for one year.
            if (orderby.text.toString() == "Chg on 1 Wk"){
                order_By = "2"
            }else if(orderby.text.toString() == "Chg on 1 Month"){
                order_By = "3"
            }else if(orderby.text.toString() == "Chg on 3 Month"){
                order_By = "4"
            }else if(orderby.text.toString() == "Chg on 6 Month"){
                order_By = "5"
            }else if(orderby.text.toString() == "Chg on 1 Year"){
                order_By = "6"
            }
            // "Gainers" maps to period "1" and "Laggards" to "2".
            if (ranking.text.toString() == "Gainers"){
                period = "1"
            }else if(ranking.text.toString() == "Laggards"){
                period = "2"
            }
            // The record count is read straight from the EditText, so an empty field sends an
            // empty string rather than the noOfRecords default.
            mViewModel.refreshDataSource(count,order_By,schmeTypeCode,SchmeCategoryCode,period,noOfRecordsEdit.text.toString())
        }
        builder.setNegativeButton("Cancel") { _, _ ->
            builder.setCancelable(true)
        }
        val dialog: android.app.AlertDialog = builder.create()
        // With this set, tapping outside the dialog or pressing back does not close it; only the
        // two buttons dismiss it.
        dialog.setCancelable(false)
        dialog.show()
        // getButton returns the dialog's buttons only after show(), which is why the colours are
        // applied at this point.
        val btnPositive =
            dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
        btnPositive.setBackgroundColor(
            Color.WHITE
        )
        btnPositive.setTextColor(Color.BLACK)
        val btnNegative =
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
        btnNegative.setBackgroundColor(
            Color.WHITE
        )
        btnNegative.setTextColor(Color.BLACK)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same "filterData" key that onViewCreated reads when restoring, which
        // means ScreenerFilter must be Serializable.
        outState.putSerializable("filterData", filterDataValue)
    }
}
