// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout fragment_dividend that the code reads, as extension properties of its root view.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_dividend.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R

val View.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val View.btn_sort1: TextView get() = findViewById(R.id.btn_sort1)
val View.dividentRecyclerView: RecyclerView get() = findViewById(R.id.dividentRecyclerView)
