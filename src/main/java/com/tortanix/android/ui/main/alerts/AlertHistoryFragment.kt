/*
 * Lists the first field of each alert in the current profile's alert history, or shows a "No
 * records Found" toast when there are none; the toolbar's back button pops the activity's fragment
 * back stack.
 */
package com.tortanix.android.ui.main.alerts

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import org.kodein.di.Kodein

class AlertHistoryFragment: BaseFragment() {

    /**
     * Built on first access, extending the parent container and adding the alert bindings so they
     * resolve for this fragment.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(alertKodeinModule)
    }

    override val layoutId: Int
        get() = R.layout.fragment_alert_history

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so requireView() inside it finds the already-created view.
        alertHistory()

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }
    }

    private fun alertHistory()
    {
        val profile = AppConstants.profilelist
        val alertList = profile.alertHistory
        var alertNames = ArrayList<String>()
        if(alertList.isNotEmpty() && alertList.size != -1 && alertList != null){
            for (i in alertList.indices)
                // Each entry is indexed, and its first element becomes the row text, e.g.
                // ["A","B"] adds "A".
                alertNames.add(alertList[i][0]);
            // The adapter is set only when there are entries, so an empty history leaves the list
            // without an adapter.
            val facilitationAdapter = AlertTabAdapter(alertNames,"1")
            requireView().findViewById<RecyclerView>(R.id.alertHistoryRecyclerView).adapter =
                facilitationAdapter
        }else
            Toast.makeText(BaseApplication.INSTANCE, "No records Found", Toast.LENGTH_SHORT).show()
    }
}
