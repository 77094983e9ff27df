/*
 * Shows the list of scan names for one scan group and opens a details page when one is tapped.
 * onViewCreated reads the group's category, title and instrument from the fragment arguments. It
 * picks the matching fixed label array and binds it to the RecyclerView through a ScansAadpter,
 * with this fragment as the click listener. A tap comes back through onScansItemSelected, which
 * hands the tapped tag and position, plus the stored category, title and instrument values, to
 * openInternalPages. That method swaps a ScanDetailsFragment into the activity's container.
 * onViewCreated must have filled those fields before any tap, or the details page receives their
 * defaults.
 */
package com.tortanix.android.ui.main.scans

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.ui.main.mainKodeinModule
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * Acts as its own adapter listener, so each list it builds reports clicks back to
 * onScansItemSelected on this instance.
 */
class ScanListFragment : BaseFragment(), OnScansItemSelected {

    /**
     * Builds the graph on first access rather than at construction. It inherits the parent graph,
     * adds mainKodeinModule and binds the child fragment manager. childFragmentManager is only
     * read when the lazy block runs, which has to happen while the fragment is attached.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    /**
     * The layout must contain R.id.scanRecyclerView, because every branch in onViewCreated looks
     * it up with findViewById and uses the result without a null check.
     */
    override val layoutId: Int
        get() = R.layout.fragment_technical_scans

    /**
     * itemPosition and name hold the last tapped entry; only onScansItemSelected writes them.
     */
    var itemPosition: Int = 0
    var name: String = ""
    /**
     * Filled from the "data" argument, not from "name". It picks which of the three when blocks in
     * onViewCreated runs: "Technical", "Price" or "Volume".
     */
    private var category: String = ""
    /**
     * Read from the "count" argument and passed on unchanged to the details page as catpos;
     * nothing here interprets it.
     */
    private var categorypos: String = ""
    /**
     * Filled from the "name" argument. It serves as the toolbar title, as the key of the inner
     * when, and as the group title passed to ScanDetailsFragment.
     */
    private var data: String = ""
    /**
     * The defaults 1 and "EQ" last only until onViewCreated overwrites both from the arguments.
     * getInt returns 0 for a missing "instrumentId", so 1 survives only if no arguments are read
     * at all.
     */
    var nInstrumentId: Int = 1
    var sInstrumentName: String = "EQ"
    //Technical Scans

