// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout fragment_benchmarkrate that the code reads, as extension properties of its root view.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_benchmarkrate.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R

val View.benchmarkRateRecyclerView: RecyclerView get() = findViewById(R.id.benchmarkRateRecyclerView)
val View.filter_btn: ImageButton get() = findViewById(R.id.filter_btn)
val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val View.fontIncr_btn: ImageButton get() = findViewById(R.id.fontIncr_btn)
val View.fontDecr_btn: ImageButton get() = findViewById(R.id.fontDecr_btn)
val View.LTP_coupon: TextView get() = findViewById(R.id.LTP_coupon)
