// Stand-in for the removed kotlin-android-extensions plugin (kotlinx.android.synthetic):
// the views of layout tickertv_details that the code reads, as extension properties of its root view.
@file:Suppress("PackageDirectoryMismatch")

package kotlinx.android.synthetic.main.tickertv_details.view

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.tortanix.android.R

val View.detail_toolbar: Toolbar get() = findViewById(R.id.detail_toolbar)
val View.youtube_category_player_view: YouTubePlayerView get() = findViewById(R.id.youtube_category_player_view)
val View.categoryRecyclerView: RecyclerView get() = findViewById(R.id.categoryRecyclerView)