    private val sma = arrayOf("Close Crossover 5D SMA","Close Crossunder 5D SMA",
        "Close Crossover 20D SMA","Close Crossunder 20D SMA","Close Crossover 50D SMA"
        ,"Close Crossunder 50D SMA","Close Crossover 100D SMA","Close Crossunder 100D SMA"
        ,"Close Crossover 200D SMA","Close Crossunder 200D SMA", "5D SMA Crossover 20D SMA"
        ,"5D SMA Crossunder 20D SMA","5D SMA Crossover 50D SMA","5D SMA Crossunder 50D SMA"
        ,"5D SMA Crossover 100D SMA","5D SMA Crossunder 100D SMA","5D SMA Crossover 200D SMA"
        ,"5D SMA Crossunder 200D SMA","20D SMA Crossover 50D SMA","20D SMA Crossunder 50D SMA"
        ,"20D SMA Crossover 100D SMA","20D SMA Crossunder 100D SMA","20D SMA Crossover 200D SMA"
        ,"20D SMA Crossunder 200D SMA","50D SMA Crossover 100D SMA","50D SMA Crossunder 100D SMA"
        ,"50D SMA Crossover 200D SMA","50D SMA Crossunder 200D SMA","100D SMA Crossover 200D SMA"
        ,"100D SMA Crossunder 200D SMA")
    /**
     * Holds 30 labels, the same pairs as sma but for EMA. It is shown unless the instrument check
     * in the EMA branch selects FAOema.
     */
    private val ema = arrayOf("Close Crossover 5D EMA","Close Crossunder 5D EMA",
        "Close Crossover 20D EMA","Close Crossunder 20D EMA","Close Crossover 50D EMA"
        ,"Close Crossunder 50D EMA","Close Crossover 100D EMA","Close Crossunder 100D EMA"
        ,"Close Crossover 200D EMA","Close Crossunder 200D EMA", "5D EMA Crossover 20D EMA"
        ,"5D EMA Crossunder 20D EMA","5D EMA Crossover 50D EMA","5D EMA Crossunder 50D EMA"
        ,"5D EMA Crossover 100D EMA","5D EMA Crossunder 100D EMA","5D EMA Crossover 200D EMA"
        ,"5D EMA Crossunder 200D EMA","20D EMA Crossover 50D EMA","20D EMA Crossunder 50D EMA"
        ,"20D EMA Crossover 100D EMA","20D EMA Crossunder 100D EMA","20D EMA Crossover 200D EMA"
        ,"20D EMA Crossunder 200D EMA","50D EMA Crossover 100D EMA","50D EMA Crossunder 100D EMA"
        ,"50D EMA Crossover 200D EMA","50D EMA Crossunder 200D EMA","100D EMA Crossover 200D EMA"
        ,"100D EMA Crossunder 200D EMA")
    /**
     * Holds 20 labels: ema with every 200D row removed. The two lists share indices only up to 7.
     * Position 8 is "Close Crossover 200D EMA" in ema but "5D EMA Crossover 20D EMA" here. A
     * tapped position therefore only has meaning together with the list that was shown.
     */
    private val FAOema = arrayOf("Close Crossover 5D EMA","Close Crossunder 5D EMA",
        "Close Crossover 20D EMA","Close Crossunder 20D EMA","Close Crossover 50D EMA"
        ,"Close Crossunder 50D EMA","Close Crossover 100D EMA","Close Crossunder 100D EMA", "5D EMA Crossover 20D EMA"
        ,"5D EMA Crossunder 20D EMA","5D EMA Crossover 50D EMA","5D EMA Crossunder 50D EMA"
        ,"5D EMA Crossover 100D EMA","5D EMA Crossunder 100D EMA", "20D EMA Crossover 50D EMA"
        ,"20D EMA Crossunder 50D EMA","20D EMA Crossover 100D EMA","20D EMA Crossunder 100D EMA"
        ,"50D EMA Crossover 100D EMA","50D EMA Crossunder 100D EMA")
    /**
     * The arrays from here down are shown in their declared order, so an entry's index is the
     * position the adapter reports on a tap.
     */
    private val rsi = arrayOf("RSI Crossed 30 From Below","RSI Crossed 70 From Above","RSI Crossed 50 From Below","RSI Crossed 50 From Above","RSI Entering Overbought State",
        "RSI Entering Oversold State","RSI In Overbought State","RSI In Oversold State")
    private val mac = arrayOf("MACD Crossing Signal From Below","MACD Crossing Signal From Above","MACD Crossing Zero Line From Below","MACD Crossing Zero Line From Above")
    private val prc = arrayOf("ROC(12) Crossing Zero Line From Below","ROC(12) Crossing Zero Line From Above")
    private val wr = arrayOf("Williams(14) Exiting Oversold Zone(-80)","Williams(14) Exiting Oversold Zone(-50)","Williams(14) Exiting Oversold Zone(-20)","Williams(14) Exiting Overbought Zone(-80)","Williams(14) Exiting Overbought Zone(-50)","Williams(14) Exiting Overbought Zone(-20)")
    private val cci = arrayOf("CCI Crossing Zero Line From Below","CCI Crossing Zero Line From Above","CCI Crossing -100 From Below","CCI Crossing 100 From Above","CCI Crossing 100 From Below","CCI Crossing -100 From Above")
    private val st = arrayOf("Close CrossUnder Super Trend (10,3)","Close CrossOver Super Trend (10,3)","Close Above Super Trend (10,3)","Close Below Super Trend (10,3)")


