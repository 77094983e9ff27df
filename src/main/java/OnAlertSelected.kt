/*
 * Callback taking one alertResponse; AlertAdapter keeps at most one, set through
 * setAlertClickedListener.
 */
import com.tortanix.android.entity.alertResponse

interface OnAlertSelected {

    fun onAlertSelected(alert: alertResponse)

}
