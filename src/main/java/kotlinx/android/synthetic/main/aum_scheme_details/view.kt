// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout aum_scheme_details that the code reads, as extension properties of its root view.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.aum_scheme_details.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tortanix.android.R

val View.aumRecyclerView: RecyclerView get() = findViewById(R.id.aumRecyclerView)
val View.aumSwipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.aumSwipeRefreshLayout)
