/*
 * Fills a RecyclerView list with forward-rate rows, one per tenor in currencyList. Each row shows
 * a settlement date, a day count, a premium pair and an outright bid/ask pair. Binding a row gets
 * its date from calculatePillarDate. That method starts from the current clock, moves to the spot
 * date through calculateSpotPillarDate, then applies the tenor offset and the holiday and weekend
 * rolls, checking holidayList through checkForHoliday. The date and day count are written back
 * into the matching entry of mCategory[selectedCategory], so that map is shared, mutable state.
 * Short-date rows get their outrights from calculateOutrightRates, which reads premiums at fixed
 * positions in the "Month End" and "Month Wise" lists and may insert entries into "Month End".
 */
package com.tortanix.android.ui.main.forex_fwd_report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.ForexFwdCurrency

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Rows are matched by position: entry n of currencyList is assumed to correspond to entry n of
 * mCategory[selectedCategory], and binding writes to that entry. curOne is the key into compMap
 * for the premium divisor, and it also selects the USDINR month rules in calculatePillarDate.
 * Every input is a public var, so changes made from outside show up only when rows are bound
 * again.
 */
class ForexFwdReportAdapter(
        context: Context,
        var currencyList: ArrayList<ForexFwdCurrency>?,
        var mCategory:HashMap<String, ArrayList<ForexFwdCurrency>>,
        var selectedCategory:String,
        var spotRateBuy:Float,
        var spotRateSell:Float,
        var compMap:HashMap<String,Array<Int>>,
        var curOne: String,
        var holidayList: ArrayList<String>
) : RecyclerView.Adapter<ForexFwdReportAdapter.FwdReportHolder>(){
    /**
     * Prints five decimal places with at least one integer digit, so 0.5 prints as "0.50000" and
     * 83.125 as "83.12500". It formats every premium and computed outright, but not the SPOT row's
     * outrights.
     */
    var df = DecimalFormat("0.00000")

    /**
     * Holds the six TextViews of one forex_fwd_calc_view row. They are looked up once when the
     * holder is created, so binding only has to set text.
     */
    class FwdReportHolder(view: View) : AutoDisposeViewHolder(view){
        var symbol_code = itemView.findViewById<TextView>(R.id.symbol_code)
        var fwd_outright_bid = itemView.findViewById<TextView>(R.id.fwd_outright_bid)
        var fwd_outright_ask = itemView.findViewById<TextView>(R.id.fwd_outright_ask)
        var fwd_premium_bid = itemView.findViewById<TextView>(R.id.fwd_premium_bid)
        var fwd_premium_ask = itemView.findViewById<TextView>(R.id.fwd_premium_ask)
        // Shows the pillar date, with "-" and the day count appended for Month Wise tenors other
        // than ON, SN and TN.
        var fwd_date_diff = itemView.findViewById<TextView>(R.id.fwd_date_diff)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FwdReportHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout params are resolved.
        return FwdReportHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.forex_fwd_calc_view,
                        parent, false
                )
        )
    }

    override fun getItemCount(): Int {
        // currencyList must be non-null whenever the RecyclerView counts or binds rows; the !!
        // throws NullPointerException otherwise. Assigning a new list to the var does not notify
        // the RecyclerView by itself.
        return currencyList!!.size
    }

    /**
     * Binds one tenor row. It computes the pillar date, writes the date and count back into the
     * category list, then takes one of three display paths by symbol: SPOT, the six short-date
     * symbols, or any other tenor.
     */
    override fun onBindViewHolder(viewHolder: FwdReportHolder, position: Int) {
        val currencyModal = currencyList!![position]
        // Each call rebuilds its dates from Calendar.getInstance(). Index 0 is the display date
        // and index 1 is the day count as a decimal string.
        val aDate = calculatePillarDate(currencyModal.sCompositeSymbol)[0]
        val aDateDiff = calculatePillarDate(currencyModal.sCompositeSymbol)[1]

        // mCategory[selectedCategory] must exist and hold at least position + 1 entries. The count
        // string is always "0" or a Long rendered by toString, so toInt can parse it.
        mCategory[selectedCategory]!![position].sPillarDate = aDate
        mCategory[selectedCategory]!![position].nDays = aDateDiff.toInt()

        // sCompositeSymbol is also the key that every branch below compares against, using
        // case-sensitive equals.
        viewHolder.symbol_code.text = currencyModal.sCompositeSymbol

        // Show the day count next to the date only for non-overnight tenors
        if (aDateDiff.toInt() != 0 && !currencyModal.sCompositeSymbol.equals("ON") && !currencyModal.sCompositeSymbol.equals("SN") && !currencyModal.sCompositeSymbol.equals("TN")){
            // A Month Wise 1M row lying 30 days after spot shows the date followed by "-30". Month
            // End rows always carry the count "0", so they show the date alone.
            viewHolder.fwd_date_diff.text = aDate + "-" + aDateDiff
        }
        else{
            viewHolder.fwd_date_diff.text = aDate
        }

        // The SPOT row has no premium, so both premium cells are cleared; this also removes text
        // left over from a recycled holder. Its outrights use Float.toString, so they are not
        // padded to five decimals like the other rows.
        if (currencyModal.sCompositeSymbol.equals("SPOT")){
            viewHolder.fwd_premium_bid.text = ""
            viewHolder.fwd_premium_ask.text = ""
            viewHolder.fwd_outright_bid.text = spotRateBuy.toString()
            viewHolder.fwd_outright_ask.text = spotRateSell.toString()
        }
        else if (currencyModal.sCompositeSymbol.equals("ON") || currencyModal.sCompositeSymbol.equals("TN") || currencyModal.sCompositeSymbol.equals("SN") || currencyModal.sCompositeSymbol.equals("CASH/TOM") || currencyModal.sCompositeSymbol.equals("TOM/SPOT")  || currencyModal.sCompositeSymbol.equals("CASH/SPOT")){
            // Short-date rows display their own premiums, but calculateOutrightRates builds their
            // outrights from premiums stored at fixed indices of the Month End and Month Wise
            // lists.
            viewHolder.fwd_premium_bid.text = df.format(currencyModal.fBuyPrice)
            viewHolder.fwd_premium_ask.text = df.format(currencyModal.fSellPrice)
            viewHolder.fwd_outright_bid.text = calculateOutrightRates(currencyModal.fBuyPrice,"BID", currencyModal.sCompositeSymbol)
            viewHolder.fwd_outright_ask.text = calculateOutrightRates(currencyModal.fSellPrice,"ASK", currencyModal.sCompositeSymbol)
        }
        else{
            viewHolder.fwd_premium_bid.text = df.format(currencyModal.fBuyPrice)
            viewHolder.fwd_premium_ask.text = df.format(currencyModal.fSellPrice)
            // Outright = spot + premium / compMap[curOne][1], with bid paired to the buy premium
            // and ask to the sell premium. For example, spotRateBuy 83.0, fBuyPrice 12.5 and
            // divisor 100 give 83.125, printed as "83.12500". compMap must contain curOne with at
            // least two elements.
            viewHolder.fwd_outright_bid.text = df.format((spotRateBuy + (currencyModal.fBuyPrice)/compMap[curOne]!![1]))
            viewHolder.fwd_outright_ask.text = df.format((spotRateSell + (currencyModal.fSellPrice)/compMap[curOne]!![1]))
        }
    }

    /**
     * Returns one short-date outright as formatted text; column "BID" selects the buy side, and
     * any other string selects the sell side. Premiums are divided by compMap[curOne][1]. ON, TN,
     * CASH/TOM and TOM/SPOT subtract the opposite side's premium from spot. SN adds the same
     * side's premium, CASH/SPOT returns spot itself, and any other symbol returns "". If Month End
     * holds one entry or fewer, three INTL entries are inserted first.
     */
    fun calculateOutrightRates(rate: Float?, column: String, sCompositeSymbol: String?): String {

        // With two or more entries, the INTL rows are taken as already present. The lookups below
        // read indices 2 and 3, so Month End needs at least four entries or the access throws
        // IndexOutOfBoundsException.
        if (mCategory["Month End"]!!.size > 1){
            when(sCompositeSymbol){
                "CASH/SPOT" -> {
                    // These spot rates go through df, so they get five decimals, unlike the SPOT
                    // row in onBindViewHolder.
                    if (column == "BID"){
                        return df.format(spotRateBuy)
                    }
                    else{
                        return df.format(spotRateSell)
                    }
                }
                "TOM/SPOT" -> {

                    // TOM/SPOT and TN both read Month End index 3 with the same formula, so the
                    // two rows show identical outrights. CASH/TOM and ON likewise share index 2.
                    val buyPremium = mCategory["Month End"]!![3].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![3].fSellPrice

                    // The sell premium feeds the bid and the buy premium feeds the ask. For
                    // example, with spot 83.0/83.01, buy 0.5, sell 0.75 and divisor 100: bid =
                    // 83.0 − 0.0075 = 82.9925 and ask = 83.01 − 0.005 = 83.005.
                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }
                "CASH/TOM" -> {
                    val buyPremium = mCategory["Month End"]!![2].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![2].fSellPrice

                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }
                "TN" -> {
                    val buyPremium = mCategory["Month End"]!![3].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![3].fSellPrice

                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }
                "SN" -> {
                    // In this branch SN reads Month Wise index 3. The premium is added on the same
                    // side, so the bid grows by the buy premium.
                    val buyPremium = mCategory["Month Wise"]!![3].fBuyPrice
                    val sellPremium = mCategory["Month Wise"]!![3].fSellPrice

                    val fwdBuyPremium = buyPremium / compMap[curOne]!![1]
                    val fwdSellPremium = sellPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        // For example, spot bid 83.0, buy premium 0.5 and divisor 100 give 83.005,
                        // printed as "83.00500".
                        return df.format(spotRateBuy + fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell + fwdSellPremium.toDouble())
                    }
                }

                "ON" -> {
                    val buyPremium = mCategory["Month End"]!![2].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![2].fSellPrice

                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }

                else -> {
                    // onBindViewHolder passes only the six symbols matched above.
                    return ""
                }
            }
        }
        else{/// When the month end list is missing the INTL entries
            // This branch runs when Month End holds one entry or fewer. add(1, …) needs at least
            // one existing entry, so an empty Month End list throws IndexOutOfBoundsException
            // here. Month Wise must hold at least three entries, because indices 1 and 2 are read.
            val intlSpotToMonth = ForexFwdCurrency()
            intlSpotToMonth.fBuyPrice = mCategory["Month Wise"]!![1].fBuyPrice
            intlSpotToMonth.fSellPrice = mCategory["Month Wise"]!![1].fSellPrice
            intlSpotToMonth.sCompositeSymbol = "INTL"
            // The inserts change the shared map. Afterwards Month End has at least four entries,
            // so later calls take the first branch and read these INTL rows.
            mCategory["Month End"]!!.add(1, intlSpotToMonth)

            val intltomonth = ForexFwdCurrency()
            // Index 2 holds the sum of the two Month Wise premiums; for example, Month Wise[1] buy
            // 0.25 plus Month Wise[2] buy 0.5 gives 0.75. Index 1 copies Month Wise[1] and index 3
            // copies Month Wise[2].
            intltomonth.fBuyPrice = intlSpotToMonth.fBuyPrice + mCategory["Month Wise"]!![2].fBuyPrice
            intltomonth.fSellPrice = intlSpotToMonth.fSellPrice + mCategory["Month Wise"]!![2].fSellPrice
            intltomonth.sCompositeSymbol = "INTL"
            mCategory["Month End"]!!.add(2, intltomonth)

            val intlSpotToOne = ForexFwdCurrency()
            intlSpotToOne.fBuyPrice = mCategory["Month Wise"]!![2].fBuyPrice
            intlSpotToOne.fSellPrice = mCategory["Month Wise"]!![2].fSellPrice
            intlSpotToOne.sCompositeSymbol = "INTL"
            mCategory["Month End"]!!.add(3, intlSpotToOne)
            // The cases below match the first branch except SN, which reads Month End index 3 (the
            // copy of Month Wise[2]) instead of Month Wise index 3.
            when(sCompositeSymbol){
                "CASH/SPOT" -> {
                    if (column == "BID"){
                        return df.format(spotRateBuy)
                    }
                    else{
                        return df.format(spotRateSell)
                    }
                }
                "TOM/SPOT" -> {

                    val buyPremium = mCategory["Month End"]!![3].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![3].fSellPrice

                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }
                "CASH/TOM" -> {
                    // CASH/TOM and ON read the summed INTL entry at index 2, so their premium is
                    // Month Wise[1] plus Month Wise[2].
                    val buyPremium = mCategory["Month End"]!![2].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![2].fSellPrice

                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }
                "TN" -> {
                    val buyPremium = mCategory["Month End"]!![3].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![3].fSellPrice

                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }
                "SN" -> {
                    // Month End index 3 is the copy of Month Wise[2], so SN adds that premium to
                    // spot.
                    val buyPremium = mCategory["Month End"]!![3].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![3].fSellPrice

                    val fwdBuyPremium = buyPremium / compMap[curOne]!![1]
                    val fwdSellPremium = sellPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy + fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell + fwdSellPremium.toDouble())
                    }
                }

                "ON" -> {
                    val buyPremium = mCategory["Month End"]!![2].fBuyPrice
                    val sellPremium = mCategory["Month End"]!![2].fSellPrice

                    val fwdBuyPremium = sellPremium / compMap[curOne]!![1]
                    val fwdSellPremium = buyPremium / compMap[curOne]!![1]

                    if (column == "BID"){
                        return df.format(spotRateBuy - fwdBuyPremium.toDouble())
                    }
                    else{
                        return df.format(spotRateSell - fwdSellPremium.toDouble())
                    }
                }

                else -> {
                    return ""
                }
            }
        }

    }

    /**
     * Returns [display date, day count] for a tenor code under selectedCategory. The clock is read
     * once, and every step then changes day in place. Month End dates are month ends counted from
     * spot, rolled back off weekends, with the count left at "0". Month Wise dates are spot plus
     * the tenor offset, rolled forward off weekends, with the count measured from spot. A tenor
     * missing from its category's when stays at today but still gets that category's rolls; any
     * other category returns today with "0".
     */
    private fun calculatePillarDate(duration: String): Array<String> {
        var day = Calendar.getInstance()
        // Takes a copy of the same instant before day moves, because calculateSpotPillarDate
        // changes the Calendar it is given. The copy is moved to spot only for the Month Wise
        // count.
        val toDate = day.clone() as Calendar
        var difference = "0"

        when(selectedCategory){
            "Month End"->{
                when(duration){
                    "SPOT"->{
                        // SPOT, CASH/SPOT and TOM/SPOT all resolve to the spot date itself.
                        day = calculateSpotPillarDate(day)
                    }
                    "CASH/SPOT"->{
                        day = calculateSpotPillarDate(day)
                    }
                    "CASH/TOM"->{
                        // This is one day before spot, and weekends are handled only by the rolls
                        // at the end. For example, a Thursday gives a Monday spot, so the date
                        // here is Sunday, which the roll moves back to Friday.
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.DAY_OF_MONTH, -1)
                    }
                    "TOM/SPOT"->{
                        day = calculateSpotPillarDate(day)
                    }
                    "0M"->{
                        // Adding one month, setting day 1 and stepping back one day gives the last
                        // day of the spot month. For example, spot on the 20th → 20th of the next
                        // month → 1st of the next month → last day of the spot month.
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 1)
                        day.set(Calendar.DAY_OF_MONTH, 1)
                        day.add(Calendar.DAY_OF_MONTH, -1)
                    }
                    "1M"->{
                        // For a non-USDINR pair, nM adds n months, so it ends on the last day of
                        // the month n − 1 after spot: 1M equals 0M, and 3M ends the second month
                        // after spot. USDINR, compared ignoring case, adds n + 1 months and ends
                        // on the last day of the nth month after spot.
                        if (!curOne.equals("USDINR", true)){
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 1)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else{
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 2)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }

                    }
                    "2M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 2)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else{
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 3)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "3M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 3)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else{
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 4)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "4M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 4)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 5)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "5M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 5)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 6)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "6M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 6)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 7)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "7M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 7)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 8)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "8M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 8)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 9)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "9M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 9)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 10)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "10M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 10)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 11)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "11M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 11)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 12)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "12M"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 12)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 13)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                    "1Y"->{
                        if (!curOne.equals("USDINR", true)) {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 12)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        else {
                            day = calculateSpotPillarDate(day)
                            day.add(Calendar.MONTH, 13)
                            day.set(Calendar.DAY_OF_MONTH, 1)
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                    }
                }
                // A listed holiday moves the date forward one day, once. The date this produces
                // and the date the weekend roll below produces are not checked against holidayList
                // again. For example, a Thursday month-end holiday moves to Friday, the first of
                // the next month.
                if (checkForHoliday(day)) {
                    day.add(Calendar.DAY_OF_MONTH, 1)
                }

                // Calendar numbers DAY_OF_WEEK 1 for Sunday and 7 for Saturday. Month End rolls
                // both back to Friday.
                if (day.get(Calendar.DAY_OF_WEEK) == 1) {//Sunday
                    day.add(Calendar.DAY_OF_MONTH, -2)
                } else if (day.get(Calendar.DAY_OF_WEEK) == 7) {//Saturday
                    day.add(Calendar.DAY_OF_MONTH, -1)
                }
            }
            "Month Wise"-> {
                // Every tenor listed here starts from the spot date; 1Y is not listed.
                when(duration){
                    "ON"->{
                        // ON is the day before spot, SN the day after, and TN spot itself. For
                        // example, a Thursday gives a Monday spot, so ON is Sunday; the forward
                        // roll takes it to Monday, and its count is 0.
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.DAY_OF_MONTH, -1)

                    }
                    "SN"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.DAY_OF_MONTH, 1)

                    }
                    "TN"->{
                        day = calculateSpotPillarDate(day)

                    }
                    "SPOT"->{
                        day = calculateSpotPillarDate(day)
                    }
                    "1W"->{
                        // Weeks add 7, 14 or 21 calendar days to spot; weekends are settled only
                        // by the roll at the end.
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.DAY_OF_MONTH, 7)

                    }
                    "2W"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.DAY_OF_MONTH, 14)

                    }
                    "3W"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.DAY_OF_MONTH, 21)

                    }
                    "1M"->{
                        // Calendar's month addition clamps to the last valid day, so spot on the
                        // 31st plus 1M into a 30-day month lands on the 30th.
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 1)
                    }
                    "2M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 2)
                    }
                    "3M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 3)
                    }
                    "4M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 4)
                    }
                    "5M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 5)
                    }
                    "6M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 6)
                    }
                    "7M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 7)
                    }
                    "8M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 8)
                    }
                    "9M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 9)
                    }
                    "10M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 10)
                    }
                    "11M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 11)
                    }
                    "12M"->{
                        day = calculateSpotPillarDate(day)
                        day.add(Calendar.MONTH, 12)
                    }
                }
                // This is the same single holiday step as in Month End. The weekend roll then goes
                // forward: Sunday +1 and Saturday +2 both reach Monday.
                if (checkForHoliday(day)) {
                    day.add(Calendar.DAY_OF_MONTH, 1)
                }

                if (day.get(Calendar.DAY_OF_WEEK) == 1){//Sunday
                    day.add(Calendar.DAY_OF_MONTH, 1)
                }
                else if (day.get(Calendar.DAY_OF_WEEK) == 7) {//Saturday
                    day.add(Calendar.DAY_OF_MONTH, 2)
                }
                // The count is measured from the spot date of the same instant. toDays truncates
                // toward zero, so ON can give a negative count and TN gives 0.
                val difference1 = toDate.let {
                    // let hands toDate to calculateSpotPillarDate, which moves it to spot in
                    // place. Both calendars keep the original time of day, so for example spot
                    // Tuesday and 1W give 604,800,000 ms, which is 7 days.
                    day.time.time - calculateSpotPillarDate(it).time.time
                }
                difference = TimeUnit.MILLISECONDS.toDays(difference1).toString()
            }

        }

        // The display format is the unpadded day, the month name abbreviated by SimpleDateFormat
        // "MMM" in the default locale, and the year, joined by hyphens. checkForHoliday uses a
        // different, zero-padded dd-MM-yyyy key.
        return arrayOf("${day[Calendar.DAY_OF_MONTH]}-${SimpleDateFormat("MMM").format(day.time)}-${day[Calendar.YEAR]}", difference)
    }

    /**
     * Moves the given Calendar to its spot date and returns that same object. Sunday through
     * Wednesday add 2, Thursday and Friday add 4, and Saturday adds 3. That maps Sun→Tue, Mon→Wed,
     * Tue→Thu, Wed→Fri, Thu→Mon, Fri→Tue and Sat→Tue, so every DAY_OF_WEEK value lands on a
     * weekday before the holiday check.
     */
    private fun calculateSpotPillarDate(lastUpdateTime: Calendar): Calendar {
        // This refers to the caller's Calendar, not a copy, so each add below also changes the
        // caller's object.
        var lastUpdateTime1 = lastUpdateTime
        if (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == 1 ){//Sunday
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 2)
        }
        else if (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == 2){//Monday
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 2)
        }
        else if (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == 3){//Tuesday
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 2)
        }
        else if (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == 4){//Wednesday
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 2)
        }
        else if (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == 5){//Thursday
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 4)
        }
        else if (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == 6){//Friday
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 4)
        }
        else if (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == 7){//Saturday
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 3)
        }

        // A holiday moves the date forward one day at a time until it reaches a weekday that is
        // not a holiday.
        if(checkForHoliday(lastUpdateTime1)){
            lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 1)
            // For example, a Friday spot that is a listed holiday steps to Saturday, skips Sunday,
            // and stops on Monday unless Monday is also listed.
            while (lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                lastUpdateTime1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || checkForHoliday(lastUpdateTime1))
                lastUpdateTime1.add(Calendar.DAY_OF_MONTH, 1)
        }
        return lastUpdateTime1
    }

    /**
     * Builds the key as zero-padded day, then zero-padded month, then year, joined by hyphens.
     * Calendar.MONTH is zero-based, hence the +1.
     */
    private fun checkForHoliday(lastUpdateTime: Calendar): Boolean {

        val date = String.format("%02d", lastUpdateTime[Calendar.DAY_OF_MONTH]) + "-" +
                String.format("%02d", lastUpdateTime[Calendar.MONTH] + 1) + "-" +
                lastUpdateTime[Calendar.YEAR]

        // Matching is by exact string equality, so holidayList entries written in any other form,
        // such as the display format, never match.
        return holidayList.contains(date)

    }

}
