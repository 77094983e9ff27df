/*
 * Binds one alert row: each bind shows the row's alertPopUp as a short Toast on the application
 * context and returns the holder's String stream.
 */
import android.content.Context
import android.view.View
import android.widget.Toast

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.AppConstants
import com.tortanix.android.entity.alertResponse

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class AlertPagedViewHolder(private val view: View): AutoDisposeViewHolder(view) {
    /**
     * Created once per holder, so a recycled holder that is bound again returns the same subject.
     */
    private val clickSubject: PublishSubject<String> = PublishSubject.create()
    fun binds(data: alertResponse, position: Int): Observable<String> {
        val fontSize = AppConstants.fontSize
        Toast.makeText(
            BaseApplication.INSTANCE as Context,
            data.alertPopUp,
            Toast.LENGTH_SHORT
        ).show()
        return clickSubject

    }

}
