/*
 * Draws delivery against trading quantities for one code as a stacked horizontal bar chart, with a
 * list of the same records below it. Dependencies come from a lazy Kodein container that extends
 * the parent's. On view creation the fragment asks the view model for data for "ALL" exchanges,
 * and asks again whenever the radio group switches between ALL, NSE and BSE. Each list posted to
 * deliveryPageList rebuilds the chart and replaces the list adapter. ftCode is saved in the
 * instance state and restored before the first request.
 */
package com.tortanix.android.ui.main.corporateFundamental.delivery

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.tortanix.android.R
import com.tortanix.android.entity.BarValueFormatter
import com.tortanix.android.entity.DeliveryData

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class DeliveryFragment(ftCode: String = "") : BaseFragment() {
    override val layoutId= R.layout.fragment_delivery
var  ftCode: String=""
    var segment: String=""

    /**
     * The constructor argument is copied into the mutable property so that onViewCreated can
     * overwrite it with a value restored from saved state.
     */
    init {
        this.ftCode = ftCode
    }
    /**
     * The container is built on first use. It resolves parent bindings, adds deliveryKodeinModule
     * and binds this fragment's childFragmentManager for the dependencies it creates.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(deliveryKodeinModule,false)
        bind<FragmentManager>() with  instance(childFragmentManager)
    }


    /**
     * Resolved from kodein on first access, which happens in onViewCreated after the container can
     * reach parentKodein.
     */
    private val mViewModel:DeliveryViewModal  by  instance()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment recreated by the system is built without arguments, so ftCode starts as "";
        // the saved value replaces it before any request is made.
        savedInstanceState?.getString("ftCode")?.let { ftCode = it }
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar1)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            activity!!.onBackPressed()
        })
        //style for barchart
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setDrawBarShadow(false)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setPinchZoom(true)

// disable 2D dark grid (background)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setDrawGridBackground(false)

        mViewModel.getDeliveryData()
        mViewModel.getDeliveryOIData(ftCode,"ALL")

        requireView().findViewById<RadioGroup>(R.id.exchange).setOnCheckedChangeListener(
            RadioGroup.OnCheckedChangeListener{ group, checkedId ->

                when (group.checkedRadioButtonId) {
                    R.id.all-> {
                        mViewModel.getDeliveryOIData(ftCode,"ALL")
                    }
                    R.id.nse-> {  mViewModel.getDeliveryOIData(ftCode,"NSE") }
                    R.id.bse-> { mViewModel.getDeliveryOIData(ftCode,"BSE") }


                }
            }
        )

        binds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("ftCode", ftCode)
    }
    private fun binds() {


        // Every emitted list is copied into an ArrayList and redrawn from scratch, so the chart
        // and adapter always show only the latest list.
        mViewModel.deliveryPageList.observe(this, Observer<List<DeliveryData>> {

            System.out.print(it)
          plotDeliveryData(ArrayList(it))
        })

    }
    /**
     * Builds the entries in reverse order. For data [d0, d1, d2], the bars are x=0→d2, x=1→d1,
     * x=2→d0. xVals and temp are filled in the same order, so index x in each refers to the same
     * record. An empty list leaves all three empty.
     */
    private fun plotDeliveryData(data: ArrayList<DeliveryData>) {

        val values = ArrayList<BarEntry>()

        var i = data.size-1
        var i1 = 0
        val xVals: ArrayList<String> = ArrayList()
        val temp=ArrayList<DeliveryData>()
        // entries are added in reverse order of the data
        while (i >= 0) {
            val dEntry = data.get(i)
            // Stack order is trading first, then delivery. percentChg is attached as the entry's
            // data object.
            val vals1:FloatArray = floatArrayOf(dEntry.tradingQty.toFloat(), dEntry.deliveryQty.toFloat())
            values.add(BarEntry(i1.toFloat(), vals1,dEntry.percentChg))
            xVals.add(i1, dEntry.date)
            temp.add(i1,dEntry)
            i1++
            i--
        }
// init bar data set
        val barDataSet = BarDataSet(values, "Delivery")

        // Colors apply by stack position: the first goes to tradingQty and the second to
        // deliveryQty. The custom legend below reuses these same two colors.
        barDataSet.setColors(mutableListOf(Color.parseColor("#4DFF0000"), Color.parseColor("#CCFFFF00")))

        val xAxis: XAxis = requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getXAxis()
        xAxis.labelRotationAngle = 45f
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getDescription().setText("")
        val legend: Legend = requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getLegend()
        legend.isEnabled = true
        val legendlist: MutableList<LegendEntry> = ArrayList()
        val legend_delivery = LegendEntry()
        legend_delivery.label = "Delivery Qty"
        legend_delivery.formColor = Color.parseColor("#CCFFFF00")
        val legend_trading = LegendEntry()
        legend_trading.label = "Trading Qty"
        legend_trading.formColor = Color.parseColor("#4DFF0000")
        legendlist.add(legend_delivery)
        legendlist.add(legend_trading)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getLegend().setCustom(legendlist)

        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getLegend().setFormSize(16f)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getLegend().verticalAlignment = Legend.LegendVerticalAlignment.TOP
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setExtraOffsets(
            0f, 10f, 0f, 0f
        )
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getXAxis().setDrawGridLines(false)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getXAxis()
            .setPosition(XAxis.XAxisPosition.BOTTOM)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getAxisRight().setEnabled(false)
        // One label per bar, so every date can be shown.
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getXAxis().setLabelCount(xVals.size)
        // Both value axes start at zero because the quantities are stacked from the base.
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getAxisLeft().setAxisMinimum(0f)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getAxisRight().setAxisMinimum(0f)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getAxisLeft().setLabelCount(4)
// add IMarker
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setMarker( null)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setTouchEnabled(true)
        // The marker receives temp, the reversed list, so an entry's x value indexes the matching
        // record.
        val marker = CustomMarkerView(context, R.layout.marker_view,temp)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setMarker(marker)

        val dataSets: MutableList<IBarDataSet> = ArrayList()
        dataSets.add(barDataSet)
        val barData = BarData(dataSets)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setData(barData)

        // Maps each bar's x value to xVals[x], giving a date label for every bar.
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getXAxis().valueFormatter =
            IndexAxisValueFormatter(xVals)
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).axisLeft.needsOffset()
        (requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getData() as BarData?)!!.setValueTextColor(Color.BLACK)
        (requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getData() as BarData?)!!.setValueTextSize(12f)
(requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).getData() as BarData?)!!.setValueFormatter(BarValueFormatter(temp))
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).setDrawValueAboveBar(true)
        // Forces a redraw after the new data and settings are applied.
        requireView().findViewById<HorizontalBarChart>(R.id.deliveryChart).invalidate()


       var list= requireView().findViewById<RecyclerView>(R.id.deliveryList)

        // The adapter gets the list in its original order, while the chart uses the reversed copy.
        list.adapter = DeliveryAdapter(data)
    }


}
