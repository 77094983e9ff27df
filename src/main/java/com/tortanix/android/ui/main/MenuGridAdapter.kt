/*
 * Feeds a grid of menu cells built in code. Each cell is a vertical LinearLayout with an icon over
 * bold label text, taken from two parallel resource-id arrays. Tapping the icon plays the
 * wave_scale animation and passes the icon's drawable id to the registered OnItemClicked listener.
 * That listener can hand the id to showFromMenu to open a screen.
 */
package com.tortanix.android.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tortanix.android.R
import com.tortanix.android.ui.login.LoginActivity

class MenuGridAdapter(context: Context?, mMenuIconIds: Array<Int>, mMenuText :Array<Int>) :
    BaseAdapter() {

    var mMenuIcon : Array<Int>  = mMenuIconIds
    var mMenuIconText : Array<Int> = mMenuText
    var mContext : Context? = context
    private var mItemClickListener: OnItemClicked? = null

    /**
     * Returns the icon's drawable resource id, the same value that click handlers receive.
     */
    override fun getItem(position: Int): Any {
        return mMenuIcon[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The count comes from the icon array alone, so the text array needs at least as many entries
     * or getView throws.
     */
    override fun getCount(): Int {
        return mMenuIcon.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val imageView = ImageView(mContext)

        val cutomView = TextView(mContext)
        cutomView.setGravity(Gravity.CENTER)
        cutomView.setTypeface(null,Typeface.BOLD)
        // Layout params take pixels, so each icon is 150 by 150 pixels whatever the screen
        // density.
        imageView.layoutParams = ViewGroup.LayoutParams(
            150,
            150
        )
        imageView.adjustViewBounds = false
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setPadding(4, 4, 4, 4)
        imageView.setImageResource(mMenuIcon[position])
        cutomView.setText(mMenuIconText[position])
        val lLayout = LinearLayout(mContext)
        lLayout.orientation =  LinearLayout.VERTICAL
        lLayout.addView(imageView)
        lLayout.addView(cutomView)
        lLayout.setBackgroundColor(Color.parseColor("#80000000"))
        // Only the image is clickable, not the label or the cell background.
        imageView.setOnClickListener {
                showClickAnimation(it)
                mItemClickListener?.onItemClick(mMenuIcon[position])
        }
        lLayout.gravity = Gravity.CENTER

        return lLayout
    }

    fun showClickAnimation(view : View){
        val animation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale)
        view.animation = animation
        view.startAnimation(animation)
    }

    fun setItemClickedListener(onClickListener: OnItemClicked) {
        mItemClickListener = onClickListener
    }

    /**
     * Matches on the drawable id, not the position. Only the market_watch icon acts: it opens
     * LoginActivity with REORDER_TO_FRONT, so an existing instance is brought forward. Other ids
     * do nothing, and a null context throws.
     */
    fun showFromMenu(f_nMenuItemId: Int) {
        when (f_nMenuItemId) {

            R.drawable.market_watch -> {
                val intent = Intent(this.mContext,LoginActivity::class.java)
                intent.flags= Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                mContext!!.startActivity(intent)
            }
        }
    }

}
