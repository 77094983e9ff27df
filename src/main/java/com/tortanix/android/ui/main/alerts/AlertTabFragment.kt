/*
 * Shows the user's alerts from AppConstants.profilelist and acts on the buttons of each row. Each
 * alertList call builds a fresh AlertTabAdapter with this fragment as its listener. Clicks come
 * back through onAlertSelected into removeAlert. removeAlert parses a price and condition code
 * from the row text. With action 2 it calls alertViewModel.addAlert; otherwise it opens
 * AlertFragment with the alert's data. bind watches alertData, and any non-empty popup message
 * shows a toast and reloads the list.
 */
package com.tortanix.android.ui.main.alerts

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.google.android.material.button.MaterialButton
import com.tortanix.android.R
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.main.profile.ProfileList
import org.kodein.di.Instance
import org.kodein.di.Kodein
import org.kodein.di.TT

class AlertTabFragment : BaseFragment(), OnAlertSelected  {
    /**
     * Built lazily on first use. It inherits the parent's bindings and adds alertKodeinModule,
     * which supplies alertViewModel.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(alertKodeinModule)
    }
    private  var cAdapter = AlertTabAdapter(ArrayList(), "0")
    override val layoutId: Int
        get() = R.layout.fragment_alertlist

    override fun onAlertSelected( data: String,position: Int,statedFlag: Int, f_strKey: String, f_strDesc: String) {
        removeAlert(data,position,statedFlag, f_strKey, f_strDesc)
    }

    /**
     * alertList uses requireView(), so it can only run here, once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alertList()
        bind()

        val viewHistory = requireView().findViewById<MaterialButton>(R.id.alertHistory)
        viewHistory.setOnClickListener(object : View.OnClickListener {
            override
            fun onClick(view: View) {
                alertHistoryList()
            }
        })

        val bToolbar: Toolbar = view.findViewById(R.id.toolbar);
        bToolbar.setNavigationIcon(R.drawable.back_button)
        bToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override public fun onClick(view: View) {
                getActivity()!!.onBackPressed()
            }
        })
    }

    /**
     * Resolved from kodein through the TT type token with no tag.
     */
    private val alertViewModel by Instance<AlertViewModel>(
        TT(
            AlertViewModelTypeReference()
        ), null)
    fun bind() {
        // Only the first emitted element is read. An empty popup string means no toast and no
        // reload.
        alertViewModel.alertData.observe(this, androidx.lifecycle.Observer {
            val res = it[0]
            if(res.alertPopUp != ""){
                Toast.makeText(BaseApplication.INSTANCE, res.alertPopUp, Toast.LENGTH_SHORT).show()
                alertList()
            }
        })
    }

