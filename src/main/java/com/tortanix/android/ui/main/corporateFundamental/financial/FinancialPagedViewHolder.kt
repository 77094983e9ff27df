/*
 * Binds one row of a financial table: a fixed label chosen by fragment tag and row position, three
 * value texts, and a collapsible bar chart of up to five values labelled by chart dates. binds
 * fills every view on each call. The show layout's click listener flips the chart between shown
 * and hidden, keeping that state in the count field. binds returns clickSubject as an Observable
 * to the caller.
 */
package com.tortanix.android.ui.main.corporateFundamental.financial

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.tortanix.android.R
import com.tortanix.android.entity.ChartDateList
import com.tortanix.android.entity.ChartValueList
import com.tortanix.android.entity.DateList
import com.tortanix.android.entity.XAxisValueFormatter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class FinancialPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    /**
     * Expanded state of the chart: 0 is collapsed and 1 is expanded. binds resets neither it nor
     * the chart's visibility, so a reused holder keeps its last state until tapped.
     */
    var count = 0
    /**
     * binds hands this out only as an Observable.
     */
    private val clickSubject = PublishSubject.create<String>()

    var value1:TextView
    var value2:TextView
    var value3:TextView
    var value4:TextView
    var barchart: BarChart
    var show:LinearLayout
    var collaps:ImageView

    /**
     * The views are looked up once per holder, so binds only sets their content.
     */
    init {
        value1 = view.findViewById(R.id.value1)
        value2 = view.findViewById(R.id.value2)
        value3 = view.findViewById(R.id.value3)
        value4 = view.findViewById(R.id.value4)
        barchart=view.findViewById(R.id.barchart)
        show=view.findViewById(R.id.show)
        collaps=view.findViewById(R.id.collaps)
    }

    /**
     * position indexes the label array for fragmentTag. It must be below 10 for tags 1 to 3 and
     * below 4 for tag 4, or get throws ArrayIndexOutOfBoundsException. Any other tag leaves value1
     * unchanged.
     */
    fun binds(
        data: DateList,
        position: Int,
        fragmentTag:String,
        chartdateList:List<ChartDateList>,
        chartValue:ChartValueList
        ):Observable<String>{

        val bsPl1 = arrayOf("Revenue","Other Income","Total Income","Expenditure","Gross Profit","Interest paid","Depreciation","PBT","Tax","Net Profit")
        // bsPl3 holds the same labels as bsPl1. Tag 2 uses bsPl3 and tag 3 uses bsPl2.
        val bsPl3 = arrayOf("Revenue","Other Income","Total Income","Expenditure","Gross Profit","Interest paid","Depreciation","PBT","Tax","Net Profit")
        val bsPl2 = arrayOf("Share Capital","Reserves & Surplus","Net Worth","Secured loan","Unsecured Loan","Current Liabilities & provision","Fixed Assets","Investments","Current Assests","Misc")
        val bsPl4 = arrayOf("Operating Activities","Investing Activities","Financing Activities","Cash & Cash Equivalent")

        if(fragmentTag.equals("1")){
            value1.text=bsPl1.get(position)
        }else if(fragmentTag.equals("2")){
            value1.text=bsPl3.get(position)
        }else if(fragmentTag.equals("3")){
            value1.text=bsPl2.get(position)
        }else if(fragmentTag.equals("4")){
            value1.text=bsPl4.get(position)
        }

        // A value with a minus anywhere in it is shown as is. Any other value gets a leading space
        // where a minus would go, so "-12.5" stays and "12.5" becomes " 12.5".
        if(data.value1.contains("-")){
            value2.text=data.value1
        }else{
            value2.text=" "+data.value1
        }

        if(data.value2.contains("-")){
            value3.text=data.value2
        }else {
            value3.text = " " + data.value2
        }

        // value3 is red below zero, green above zero and gray at zero, then shown with "%".
        // Non-numeric text throws in toFloat. It is caught here, and value4 is blanked.
        // Empty text blanks value4 but keeps its color.
        try{
            when {
                !data.value3.equals("") -> {
                    when {
                        // Example: "3.2" turns green and shows "3.2%", "0" turns gray and shows
                        // "0%", and "abc" throws, leaving value4 blank.
                        data.value3.toFloat() < 0.0 -> {
                            value4.setTextColor(Color.RED)
                        }
                        data.value3.toFloat() > 0.0 -> {
                            value4.setTextColor(Color.GREEN)
                        }
                        else -> {
                            value4.setTextColor(Color.GRAY)
                        }
                    }
                    value4.text=data.value3+"%"
                }
                else -> value4.text=""
            }
        }catch (e:Exception){
            value4.text=""
            e.printStackTrace()
        }

        // The tag stores this row's position on the show view. The listener below replaces the
        // previous one on each bind.
        show.setTag(position)
        // Each tap flips count and the chart's visibility together, swapping the arrow icon to
        // match.
        show.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                if(count==0){
                    count=1
                    barchart.visibility=View.VISIBLE
                    collaps.setBackgroundResource(R.drawable.expandless)
                }else {
                    count = 0
                    barchart.visibility=View.GONE
                    collaps.setBackgroundResource(R.drawable.expand)
                }
            }

        })



        // This shadows the data parameter. From here on, data is the list of bar entries.
        val data       = ArrayList<BarEntry>()

        val chartValue_1=chartValue.chartValue1
        val chartValue_2=chartValue.chartValue2
        val chartValue_3=chartValue.chartValue3
        val chartValue_4=chartValue.chartValue4
        val chartValue_5=chartValue.chartValue5

        // Only 2, 3 or 5 filled values are charted; anything else shows five empty bars
        if(chartValue_1!="" && chartValue_2!="" && chartValue_3=="" && chartValue_4=="" && chartValue_5==""){
            // A filled value that is not numeric is charted as a zero bar.
            data.add(BarEntry(0f, chartValue_1.toFloatOrNull() ?: 0f))
            data.add(BarEntry(1f, chartValue_2.toFloatOrNull() ?: 0f))
        }
        else if(chartValue_1!="" && chartValue_2!="" && chartValue_3!="" && chartValue_4=="" && chartValue_5==""){
            data.add(BarEntry(0f, chartValue_1.toFloatOrNull() ?: 0f))
            data.add(BarEntry(1f, chartValue_2.toFloatOrNull() ?: 0f))
            data.add(BarEntry(2f, chartValue_3.toFloatOrNull() ?: 0f))
        }
        else if(chartValue_1!="" && chartValue_2!="" && chartValue_3!="" && chartValue_4!="" && chartValue_5!="") {
            data.add(BarEntry(0f, chartValue_1.toFloatOrNull() ?: 0f))
            data.add(BarEntry(1f, chartValue_2.toFloatOrNull() ?: 0f))
            data.add(BarEntry(2f, chartValue_3.toFloatOrNull() ?: 0f))
            data.add(BarEntry(3f, chartValue_4.toFloatOrNull() ?: 0f))
            data.add(BarEntry(4f, chartValue_5.toFloatOrNull() ?: 0f))

        }else{
            // Example: values 1, 2 and 4 filled with 3 empty match no branch above and draw five
            // zero bars.
            data.add(BarEntry(0f, 0f))
            data.add(BarEntry(1f, 0f))
            data.add(BarEntry(2f, 0f))
            data.add(BarEntry(3f, 0f))
            data.add(BarEntry(4f, 0f))
        }

        // The label "Cells" is never shown because the legend is disabled below.
        val bardataset = BarDataSet(data, "Cells")

        var listyearForXampbs = ArrayList<String>()

        // Each chart date becomes one x label, in list order, so bar i shows
        // chartdateList[i].chartDate. Bars past the end of the list get an empty label.
        for (i in 0..chartdateList.size - 1) {
            listyearForXampbs.add(chartdateList.get(i).chartDate)
        }

        // The data is attached before the styling below, which reaches it again through
        // barchart.getData().
        val barData = BarData(bardataset)
        barchart.data = barData

        // The string is parsed as AARRGGBB, so CC is the alpha over pure blue.
        bardataset.color = Color.parseColor("#CC0000FF") //bar color

        val xAx = barchart.xAxis
        xAx.setTextColor(Color.WHITE)
        xAx.setPosition(XAxis.XAxisPosition.BOTTOM)
        // The label count equals the number of dates, so each date can get its own tick.
        xAx.setLabelCount(listyearForXampbs.size)
        xAx.setDrawGridLines(false)
        xAx.valueFormatter = IndexAxisValueFormatter(listyearForXampbs)
        val leftAxis = barchart.axisLeft
        leftAxis.setTextColor(Color.WHITE) // left y-axis
        val legend = barchart.getLegend()
        legend.setEnabled(false)
        barchart.setDrawValueAboveBar(true);

        (barchart.getData() as BarData).setValueTextColor(Color.WHITE)
        (barchart.getData() as BarData).setValueTextSize(12f);
        (barchart.getData() as BarData).setDrawValues(true)
        (barchart.getData() as BarData).valueFormatter = XAxisValueFormatter()



        // Every bind of this holder returns the same subject.
        return clickSubject
    }


}
