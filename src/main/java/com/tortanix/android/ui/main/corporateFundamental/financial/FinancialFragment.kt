/*
 * Shows a company's financial figures in four views (working result, profit & loss, balance sheet,
 * cash flow) chosen by buttons, plus a duration spinner and a chart-type spinner. Each button
 * click or spinner selection stores the choice in a field and calls getFinancialData with the
 * current fragmentTag, ftCode, duration and type together. Results come back through the view
 * model's pagedList, observed in binds, which builds a new FinancialAdapter for the tag current at
 * delivery. ftCode is kept across recreation through the saved state under the key "ftCode".
 */
package com.tortanix.android.ui.main.corporateFundamental.financial

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Because the parameter has a default, a no-argument constructor exists; when the system recreates
 * the fragment that way, ftCode starts empty until onViewCreated restores it.
 */
class FinancialFragment(ftCode: String = "") : BaseFragment() {

    /**
     * Lazily extends the parent container and adds financialKodeinModule, so the view model below
     * is resolved from this combined container.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(financialKodeinModule)
    }

    /**
     * Resolved from kodein on first access, which happens in a listener or in binds, after kodein
     * is ready.
     */
    private val mViewModel by instance<FinancialViewModel>()

    override val layoutId = R.layout.fragment_finance

    var ftCode: String = ""
    // "1" working result, "2" profit & loss, "3" balance sheet, "4" cash flow
    var fragmentTag: String = "1"
    /**
     * Holds the chartDuration spinner position, passed as is, so the spinner's entry order defines
     * its meaning.
     */
    var duration: Int = 0
    /**
     * Holds the chartType spinner position; it starts at 1 to match setSelection(1) on that
     * spinner below.
     */
    var type: Int = 1

    init {
        this.ftCode = ftCode
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved value overrides the constructor value, so a recreated fragment requests data for
        // the same code.
        savedInstanceState?.getString("ftCode")?.let { ftCode = it }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener { activity!!.onBackPressed() }

        // Highlighted at start because fragmentTag starts as "1".
        view.findViewById<Button>(R.id.WorkingResult).setBackgroundColor(Color.parseColor("#aaaaaa"))
        view.findViewById<Spinner>(R.id.chartType).setSelection(1)

        // Header columns; value2 and value3 are filled with the period dates only when tag "1"
        // data arrives in binds.
        view.findViewById<TextView>(R.id.value1).setText("Particulars")
        view.findViewById<TextView>(R.id.value2).setText("")
        view.findViewById<TextView>(R.id.value3).setText("")
        view.findViewById<TextView>(R.id.value4).setText("%Chg")

        val spinner = view.findViewById<Spinner>(R.id.chartDuration)
        spinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The request uses the tag and type already stored, so changing duration keeps the
                // current view.
                duration = position
                mViewModel.getFinancialData(fragmentTag, ftCode, duration, type)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        val chartType: Spinner = view.findViewById<Spinner>(R.id.chartType)
        chartType.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                type = position
                mViewModel.getFinancialData(fragmentTag, ftCode, duration, type)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        view.findViewById<Button>(R.id.WorkingResult).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the working-result view shows the duration spinner; the other three hide it
                // but still send the last duration.
                requireView().findViewById<Spinner>(R.id.chartDuration).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.WorkingResult).setBackgroundColor(Color.parseColor("#aaaaaa"))
                requireView().findViewById<Button>(R.id.ProfitLoss).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.BalanceSheet).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.CashFlow).setBackgroundColor(Color.parseColor("#1c313a"))
                // Set before the request, so the observer in binds builds the adapter for this
                // view.
                fragmentTag = "1"
                mViewModel.getFinancialData(fragmentTag, ftCode, duration, type)
            }

        })

        view.findViewById<Button>(R.id.ProfitLoss).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<Spinner>(R.id.chartDuration).visibility = View.GONE
                requireView().findViewById<Button>(R.id.ProfitLoss).setBackgroundColor(Color.parseColor("#aaaaaa"))
                requireView().findViewById<Button>(R.id.WorkingResult).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.BalanceSheet).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.CashFlow).setBackgroundColor(Color.parseColor("#1c313a"))
                // Same pattern as above, for profit & loss.
                fragmentTag = "2"
                mViewModel.getFinancialData(fragmentTag, ftCode, duration, type)
            }

        })

        view.findViewById<Button>(R.id.BalanceSheet).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<Spinner>(R.id.chartDuration).visibility = View.GONE
                requireView().findViewById<Button>(R.id.ProfitLoss).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.WorkingResult).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.BalanceSheet).setBackgroundColor(Color.parseColor("#aaaaaa"))
                requireView().findViewById<Button>(R.id.CashFlow).setBackgroundColor(Color.parseColor("#1c313a"))
                // Same pattern, for balance sheet.
                fragmentTag = "3"
                mViewModel.getFinancialData(fragmentTag, ftCode, duration, type)
            }

        })

        view.findViewById<Button>(R.id.CashFlow).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<Spinner>(R.id.chartDuration).visibility = View.GONE
                requireView().findViewById<Button>(R.id.ProfitLoss).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.WorkingResult).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.BalanceSheet).setBackgroundColor(Color.parseColor("#1c313a"))
                requireView().findViewById<Button>(R.id.CashFlow).setBackgroundColor(Color.parseColor("#aaaaaa"))
                // Same pattern, for cash flow.
                fragmentTag = "4"
                mViewModel.getFinancialData(fragmentTag, ftCode, duration, type)
            }

        })

        // Registered after the listeners; results delivered from then on update the list.
        binds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onViewCreated; only ftCode is saved, so tag, duration and type
        // return to their defaults.
        outState.putString("ftCode", ftCode)
    }

    private fun binds() {
        // With an empty dateList nothing changes, so the list keeps showing the previous adapter's
        // rows.
        mViewModel.pagedList.observe(this, Observer {
            if (it.dateList.isNotEmpty()) {

                // The branch follows fragmentTag at delivery time: if the user switches views
                // before a reply arrives, that reply is shown under the newer tag.
                if (fragmentTag.equals("1")) {
                    requireView().findViewById<TextView>(R.id.value2).text = it.startDate
                    requireView().findViewById<TextView>(R.id.value3).text = it.endDate
                    // For tag "1" the header reads, for example, "Particulars | startDate |
                    // endDate | %Chg"; other tags leave value2 and value3 as last set.
                    requireView().findViewById<RecyclerView>(R.id.financeRecyclerView).adapter = FinancialAdapter(it.dateList, "1", it.chartValueList, it.chartDateArrayList)
                } else if (fragmentTag.equals("2")) {
                    requireView().findViewById<RecyclerView>(R.id.financeRecyclerView).adapter = FinancialAdapter(it.dateList, "2" , it.chartValueList, it.chartDateArrayList)
                } else if (fragmentTag.equals("3")) {
                    requireView().findViewById<RecyclerView>(R.id.financeRecyclerView).adapter =FinancialAdapter(it.dateList, "3", it.chartValueList, it.chartDateArrayList)
                } else if (fragmentTag.equals("4")) {
                    requireView().findViewById<RecyclerView>(R.id.financeRecyclerView).adapter = FinancialAdapter(it.dateList, "4", it.chartValueList, it.chartDateArrayList)
                }
            }
        })
    }
}
