/*
 * Shows one of three fixed scan lists (technical, price or volume) for an instrument passed in the
 * fragment arguments, and opens ScanDetailActivity when a row is tapped. onCreate and
 * onViewCreated both call scanTabReplace, which records the category in the data field and, once
 * the view exists, attaches a ScansAadpter that reports taps back to this fragment. A tap goes
 * through onScansItemSelected into the name field and then to fetchScanData. fetchScanData reads
 * the data and name fields to pick a category and index, and sends them with the instrument fields
 * as intent extras.
 */
package com.tortanix.android.ui.main.scans

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.ui.main.mainKodeinModule
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.bindings.InstanceBinding

class ScansFragment : BaseFragment(), OnScansItemSelected {


    /**
     * Row position of the last tap; set in onScansItemSelected and not read elsewhere in this
     * class.
     */
    var itemPosition: Int = 0
    lateinit var tabLayout: TabLayout
    /**
     * Label of the last tapped row; fetchScanData switches on this field rather than on its
     * parameter.
     */
    var name: String = ""
    /**
     * Defaults hold only until onCreate reads the arguments; both values are forwarded unchanged
     * as extras to the detail screen.
     */
    var nInstrumentId: Int = 1
    var sInstrumentName: String = "EQ"

    /**
     * Current category, always one of "Technical", "Price" or "Volume"; it selects which when
     * block fetchScanData uses.
     */
    private var data: String = "Technical"



