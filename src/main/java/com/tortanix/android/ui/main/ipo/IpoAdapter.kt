/*
 * Binds a list of IpoResponse rows into a RecyclerView with one of two row layouts. Every position
 * reports the same view type, taken from AppConstants.ipoViewType, so the whole list uses one
 * layout. onBindViewHolder then picks the fields to show by the holder class that
 * onCreateViewHolder built.
 */
package com.tortanix.android.ui.main.ipo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.IpoResponse

class IpoAdapter(val items: List<IpoResponse>, val reqType: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var viewType: Int = 0

    private val layoutType: Int = AppConstants.ipoViewType

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        viewType = type
        // Type 2 inflates item_ipo with IpoViewHolder. Any other value inflates item_ongoing_ipo
        // with IpoViewHolder2.
        if (type == 2) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ipo, parent, false)
            return IpoViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_ongoing_ipo, parent, false)
            return IpoViewHolder2(view)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return layoutType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemViewType
        // These rows show offer_price, list_price with percentChg, issue_size, ltp with ltpPerChg,
        // and list_date, each after a " : " prefix.
        if (holder is IpoViewHolder) {
            (holder as IpoViewHolder).apply {
                val data = items[position]
                holder.scheme.text = data.schemename
                holder.offer.text = " : ${data.offer_price}"
                holder.list_price.text = " : ${data.list_price} (${data.percentChg} )"
                holder.issue.text = " : ${data.issue_size}"
                holder.ltp.text = " : ${data.ltp} (${data.ltpPerChg} )"
                holder.date.text = " : ${data.list_date}"

            }
        } else {
            // Any other holder is IpoViewHolder2, which shows catergory, offer_price, list_date as
            // the open date, issue_size and closeDate.
            val holder = holder as IpoViewHolder2
            val data = items[position]
            holder.scheme.text = data.schemename
            holder.category.text = " : ${data.catergory}"
            holder.offerPrice.text = " : ${data.offer_price}"
            holder.openDate.text = " : ${data.list_date}"
            holder.issueSize.text = " : ${data.issue_size}"
            holder.closeDate.text = " : ${data.closeDate}"

        }
    }


}
