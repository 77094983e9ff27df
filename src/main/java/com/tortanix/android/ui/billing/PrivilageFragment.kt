/*
 * Lets the user toggle four privilege tiles (NSE equity, NSE FAO, MCX, forex), then sends the
 * chosen ones to a purchase summary screen. Each tap adds its ExchangeClass entries to `map` under
 * a fixed key and adds 5000 to `totalAmount`, or removes both if the tile was already selected,
 * and recolours the tile to match. The pay button turns the map into a list and a "~"-separated
 * string, and starts PurchaseSummery with the list, the string and the total. Listeners are wired
 * in onViewCreated, so no click can arrive before `checkedProductList` exists.
 */
package com.tortanix.android.ui.billing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.mirodor.billingdemo.PurchaseSummery
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_privilege.view.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PrivilageFragment : BaseFragment(),
    View.OnClickListener {

    /**
     * Running price, 5000 per selected tile, so it equals 5000 times `map.size` while only onClick
     * changes it; for example NSE_EQ plus MCX gives 10000, and deselecting MCX brings it back to
     * 5000.
     */
    var totalAmount: Int = 0
    /**
     * Holding a key means that tile is selected, so `containsKey` is the only selection state the
     * click handlers check; the value is the list of entries sent for that tile.
     */
    var map: HashMap<String, ArrayList<ExchangeClass>> = HashMap()
    /**
     * Rebuilt from `map` on every pay tap; reading it before onViewCreated throws, because it is
     * lateinit.
     */
    lateinit var checkedProductList: ArrayList<ExchangeClass>
    /**
     * Resolved from the `kodein` container declared below, which imports the registration module.
     */
    val mViewModel: RegistrationViewModel by instance()
    /**
     * Assigned only on the pay path and inside preparePrivilageString, so reading it earlier
     * throws.
     */
    lateinit var privilageString: String

    override val layoutId: Int
        get() = R.layout.fragment_privilege

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireView().nse_eq.setOnClickListener(this)
        requireView().nse_fao.setOnClickListener(this)
        requireView().MCX.setOnClickListener(this)
        requireView().forex.setOnClickListener(this)
        requireView().payBtn.setOnClickListener(this)

        checkedProductList = ArrayList()
    }

    override fun onClick(v: View?) {
        // A null view throws here instead of falling through.
        when (v!!.id) {

            // Toggle pattern shared by all four tiles: the first tap selects and charges, the
            // second deselects and refunds, and the background colour mirrors whether the key is
            // present.
            R.id.nse_eq -> {
                val exchangeClass1 = ExchangeClass(4, "NSE", 1, "Equity")
                val exchangeClasList = ArrayList<ExchangeClass>()
                exchangeClasList.add(exchangeClass1)

                if (map.containsKey("NSE_EQ")) {
                    totalAmount -= 5000
                    map.remove("NSE_EQ")
                    requireView().nse_eq.setBackgroundColor(resources.getColor(R.color.light_grey))
                } else {
                    totalAmount += 5000
                    map.put("NSE_EQ", exchangeClasList)
                    requireView().nse_eq.setBackgroundColor(resources.getColor(R.color.secondaryLightText))
                }
            }

            R.id.nse_fao -> {

                val exchangeClass1 = ExchangeClass(4, "NSE", 2, "FAO")
                val exchangeClasList = ArrayList<ExchangeClass>()
                exchangeClasList.add(exchangeClass1)

                if (map.containsKey("NSE_FAO")) {
                    totalAmount -= 5000
                    map.remove("NSE_FAO")
                    requireView().nse_fao.setBackgroundColor(resources.getColor(R.color.light_grey))
                } else {
                    totalAmount += 5000
                    map.put("NSE_FAO", exchangeClasList)
                    requireView().nse_fao.setBackgroundColor(resources.getColor(R.color.secondaryLightText))
                }
            }

            // Two entries but one 5000 charge, because the price is counted per tile, not per
            // entry.
            R.id.MCX -> {
                val exchangeClass = ExchangeClass(2, "MCX", 2, "COM")
                val exchangeClass1 = ExchangeClass(2, "MCX", 1, "FAO")
                val exchangeClasList = ArrayList<ExchangeClass>()
                exchangeClasList.add(exchangeClass)
                exchangeClasList.add(exchangeClass1)


                if (map.containsKey("MCX")) {
                    totalAmount -= 5000
                    map.remove("MCX")
                    requireView().MCX.setBackgroundColor(resources.getColor(R.color.light_grey))
                } else {
                    totalAmount += 5000
                    map.put("MCX", exchangeClasList)
                    requireView().MCX.setBackgroundColor(resources.getColor(R.color.secondaryLightText))
                }

            }

            // Three entries under one key; the refund on deselect matches the single 5000 added.
            R.id.forex -> {

                val exchangeClasList = ArrayList<ExchangeClass>()

                val exchangeClass = ExchangeClass(17, "FOREX", 1, "SPOT")
                val exchangeClass1 = ExchangeClass(17, "FOREX", 2, "Forward")
                val exchangeClass2 =
                    ExchangeClass(17, "FOREX", 3, "Cross currency")
                exchangeClasList.add(exchangeClass)
                exchangeClasList.add(exchangeClass1)
                exchangeClasList.add(exchangeClass2)

                if (map.containsKey("FOREX")) {
                    totalAmount -= 5000
                    map.remove("FOREX")
                    requireView().forex.setBackgroundColor(resources.getColor(R.color.light_grey))
                } else {
                    totalAmount += 5000

                    map.put("FOREX", exchangeClasList)
                    requireView().forex.setBackgroundColor(resources.getColor(R.color.secondaryLightText))
                }
            }

            R.id.payBtn -> {
                checkedProductList = ArrayList()

                // HashMap iteration order is unspecified, so the list and string order may differ
                // from the order the tiles were tapped.
                for (key in map.keys) {
                    val value = map[key]
                    checkedProductList.addAll(value!!.toList())
                }

                // With nothing selected, only a toast is shown and no activity starts.
                if (checkedProductList.size > 0) {
                    privilageString = preparePrivilageString(checkedProductList)
                    // For a non-empty list the builder always ends with "~", so this drops the
                    // final separator; "a~b~" becomes "a~b".
                    if (privilageString.endsWith("~")) {
                        privilageString = privilageString.substring(0, privilageString.length - 1)
                    }

                    val intent = Intent(context, PurchaseSummery()::class.java)
                    // The cast picks the Serializable overload of putExtra; this only works if
                    // ExchangeClass itself can be serialized.
                    intent.putExtra("checkedList", checkedProductList as Serializable)
                    intent.putExtra("privilages", privilageString)
                    intent.putExtra("totalAmount", totalAmount)
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        requireActivity(),
                        "Please select at least one privilege",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    }

    /**
     * Writes one record per entry as exchangeId:instruCode:0:0:N followed by "~", where N is 5 for
     * exchange ids 2 and 4 and 1 otherwise; for example, one entry with id 17 and code 3 gives
     * "17:3:0:0:1~". It also stores the result in `privilageString` as a side effect.
     */
    fun preparePrivilageString(list: java.util.ArrayList<ExchangeClass>): String {
        val sb = StringBuilder()
        privilageString = ""

        for (i in list.indices) {
            val exchangeClass = list[i]
            // for exchange = 2 (MCX) and exchange = 4 (NSE) splite should be 5
            if (exchangeClass.exchangeId == 2 || exchangeClass.exchangeId == 4) {
                sb.append(exchangeClass.exchangeId).append(":").append(exchangeClass.instruCode)
                    .append(":").append(0).append(":").append(0).append(":").append(5).append("~")
            } else {
                sb.append(exchangeClass.exchangeId).append(":").append(exchangeClass.instruCode)
                    .append(":").append(0).append(":").append(0).append(":").append(1).append("~")
            }
        }
        privilageString = sb.toString()

        return privilageString
    }

    /**
     * Built on first access; `extend(parentKodein)` keeps the parent's bindings visible, and the
     * imported module supplies what `mViewModel` resolves.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(registrationKodeinModule)
    }
}
