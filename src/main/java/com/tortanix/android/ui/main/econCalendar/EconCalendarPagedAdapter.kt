/*
 * Shows economic calendar entries in a RecyclerView with one item layout per row. Each bound row's
 * string stream feeds one shared subject that callers can read. Taps on a row's detail view go to
 * the one registered listener, along with that row's entry.
 */
package com.tortanix.android.ui.main.econCalendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.entity.EconCalendarInfo
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EconCalendarPagedAdapter(val items: ArrayList<EconCalendarInfo>) : RecyclerView.Adapter<EconCalendarPagedViewHolder>()
{
    private var mCalendarClickListener:OnCalendarEventSelected? = null
    /**
     * Every row subscribes its stream here, so getItemClickEvent subscribers receive strings from
     * all rows.
     */
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):EconCalendarPagedViewHolder
        = LayoutInflater.from(parent.context).inflate(R.layout.item_econ_calendar,parent,false).run {
            EconCalendarPagedViewHolder(this)
        }

    override fun onBindViewHolder(holder: EconCalendarPagedViewHolder, position: Int)
        = holder.run {

            // AutoDispose ties this subscription's lifetime to the holder as its scope.
            binds(items[position], position)
                .`as`(AutoDispose.autoDisposable<String>(holder))
                .subscribe(parentSubject)

            detailClick!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if(mCalendarClickListener != null) {
                        val item = items[position]
                        mCalendarClickListener!!.onCalendarEventSelected(item)
                    }
                }
            })
        }

    fun setCalendarEventClickedListener(onClickListener: OnCalendarEventSelected) {
        this.mCalendarClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String>{
        return parentSubject
    }

    /**
     * A check of 1 appends, so 20 rows plus 10 gives 30. Any other value replaces the list. Either
     * way, every row is redrawn.
     */
    fun add(it: ArrayList<EconCalendarInfo>,check:Int) {
        if(check==1)
            this.items.addAll(it)
        else {
            this.items.clear()
            this.items.addAll(it)
        }
        notifyDataSetChanged()
    }
}
