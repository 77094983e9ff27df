/*
 * Fills one row of the economic calendar from an EconCalendarInfo: binds reformats the event time,
 * copies the actual, forecast and previous values and the event name into their views, and maps
 * the country name to a flag drawable and a short code. Views are looked up once when the holder
 * is built and reused on each bind, so every bind overwrites what the previous item left. Any
 * exception thrown while binding is caught, and the row is then filled with just the plain fields.
 */
package com.tortanix.android.ui.main.econCalendar

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.rhine.adapter.AutoDisposeViewHolder
import com.tortanix.android.R
import com.tortanix.android.entity.EconCalendarInfo

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.text.SimpleDateFormat
import java.util.Locale

@SuppressLint("SetTextI18n")
class EconCalendarPagedViewHolder(private val view: View) : AutoDisposeViewHolder(view) {
    /**
     * Returned from binds for the caller to subscribe to; a PublishSubject hands subscribers only
     * the items emitted after they subscribe.
     */
    val clickSubject: PublishSubject<String> = PublishSubject.create()
    val eventCountryName: TextView = view.findViewById(R.id.sEventCountryName)
    val sEventName: TextView = view.findViewById(R.id.sEventName)
    val sEventTime: TextView = view.findViewById(R.id.time)
    val eventActual: TextView = view.findViewById(R.id.event_actual)
    val eventForecast: TextView = view.findViewById(R.id.event_forecast)
    val eventPrevious: TextView = view.findViewById(R.id.event_previous)
    val scountryFlag: ImageView = view.findViewById(R.id.scountryFlag)
    val detailClick: LinearLayout = view.findViewById(R.id.clickDetail)
    fun binds(data: EconCalendarInfo, position: Int): Observable<String> {
        try {
            var eventDate = data.sEventDate
            // sEventDate is read as a space-separated date, clock time and AM/PM marker; fewer
            // than three tokens, or a time without a colon, throws and lands in the catch.
            val str = eventDate.split(" ")
            eventDate = str[0]
            val time = str[1]
            val timeStr = time.split(":")
            var timeDate = timeStr[0] + ":" + timeStr[1] + " " + str[2]
            // The "a" marker is matched against English AM/PM text, as sent in sEventDate.
            val df = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
            // Date.toString prints in the form "EEE MMM dd HH:mm:ss zzz yyyy", so token 3 is the
            // clock time in 24-hour form. Example: "2020-01-05 09:30:00 PM" gives "09:30 PM",
            // which parses to 21:30 on 1 January 1970 and prints as "Thu Jan 01 21:30:00", then
            // the zone and 1970.
            timeDate = df.parse(timeDate).toString()
            val time1 = timeDate.split(" ")
            var time2 = time1[3]
            val splitDate = time2.split(":")
            // Seconds are dropped and a literal IST suffix is added, so the example shows "21:30
            // IST"; the suffix is fixed text and does not come from the device's time zone.
            time2 = splitDate[0] + ":" + splitDate[1] + " " + "IST"
            sEventTime.text = time2
            eventActual.text = data.nEventActual
            eventForecast.text = data.nEventForecast
            eventPrevious.text = data.nEventPrevious
            sEventName.text = data.sEventName
            // A name that matches none of the branches sets no image, so the flag shown is
            // whatever an earlier bind left on this recycled view.
            when (data.sEventCountryName) {
                "European Monetary Union" -> {
                    scountryFlag.setImageResource(R.drawable.eur_uno)
                }
                "Switzerland" ->
                    scountryFlag.setImageResource(R.drawable.switz)
                "Australia" ->
                    scountryFlag.setImageResource(R.drawable.australlia)
                "New Zealand" ->
                    scountryFlag.setImageResource(R.drawable.newzeal)
                "UK" ->
                    scountryFlag.setImageResource(R.drawable.uk)
                "US" ->
                    scountryFlag.setImageResource(R.drawable.us)
                "China" ->
                    scountryFlag.setImageResource(R.drawable.china)
                "India" ->
                    scountryFlag.setImageResource(R.drawable.india)
                "Italy" ->
                    scountryFlag.setImageResource(R.drawable.italy)
                "Japan" ->
                    scountryFlag.setImageResource(R.drawable.japan)
                "Germany" ->
                    scountryFlag.setImageResource(R.drawable.germany)
                "Canada" ->
                    scountryFlag.setImageResource(R.drawable.canada)
                "France" ->
                    scountryFlag.setImageResource(R.drawable.france)
            }


            // Keyed by the same country names as the flag mapping above; adding a country means
            // adding it to both, so that the flag and the code stay paired.
            when (data.sEventCountryName) {

                "European Monetary Union" -> {
                    eventCountryName.text = "EUR"
                }
                "Switzerland" ->
                    eventCountryName.text = "CHE"

                "Australia" ->
                    eventCountryName.text = "AUS"

                "New Zealand" ->
                    eventCountryName.text = "NZ"

                "UK" ->
                    eventCountryName.text = "GBR"

                "US" ->
                    eventCountryName.text = "US"

                "China" ->
                    eventCountryName.text = "CHI"

                "India" ->
                    eventCountryName.text = "IND"

                "Italy" ->
                    eventCountryName.text = "ITA"

                "Japan" ->
                    eventCountryName.text = "JPN"

                "Germany" ->
                    eventCountryName.text = "GER"

                "Canada" ->
                    eventCountryName.text = "CAN"

                "France" ->
                    eventCountryName.text = "FRA"
            }
        } catch (e: Throwable) {
            // A missing token or a parse failure ends binding at the failing line. The time,
            // flag and country code are then cleared and the other fields are set from data.
            e.printStackTrace()
            sEventTime.text = ""
            eventActual.text = data.nEventActual
            eventForecast.text = data.nEventForecast
            eventPrevious.text = data.nEventPrevious
            sEventName.text = data.sEventName
            scountryFlag.setImageDrawable(null)
            eventCountryName.text = ""
        }
        // Returned on both the success and the failure paths.
        return clickSubject
    }


}
