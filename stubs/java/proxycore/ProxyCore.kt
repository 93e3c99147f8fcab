// Stand-in for the proxy core the VPN service runs: no tunnel, start/stop only keep a flag;
// measureDelay makes a real TCP connection.
package proxycore

import android.util.Log
import java.net.InetSocketAddress
import java.net.Socket

object ProxyCore {
    @Volatile
    var isRunning = false
        private set

    fun start(address: String, port: Int): Boolean {
        Log.e("ProxyCore", "stand-in start $address:$port (no tunnel)")
        isRunning = true
        return true
    }

    fun stop() {
        isRunning = false
    }

    /** TCP connect time to [address]:[port] in ms (at least 1), or -1 on failure; blocks up to 3 s. */
    fun measureDelay(address: String, port: Int): Long {
        val start = System.nanoTime()
        return try {
            Socket().use { it.connect(InetSocketAddress(address, port), 3000) }
            maxOf(1L, (System.nanoTime() - start) / 1_000_000)
        } catch (e: Exception) {
            -1L
        }
    }
}
