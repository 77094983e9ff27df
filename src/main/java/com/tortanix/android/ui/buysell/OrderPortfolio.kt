/*
 * Shows five built-in sample orders in a RecyclerView under Position and Holdings tabs. onCreate
 * builds portfoliolist before setting the layout, installs an OrderAdapter over it, and highlights
 * Position. Each tab click swaps the highlight between the two tabs. It then installs a new
 * OrderAdapter over the same portfoliolist, so the rows shown are identical in both tabs. The list
 * is never filtered or changed after onCreate.
 */
package com.tortanix.android.ui.buysell

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class OrderPortfolio : AppCompatActivity() {
    lateinit var orderportfolioAdapter: OrderAdapter
    /**
     * Shared by both tabs. Each new adapter reads this same list.
     */
    var portfoliolist = ArrayList<OrderDetails>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same orders as in OrderHistory except order3 is "Intraday" and order4 is "Cash". Status
        // is unused here because no tab filters on it.
        val order1 = OrderDetails("N TCS EQ",2750.00,"Open",10,"Buy", "12Mar2020 12:44", "Cash",2750.00)
        val order2 = OrderDetails("NX CHANA 20 Mar 2020",6237.00,"Open",20,"Sell", "11Mar2020 10:12", "Margin",6237.00)
        val order3 = OrderDetails("N NIFTY 26 MAr 2020",10927.00,"Close",35,"Sell", "12Mar2020 15:29", "Intraday",10927.00)
        val order4 = OrderDetails("N ICICI 26 Mar 2020",487.10,"Open",5,"Buy", "11Mar2020 11:35", "Cash",487.10)
        val order5 = OrderDetails("N ONGC",88.10,"Close",2,"Buy", "10Mar2020 10:48", "Margin",88.10)
        portfoliolist.add(order1)
        portfoliolist.add(order2)
        portfoliolist.add(order3)
        portfoliolist.add(order4)
        portfoliolist.add(order5)

        setContentView(R.layout.portfolio)
        findViewById<Toolbar>(R.id.toolbar_ord_portfolio).title="PortFolio"
        setSupportActionBar(findViewById(R.id.toolbar_ord_portfolio))
        findViewById<Toolbar>(R.id.toolbar_ord_portfolio).setNavigationIcon(R.drawable.back_button)
        findViewById<Toolbar>(R.id.toolbar_ord_portfolio).setNavigationOnClickListener { this@OrderPortfolio.onBackPressed() }


        orderportfolioAdapter = OrderAdapter(portfoliolist)
        findViewById<RecyclerView>(R.id.orderport_listView).adapter = orderportfolioAdapter

        // Only Position is colored at start. Holdings keeps its layout background until a tab is
        // tapped.
        findViewById<TextView>(R.id.position).setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))

        findViewById<TextView>(R.id.position).setOnClickListener {
            findViewById<TextView>(R.id.position).setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            findViewById<TextView>(R.id.holdings).setBackgroundColor(resources.getColor(R.color.white))
            // Rebinding to the unchanged list just redraws the same five rows.
            orderportfolioAdapter = OrderAdapter(portfoliolist)
            findViewById<RecyclerView>(R.id.orderport_listView).adapter = orderportfolioAdapter
        }

        findViewById<TextView>(R.id.holdings).setOnClickListener {
            findViewById<TextView>(R.id.position).setBackgroundColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.holdings).setBackgroundColor(resources.getColor(R.color.secondaryTextBlueGray))
            // Same list as the Position tab; only the tab highlight differs.
            orderportfolioAdapter = OrderAdapter(portfoliolist)
            findViewById<RecyclerView>(R.id.orderport_listView).adapter = orderportfolioAdapter
        }
    }
}
