/*
 * Shows one alert description per row and passes each row's bound stream and button clicks back to
 * the host. Every holder's stream from binds feeds one shared subject, which getItemClickEvent
 * exposes to a single subscriber. The remove and modify buttons call the registered
 * OnAlertSelected with action code 2 or 1. For code 2 it also passes the key and description from
 * the AppConstants.profilelist alert row at the same position. Clicks do nothing until
 * setAlertClickedListener has been called.
 */
package com.tortanix.android.ui.main.alerts

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.ui.main.profile.ProfileList
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * items is the caller's own list, kept by reference, and add() appends to it in place.
 */
class AlertTabAdapter(val items: ArrayList<String>, var historyValue: String) : RecyclerView.Adapter<AlertTabPagedViewHolder>()  {
    private var mAlertClickListener: OnAlertSelected? = null
    var historyFlag : String = ""
    /**
     * All rows push into this one subject, and a completion or error from any row's stream is
     * passed on to it as well.
     */
    private val parentSubject: PublishSubject<String> = PublishSubject.create<String>()
    /**
     * Written only by a remove click and read by modify clicks, so these hold the last removed
     * row's key and description.
     */
    var f_strKey = ""
    var f_strDesc = ""
    init {
        historyFlag = historyValue
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertTabPagedViewHolder {
        return AlertTabPagedViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_alertlistdata, parent, false),historyFlag)
    }

    override fun onBindViewHolder(holder: AlertTabPagedViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // AutoDispose scoped to the holder ends each row's subscription with the holder's
        // lifecycle.
        holder
            .binds(items[position],position)
            .`as`(AutoDispose.autoDisposable(holder))
            .subscribe(parentSubject)

        // identifier 2: remove the alert
        holder.removeAlrt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val profilelist: ProfileList = AppConstants.profilelist
                val arr = profilelist.alerts
                // This assumes profilelist.alerts lines up with items by index. Column 1 of each
                // alert row is the key and column 0 is the description.
                f_strKey = arr[position][1]
                f_strDesc = arr[position][0]
                mAlertClickListener?.onAlertSelected(
                    items[position],
                    position,
                    2,
                    f_strKey, f_strDesc
                )
            }
        })

        // identifier 1: modify the alert
        holder.modifyAlrt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mAlertClickListener?.onAlertSelected(items[position],position,1,f_strKey, f_strDesc)
            }

        })

    }

    public fun setAlertClickedListener(onClickListener: OnAlertSelected) {
        mAlertClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    /**
     * Appends the new items, then redraws every row.
     */
    fun add(newItems: ArrayList<String>) {
        items.addAll(newItems)
        notifyDataSetChanged()
    }


}