    fun alertList(){
        val profilelist: ProfileList = AppConstants.profilelist
        val arr = profilelist.alerts
        var itemsList = ArrayList<String>()
        // Column 0 of each alert row becomes the row text. When there are no alerts, an empty
        // adapter is still installed, which clears any old rows, and a toast is shown.
        if(!(arr.size == 0 || arr.size == -1 || arr == null)){
            for (i in arr.indices) {
                itemsList.add(arr[i][0])
            }
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.alertRecyclerView)
            // History flag "0" is passed to every holder. The listener is set before the adapter
            // is attached.
            val adapter = AlertTabAdapter(itemsList, "0")
            adapter.setAlertClickedListener(this)
            adapter.let { it.notifyDataSetChanged() }
            recyclerView.adapter = adapter
        }else {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.alertRecyclerView)
            val adapter = AlertTabAdapter(itemsList, "0")
            adapter.setAlertClickedListener(this)
            adapter.let { it.notifyDataSetChanged() }
            recyclerView.adapter = adapter
            Toast.makeText(BaseApplication.INSTANCE, "No records Found", Toast.LENGTH_SHORT).show()
        }
    }

    fun removeAlert(data: String,position: Int,statedFlag: Int, f_strKey: String, f_strDesc: String){
        val profilelist: ProfileList = AppConstants.profilelist
        try {
            // This is the same as position < size. With 3 alerts, positions 0 to 2 pass and 3
            // shows "size Exceed".
            if(position<=profilelist.alerts.size-1) {
                var price = 0.0f
                var condition = ""
                // The checks for "=", "<" and ">" run in that order, and each match overwrites
                // price and condition. For example, "X<250" splits into ["X","250"], giving price
                // 250.0 and condition "11". With no symbol, price stays 0.0 and condition stays
                // "". A non-numeric value after the symbol throws, and the catch below handles it.
                if (data.contains("=")) {
                    val convValue = data.split("=")
                    price = convValue[1].toFloat()
                    condition = "12"
                }

                if (data.contains("<")) {
                    val convValue = data.split("<")
                    price = convValue[1].toFloat()
                    condition = "11"
                }

                if (data.contains(">")) {
                    val convValue = data.split(">")
                    price = convValue[1].toFloat()
                    condition = "10"
                }

                // The key and description are read again from the alert row at position, shadowing
                // the parameters. getAlert(key) then supplies the segment, instrument and
                // key-of-data sent on.
                val profilelist: ProfileList = AppConstants.profilelist
                val arr = profilelist.alerts
                var arr1 = arr[position]
                var f_strKey = arr1[1]
                var f_strDesc = arr1[0]
                val profileData = AppConstants.profilelist.getAlert(f_strKey)
                val f_iSegId = profileData.iSegmentId
                val f_iInstrumentId = profileData.iInstrumentId
                val f_strKeyOfData = profileData.strKeyOfData
                // Code 2 goes to the view model. Any other code, which in practice is 1 from the
                // modify button, opens the edit screen.
                if (statedFlag == 2) {
                    alertViewModel.addAlert(
                        statedFlag,
                        price,
                        condition, f_strKeyOfData, f_iSegId, f_iInstrumentId
                    )
                } else {
                    // The list container is hidden before AlertFragment is added on top in
                    // homeContainer.
                    requireView().findViewById<RelativeLayout>(R.id.alertListMain).setVisibility(View.GONE)
                    var obj: Fragment = Fragment()
                    obj = AlertFragment()
                    // Every value goes into the bundle as a string, and flag "1" is passed to
                    // AlertFragment.
                    val bundle = Bundle()
                    bundle.putString("scheme", f_strKeyOfData)
                    bundle.putString("price", price.toString())
                    bundle.putString("iSegId", f_iSegId.toString())
                    bundle.putString("insId", f_iInstrumentId.toString())
                    bundle.putString("flag", "1")
                    obj.arguments = bundle
                    val manager = fragmentManager!!
                    val fragmentTransaction = manager.beginTransaction()
                    fragmentTransaction.add(R.id.homeContainer, obj!!)
                    // Added to the back stack, so Back pops AlertFragment off homeContainer.
                    fragmentTransaction.addToBackStack("AlertTabFragment")
                    fragmentTransaction.commit()
                }
            }else {
                Toast.makeText(BaseApplication.INSTANCE, "size Exceed", Toast.LENGTH_SHORT).show()
            }

        }catch (e: Exception){
            e.printStackTrace()
            Toast.makeText(BaseApplication.INSTANCE,"Network Failure",Toast.LENGTH_SHORT).show()
        }
    }

    fun alertHistoryList() {
        var fragment: Fragment? = null
        fragment = AlertHistoryFragment()
        val fragmentManager = activity!!.supportFragmentManager
        // The tag lookup stops a second history screen being stacked while one is already present.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (fragmentManager.findFragmentByTag("AlertHistoryFragment") == null) {
            fragmentManager.beginTransaction().add(R.id.homeContainer, fragment!!, "AlertHistoryFragment")
                .addToBackStack("AlertFragment").commitAllowingStateLoss()
        }
    }
}
