/*
 * Shows a detail screen for one benchmark rate record, filled only from string arguments passed to
 * the fragment. onViewCreated reads each argument by key and runs the same rule for every field:
 * an empty string hides that field's label and value, and any other value shows both, with the
 * value prefixed by " : ". The toolbar's back icon pops the back stack. A separate info button
 * opens a dialog that explains the star and hash markers used for securities.
 */
package com.tortanix.android.ui.main.reports.benchmark_rate_report

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Fragment whose layout and dependency setup are handed to BaseFragment through the overridden
 * kodein and layoutId members; all screen content comes from the arguments Bundle, not from a
 * network or database call.
 */
class benchmarkRateDetails : BaseFragment() {
    /**
     * The container is built lazily on first use. It inherits every binding from parentKodein and
     * adds the bindings in benchmarkKodeinModule, so types from that module resolve here without
     * being registered globally.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(benchmarkKodeinModule)


    }
    /**
     * Resolved through the kodein container above by the instance() delegate. It therefore needs a
     * BenchmarkrateViewModel binding reachable from benchmarkKodeinModule or the parent container.
     */
    private val mViewModel: BenchmarkrateViewModel by instance()
    /**
     * Layout resource this fragment supplies to BaseFragment. Every view id looked up below must
     * exist in it, or findViewById returns null and the non-null TextView use throws.
     */
    override val layoutId: Int
        get() = R.layout.fragment_benchmark_story

