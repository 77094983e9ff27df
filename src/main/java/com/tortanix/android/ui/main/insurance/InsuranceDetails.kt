/*
 * Fragment that shows the fragment_benchmark_story layout and gets an InsuranceViewModel from a
 * child Kodein container built on the parent's bindings plus insuranceKodeinModule.
 */
package com.tortanix.android.ui.main.insurance

import android.os.Bundle
import android.view.View

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class InsuranceDetails : BaseFragment() {
    /**
     * The container is built on first access. With allowOverride = false, a module binding that
     * repeats a parent binding is an error.
     */
    override val kodein: Kodein = Kodein.lazy(false){
        extend(parentKodein)
        import(
            insuranceKodeinModule, allowOverride = false)
    }
    override val layoutId: Int = R.layout.fragment_benchmark_story
    /**
     * Resolved lazily from kodein on first use.
     */
    private val mViewModel: InsuranceViewModel by instance()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = arguments?.getString("title")
        val policyName = arguments?.getString("policyName")
        val fundName = arguments?.getString("fundName")
        val currentNAV = arguments?.getString("currentNAV")
        val date = arguments?.getString("date")
    }
}
