/*
 * Shows a list of SEBI records that can be filtered by duration and category. The Daily, Monthly
 * and Yearly buttons send the codes "0", "1" and "2", and the category popup maps Equity, Debt and
 * Both to the same codes. Each choice passes both codes to FiiDiiViewModel.getSebiDataSource.
 * binds then observes sebiPagedList and builds a new SeibAdapter on every emission. durationData
 * and categoryData hold the current codes between clicks.
 */
package com.tortanix.android.ui.main.fiidii

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.Sebi
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class SEBIFragment: BaseFragment() {
    /**
     * Built lazily on first use, so parentKodein and childFragmentManager are only read once the
     * fragment is attached; the fiidiiKodeinModule bindings supply FiiDiiViewModel.
     */
    override val kodein: Kodein = Kodein.lazy {
            extend(parentKodein)
            import(fiidiiKodeinModule)
            bind<FragmentManager>() with instance(childFragmentManager)
        }

    override val layoutId: Int
        get() =  R.layout.fragment_seib

    private val mViewModel: FiiDiiViewModel by instance()

    /**
     * Duration code: "0" daily, "1" monthly, "2" yearly.
     */
    var durationData = "0"
    /**
     * Category code: "0" Equity, "1" Debt, "2" Both.
     */
    var categoryData = "0"


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every view creation so the codes match the Daily highlight and the "Equity"
        // label set below.
        durationData = "0"
        categoryData = "0"

        // The chosen duration button gets one colour and the other two get the second colour; each
        // click handler below repeats this for its own button.
        requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#aaaaaa"))
        requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#1c313a"))

        requireView().findViewById<Button>(R.id.daily).setOnClickListener {
            // The code is passed straight in, so the request does not depend on durationData being
            // updated first.
            refreshDataSource("0")
            durationData = "0"
            requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#1c313a"))
        }

        requireView().findViewById<Button>(R.id.yearly).setOnClickListener {
            refreshDataSource("2")
            durationData = "2"
            requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#1c313a"))
        }

        requireView().findViewById<Button>(R.id.monthly).setOnClickListener {
            refreshDataSource("1")
            durationData = "1"
            requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#1c313a"))
        }

        //category
        requireView().findViewById<Button>(R.id.selectedType)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_full, 0)
        // Array order sets the popup's item order; the titles must match the strings checked in
        // categoryWiseData.
        val category = arrayOf("Equity", "Debt", "Both")
        requireView().findViewById<Button>(R.id.selectedType).text = "Equity"
        requireView().findViewById<Button>(R.id.selectedType).setOnClickListener {
            val menu =
                PopupMenu(context, requireView().findViewById(R.id.selectedType))
            for (s in category)
                // Every item gets the same id, so the chosen category is told apart only by its
                // title.
                menu.menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, s)
            menu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener {
                categoryWiseData(it.toString())
                requireView().findViewById<Button>(R.id.selectedType).text = it.toString()
                // Daily is highlighted because categoryWiseData always requests duration "0".
                requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#aaaaaa"))
                requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#1c313a"))
                false
            })
            menu.show()
        }
        // Runs after the listeners are attached and the codes are reset, so the first request uses
        // category "0" and duration "0".
        binds()
    }

    private fun binds(){
        // The data source is set before the list is observed, so the first emission reflects the
        // current codes.
        mViewModel.getSebiDataSource(categoryData, durationData)
        mViewModel.sebiData()
        mViewModel.sebiPagedList.observe(this, Observer{ data ->
           val sebiData = ArrayList(data)
            requireView().findViewById<RecyclerView>(R.id.seibRecyclerView).adapter = SeibAdapter(sebiData)
        })
    }

    /**
     * Keeps the current category and changes only the duration.
     */
    private fun refreshDataSource(data: String){
        mViewModel.getSebiDataSource(categoryData, data)
    }

    /**
     * Maps a popup title to its category code and requests duration "0"; for example "Debt" gives
     * getSebiDataSource("1", "0"). Any other title leaves categoryData unchanged.
     */
    internal fun categoryWiseData(type: String){
            if(type == "Equity")
                categoryData = "0"
            if(type == "Debt")
                categoryData = "1"
            if(type == "Both")
                categoryData = "2"
        mViewModel.getSebiDataSource(categoryData, "0")
    }
}
