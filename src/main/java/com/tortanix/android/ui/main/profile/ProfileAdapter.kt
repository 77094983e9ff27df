/*
 * Read-only RecyclerView adapter that shows a fixed array of strings, one per item_profile_scrip
 * row, with no drag, swipe or change handling.
 */
package com.tortanix.android.ui.main.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R

class ProfileAdapter(val items: Array<String>) :
    RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_scrip, parent, false)
        return ProfileViewHolder(itemView)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.scripItem.text = items[position].toString()
    }

    /**
     * The TextView is looked up once per holder and reused on each bind.
     */
    class ProfileViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
        val scripItem: TextView = view.findViewById(R.id.scripItem)
    }

}
