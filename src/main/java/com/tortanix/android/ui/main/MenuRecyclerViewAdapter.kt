/*
 * Binds menu cards in a RecyclerView from two parallel arrays, one of icon drawable ids and one of
 * label string ids, with the item count taken from the icon array. A tap anywhere on a card sends
 * that card's icon drawable id to the listener set through setItemClickedListener. Before a
 * listener is set, taps do nothing.
 */
package com.tortanix.android.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R

class MenuRecyclerViewAdapter(private val mMenuIconIds : Array<Int>, private val mMenuText : Array<Int>) : RecyclerView.Adapter<MenuRecyclerViewAdapter.MenuViewHolder>(){

    class MenuViewHolder (itemView : View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes view holder creation throw if item_card_menu lacks any of these ids.
         */
        val mMenuIcon : ImageView = itemView.findViewById<ImageView>(R.id.menu_card_image)!!
        val mMenuText : TextView = itemView.findViewById<TextView>(R.id.menu_card_text)!!
        val mMenuCard : ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.cardView)!!
    }

    private var mItemClickListener: OnItemClicked? = null



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_card_menu,
            parent,false
        )
      return  MenuViewHolder(
          itemView
      )
    }

    override fun getItemCount(): Int {
      return mMenuIconIds.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
           holder.mMenuIcon.setImageResource(mMenuIconIds[position])
           holder.mMenuText.setText(mMenuText[position])
           // A new listener is set on each bind, so a recycled card reports the id for the
           // position it now shows.
           holder.mMenuCard.setOnClickListener {
               mItemClickListener?.onItemClick(mMenuIconIds[position])
           }
    }

    fun setItemClickedListener(onClickListener : OnItemClicked){
        mItemClickListener = onClickListener
    }

}
