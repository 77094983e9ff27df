// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout fragment_privilege that the code reads, as extension properties of its root view.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.fragment_privilege.view

import android.view.View
import android.widget.Button
import com.tortanix.android.R

val View.nse_eq: Button get() = findViewById(R.id.nse_eq)
val View.nse_fao: Button get() = findViewById(R.id.nse_fao)
val View.MCX: Button get() = findViewById(R.id.MCX)
val View.forex: Button get() = findViewById(R.id.forex)
val View.payBtn: Button get() = findViewById(R.id.payBtn)
