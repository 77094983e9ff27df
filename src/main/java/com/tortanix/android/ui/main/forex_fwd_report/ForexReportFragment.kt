/*
 * Shows a forex report screen with a back-button toolbar and three buttons that open popup menus.
 * When the view is created, the fragment asks the view model to load currencies and observes its
 * pagedList. Each emission stores the sub-currency list, shows the first currency on the currency
 * button and wires the currency and sub-currency menus. A separate symbol menu offers two symbol
 * types and hides the sub-currency button when "Composite" is picked. Each menu is built fresh on
 * each click from the data held at that moment.
 */
package com.tortanix.android.ui.main.forex_fwd_report

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.CurrencySubArray
import com.tortanix.android.entity.ForexCurrency
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class ForexReportFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_forex_report

    /**
     * The graph extends the parent container and adds forexReportKodeinModule, which must supply
     * the ForexReportViewModel injected below.
     */
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(forexReportKodeinModule)
    }
    private val forexViewModel: ForexReportViewModel by instance()

    var symbolType =
        arrayOf<String>("Composite", "International")

    var currencySubArray = ArrayList<CurrencySubArray>()
    var symbol:String = "Composit"
    var currencySelected:String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.back_button)
            setNavigationOnClickListener {
                // The !! throws if the fragment is no longer attached to an activity when the icon
                // is tapped.
                activity!!.onBackPressed()
            }
        }
        binds()
        symbolType()
    }

    private fun binds() {
        // Starts the load first; results reach setSpinnerFields only through pagedList, observed
        // with viewLifecycleOwner so the observer ends with the view.
        forexViewModel.forexCurrency()
        forexViewModel.pagedList.observe(viewLifecycleOwner, Observer {
            setSpinnerFields(it)
        })
    }

    fun setSpinnerFields(data: ForexCurrency){
        // Replaced on each emission; the sub-currency click handler reads this field when clicked,
        // so its menu lists the newest sub-array.
        currencySubArray = data.currencySubArray
        // Index 0 throws if currencyArray is empty.
        requireView().findViewById<Button>(R.id.currencylist).setText(data.currencyArray[0].currencyValue)
        requireView().findViewById<Button>(R.id.currencylist).setOnClickListener {

            val menu = PopupMenu(
                context,
                requireView().findViewById<Button>(R.id.currencylist)
            )

            for (value in data.currencyArray) {
                menu.menu.add(0, 1, 1, value.currencyValue)
            }
            // Picking an item only copies its title onto the button.
            menu.setOnMenuItemClickListener { item ->
                requireView().findViewById<Button>(R.id.currencylist).text =
                    item.toString()
                false
            }
            menu.show()

        }
        requireView().findViewById<Button>(R.id.currency_sublist).setOnClickListener {

            val menu = PopupMenu(
                context,
                requireView().findViewById<Button>(R.id.currency_sublist)
            )

            for (value in currencySubArray) {
                menu.menu.add(0, 1, 1, value.currencyValue)
            }
            menu.setOnMenuItemClickListener { item ->
                requireView().findViewById<Button>(R.id.currency_sublist).text =
                    item.toString()
                false
            }
            menu.show()

        }
    }

    fun symbolType(){
        requireView().findViewById<Button>(R.id.btnSymbol).setOnClickListener {

            val menu = PopupMenu(
                context,
                requireView().findViewById<Button>(R.id.btnSymbol)
            )
            // Picking "International", for example, sets the button text and makes the
            // sub-currency button visible again.
            for (value in symbolType) {
                menu.menu.add(0, 1, 1, value)
            }
            menu.setOnMenuItemClickListener { item ->
                requireView().findViewById<Button>(R.id.btnSymbol).text =
                    item.toString()
                // The sub-currency list only applies to non-composite symbols
                if (item.toString().equals("Composite")) {
                    requireView().findViewById<Button>(R.id.currency_sublist).visibility=View.GONE
                } else {
                    requireView().findViewById<Button>(R.id.currency_sublist).visibility=View.VISIBLE
                }
                false
            }
            menu.show()

        }
    }

    fun fetchForexReportData(){
    }


}
