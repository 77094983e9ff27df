package com.tortanix.android.ui.main

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CompoundButton
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tortanix.android.R
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Walks the app by touch on a 360 x 740 dp phone: the sign-in screen, the home screen, every home
 * tile's screen and each of its tabs, and a market-watch row's scrip detail with its tabs. Every
 * control shown must have a size, lie on the screen (or in something that scrolls) and be the view
 * a tap at its centre reaches, and a list row that reacts to taps must react to one on its words.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class PhoneScreenWalkTest {
    private val faults = mutableListOf<String>()

    @Test
    fun everyControlWithinThreeTouchesOfTheStartIsOnTheScreenAndTappable() {
        SignedIn().use { s ->
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
            look("sign-in", login.get())
            login.close()
            val home = s.login()
            look("home", home)
            val grid = home.findViewById<RecyclerView>(R.id.mMenuGrid)
            for (p in 0 until grid.adapter!!.itemCount) {
                grid.scrollToPosition(p)
                var tile: RecyclerView.ViewHolder? = null
                s.waitFor("tile $p") { tile = grid.findViewHolderForAdapterPosition(p); tile != null }
                val label = tile!!.itemView.findViewById<TextView>(R.id.menu_card_text).text.toString()
                tap(tile!!.itemView.findViewById(R.id.menu_card_text))
                val screen = started(home)
                if (screen == null) {  // logout and exit ask first
                    assertTrue("a tap on $label opens nothing", ShadowDialog.getLatestDialog()?.isShowing == true)
                    ShadowDialog.getLatestDialog().dismiss()
                    continue
                }
                look(label, screen)
                if (label == "Market Watch") {
                    val rows = screen.findViewById<RecyclerView>(R.id.marketwatch_scrip_listview)
                    tap(all(rows.findViewHolderForAdapterPosition(0)!!.itemView).first { it is TextView && it.text.isNotBlank() })
                    look("$label row", started(screen) ?: error("a market-watch row tap opens nothing"))
                }
            }
        }
        assertEquals(emptyList<String>(), faults)
    }

    /** The screen the last tap started, built as the system would (HomeActivity passes some on). */
    private fun started(from: Activity): AppCompatActivity? {
        idle(300)
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.lastOrNull { it.component != null } ?: return null
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<AppCompatActivity>, intent).setup().get()
        idle(2000)
        return if (screen is HomeActivity) started(screen) ?: screen else screen
    }

    /** Checks the screen, then taps each of its tabs and checks what each shows. */
    private fun look(name: String, screen: Activity) {
        check(name, screen.window.decorView)
        for (tabs in all(screen.window.decorView).filterIsInstance<TabLayout>().filter { shown(it) })
            for (i in 1 until tabs.tabCount) {
                tap(tabs.getTabAt(i)!!.view)
                idle(1500)
                if (tabs.selectedTabPosition != i) faults += "$name: a tap on the ${tabs.getTabAt(i)!!.text} tab reaches nothing"
                check("$name / ${tabs.getTabAt(i)!!.text}", screen.window.decorView)
            }
    }

    /** A finger on the middle of [v]: the touch goes to the window, as a device's does. */
    private fun tap(v: View) {
        val r = windowRect(v)
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            v.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0))
        idle(300)
    }

    private fun check(name: String, root: View) {
        val screen = Rect(0, 0, root.width, root.height)
        // A row that reacts to taps must react where its first words are
        for (row in all(root).filter { shown(it) && it.parent is RecyclerView && all(it).any { v -> v.hasOnClickListeners() } }) {
            val words = all(row).firstOrNull { it is TextView && it.text.isNotBlank() && shown(it) } ?: continue
            val seen = Rect()
            if (!words.getGlobalVisibleRect(seen)) continue
            val top = hit(root, seen.centerX(), seen.centerY())
            if (!inside(top, row))
                faults += "$name: a tap on ${(words as TextView).text} in a ${idName(row.parent as View)} row reaches nothing"
        }
        for (v in all(root).filter { shown(it) && control(it) }) {
            val r = windowRect(v)
            val what = "$name: ${v.javaClass.simpleName} ${idName(v)} ${(v as? TextView)?.text ?: ""}"
            if (v.width == 0 || v.height == 0) faults += "$what is 0 px"
            else if ((r.top < 0 || r.bottom > screen.bottom) && !scrolls(v, vertical = true) ||
                (r.left < 0 || r.right > screen.right) && !scrolls(v, vertical = false)) faults += "$what is off the screen at $r"
            else if (v.isClickable && Rect().let { seen -> v.getGlobalVisibleRect(seen) && seen.contains(r.centerX(), r.centerY()) }) {
                val top = hit(root, r.centerX(), r.centerY())
                if (top != null && !inside(top, v))
                    faults += "$what is covered by ${top.javaClass.simpleName} ${idName(top)}"
            }
        }
    }

    /** Something the user reads or taps: a text with words, a picture, a button or a list. */
    private fun control(v: View) = (v is TextView && (v.text.isNotEmpty() || v.isClickable)) ||
        (v is ImageView && v.drawable != null) || v is CompoundButton ||
        (v.hasOnClickListeners() && (v !is ViewGroup || v.childCount > 0))

    private fun shown(v: View): Boolean = generateSequence(v) { it.parent as? View }.all { it.visibility == View.VISIBLE }

    /** Whether [v] lies in something that scrolls it into sight that way (a pager's pages lie side by side). */
    private fun scrolls(v: View, vertical: Boolean) = generateSequence(v.parent as? View) { it.parent as? View }.any {
        it is RecyclerView || if (vertical) it is ScrollView || it is NestedScrollView || it is AbsListView
        else it is HorizontalScrollView || it is ViewPager
    }

    /** The view a tap at (x, y) goes to: the topmost one under it that takes taps, as a window hands touches down. */
    private fun hit(v: View, x: Int, y: Int): View? {
        if (v.visibility != View.VISIBLE || !windowRect(v).contains(x, y)) return null
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) hit(v.getChildAt(i), x, y)?.let { return it }
        return v.takeIf { it.isClickable || it.isLongClickable }
    }

    /** Where [v] lies in its window. */
    private fun windowRect(v: View): Rect {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        return Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
    }

    /** Whether [v] is [outer] or lies within it. */
    private fun inside(v: View?, outer: View) = generateSequence(v) { it.parent as? View }.any { it === outer }

    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun idName(v: View) = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""

    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }
}
