package com.tortanix.android.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.tortanix.android.R
import com.tortanix.android.common.AppConstants
import com.tortanix.android.common.MVMConstants
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.ui.HomeActivity
import com.tortanix.android.ui.MainActivity
import com.tortanix.android.ui.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import java.util.Collections

/**
 * What the market-watch and profile tests share: the stand-in servers, a login from the launcher
 * up to the home screen with the profiles synced, and opening the screens the home tiles start.
 */
class SignedIn : AutoCloseable {
    val servers: StandIns.Running = StandIns.start()
    /** The home screen and the screens [open] started, left by [close] as leaving the app does. */
    private val screens = mutableListOf<ActivityController<*>>()

    init {
        ServerSettings.host = "127.0.0.1"
        ServerSettings.httpPort = servers.httpPort()
        ServerSettings.feedPort = servers.feedPort()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, "android_id", "robolectric")
        // What Firebase's init provider does at a device's start (HomeActivity subscribes to topics)
        if (FirebaseApp.getApps(app).isEmpty())
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setProjectId("stand-in").setApiKey("stand-in").build())
    }

    /**
     * Logs in from LoginActivity and opens the home screen once the profile sync is in. The login
     * screen is destroyed once it started the home screen, as a device finishes it.
     */
    fun login(user: String = "DEMO", password: String = "demo123"): MainActivity {
        AppConstants.profilelist.ClearRes()
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        login.findViewById<TextInputEditText>(R.id.tvUsername).setText(user)
        login.findViewById<TextInputEditText>(R.id.tvPassword).setText(password)
        login.findViewById<ImageButton>(R.id.mBtnSignIn).performClick()
        val home = awaitStart(login, MainActivity::class.java)
        controller.close()
        waitFor("the profile sync") { AppConstants.profilelist.profileNames.isNotEmpty() }
        return Robolectric.buildActivity(MainActivity::class.java, home).setup().also { screens.add(it) }.get()
    }

    /** Taps a home tile (its drawable id, as the grid passes it) and opens the screen it starts. */
    fun <T : AppCompatActivity> tile(home: Activity, drawable: Int, screen: Class<T>): T = open(home, drawable, screen).get()

    /** [tile], with the controller that drives the screen's lifecycle (to leave it). */
    fun <T : AppCompatActivity> open(home: Activity, drawable: Int, screen: Class<T>): ActivityController<T> {
        MVMConstants.mainFragment.onItemClick(drawable)
        var intent = awaitStart(home, HomeActivity::class.java, screen)
        // The market watch tile goes through HomeActivity, which starts MarketWatchActivity.
        if (intent.component?.className != screen.name) {
            val via = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
            intent = awaitStart(via, screen)
        }
        return Robolectric.buildActivity(screen, intent).setup().also { screens.add(it) }
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The next screen of one of these classes started (the app may start one more than once). */
    fun awaitStart(from: Activity, vararg screens: Class<*>): Intent {
        var found: Intent? = null
        waitFor(screens.joinToString { it.simpleName }) {
            shadowOf(Looper.getMainLooper()).idle()
            found = generateSequence { shadowOf(from).nextStartedActivity }.toList()
                .lastOrNull { i -> screens.any { it.name == i.component?.className } }
            found != null
        }
        return found!!
    }

    /** Whether this toast was shown (other screens toast their replies too). */
    fun toasted(text: String): Boolean {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.showedToast(text)
    }

    /** The screens left, what logging out does to the feed, then the servers stop. */
    override fun close() {
        screens.asReversed().forEach { it.close() }
        AppConstants.bLoggedIn = false
        AppConstants.cInfofeedmain.CloseConnection()
        ServerSettings.host = null
        servers.close()
    }
}

/** Picks [item], by its text, from the latest list dialog (the app's fimmda_instrument_popup lists). */
fun choose(item: String) {
    val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.fimmdaPopup)
    val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
    list.performItemClick(list.adapter.getView(at, null, list), at, at.toLong())
    shadowOf(Looper.getMainLooper()).idle()
}

/** Every text a view shows, its own or its children's, in layout order. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Runs the screen for about a second, so that requests still on their way arrive before they are counted. */
fun settle() = repeat(25) { Thread.sleep(40); shadowOf(Looper.getMainLooper()).idle() }

/** The requests the stand-in pipe server answers on [page] from now on, in the order they came. */
fun StandIns.Running.requests(page: String): List<Map<String, String>> {
    val asked = Collections.synchronizedList(mutableListOf<Map<String, String>>())
    val handler = pipe().handler(page)
    pipe().handle(page) { t -> handler.apply(t).also { asked += t } }
    return asked
}

/**
 * A finger put on [view] at height [from], drawn to [to] in [moves] even steps, one every [stepMs]
 * milliseconds, and lifted there [upAt] milliseconds after it touched.
 */
fun drag(view: View, from: Float, to: Float, moves: Int, stepMs: Long, upAt: Long) {
    val t = SystemClock.uptimeMillis()
    fun touch(action: Int, at: Long, y: Float) =
        MotionEvent.obtain(t, t + at, action, 500f, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }
    touch(MotionEvent.ACTION_DOWN, 0, from)
    for (i in 1..moves) touch(MotionEvent.ACTION_MOVE, i * stepMs, from + (to - from) * i / moves)
    touch(MotionEvent.ACTION_UP, upAt, to)
}

/** A finger drawn up the list and lifted, as a user scrolls it. */
fun swipeUp(list: RecyclerView) {
    drag(list, 1500f, 500f, 5, 100, 1500)
    shadowOf(Looper.getMainLooper()).idle()
}
