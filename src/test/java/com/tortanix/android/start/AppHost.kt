package com.tortanix.android.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.ui.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandIns
import java.io.File

/**
 * The app's host for the README's start: starts the stand-in servers, points the app at them,
 * opens the launcher activity and saves what it shows to target/start.png. Not a test (Surefire
 * runs it only when named: mvn -B test -Dtest=AppHost).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppHost {
    @Test
    fun start() {
        StandIns.start().use { servers ->
            ServerSettings.host = "127.0.0.1"
            ServerSettings.httpPort = servers.httpPort()
            ServerSettings.feedPort = servers.feedPort()
            println("stand-in servers: feed 127.0.0.1:${servers.feedPort()}, http 127.0.0.1:${servers.httpPort()}")

            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            save(activity.window.decorView, File("target/start.png"))
        }
    }

    private fun save(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
