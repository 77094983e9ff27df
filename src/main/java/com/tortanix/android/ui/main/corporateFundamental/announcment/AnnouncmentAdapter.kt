/*
 * Shows a list of Announcment entries in a RecyclerView by inflating item_announcment rows into
 * AnnouncmentPagedViewHolder. Each bind subscribes the stream returned by the holder to one shared
 * subject, and AutoDispose scopes that subscription to the holder. The adapter owns its backing
 * list, and only add changes it, either appending to or replacing the contents before the whole
 * list is redrawn.
 */
package com.tortanix.android.ui.main.corporateFundamental.announcment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.Announcment
import com.uber.autodispose.AutoDispose

import io.reactivex.subjects.PublishSubject

class AnnouncmentAdapter(val items:ArrayList<Announcment>) : RecyclerView.Adapter<AnnouncmentPagedViewHolder>() {
    private val parentSubject = PublishSubject.create<String>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnnouncmentPagedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_announcment, parent,false)
        return AnnouncmentPagedViewHolder(view)

    }

    override fun onBindViewHolder(holder: AnnouncmentPagedViewHolder, position: Int) {
        holder.binds(items.get(position),position).`as`(AutoDispose.autoDisposable(holder)).subscribe(parentSubject)
    }

    /**
     * A check of 1 appends the page, and any other value replaces the contents. For example,
     * add(page, 0) after three loaded pages leaves only that page.
     */
    fun add(it: ArrayList<Announcment>,check:Int) {
        if (check == 1)
            items.addAll(it)
        else {
            items.clear()
            items.addAll(it)
        }

        notifyDataSetChanged()
    }

    companion object
}
