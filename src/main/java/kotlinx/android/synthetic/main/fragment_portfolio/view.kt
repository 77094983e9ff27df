// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout fragment_portfolio that the code reads, as extension properties of its root view.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_portfolio.view

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tortanix.android.R

val View.portfolioRecyclerView: RecyclerView get() = findViewById(R.id.portfolioRecyclerView)
val View.profileName: Spinner get() = findViewById(R.id.profileName)
val View.portfolioSwipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.portfolioSwipeRefreshLayout)
val View.total_amount: TextView get() = findViewById(R.id.total_amount)