    /**
     * The view tree already exists at this point, so requireView() and the view parameter give the
     * same root and lookups are valid. Each field is handled on its own; the order of the blocks
     * does not matter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener only calls infoDisclaimer when tapped, so the dialog is built fresh on each
        // tap and nothing is prepared ahead of time.
        requireView().findViewById<ImageButton>(R.id.info_disclaimer).setOnClickListener {
          infoDisclaimer()
        }

        // Every value is read as a String. If the key is absent or arguments is null, the value is
        // null rather than "". Null does not equal "", so that field takes the else branch and is
        // shown with text " : null".
        val strSymbolDes = arguments?.getString("strSymbolDes")
        val nReportDate  = arguments?.getString("nReportDate")
        val nPeriodMths = arguments?.getString("nPeriodMths")
        val nSpotToDate = arguments?.getString("nSpotToDate")
        val nDlrRsPaiseBid = arguments?.getString("nDlrRsPaiseBid")
        val nDlrRsPaiseOffer = arguments?.getString("nDlrRsPaiseOffer")
        val nSDAnnPercentBid = arguments?.getString("nSDAnnPercentBid")
        val nSDAnnPercentOffer= arguments?.getString("nSDAnnPercentOffer")
        val nImpRsIntRtBid = arguments?.getString("nImpRsIntRtBid")
        val nImpRsIntRtOffer=  arguments?.getString("nImpRsIntRtOffer")
        val nCouponRate = arguments?.getString("nCouponRate")
        val nLastTradedYield = arguments?.getString("nLastTradedYield")
        // The local names differ from the Bundle keys here: Remarks reads "sRemarks" and Maturity
        // reads "nResidualDaysToMaturity". A caller must use the key strings, not these names.
        val Remarks = arguments?.getString("sRemarks")
        val Maturity = arguments?.getString("nResidualDaysToMaturity")
        val price = arguments?.getString("price")

//        strSymbolDes
        if (strSymbolDes == ""){
            // The description has no label view and no " : " prefix. Only it is hidden or shown,
            // and its text is set to the raw value.
            requireView().findViewById<TextView>(R.id.description).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.description).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.description).text = strSymbolDes
        }

//        nReportDate
        if (nReportDate == ""){
            // Only an exact empty string hides a row. A value of spaces, such as " ", still shows
            // the row with blank content.
            requireView().findViewById<TextView>(R.id.ReportDate_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ReportDate_label).visibility = View.GONE
        }else{
            // Visibility is set explicitly in both branches, so each row's state depends only on
            // its argument and not on the visibility declared in the layout.
            requireView().findViewById<TextView>(R.id.ReportDate_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ReportDate_data).visibility = View.VISIBLE
            // The label is a separate view, so the data text carries its own separator. For
            // example, a value of "6.25" becomes " : 6.25", with a leading space before the colon.
            requireView().findViewById<TextView>(R.id.ReportDate_data).text = " " + ": "+ nReportDate
        }

//        nPeriodMths
        if (nPeriodMths == ""){
            requireView().findViewById<TextView>(R.id.PeriodMths_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.PeriodMths_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.PeriodMths_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.PeriodMths_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.PeriodMths_data).text = " " + ": "+ nPeriodMths
        }

//        nSpotToDate
        if (nSpotToDate == "" ){
            requireView().findViewById<TextView>(R.id.SpotToDate_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.SpotToDate_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.SpotToDate_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.SpotToDate_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.SpotToDate_data).text = " " + ": "+ nSpotToDate
        }

//        nDlrRsPaiseBid
        if (nDlrRsPaiseBid == ""){
            requireView().findViewById<TextView>(R.id.DlrRsPaiseBid_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.DlrRsPaiseBid_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.DlrRsPaiseBid_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.DlrRsPaiseBid_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.DlrRsPaiseBid_data).text = " " + ": "+ nDlrRsPaiseBid
        }

//        nDlrRsPaiseOffer
        if (  nDlrRsPaiseOffer == ""){
            requireView().findViewById<TextView>(R.id.DlrRsPaiseOffer_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.DlrRsPaiseOffer_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.DlrRsPaiseOffer_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.DlrRsPaiseOffer_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.DlrRsPaiseOffer_data).text = " " + ": "+ nDlrRsPaiseOffer
        }

//        nSDAnnPercentBid
        if ( nSDAnnPercentBid == ""){
            requireView().findViewById<TextView>(R.id.SDAnnPercentBid_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.SDAnnPercentBid_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.SDAnnPercentBid_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.SDAnnPercentBid_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.SDAnnPercentBid_data).text = " " + ": "+ nSDAnnPercentBid
        }

//        nSDAnnPercentOffer
        if (  nSDAnnPercentOffer == ""){
            requireView().findViewById<TextView>(R.id.SDAnnPercentOffer_data).visibility =  View.GONE
            requireView().findViewById<TextView>(R.id.SDAnnPercentOffer_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.SDAnnPercentOffer_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.SDAnnPercentOffer_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.SDAnnPercentOffer_data).text = " " + ": "+  nSDAnnPercentOffer
        }

//        nImpRsIntRtBid
        if (nImpRsIntRtBid == ""){
            requireView().findViewById<TextView>(R.id.ImpRsIntRtBid_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ImpRsIntRtBid_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.ImpRsIntRtBid_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ImpRsIntRtBid_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ImpRsIntRtBid_data).text = " " + ": "+ nImpRsIntRtBid
        }

//        nImpRsIntRtOffer
        if (nImpRsIntRtOffer == ""){
            requireView().findViewById<TextView>(R.id.ImpRsIntRtOffer_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ImpRsIntRtOffer_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.ImpRsIntRtOffer_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ImpRsIntRtOffer_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ImpRsIntRtOffer_data).text = " " + ": "+ nImpRsIntRtOffer
        }

//        nCouponRate
        if (nCouponRate == ""){
            // One coupon argument drives two label and data pairs, Coupon and CouponRate. Both are
            // hidden together when it is empty.
            requireView().findViewById<TextView>(R.id.Coupon_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.Coupon_label).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.CouponRate_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.CouponRate_label).visibility = View.GONE

        }else{
            // When the value is present, both pairs receive the same text. A value of "7.5" puts "
            // : 7.5" into CouponRate_data and Coupon_data.
            requireView().findViewById<TextView>(R.id.CouponRate_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.CouponRate_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.CouponRate_data).text = " " + ": "+ nCouponRate

            requireView().findViewById<TextView>(R.id.Coupon_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.Coupon_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.Coupon_data).text = " " + ": "+ nCouponRate
        }

//        nLastTradedYield
        if (nLastTradedYield == ""){
            requireView().findViewById<TextView>(R.id.LastTradedYield_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.LastTradedYield_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.LastTradedYield_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.LastTradedYield_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.LastTradedYield_data).text = " " + ": "+ nLastTradedYield
        }

//        Remarks
        if ( Remarks == ""){
            requireView().findViewById<TextView>(R.id.Remarks_data).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.Remarks_label).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.Remarks_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.Remarks_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.Remarks_data).text = " " + ": "+ Remarks
        }

//        Maturity
        if (Maturity == ""){
            requireView().findViewById<TextView>(R.id.Maturity_label).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.Maturity_data).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.Maturity_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.Maturity_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.Maturity_data).text = " " + ": "+ Maturity
        }
//        price
        if (price == "" ){
            // price is the last field handled. Like the others, an empty string hides both of its
            // views, and null or any other value shows them.
            requireView().findViewById<TextView>(R.id.price_label).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.price_data).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.price_label).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.price_data).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.price_data).text = " " + ": "+ price
        }


        // The toolbar is looked up through the view parameter, unlike the rows above, which use
        // requireView(). Both refer to the same root here.
        val mToolbar: Toolbar = view.findViewById(R.id.tb_benchMark)

        mToolbar.apply {
            setNavigationIcon(R.drawable.back_button)
            setNavigationOnClickListener {
                // Back navigation pops the top entry of the activity's fragment back stack. This
                // screen is expected to have been added with a back stack entry. activity!! throws
                // if the fragment is no longer attached when the icon is tapped.
                activity!!.supportFragmentManager.popBackStack()
            }
        }


    }

    /**
     * Builds and shows a one-off dialog with a fixed explanation text. requireContext() needs the
     * fragment to be attached, which holds when it is called from the button tap above.
     */
    fun infoDisclaimer(){
        val dialogBuilder = AlertDialog.Builder(requireContext())

        // The message is a legend for the markers (***), (**), (*) and (#). It sorts securities by
        // monthly trade count and turnover in crores, and marks those with no trades in the past
        // three months. The text is hard-coded rather than loaded from string resources.
        dialogBuilder.setMessage("(***)Securities with 100 Trades and 1000 Crores Turnover per month\n(**)Securities with more than 25 Crores but less than 1000 Crores turnover and less than 100 Trades in a month\n(*)Securities with less than 25 Crores Turnover in a month\n(#)Securities with no Trades in the past three months")
            .setPositiveButton("Ok", DialogInterface.OnClickListener {
                    // The "Ok" button is a standard positive button, so tapping it closes the
                    // dialog. The lambda's dialog and id parameters are not used.
                    dialog, id ->
                dialogBuilder.setCancelable(true)
            })

        // create() builds the dialog from the builder's current settings. show() then displays it
        // over the fragment.
        val alert = dialogBuilder.create()
        alert.show()
    }
}
