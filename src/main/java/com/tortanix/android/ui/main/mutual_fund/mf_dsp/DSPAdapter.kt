/*
 * Shows a list of DSPResponse rows in a RecyclerView and inflates item_dsp for each row. On bind,
 * each row's string stream is forwarded into one shared subject, which getItemClickEvent exposes.
 * A tap on the detail area passes that row to the listener set through setSchemeClickedListener.
 * The add method merges or replaces pages in the list, then redraws it.
 */
package com.tortanix.android.ui.main.mutual_fund.mf_dsp

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.DSPResponse
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class DSPAdapter(
        val items: ArrayList<DSPResponse>,
)  :
        RecyclerView.Adapter<AumPagedViewHolder>() {
    private var mSchemeClickListener: OnSchemeSelected? = null

    companion object {

    }

    private val parentSubject = PublishSubject.create<String>()
    override fun getItemCount(): Int {
       return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AumPagedViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_dsp, parent, false)
        return AumPagedViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AumPagedViewHolder, position: Int) {
        // AutoDispose uses the holder as the scope of this subscription, so the forwarding into
        // parentSubject ends when that scope ends.
        holder.binds(items[position], position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
        holder.scheme_details.setOnClickListener {
            // The listener is optional; with none set, a tap does nothing.
            if (mSchemeClickListener != null) {
                mSchemeClickListener!!.onSchemeSelected(items[position])
            }
        }


    }

    fun setSchemeClickedListener(onClickListener: OnSchemeSelected) {
        mSchemeClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }
    /**
     * data "1" with check 1 appends the page, and data "1" with any other check replaces the list.
     * Any other data appends. Example: data "1" and check 0, with 20 items held and 10 new ones,
     * leaves 10 items. Every call redraws the whole list.
     */
    fun add(it: ArrayList<DSPResponse>, check : Int, data : String) {
        if(data.equals("1")){
            if(check==1){
                items.addAll(it)

            }
            else{
                items.clear()
                items.addAll(it)
            }
        }
        else{
            items.addAll(it)
        }

        notifyDataSetChanged()
    }


}
