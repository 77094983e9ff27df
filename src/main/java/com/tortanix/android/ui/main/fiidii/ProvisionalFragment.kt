/*
 * Shows provisional FII and DII buy/sell figures, each in crores, with a selector for the daily,
 * monthly or yearly period ("0", "1" or "2"). Each period button asks the view model for that
 * period and highlights itself. The observer in binds fills the figures from the first entry of
 * each list, adds FII and DII cash with BigDecimal, and sets up a date popup. Picking a date
 * redraws the figures through dateWiseData. Tapping a category row opens
 * ProvisionalDetailsActivity with that category.
 */
package com.tortanix.android.ui.main.fiidii

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.Provisional

import java.math.BigDecimal

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class ProvisionalFragment : BaseFragment() {

    /**
     * Built lazily on first access. It inherits the parent bindings, adds the fiidii module, and
     * binds this fragment's childFragmentManager so dependencies resolved here receive it.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)

        import(fiidiiKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    /**
     * Resolved from the kodein container above through the instance() delegate.
     */
    private val mViewModel: FiiDiiViewModel by instance()

    override val layoutId = R.layout.fragment_provisional

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

        // The starting highlight is on daily, to match the "0" period that binds requests first.
        requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#aaaaaa"))
        requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#1c313a"))
        requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#1c313a"))

        // Each period listener repaints all three buttons, so only the chosen one keeps the light
        // colour.
        requireView().findViewById<Button>(R.id.daily).setOnClickListener {

            refreshDataSource("0")
            requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#1c313a"))

        }
        requireView().findViewById<Button>(R.id.yearly).setOnClickListener { 
            refreshDataSource("2")
            requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#1c313a"))
        }
        requireView().findViewById<Button>(R.id.monthly).setOnClickListener {

            refreshDataSource("1")
            requireView().findViewById<Button>(R.id.monthly).setBackgroundColor(Color.parseColor("#aaaaaa"))
            requireView().findViewById<Button>(R.id.yearly).setBackgroundColor(Color.parseColor("#1c313a"))
            requireView().findViewById<Button>(R.id.daily).setBackgroundColor(Color.parseColor("#1c313a"))
        }

        // Only the end (right) drawable slot is set; 0 leaves the other slots empty.
        requireView().findViewById<Button>(R.id.dateFilter).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_full, 0)

        // These category strings become the "category" extra read by ProvisionalDetailsActivity.
        requireView().findViewById<LinearLayout>(R.id.stkoptLayout).setOnClickListener {
            openDetailfragment("stkopt")
        }
        requireView().findViewById<LinearLayout>(R.id.stkfutLayout).setOnClickListener {
            openDetailfragment("stkfut")
        }
        requireView().findViewById<LinearLayout>(R.id.idxoptlayout).setOnClickListener {
            openDetailfragment("idxopt")
        }
        requireView().findViewById<LinearLayout>(R.id.idxfutLayout).setOnClickListener {
            openDetailfragment("idxfut")
        }
        requireView().findViewById<LinearLayout>(R.id.fiicashlayout).setOnClickListener {
            openDetailfragment("fii")
        }
        requireView().findViewById<LinearLayout>(R.id.diicashLayout).setOnClickListener {
            openDetailfragment("dii")
        }

        // Runs after the listeners are attached, so taps on the period buttons work before the
        // first data arrives.
        binds()
    }


    private fun binds(){

        // Requests the daily period before the observer is attached; later periods come from
        // refreshDataSource.
        mViewModel.getProvisionalDataSource("0")
        mViewModel.provisionalData()
        // Runs on every emission. Each emission overwrites every figure and the date button, so a
        // date chosen earlier is replaced.
        mViewModel.provisionalPagedList.observe(this, Observer{ element ->

            requireView().findViewById<TextView>(R.id.diicash).text = element.diiCash[0].buySell+" (Cr)"
            requireView().findViewById<TextView>(R.id.fiicash).text = element.fiiCash[0].buySell+" (Cr)"
            requireView().findViewById<TextView>(R.id.idxfut).text = element.fiiIdxFut[0].buySell+" (Cr)"
            requireView().findViewById<TextView>(R.id.idxopt).text = element.fiiIdxOpt[0].buySell+ " (Cr)"
            requireView().findViewById<TextView>(R.id.stkfut).text = element.fiiStkFut[0].buySell+ " (Cr)"
            requireView().findViewById<TextView>(R.id.stkopt).text = element.fiiStkOpt[0].buySell+ " (Cr)"
            // The date label comes from the first stock option entry, not from the cash lists.
            requireView().findViewById<Button>(R.id.dateFilter).text = element.fiiStkOpt.get(0).date

            val niftyValue  = element.presentDatedata.niftyValue
            val percentage = element.presentDatedata.perchange
            requireView().findViewById<TextView>(R.id.niftyValue).text = niftyValue+"("+percentage+")"


            // buySell must be a plain decimal string, or the BigDecimal constructor throws. For
            // example, "1200.50" plus "-300.25" gives "900.25".
            val fiiCash = BigDecimal(element.fiiCash[0].buySell)

            val diiCash = BigDecimal(element.diiCash[0].buySell)

            requireView().findViewById<TextView>(R.id.fiidii).text = fiiCash.add(diiCash).toString()+" (Cr)"

            // Dates offered in the date filter popup
            val dateList: ArrayList<String> = ArrayList()
            // The popup dates come only from diiCash. A date missing from another list leaves that
            // list's figure unchanged in dateWiseData.
            for(i in element.diiCash.indices){
                dateList.add(element.diiCash.get(i).date)
            }

            // The listener is replaced on each emission, so the popup always uses the latest
            // element and dateList.
            requireView().findViewById<Button>(R.id.dateFilter).setOnClickListener {

                val popup = PopupMenu(context, requireView().findViewById<Button>(R.id.dateFilter))
                for(s in dateList){
                    // Every item has the same group, id and order, so only its title tells items
                    // apart; item.toString() returns that title.
                    popup.menu.add(0, 1, 1, s)
                }

                popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                    dateWiseData(element, item.toString())
                    requireView().findViewById<Button>(R.id.dateFilter).text = item.toString()
                    // Returning false reports the click as not consumed.
                    false
                })
                // Showing the popup menu
                popup.show()


            }
        })
    }

    /**
     * Only signals the view model. The new figures reach the screen through the observer in binds.
     */
    private fun refreshDataSource(data:String){
        mViewModel.getProvisionalDataSource(data)
    }

    private fun openDetailfragment(string:String ){
        val intent = Intent(context, ProvisionalDetailsActivity::class.java)
        intent.putExtra("category",string)
        startActivity(intent)
    }

    /**
     * Each list is scanned in full, and every entry matching the date overwrites the text, so the
     * last match wins. With no match, the previous value stays.
     */
    public fun dateWiseData(data:Provisional, date:String){
        for(i in data.diiCash.indices){
            if(data.diiCash[i].date == date){
                requireView().findViewById<TextView>(R.id.diicash).text = data.diiCash[i].buySell + " (Cr)"
            }
        }

        for(i in data.fiiCash.indices){
            if(data.fiiCash[i].date == date){
                requireView().findViewById<TextView>(R.id.fiicash).text = data.fiiCash[i].buySell + " (Cr)"
            }
        }

        // lastOrNull follows the same last-match-wins rule as the loops. The combined total
        // changes only when both cash lists have the date.
        val fiiEntry = data.fiiCash.lastOrNull { it.date == date }
        val diiEntry = data.diiCash.lastOrNull { it.date == date }
        if(fiiEntry != null && diiEntry != null){
            requireView().findViewById<TextView>(R.id.fiidii).text = BigDecimal(fiiEntry.buySell).add(BigDecimal(diiEntry.buySell)).toString()+" (Cr)"
        }

        for(i in data.fiiIdxFut.indices){
            if(data.fiiIdxFut[i].date == date){
                requireView().findViewById<TextView>(R.id.idxfut).text = data.fiiIdxFut[i].buySell + " (Cr)"
            }
        }

        for(i in data.fiiIdxOpt.indices){
            if(data.fiiIdxOpt[i].date==date){
                requireView().findViewById<TextView>(R.id.idxopt).text = data.fiiIdxOpt[i].buySell + " (Cr)"
            }
        }

        for(i in data.fiiStkFut.indices){
            if(data.fiiStkFut[i].date == date){
                requireView().findViewById<TextView>(R.id.stkfut).text = data.fiiStkFut[i].buySell + " (Cr)"
            }
        }


        for(i in data.fiiStkOpt.indices){
            if(data.fiiStkOpt[i].date == date){
                requireView().findViewById<TextView>(R.id.stkopt).text = data.fiiStkOpt[i].buySell + " (Cr)"
            }
        }
    }
}
