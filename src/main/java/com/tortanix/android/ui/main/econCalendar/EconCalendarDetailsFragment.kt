/*
 * Shows one calendar event. The header fields come straight from the fragment arguments, while the
 * description and the history list come from EconDetailViewModel, resolved from a Kodein container
 * that extends the parent one with econdetailKodeinModule. onViewCreated fills the header views
 * and maps the country name to a flag image and a countryId. It then requests details using the
 * event id and that countryId, and observes pagedListDetails to fill the description views and the
 * history RecyclerView.
 */
package com.tortanix.android.ui.main.econCalendar

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.android.rhine.base.view.fragment.BaseFragment
import com.tortanix.android.R
import com.tortanix.android.entity.EconCalendarDetailsInfo
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class EconCalendarDetailsFragment : BaseFragment() {
    private var mAdapter: EconCalendarPagedAdapter = EconCalendarPagedAdapter(ArrayList())

    /**
     * Built lazily, so parentKodein is read on first use; neither the extension nor the module
     * import allows a binding to override an existing one.
     */
    override val kodein: Kodein =  Kodein.lazy{extend(parentKodein, false)
        import(econdetailKodeinModule,allowOverride = false)
    }
    override val layoutId: Int = R.layout.fragment_econ_calendar_details
    private val mViewModel: EconDetailViewModel by instance()
    /**
     * Id sent with the details request; stays "1" when the country argument is null or matches
     * none of the names below.
     */
    var countryId:String="1"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val caption = arguments?.getString("caption")
        val forecastValue = arguments?.getString("forecastValue")
        val previousValue = arguments?.getString("previousValue")
        val actualValue = arguments?.getString("actualValue")
        val releaseDate = arguments?.getString("releaseDate")
        val country = arguments?.getString("country")
        val eventId = arguments?.getString("eventId")

        // Tapping the short description hides it and shows the full one, and tapping the full one
        // switches back, so after any tap exactly one of the two is visible.
        requireView().findViewById<LinearLayout>(R.id.short_description).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.short_description).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.full_description).visibility = View.VISIBLE
        }

        requireView().findViewById<LinearLayout>(R.id.full_description).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.short_description).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.full_description).visibility = View.GONE}

        // setText with null leaves a view empty, which is what happens when an argument is
        // missing.
        requireView().findViewById<TextView>(R.id.release_date).setText(releaseDate)
        requireView().findViewById<TextView>(R.id.event_name).setText(caption)
        requireView().findViewById<TextView>(R.id.forecast_value).setText(forecastValue)
        requireView().findViewById<TextView>(R.id.previous_value).setText(previousValue)
        requireView().findViewById<TextView>(R.id.actual_value).setText(actualValue)
        requireView().findViewById<TextView>(R.id.event_country).setText(country)
        // Map the country name to its flag and the id used for the details request
        country?.let {
            // Names must match exactly, case included; e.g. "US" sets the us flag and countryId
            // "8", while "USA" leaves the flag unchanged and countryId at its default.
            when(it){
                "UK"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.uk)
                    countryId="7"
                }
                "US"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.us)
                    countryId="8"
                }
                "France"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.france)
                    countryId="3"
                }

                "Canada"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.canada)
                    countryId="2"
                }
                "Japan"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.japan)
                    countryId="6"
                }
                "China"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.china)
                    countryId="13"
                }
                "European Monetary Union"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.eur_uno)
                    countryId="10"
                }
                "Switzerland"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.switz)
                    countryId="12"
                }
                "Italy"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.italy)
                    countryId="5"
                }
                "India"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.india)
                    countryId="1"
                }
                "Germany"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.germany)
                    countryId="4"
                }

                "Australia"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.australlia)
                    countryId="9"
                }

                "New Zealand"->{
                    requireView().findViewById<ImageView>(R.id.countryFlag).setImageResource(R.drawable.newzeal)
                    countryId="11"
                }
            }
        }
        // The binding call is made before getDetails; eventId.toString() sends the text "null"
        // when the argument is absent.
        mViewModel.econcalendarDetailsBinding()
        mViewModel .getDetails(eventId.toString(),countryId)

        // The fragment itself is the lifecycle owner, so updates stop when the fragment is
        // destroyed rather than when its view is.
        mViewModel.pagedListDetails.observe(this,
            Observer<EconCalendarDetailsInfo> {
                // The short text always takes the first 35 characters and appends "..."; e.g. a
                // 50-character description shows 35 characters then "...", and a 10-character one
                // shows all 10 then "...".
                requireView().findViewById<TextView>(R.id.description).setText("Description : "+it.sEventDetails.take(35)+"...")
                requireView().findViewById<TextView>(R.id.descriptionDetails).setText("Description : "+it.sEventDetails)
           // With history, a new adapter wraps the emitted list; without it, the no-record label
           // is shown, and nothing in this observer hides that label again or clears an earlier
           // adapter.
           if (it.historyData.size>0){
                requireView().findViewById<RecyclerView>(R.id.cRecyclerView).adapter=EconCalendarDetailsPagedAdapter(it.historyData)
           }

                 else {
               requireView().findViewById<TextView>(R.id.no_recore_found).visibility= View.VISIBLE
           }
            })
        val toolbar = view.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.back_button)
        toolbar.setNavigationOnClickListener {
            // activity!! throws if the fragment is detached; otherwise the activity's back
            // handling decides whether to pop or finish.
            activity!!.onBackPressed()
        }
    }



}
