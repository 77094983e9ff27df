// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout fragment_ipo that the code reads, as extension properties of its root view.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_ipo.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tortanix.android.R

val View.nodata: TextView get() = findViewById(R.id.nodata)
val View.ipoRecyclerView: RecyclerView get() = findViewById(R.id.ipoRecyclerView)
val View.ipoSwipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.ipoSwipeRefreshLayout)
