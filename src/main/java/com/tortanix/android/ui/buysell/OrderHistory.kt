/*
 * Shows five built-in sample orders in a RecyclerView, with all, open and closed tabs. onCreate
 * fills orderList before the layout is set, and the All tab starts highlighted over an adapter for
 * the full list. Each tab click highlights only the tapped tab. It then builds a new OrderAdapter
 * over orderList or a filtered copy and installs it on the RecyclerView. The filters never change
 * orderList, so switching back to All always shows all five.
 */
package com.tortanix.android.ui.buysell

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class OrderHistory : AppCompatActivity() {
    lateinit var orderAdapter: OrderAdapter
    /**
     * Source list for every tab. The Open and Closed filters copy from it.
     */
    var orderList = ArrayList<OrderDetails>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status values drive the filters. "Open" selects order1, order2 and order4, and
        // "Close" selects order3 and order5.
        val order1 = OrderDetails("N TCS EQ",2750.00,"Open",10,"Buy", "12Mar2020 12:44", "Cash",2750.00)
        val order2 = OrderDetails("NX CHANA 20 Mar 2020",6237.00,"Open",20,"Sell", "11Mar2020 10:12", "Margin",6237.00)
        val order3 = OrderDetails("N NIFTY 26 MAr 2020",10927.00,"Close",35,"Sell", "12Mar2020 15:29", "Cash",10927.00)
        val order4 = OrderDetails("N ICICI 26 Mar 2020",487.10,"Open",5,"Buy", "11Mar2020 11:35", "Intraday",487.10)
        val order5 = OrderDetails("N ONGC",88.10,"Close",2,"Buy", "10Mar2020 10:48", "Margin",88.10)
        orderList.add(order1)
        orderList.add(order2)
        orderList.add(order3)
        orderList.add(order4)
        orderList.add(order5)

        // Must run before any findViewById below, which would find nothing without a content view.
        setContentView(R.layout.order_history)
        findViewById<Toolbar>(R.id.toolbar_order).title="Order"
        // Matches the unfiltered adapter installed further down, so the highlighted tab agrees
        // with the rows shown.
        findViewById<TextView>(R.id.all_order).setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
        setSupportActionBar(findViewById(R.id.toolbar_order))
        findViewById<Toolbar>(R.id.toolbar_order).setNavigationIcon(R.drawable.back_button)
        // The toolbar's back arrow behaves like the system back button.
        findViewById<Toolbar>(R.id.toolbar_order).setNavigationOnClickListener { this@OrderHistory.onBackPressed() }


        orderAdapter = OrderAdapter(orderList)
        findViewById<RecyclerView>(R.id.order_listView).adapter = orderAdapter

        findViewById<TextView>(R.id.all_order).setOnClickListener {
            findViewById<TextView>(R.id.all_order).setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            findViewById<TextView>(R.id.open_order).setBackgroundColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.closed_order).setBackgroundColor(resources.getColor(R.color.white))
            // Makes a new adapter over the same orderList object, not a copy.
            orderAdapter = OrderAdapter(orderList)
            findViewById<RecyclerView>(R.id.order_listView).adapter = orderAdapter

        }

        findViewById<TextView>(R.id.open_order).setOnClickListener {
            findViewById<TextView>(R.id.open_order).setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            findViewById<TextView>(R.id.all_order).setBackgroundColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.closed_order).setBackgroundColor(resources.getColor(R.color.white))
            // Builds a fresh list on each click, so repeated taps never duplicate rows.
            var localOrderList = ArrayList<OrderDetails>()
            for (i in 0 until orderList.size) {
                var temp = orderList[i].status
                // Exact, case-sensitive match. A status such as "open" would be left out of both
                // filtered tabs.
                if (temp == "Open") {
                    localOrderList.add(orderList[i])
                }
            }
            orderAdapter = OrderAdapter(localOrderList)
            findViewById<RecyclerView>(R.id.order_listView).adapter = orderAdapter
        }

        findViewById<TextView>(R.id.closed_order).setOnClickListener {
            findViewById<TextView>(R.id.closed_order).setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            findViewById<TextView>(R.id.all_order).setBackgroundColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.open_order).setBackgroundColor(resources.getColor(R.color.white))
            var localOrderList = ArrayList<OrderDetails>()
            for (i in 0 until orderList.size) {
                var temp = orderList[i].status
                // Closed orders carry the status "Close", not "Closed". Any other status appears
                // only under All.
                if (temp == "Close") {
                    localOrderList.add(orderList[i])
                }
            }
            orderAdapter = OrderAdapter(localOrderList)
            findViewById<RecyclerView>(R.id.order_listView).adapter = orderAdapter
        }


    }
}
