// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout fragment_econ_calendar that the code reads, as extension properties.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_econ_calendar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R

val Fragment.mRecyclerView: RecyclerView get() = requireView().findViewById(R.id.mRecyclerView)
