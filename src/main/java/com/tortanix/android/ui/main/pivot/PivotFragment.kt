/*
 * Shows the pivot grid for the selected instrument. It resolves its view model from a Kodein
 * container built on the parent's, asks it to load, and redraws each time a PivotResponse arrives.
 * A response whose first two column-1 cells are both filled shows the data layout with 21 grid
 * cells and five price fields; any other response shows the no-data layout instead.
 */
package com.tortanix.android.ui.main.pivot

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.PivotResponse

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PivotFragment : BaseFragment() {
    /**
     * Built lazily on first use. It inherits the parent's bindings and adds those from
     * pivotKodeinModule, and mViewModel is resolved from this container.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
        import(pivotKodeinModule)
    }

    private val mViewModel: PivotViewModel by instance()
    override val layoutId: Int = R.layout.fragment_pivot


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binds(view)
    }

    /**
     * Starts a load, then observes pagedList with viewLifecycleOwner, so updates stop when the
     * view is destroyed and a recreated view observes afresh.
     */
    private fun binds(view: View) {
        mViewModel.refreshDataSource()
        mViewModel.pagedList.observe(viewLifecycleOwner, Observer { data: PivotResponse ->
            if(!data.Col1_R1.equals("") && !data.Col1_R2.equals("")){
                // Every cell is looked up again through requireView. Each id must exist in
                // fragment_pivot, or the !! throws.
                requireView().findViewById<LinearLayout>(R.id.data)!!.setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.nodataDisplay)!!.setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.co1r1)!!.setText(data.Col1_R1)
                requireView().findViewById<TextView>(R.id.co2r1)!!.setText(data.Col2_R1)
                requireView().findViewById<TextView>(R.id.co3r1)!!.setText(data.Col3_R1)
                requireView().findViewById<TextView>(R.id.co1r2)!!.setText(data.Col1_R2)
                requireView().findViewById<TextView>(R.id.co2r2)!!.setText(data.Col2_R2)
                requireView().findViewById<TextView>(R.id.co3r2)!!.setText(data.Col3_R2)
                requireView().findViewById<TextView>(R.id.co1r3)!!.setText(data.Col1_R3)
                requireView().findViewById<TextView>(R.id.co2r3)!!.setText(data.Col2_R3)
                requireView().findViewById<TextView>(R.id.co3r3)!!.setText(data.Col3_R3)
                requireView().findViewById<TextView>(R.id.co1pp)!!.setText(data.Col1_PP)
                requireView().findViewById<TextView>(R.id.co2pp)!!.setText(data.Col2_PP)
                requireView().findViewById<TextView>(R.id.co3pp)!!.setText(data.Col3_PP)
                requireView().findViewById<TextView>(R.id.co1s1)!!.setText(data.Col1_S1)
                requireView().findViewById<TextView>(R.id.co2s1)!!.setText(data.Col2_S1)
                requireView().findViewById<TextView>(R.id.co3s1)!!.setText(data.Col3_S1)
                requireView().findViewById<TextView>(R.id.co1s2)!!.setText(data.Col1_S2)
                requireView().findViewById<TextView>(R.id.co2s2)!!.setText(data.Col2_S2)
                requireView().findViewById<TextView>(R.id.co3s2)!!.setText(data.Col3_S2)
                requireView().findViewById<TextView>(R.id.co1s3)!!.setText(data.Col1_S3)
                requireView().findViewById<TextView>(R.id.co2s3)!!.setText(data.Col2_S3)
                requireView().findViewById<TextView>(R.id.co3s3)!!.setText(data.Col3_S3)


                // The five price fields are set only in this branch, so after a no-data reply they
                // keep their previous text.
                requireView().findViewById<TextView>(R.id.ltp_value)!!.setText(data.LTP)
                requireView().findViewById<TextView>(R.id.open_value)!!.setText(data.Open)
                requireView().findViewById<TextView>(R.id.ph_value)!!.setText(data.PH)
                requireView().findViewById<TextView>(R.id.pc_value)!!.setText(data.PC)
                requireView().findViewById<TextView>(R.id.pl_value)!!.setText(data.PL)

            }else{
                // Switches to the no-data layout without clearing the grid cells, so earlier
                // values remain set in the hidden data layout.
                requireView().findViewById<LinearLayout>(R.id.data)!!.setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.nodataDisplay)!!.setVisibility(View.VISIBLE)
            }
        })
    }


}
