/*
 * Shows exchange segments as expandable groups of instruments and passes the user's checked
 * selection to a purchase summary screen. On view creation it asks the view model to load the
 * exchange master, then observes its events. Each event string is parsed into the shared maps, and
 * a new adapter is built from them. The pay button reads the adapter's checked list and total,
 * encodes the selection as a privilege string and starts the summary activity with these as
 * extras, so it relies on an event having set mAdapter first.
 */
package com.tortanix.android.ui.billing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.utils.Utilities
import com.mirodor.billingdemo.PurchaseSummery
import java.io.Serializable
import java.util.TreeMap
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PrivilageFragmentOld : BaseFragment() {
    override val layoutId: Int = R.layout.activity_privilage

    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(registrationKodeinModule)
    }

    val mViewModel: RegistrationViewModel by instance()
    /**
     * Keyed by segment name and kept across events, so a later record with the same name replaces
     * the earlier list.
     */
    var map = HashMap<String, ArrayList<ExchangeClass>>()
    /**
     * Holds the same entries sorted by segment name, so the adapter's group order is alphabetical
     * rather than response order.
     */
    var treeMap = TreeMap<String, ArrayList<ExchangeClass>>()
    lateinit var mAdapter: ExpandableAdapter
    lateinit var privilageString: String


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareData()
        getView()!!.findViewById<ExpandableListView>(R.id.expandableList).setOnGroupExpandListener {

        }


        getView()!!.findViewById<Button>(R.id.payBtn).setOnClickListener {
            var checkList = mAdapter.checkedProductList
            this.privilageString = preparePrivilageString(checkList)
            val intent = Intent(this.context, PurchaseSummery()::class.java)
            // The same checked list that was encoded above is also sent whole, next to its string
            // form and the adapter's total.
            intent.putExtra("checkedList", mAdapter.checkedProductList as Serializable)
            intent.putExtra("privilages", privilageString)
            intent.putExtra("totalAmount", mAdapter.totalAmount)
            startActivity(intent)

        }

        binds();
    }

    fun binds() {
        mViewModel.events.observe(this, Observer {
            try {
                processResponse(it!!)
                // A fresh adapter is built on every event from the accumulated treeMap, so any
                // earlier checked state is not carried over.
                mAdapter = ExpandableAdapter(activity, ArrayList(treeMap.keys), treeMap)
                view!!.findViewById<ExpandableListView>(R.id.expandableList).setAdapter(mAdapter)
            } catch (e: Exception) {
                println(e)
            }
        })

    }

    fun prepareData() {
        mViewModel.init()
        mViewModel.getExchangeMaster()
    }

    // Records are separated by "!" (the first is skipped). Each record is
    // "segmentId~segmentName#instrumentId~instrumentName" followed by further
    // "$"-separated "instrumentId~instrumentName" entries.
    fun processResponse(result: String) {
        // Index 0 is skipped. For example, record "5~NSE#1~EQ$2~FUT" yields group "NSE" with rows
        // ALL(-1), EQ(1) and FUT(2), all with segment id 5.
        var exMainArr = Utilities.split(result, "!")
        for (i in 1 until exMainArr.size) {
            var list = ArrayList<ExchangeClass>()
            var temp = Utilities.split(exMainArr[i], "$")
            var ex = Utilities.split(temp[0], "#")
            var exArr = Utilities.split(ex[0], "~")
            var exPrvdArr = Utilities.split(ex[1], "~")

            list.add(
                ExchangeClass(
                    exArr[0].toInt(),
                    exArr[1],
                    -1,
                    "ALL"
                )
            )
            list.add(
                ExchangeClass(
                    exArr[0].toInt(),
                    exArr[1],
                    exPrvdArr[0].toInt(),
                    exPrvdArr[1]
                )
            )
            if (temp.size > 1) {
                for (j in 1 until temp.size) {
                    // Empty "$" pieces are skipped rather than parsed as instruments.
                    if (temp[j] != "") {
                        var instArr = Utilities.split(temp[j], "~")
                        list.add(
                            ExchangeClass(
                                exArr[0].toInt(),
                                exArr[1],
                                instArr[0].toInt(),
                                instArr[1]
                            )
                        )
                    }

                }
            }
            map.put(exArr[1], list)
            treeMap.putAll(map)

        }
    }

    /**
     * Each item becomes "exchangeId:instruCode:0:0:N~", where N is 5 for exchanges 2 and 4 and 1
     * otherwise. For example, exchange 3 with instrument 7 gives "3:7:0:0:1~". An empty list gives
     * an empty string, and the result is also stored in privilageString.
     */
    fun preparePrivilageString(list: ArrayList<ExchangeClass>): String {
        var sb = StringBuilder()
        privilageString = ""
        list.forEach {
            if (it.exchangeId == 2 || it.exchangeId == 4) {
                sb.append(it.exchangeId).append(":").append(it.instruCode).append(":").append(0)
                    .append(":").append(0).append(":").append(5)
                    .append("~")
            } else {
                sb.append(it.exchangeId).append(":").append(it.instruCode).append(":").append(0)
                    .append(":").append(0).append(":").append(1)
                    .append("~")
            }

        }
        privilageString = sb.toString()
        return privilageString
    }


}
