// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout fragment_deals that the code reads, as extension properties.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_deals

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tortanix.android.R

/**
 * Each property looks its view up again on every read through requireView. requireView throws
 * IllegalStateException while the fragment has no view, so these can only be read between
 * onCreateView and onDestroyView.
 */
val Fragment.detailsTab: LinearLayout get() = requireView().findViewById(R.id.detailsTab)
/**
 * The declared type must match the view class in the layout, or the read fails with
 * ClassCastException.
 */
val Fragment.bulk: Button get() = requireView().findViewById(R.id.bulk)
val Fragment.block: Button get() = requireView().findViewById(R.id.block)
val Fragment.insider: Button get() = requireView().findViewById(R.id.insider)
val Fragment.priceTag: TextView get() = requireView().findViewById(R.id.priceTag)
val Fragment.quantityTag: TextView get() = requireView().findViewById(R.id.quantityTag)
val Fragment.dealsRecyclerView: RecyclerView get() = requireView().findViewById(R.id.dealsRecyclerView)
