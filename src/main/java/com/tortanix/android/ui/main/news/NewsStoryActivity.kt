/*
 * Inflates the shared container layout and, on a first start only, places one tagged
 * NewsStoryFragment in flContainer, carrying the two intent extras as its arguments.
 */
package com.tortanix.android.ui.main.news

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tortanix.android.R

/**
 * Shows one news story: NewsStoryFragment, given the "serialNo" and "caption" extras NewsFragment
 * sends, under the same keys.
 */
class NewsStoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // After recreation the manager restores the tagged fragment itself, so this skips adding a
        // second copy.
        if (supportFragmentManager.findFragmentByTag("NewsStoryFragment") == null) {
            val fragment = NewsStoryFragment()
            fragment.arguments = Bundle().apply {
                // An absent extra is stored as null.
                putString("serialNo", intent.getStringExtra("serialNo"))
                putString("caption", intent.getStringExtra("caption"))
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContainer, fragment, "NewsStoryFragment")
                .commitAllowingStateLoss()
        }
    }
}