    /**
     * The three volume arrays serve the "Volume" category, keyed by the titles "Daily Volume
     * Scans", "3 Days Volume Scans" and "5 Days Volume Scans".
     */
    private val dailyvolume = arrayOf("Volume crossing Prev Day Volume by 20%", "Volume crossing Prev Day Volume by 50%",
        "Volume crossing Prev Day Volume by 100%", "Volume crossing Prev Day Volume by 200%")
    private val threedaysvolume = arrayOf("Volume Rising for Last 3 Days", "Volume Falling for Last 3 Days",
        "Volume crossing 3 Days Avg Volume", "Volume crossing 3 Days Avg Volume by 20%",
        "Volume crossing 3 Days Avg Volume by 50%", "Volume crossing 3 Days Avg Volume by 100%",
        "Volume crossing 3 Days Avg Volume by 200%")
    private val fivedaysvolume = arrayOf("Volume Rising for Last 5 Days", "Volume Falling for Last 5 Days",
        "Volume crossing 5 Days Avg Volume", "Volume crossing 5 Days Avg Volume by 20%",
        "Volume crossing 5 Days Avg Volume by 50%", "Volume crossing 5 Days Avg Volume by 100%",
        "Volume crossing 5 Days Avg Volume by 200%")

    /**
     * Used only when sInstrumentName is "EQ"; for any other instrument the "Delivery Scans" branch
     * shows a toast instead.
     */
    private val deliveryscan = arrayOf(
        "High Delivery Percentage (> 75% Volume)",
        "High Delivery Qty (> 5D Delivery Qty)", "High Delivery Qty & Percentage",
        "Higher Trade Qty (> 5D Trade Qty)", "Higher Trade & Delivery Qty"
    )

    //Price Scans

    private val dailyPriceScans = arrayOf(
        "Close Above Prev Day High", "Close Below Prev Day Low",
        "Open At High", "Open At Low",
        "Open at High by 2%", "Open at Low by 2%"
    )

    /**
     * The price arrays serve the "Price" category. Each one matches exactly one title string in
     * the Price when block.
     */
    private val threeDayPriceScans = arrayOf(
        "Open At High for 3 Days", "Open At Low for 3 Days",
        "Close Above Prev Day Close for 3 Days", "Close Below Prev Day Close for 3 Days",
        "Close Above Prev Day High for 3 Days", "Close Below Prev Day Low for 3 Days",
        "High Falling for Last 3 Days", "High crossing Highest High For Last 3 Days",
        "Low crossing Lowest Low For Last 3 Days"
    )

    private val fiveDayPriceScans = arrayOf(
        "Open At High for 5 Days",
        "Closing Above Prev Day Close for 5 Days", "Closing Below Prev Day Close for 5 Days",
        "Close Above Prev Day High for 5 Days",
        "Close Below Prev Day Low for 5 Days", "High Rising for 5 Days",
        "High Falling for 5 Days", "High crossing Highest High For Last 5 Days",
        "Low crossing Lowest Low For Last 5 Days"
    )

    /**
     * The weekly, monthly and yearly lists each hold two entries, one "above high" and one "below
     * low".
     */
    private val weeklyPriceScans = arrayOf("Close Above Prev Week High", "Close Below Prev Week  Low")
    private val monthlyPriceScans = arrayOf("Close Above Prev Month High", "Close Below Prev Month Low")
    private val yearlyPriceScans = arrayOf("Close Above 52 Week High", "Close Below 52 Week Low")

    /**
     * Stores the tap, then opens the details page. It passes the category, position and instrument
     * captured in onViewCreated, not values carried by the click.
     */
    override fun onScansItemSelected(tag: String, position: Int) {
        itemPosition = position
        name = tag
        openInternalPages(tag, itemPosition, category, categorypos, nInstrumentId, sInstrumentName)
    }

