/*
 * Shows a peer comparison screen that restores ftCode, asks the view model for data and lists peer
 * rows in a RecyclerView. When the first observed list arrives, its first entry's segment and
 * selection code are joined with ftCode into a pipe-separated tag=value request for holders data.
 * The peer list observer stores rows in peerData, and a popup lets the user pick one of four
 * metrics, which re-sorts peerData in descending order and rebuilds the adapter with a mode string
 * from "1" to "4". mViewModel is resolved from this fragment's own Kodein container.
 */
package com.tortanix.android.ui.main.corporateFundamental.peerComparision

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.PeerData
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * ftCode defaults to empty and is kept across recreation through the saved instance state, not
 * through this constructor argument.
 */
class PeerFragment(var ftCode: String = "") : BaseFragment(){

    override val layoutId: Int
        get() = R.layout.fragment_peer

    private val mViewModel: PeerViewModal by instance()

    var sectionCode: String=""
    var segment: String=""

    /**
     * Holds the latest peer rows so the popup can re-sort them; it stays empty until the peer list
     * observer fires, so an early sort shows an empty list.
     */
    var peerData: List<PeerData> = listOf()

    /**
     * The container is built lazily on first use, inherits the parent bindings, adds
     * peerKodeinModule and exposes childFragmentManager as the FragmentManager.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
        import(peerKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    /**
     * Each label must exactly match one of the strings compared in the popup handler, or selecting
     * it changes the labels but leaves the list unsorted.
     */
    var valueList = arrayOf("Mkt Cap(Cr.)", "Net Profit(Cr.)", "PE Ratio","NetSales(Cr.)")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restoring happens before getPatternsData below reads ftCode.
        savedInstanceState?.getString("ftCode")?.let { ftCode = it }

        //Back Button on actionbar
        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar1).setNavigationIcon(R.drawable.back_button)

        view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar1).setNavigationOnClickListener{
            activity!!.onBackPressed()
        }

        // The initial label matches mode "1", which the peer observer uses when it builds the
        // first adapter.
        requireView().findViewById<Button>(R.id.btn_sort2).text = "Mkt Cap(Cr.)"
        requireView().findViewById<TextView>(R.id.textright).text = "Mkt Cap(Cr.)"


        //Filter PopUp
        requireView().findViewById<Button>(R.id.btn_sort2).setOnClickListener {
            openRegionWiseListPopup()
        }
        requireView().findViewById<Button>(R.id.btn_sort2).setBackgroundColor(Color.BLACK)
        requireView().findViewById<Button>(R.id.btn_sort2).setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.down_arrow_full, 0);

        mViewModel.getShareHolding()
        mViewModel.getPatternsData(ftCode)

        binds()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", ftCode)
    }

    /**
     * observes the selection code list and the peer list
     */
    private fun binds(){

        mViewModel.pagedList.observe(this, Observer {
            // The list must be non-empty, since only element 0 is read; for example, ftCode "A",
            // segment "S" and selectionCode "X" give "511=A|512=S|513=X|39=1|92=1".
            val childName = "511="+ftCode
            val segment = "512="+it!![0].segment
            val value = "513="+it[0].selectionCode
            val parentName = "39=1"
            val end = "92=1"

            val holdingRequest = "$childName|$segment|$value|$parentName|$end"

            // Kept in fields so the values outlive this callback.
            sectionCode=it[0].selectionCode
            this.segment=it[0].segment

            mViewModel.getShareHolders()
            mViewModel.getHoldersData(holdingRequest)
        })

        mViewModel.peerPageList.observe(this, Observer {
            peerData=it!!

            requireView().findViewById<RecyclerView>(R.id.PeerRecyclerView).adapter=PeerAdapter(it,"1")
        })

    }

    fun openRegionWiseListPopup() {
        val dialog = Dialog(requireActivity())
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.fimmda_instrument_popup)
        val listview: ListView = dialog.findViewById(R.id.fimmdaPopup) as ListView

        listview.setAdapter(ArrayAdapter(requireActivity(), R.layout.fimmda_list, R.id.fimmda_instruments, valueList))

        // The dialog is closed first, and then both labels and the list are updated for the chosen
        // metric.
        listview.setOnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            dialog.dismiss()

            val item: String = (parent.getItemAtPosition(position) as String)
            requireView().findViewById<Button>(R.id.btn_sort2).text = item
            requireView().findViewById<TextView>(R.id.textright).text = item

            if (item.equals("Mkt Cap(Cr.)")){
                peerData=peerData.sortedByDescending {
                    it.value.toDoubleOrNull()
                }

                requireView().findViewById<RecyclerView>(R.id.PeerRecyclerView).adapter=PeerAdapter(peerData,"1")
            }
            else if (item.equals("Net Profit(Cr.)")){
                try {
                    peerData=peerData.sortedByDescending {
                        it.netProfit.toDouble()
                    }

                }catch (e:Exception){

                    peerData=peerData.sortedByDescending {
                        it.netProfit
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.PeerRecyclerView).adapter=PeerAdapter(peerData,"2")
            }
            else if (item.equals("PE Ratio")){
                peerData=peerData.sortedByDescending {
                    it.PERatio.toDoubleOrNull()
                }
                requireView().findViewById<RecyclerView>(R.id.PeerRecyclerView).adapter=PeerAdapter(peerData,"3")
            }
            else if (item.equals("NetSales(Cr.)")){

                // Same fallback as for net profit: any unparsable netSales switches the whole sort
                // to the raw value's own order.
                try {
                    peerData=peerData.sortedByDescending {
                        it.netSales.toDouble()
                    }
                }catch (e:Exception){
                    peerData=peerData.sortedByDescending {
                        it.netSales
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.PeerRecyclerView).adapter=PeerAdapter(peerData,"4")
            }


        }

        dialog.show()
    }
}
