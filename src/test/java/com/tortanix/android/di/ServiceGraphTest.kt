/*
 * Checks that the ServiceManager from the application's Kodein graph sends its requests to the
 * host and port set in ServerSettings. A JDK HttpServer on a loopback port records each request's
 * path and body into a queue. It answers every request with the same fixed pipe-delimited refusal.
 * The test drives a login through LoginRemoteDataSource and checks both the request it sent and
 * the error it yields.
 */
package com.tortanix.android.di

import com.sun.net.httpserver.HttpServer
import com.tortanix.android.base.BaseApplication
import com.tortanix.android.common.ServerSettings
import com.tortanix.android.http.service.ServiceManager
import com.tortanix.android.ui.login.LoginRemoteDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** BaseApplication's graph builds the ServiceManager, and its calls reach the server the setting names. */
@RunWith(RobolectricTestRunner::class)
class ServiceGraphTest {
    private val requests = LinkedBlockingQueue<Pair<String, String>>()
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port. It is read back from server.address after
        // start and copied into ServerSettings.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path to exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val reply = "1|70=1|4=|19=Invalid user id or password|313=|401=|5|20|402=".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        ServerSettings.host = "127.0.0.1"
        ServerSettings.httpPort = server.address.port
    }

    @After
    fun stopServer() {
        // ServerSettings is shared, so the host is reset to keep later tests from aiming at this
        // stopped server.
        ServerSettings.host = null
        server.stop(0)
    }

    @Test
    fun loginCallReachesTheConfiguredServerWithThePipeBody() {
        val kodein = (RuntimeEnvironment.getApplication() as BaseApplication).kodein.direct
        val serviceManager = kodein.instance<ServiceManager>()

        val result = LoginRemoteDataSource(serviceManager).login("demo", "secret", "6.0", "1")
            .timeout(10, TimeUnit.SECONDS).blockingFirst()

        // poll waits up to five seconds. A null means no request arrived, and the !! then fails
        // the test.
        val (path, body) = requests.poll(5, TimeUnit.SECONDS)!!
        assertEquals("/TortaNix/Authorizations.aspx", path)
        // The body is the login arguments as pipe-joined key=value pairs, in the order they were
        // passed.
        assertEquals("67=demo|68=secret|45=6.0|5=1", body)
        assertTrue(result.isLeft())
        result.fold({ assertEquals("Invalid user id or password", it.cause!!.message) }, { })
    }
}