    /**
     * Everything here depends on the arguments bundle. If the category or title matches no branch,
     * no adapter is set and the list stays empty without any message.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each !! throws if the arguments or that string key are missing. The caller must
        // therefore supply "name", "data", "count" and "instrumentName"; "instrumentId" falls back
        // to 0.
        data = arguments!!.getString("name")!!
        category = arguments!!.getString("data")!!
        categorypos = arguments!!.getString("count")!!
        nInstrumentId = arguments!!.getInt("instrumentId")
        sInstrumentName = arguments!!.getString("instrumentName")!!

         // Relies on the host activity's layout having R.id.toolbar; the title becomes the group
         // name read above.
         val toolBar = activity!!.findViewById<Toolbar>(R.id.toolbar)
         toolBar.title = data

        // A two-level selection: category picks the block and data picks the array. For example,
        // "Price" with "Weekly High/Low" shows the two weeklyPriceScans entries.
        if(category == "Technical") {
            when(data) {
                "Super Trend" -> {
                    val l = st.toList()
                    // Every branch repeats the same three steps. It finds the list, builds a fresh
                    // adapter over the chosen labels, and registers this fragment as listener
                    // before attaching it.
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Simple Moving Average Scans" -> {
                    val l = sma.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Exponential Moving Average Scans" -> {
                    val l: List<String>
                    // Only an instrument id of 2 with the name "Contract", or the name
                    // "Continuous" with any id, gets the 20-entry FAOema list. For example, id 2
                    // with "Contract" gives FAOema, id 1 with "Contract" gives ema, and id 1 with
                    // "Continuous" gives FAOema.
                    if(((nInstrumentId == 2) && (sInstrumentName == "Contract")) || (sInstrumentName == "Continuous")) {
                        l = FAOema.toList()
                    }
                    else {
                        l = ema.toList()
                    }
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Relative Strength Index Scans" -> {
                    val l = rsi.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Moving Average Convergence Divergence" -> {
                    val l = mac.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Price Rate Of Change" -> {
                    val l = prc.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Williams % R" -> {
                    val l = wr.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Commodity Channel Index" -> {
                    val l = cci.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

            }

        }
        else if(category == "Price") {
            when(data) {

                "Daily High/Low" -> {
                    val l = dailyPriceScans.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

                "3 Days High/Low/Rising/Falling" -> {
                    val l = threeDayPriceScans.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

                "5 Days High/Low/Rising/Falling" -> {
                    val l = fiveDayPriceScans.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

                "Weekly High/Low" -> {
                    val l = weeklyPriceScans.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

                "Monthly High/Low" -> {
                    val l = monthlyPriceScans.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

                "Yearly High/Low" -> {
                    val l = yearlyPriceScans.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
            }
        }
        else if(category == "Volume") {
            when(data) {

                "Daily Volume Scans" -> {
                    val l = dailyvolume.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

                "3 Days Volume Scans" -> {
                    val l = threedaysvolume.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }

                "5 Days Volume Scans" -> {
                    val l = fivedaysvolume.toList()
                    val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                    val aadpter = ScansAadpter(l)
                    aadpter.setScansClickedListener(this)
                    splitRecycler.adapter = aadpter

                }
                "Delivery Scans" -> {

                   // Delivery scans are offered only for "EQ". The comparison uses the value from
                   // the arguments, not the field default.
                   if(sInstrumentName == "EQ") {

                       val l = deliveryscan.toList()
                       val splitRecycler = requireView().findViewById<RecyclerView>(R.id.scanRecyclerView)
                       val aadpter = ScansAadpter(l)
                       aadpter.setScansClickedListener(this)
                       splitRecycler.adapter = aadpter

                   }
                    else
                   {
                       // No adapter is set on this path, so the list stays empty and the toast is
                       // the only feedback.
                       Toast.makeText(activity!!, "Delivery scans not available", Toast.LENGTH_SHORT).show()
                   }
                }
            }
        }
    }

    /**
     * Uses the data field for the group title instead of a parameter, so it depends on
     * onViewCreated having run. The other values arrive as parameters, which onScansItemSelected
     * fills from the same fields.
     */
    fun openInternalPages(tag: String, position: Int, category: String, catpos: String,
        nInstrumentId: Int, sInstrumentName: String) {

        // The fragment is built before the tag check, so it is created and then dropped when a
        // page with that tag is already present.
        val postFragment = ScanDetailsFragment(tag, position, data, category, catpos,
            nInstrumentId, sInstrumentName)
        // Uses the activity's fragment manager, not the child manager bound in kodein, so the
        // details page replaces the whole R.id.container. If the fragment is detached, fm is null
        // and the tap does nothing. The back stack entry "ScansFragment" lets Back return to this
        // list. commitAllowingStateLoss still commits after the activity has saved its state, at
        // the cost of the transaction possibly being lost on restore.
        val fm: FragmentManager? = activity?.supportFragmentManager
        // Only open the details page if one with this tag is not already shown
        fm?.findFragmentByTag(tag) ?: fm?.beginTransaction()
            ?.replace(R.id.container, postFragment, tag)
            ?.addToBackStack("ScansFragment")?.commitAllowingStateLoss()
    }

}
