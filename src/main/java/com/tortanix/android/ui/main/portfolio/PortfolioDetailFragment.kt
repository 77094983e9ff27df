/*
 * Shows the transactions of one portfolio symbol. onViewCreated reads the symbol and a serialized
 * list of PmsDetailData from the fragment arguments and puts the symbol in the header. It hands
 * the list to a PortfolioDetailAdapter on the RecyclerView, then totals the list into the net
 * quantity shown below. The Kodein container extends the parent's and adds portfolioKodeinModule,
 * so injected members resolve through both.
 */
package com.tortanix.android.ui.main.portfolio

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.PmsDetailData

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PortfolioDetailFragment : BaseFragment() {

    /**
     * Lazy, so the container is built on first access, and the portfolio bindings added to it are
     * scoped to this fragment's lifecycle.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(portfolioKodeinModule)
    }
    private val portfolioViewModel: PortfolioViewModel by instance()
    override val layoutId: Int = R.layout.fragment_portfolio_details
    /**
     * Starts with an empty list so the field always holds an adapter; onViewCreated replaces it
     * with one built from the arguments.
     */
    private var portfolioDetailAdapter = PortfolioDetailAdapter(arrayListOf())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the key are missing, symbol is null and the header shows no text.
        val symbol = arguments?.getString("Symbol")
        val symbolName = requireView().findViewById<TextView>(R.id.symbol_name)
        var netQuantity = 0
        symbolName.text = symbol

        val detailArrayList = arguments?.getSerializable("detailArrayList") as ArrayList<PmsDetailData>
        portfolioDetailAdapter = PortfolioDetailAdapter(detailArrayList)
        val recyclerView  = requireView().findViewById<RecyclerView>(R.id.portfolioDetailsRecyclerView)
        recyclerView.adapter = portfolioDetailAdapter
        portfolioDetailAdapter.notifyDataSetChanged()

        // Each quantity counts in whole units ("10.0" as 10) and non-numeric text counts as 0; a
        // sale's quantity is unsigned, so a Sell row counts negative: Buy "10" and Sell "4" give
        // 6; an empty list shows 0.
        for (data in detailArrayList) {
            val quantity = data.detailQuantity.toDoubleOrNull()?.toInt() ?: 0
            netQuantity += if (data.transactionType == "Sell") -quantity else quantity
        }
        val netQuantityId = requireView().findViewById<TextView>(R.id.net_quantity)
        netQuantityId.text = netQuantity.toString()
    }

}
