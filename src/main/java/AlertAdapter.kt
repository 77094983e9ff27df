/*
 * Shows a growable list of alertResponse rows in a RecyclerView, with one AlertPagedViewHolder per
 * row. Each bind subscribes the adapter's shared subject to that holder's String stream, so
 * getItemClickEvent merges every bound row's values into one Observable.
 */
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortanix.android.R
import com.tortanix.android.entity.alertResponse
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AlertAdapter(val items:ArrayList<alertResponse>) : RecyclerView.Adapter<AlertPagedViewHolder>() {

    /**
     * A PublishSubject keeps no history, so getItemClickEvent subscribers see only values emitted
     * after they subscribe.
     */
    private val parentSubject: PublishSubject<String> = PublishSubject.create()


    override fun getItemCount(): Int {
        return items.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertPagedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_benchmarkrate_detail, parent, false)
        // Here we return our created ViewHolder and pass it the View
        return AlertPagedViewHolder(view)
    }


    override fun onBindViewHolder(holder: AlertPagedViewHolder, position: Int) {
       // Bind ViewHolder
        val data = items[position]
        // The subscription lasts for the holder's AutoDispose scope; subscribing a subject also
        // forwards completion or error, which would end the shared stream for every row.
        holder.binds(data, position)
            .`as`(AutoDispose.autoDisposable<String>(holder))
            .subscribe(parentSubject)
    }


    private var alertClickListener: OnAlertSelected? = null


    fun setAlertClickedListener(onClickListener: OnAlertSelected) {
        alertClickListener = onClickListener
    }

    fun getItemClickEvent(): Observable<String> {
        return parentSubject
    }

    fun add(newItems:ArrayList<alertResponse>){

        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
