/*
 * Shows the detail list for one FII or DII category. onViewCreated maps the "category" argument to
 * a flag and type pair plus a toolbar title, then requests detail data with that pair. After that,
 * binds subscribes to the sebi stream and replaces the RecyclerView adapter whenever a list
 * arrives. The view model comes from this fragment's own Kodein container.
 */
package com.tortanix.android.ui.main.fiidii

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class ProvisionalDetailFragment : BaseFragment() {

    /**
     * The container is built on first access. It inherits the parent's bindings, adds the fiidii
     * module and exposes childFragmentManager to whatever is resolved here.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein, false)
        import(fiidiiKodeinModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    private val mViewModel: FiiDiiViewModel by instance()

    override val layoutId = R.layout.fragment_provisional_details
    /**
     * Both stay empty when the category matches no branch, and the load is then still sent with
     * those values.
     */
    var flag: String = ""
    var type: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was created without arguments. A missing category
        // gives null, which matches no branch and leaves the title unset.
        val category = arguments!!.getString("category")
        // Map the category to the request flag/type and the toolbar title
        when (category) {
            "dii" -> {
                flag = "0"
                type = "1"
                val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                toolbar.setTitle("DII Cash Provisional")
            }
            "fii" -> {
                flag = "0"
                type = "0"
                val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                toolbar.setTitle("FII Cash Provisional")

            }
            "idxfut" -> {
                flag = "1"
                type = "0"
                val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                toolbar.setTitle("FII Idx Fut Derivatives")
            }
            "idxopt" -> {
                flag = "1"
                type = "1"
                val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                toolbar.setTitle("FII Idx Opt Derivatives")
            }
            "stkfut" -> {
                flag = "1"
                type = "2"
                val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                toolbar.setTitle("FII Stk Fut Derivatives")
            }
            "stkopt" -> {
                flag = "1"
                type = "3"
                val toolbar = requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
                toolbar.setTitle("FII Stk Opt Derivatives")
            }
        }

        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        // Back goes to the host activity's own back handling.
        toolbar.setNavigationOnClickListener(View.OnClickListener { activity!!.onBackPressed() })
        mViewModel.getProvisionalDetailDataSource(flag, type)
        binds()
    }

    private fun binds() {
        // Each non-null result rebuilds SeibAdapter over a copy of the list.
        mViewModel.sebiData()
        mViewModel.sebiPagedList.observe(this, Observer { list ->
            val stringList = ArrayList(list)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.seibRecyclerView)
            recyclerView.adapter = SeibAdapter(stringList)
        })
    }
}