    /**
     * Built lazily, so childFragmentManager is read on first access to the container rather than
     * at construction. It inherits the parent bindings, adds the main module, and binds the
     * FragmentManager type token to this fragment's child manager; with silent overrides
     * disallowed, a duplicate binding fails instead of replacing the earlier one.
     */
    override val kodein = Kodein.lazy(allowSilentOverride = false) {

            extend(parentKodein)
            import(mainKodeinModule)
            Bind(TT(ScansFragmentBindType()), null, null) with InstanceBinding(TT(ScansFragmentInstanceType()), childFragmentManager)

    }
    /**
     * Called by the adapter on a row tap with the row's label.
     */
    override fun onScansItemSelected(tag: String, position: Int) {
        itemPosition = position
        // Must be stored before fetchScanData, because that method matches this.name, not the tag
        // it receives.
        name = tag
        fetchScanData(tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view now exists, so repeating the call with the same type lets scanTabReplace find
        // scanRecyclerView and attach the adapter.
        scanTabReplace((arguments?.getInt("type") ?: 0).toString(), tabLayout, nInstrumentId, sInstrumentName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "type" argument gives 0, which selects the technical list.
        var type = arguments?.getInt("type") ?: 0
        // The TabLayout is built on the fragment's context only to fill the lateinit field;
        // scanTabReplace stores it and does nothing else with it.
        tabLayout = TabLayout(context!!)
        // Falls back to 1 when the "instrumentId" key is absent.
        nInstrumentId = arguments!!.getInt("instrumentId", 1)
        sInstrumentName = arguments!!.getString("instrumentName")

        // The view does not exist yet during onCreate, so this call only records the category and
        // instrument; onViewCreated attaches the adapter.
        scanTabReplace(type.toString(), tabLayout, nInstrumentId, sInstrumentName)
    }

    override val layoutId: Int
        get() = R.layout.fragment_technical_scans

    /**
     * The array order must match the nCount values in fetchScanData; for example "Relative
     * Strength Index Scans" is at index 2 and is sent as count "2".
     */
    private val technicalList = arrayOf("Simple Moving Average Scans",
                                        "Exponential Moving Average Scans",
                                        "Relative Strength Index Scans",
                                        "Moving Average Convergence Divergence",
                                        "Price Rate Of Change",
                                        "Williams % R",
                                        "Commodity Channel Index",
                                        "Super Trend")

    private val priceList = arrayOf("Daily High/Low",
                                    "3 Days High/Low/Rising/Falling",
                                    "5 Days High/Low/Rising/Falling",
                                    "Weekly High/Low",
                                    "Monthly High/Low",
                                    "Yearly High/Low")

    private val volumeList = arrayOf("Daily Volume Scans", "3 Days Volume Scans", "5 Days Volume Scans", "Delivery Scans")


    /**
     * Tag "0" selects technical, "1" selects price, and any other string (for example "2" or "9")
     * selects volume. The adapter is replaced only when the view has a scanRecyclerView; before
     * that, only the fields change.
     */
    fun scanTabReplace(tag: String, mTabLayout: TabLayout, nInstruId: Int, sInstruName: String) {

        tabLayout = mTabLayout
        nInstrumentId = nInstruId
        sInstrumentName = sInstruName
        if (tag == "0") {

            data = "Technical"
            val list = technicalList.toList()
            if (view?.findViewById<RecyclerView>(R.id.scanRecyclerView) != null) {
                // Registering this fragment as the listener routes row taps to
                // onScansItemSelected.
                view!!.findViewById<RecyclerView>(R.id.scanRecyclerView).adapter = ScansAadpter(list).apply { setScansClickedListener(this@ScansFragment) }
            }
        } else if (tag == "1") {

            data = "Price"
            val list = priceList.toList()
            if (view?.findViewById<RecyclerView>(R.id.scanRecyclerView) != null) {

                view!!.findViewById<RecyclerView>(R.id.scanRecyclerView).adapter = ScansAadpter(list).apply { setScansClickedListener(this@ScansFragment) }
            }
        } else {

            data = "Volume"
            val list = volumeList.toList()
            if (view?.findViewById<RecyclerView>(R.id.scanRecyclerView) != null) {

                view!!.findViewById<RecyclerView>(R.id.scanRecyclerView).adapter = ScansAadpter(list).apply { setScansClickedListener(this@ScansFragment) }

            }
        }

    }

    // Maps the selected scan name to its category and index for the detail screen
    fun fetchScanData(tag: String) {

        val fragment = Fragment()
        // This local shadows the data field and starts empty, so a name that matches no branch
        // sends empty "name", "data" and "count" extras.
        var data: String = ""
        var name = ""
        var nCount: String = ""


        // Example: after category "Price" and a tap on "Weekly High/Low", the extras become data
        // "Price", count "3" and name "Weekly High/Low".
        if (this.data == "Technical") {

            when (this.name) {

                "Simple Moving Average Scans" -> {
                    data = this.data
                    nCount = "0"
                    name = "Simple Moving Average Scans"
                }

                "Exponential Moving Average Scans" -> {

                    data = this.data
                    nCount = "1"
                    name = "Exponential Moving Average Scans"
                }

                "Relative Strength Index Scans" -> {

                    data = this.data
                    nCount = "2"
                    name = "Relative Strength Index Scans"
                }

                "Moving Average Convergence Divergence" -> {

                    data = this.data
                    nCount = "3"
                    name = "Moving Average Convergence Divergence"
                }

                "Price Rate Of Change" -> {

                    data = this.data
                    nCount = "4"
                    name = "Price Rate Of Change"
                }

                "Williams % R" -> {

                    data = this.data
                    nCount = "5"
                    name = "Williams % R"
                }

                "Commodity Channel Index" -> {

                    data = this.data
                    nCount = "6"
                    name = "Commodity Channel Index"
                }

                "Super Trend" -> {

                    data = this.data
                    nCount = "7"
                    name = "Super Trend"
                }

            }


        } else if (this.data == "Price") {

            when (this.name) {

                "Daily High/Low" -> {

                    data = this.data
                    nCount = "0"
                    name = "Daily High/Low"
                }

                "3 Days High/Low/Rising/Falling" -> {

                    data = this.data
                    nCount = "1"
                    name = "3 Days High/Low/Rising/Falling"
                }

                "5 Days High/Low/Rising/Falling" -> {

                    data = this.data
                    nCount = "2"
                    name = "5 Days High/Low/Rising/Falling"
                }

                "Weekly High/Low" -> {

                    data = this.data
                    nCount = "3"
                    name = "Weekly High/Low"
                }

                "Monthly High/Low" -> {

                    data = this.data
                    nCount = "4"
                    name = "Monthly High/Low"

                }

                "Yearly High/Low" -> {

                    data = this.data
                    nCount = "5"
                    name = "Yearly High/Low"
                }

            }

        } else if (this.data == "Volume") {


            when (this.name) {

                "Daily Volume Scans" -> {

                    data = this.data
                    nCount = "0"
                    name = "Daily Volume Scans"
                }

                "3 Days Volume Scans" -> {

                    data = this.data
                    nCount = "1"
                    name = "3 Days Volume Scans"
                }

                "5 Days Volume Scans" -> {

                    data = this.data
                    nCount = "2"
                    name = "5 Days Volume Scans"
                }

                "Delivery Scans" -> {

                    data = this.data
                    nCount = "3"
                    name = "Delivery Scans"

                }

            }
        }

        // The count is sent as a String, while instrumentId is sent as an Int; the receiver must
        // read each with the matching type.
        val intent = Intent(context, ScanDetailActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("data", data)
        intent.putExtra("count", nCount)
        intent.putExtra("instrumentId", nInstrumentId)
        intent.putExtra("instrumentName", sInstrumentName)
        startActivity(intent)


    }

}
