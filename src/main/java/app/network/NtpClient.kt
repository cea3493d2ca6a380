/*
 * Estimates the current wall-clock time from an SNTP server or a server timestamp API, and serves
 * app-wide time from that estimate. An NtpClient instance sends one 48-byte UDP request, reads the
 * server's receive and transmit timestamps, and stores the estimated server time at the moment of
 * the reply together with the local monotonic tick of that reply. The companion's syncTime starts
 * both sources at once; each one that succeeds stores timeOffset as server time minus
 * SystemClock.elapsedRealtime() and clears synced. Until then getCurrentMillis uses
 * System.currentTimeMillis(); afterwards it adds the offset to elapsedRealtime, so later device
 * clock changes do not move it.
 */
package app.network

import android.os.SystemClock
import android.text.TextUtils
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.unitconverter.R
import okhttp3.internal.and
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Date

class NtpClient {
    /**
     * Estimated server wall-clock time in ms at the moment the reply arrived, as set by querySntp;
     * fetchNtpTime advances it by the ticks elapsed since then.
     */
    private var offset: Long = 0
    /**
     * Round-trip time minus the time the server held the request, in ms.
     */
    private var delay: Long = 0
    /**
     * Monotonic ms tick of the reply, paired with offset so the estimate can be advanced later.
     */
    private var receiveTime: Long = 0

    fun getOffset(): Long {
        return offset
    }

    /**
     * Reads four bytes big-endian as an unsigned 32-bit value in a Long, so a set high bit does
     * not make it negative; bytes 80 00 00 01 give 2147483649.
     */
    private fun readUnsignedInt(bytes: ByteArray, offsetTemp: Int): Long {
        var offset = offsetTemp
        val b0 = bytes[offset++]
        val b1 = bytes[offset++]
        val b2 = bytes[offset++]
        val b3 = bytes[offset]
        // Read each byte as an unsigned value
        val i0 = if ((b0 and 0x80) == 0x80) (b0 and 0x7F) + 128 else b0.toInt()
        val i1 = if ((b1 and 0x80) == 0x80) (b1 and 0x7F) + 128 else b1.toInt()
        val i2 = if ((b2 and 0x80) == 0x80) (b2 and 0x7F) + 128 else b2.toInt()
        val i3 = if ((b3 and 0x80) == 0x80) (b3 and 0x7F) + 128 else b3.toInt()
        return (i0.toLong() shl 24) + (i1.toLong() shl 16) +
                (i2.toLong() shl 8) + i3
    }

    /**
     * Converts a 64-bit NTP timestamp (seconds since 1900 plus a 32-bit fraction) to Unix ms;
     * 2208988800 is the seconds between the 1900 and 1970 epochs. Seconds 2208988801 with fraction
     * 0x80000000 give 1000 + 500 = 1500.
     */
    fun readTimestamp(bytes: ByteArray, offset: Int): Long {
        val seconds = readUnsignedInt(bytes, offset)
        val fraction = readUnsignedInt(bytes, offset + 4)
        return (seconds - 2208988800L) * 1000 + (fraction * 1000L) / 0x100000000L
    }

    fun getReceiveTime(): Long {
        return receiveTime
    }

    fun syncFrom(host: String): Boolean {
        // Blocks for up to 30 seconds waiting for the reply, so it must run off the main thread.
        return querySntp(host, 30000)
    }

    private fun querySntp(address: String, timeout: Int): Boolean {
        return try {
            val socket = DatagramSocket()
            socket.soTimeout = timeout
            val hostAddress = InetAddress.getByName(address)
            val buf = ByteArray(48)
            val request = DatagramPacket(buf, buf.size, hostAddress, getNtpPort())
            // Sets the first header byte of a client request; every other byte except the transmit
            // timestamp stays zero.
            buf[0] = 0x1B
            val requestTime = System.currentTimeMillis()
            // Monotonic ms ticks measure the round trip, unaffected by wall-clock changes during
            // it.
            val requestTicks = System.nanoTime() / 1000000
            writeTimestamp(buf, 40, requestTime)
            socket.send(request)
            // The reply is read into the same buffer, so afterwards the bytes at 40 hold the
            // server's transmit time, not the one written above.
            val reply = DatagramPacket(buf, buf.size)
            socket.receive(reply)
            val responseTicks = System.nanoTime() / 1000000
            // Local wall time at the reply is the request wall time plus the measured tick gap.
            val responseTime = requestTime + (responseTicks - requestTicks)
            socket.close()
            // Offsets follow the NTP layout: 24 is the originate time (our request time echoed
            // back), 32 the server receive time, 40 its transmit time.
            val originateTime = readTimestamp(buf, 24)
            val receiveTimeTemp = readTimestamp(buf, 32)
            val transmitTime = readTimestamp(buf, 40)
            // Clock offset added to responseTime gives the server time at the reply: request 1000,
            // server receive 1600, transmit 1610 and response 1020 give (600 + 590) / 2 + 1020 =
            // 1615, the transmit time plus half the 10 ms network delay.
            offset = ((receiveTimeTemp - originateTime) +
                    (transmitTime - responseTime)) / 2 + responseTime
            receiveTime = responseTicks
            // In that example, a 20 ms round trip minus 10 ms spent at the server gives 10.
            delay = (responseTicks - requestTicks) - (transmitTime - receiveTimeTemp)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Writes Unix ms as a 64-bit NTP timestamp, big-endian; 1500 ms becomes seconds 2208988801 and
     * fraction 500 * 2^32 / 1000 = 0x80000000.
     */
    private fun writeTimestamp(buf: ByteArray, offset: Int, time: Long) {
        val seconds = time / 1000
        val milliseconds = time - seconds * 1000
        //Time to standard NTP format
        val seconds1 = seconds + 2208988800L
        //Write seconds in big endian format
        buf[offset + 0] = (seconds1 shr 24).toByte()
        buf[offset + 1] = (seconds1 shr 16).toByte()
        buf[offset + 2] = (seconds1 shr 8).toByte()
        buf[offset + 3] = (seconds1 shr 0).toByte()
        var fraction = milliseconds * 0x100000000L / 1000
        //Write fraction in big endian format
        buf[offset + 4] = (fraction shr 24).toByte()
        buf[offset + 5] = (fraction shr 16).toByte()
        buf[offset + 6] = (fraction shr 8).toByte()
        //Low order bits are random data
        buf[offset + 7] = (Math.random() * 255.0).toInt().toByte()
    }

    companion object {
        @Volatile
        private var timeOffset: Long = 0
        private val timeFormat = "yyyy-MM-dd HH:mm:ss"
        /**
         * True means no sync has succeeded yet and time comes from the system clock; each
         * successful sync sets it to false.
         */
        @Volatile
        private var synced = true

        fun getTimeOffset(): Long {
            return timeOffset
        }

        /**
         * Runs the SNTP query on a new thread while the server timestamp request proceeds in
         * parallel; both write the same offset, so the one finishing last wins, and callback can
         * be invoked up to twice.
         */
        fun syncTime(callback: SingleCallback<Int>? = null) {
            val task = Thread { runSyncTask(callback) }
            task.start()
            ApiUtil.getTimestamp(NtpTimestampCallback(callback))
        }

        private fun runSyncTask(callback: SingleCallback<Int>?) {
            val timestamp = fetchNtpTime()
            if (timestamp != -1L) {
                setSynced(false)
                // Stored relative to elapsedRealtime, which counts from boot and ignores
                // wall-clock changes.
                setTimeOffset(timestamp - SystemClock.elapsedRealtime())
                val dateStr = formatTime(timestamp)
                callback?.onCallback(1)
            } else {
                callback?.onCallback(0)
            }
        }

        private class NtpTimestampCallback(private val callback: SingleCallback<Int>?) :
            SingleCallback<String> {
            override fun onCallback(data: String?) {
                // Expects the server time in whole seconds as decimal text; an empty reply reports
                // failure with 0.
                if (TextUtils.isEmpty(data)) {
                    callback?.onCallback(0)
                    return
                }
                try {
                    val result = data!!.toLong()
                    // Seconds to ms; a reply of "12" becomes 12000.
                    val timestamp = result * 1000
                    setSynced(false)
                    setTimeOffset(timestamp - SystemClock.elapsedRealtime())
                    val dateStr = formatTime(timestamp)
                    callback?.onCallback(1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun formatTime(timestamp: Long): String {
            // A new SimpleDateFormat on each call, using the default time zone and locale.
            val formatTemp = SimpleDateFormat(getTimeFormat())
            return formatTemp.format(Date(timestamp))
        }

        fun getCurrentSeconds(): Long {
            return getCurrentMillis() / 1000
        }

        fun getCurrentMillis(): Long {
            return if (isSynced()) {
                System.currentTimeMillis()
            } else {
                SystemClock.elapsedRealtime() + getTimeOffset()
            }
        }

        fun getTimeFormat(): String {
            return timeFormat
        }

        fun getFormattedNow(): String {
            return formatTime(getCurrentMillis())
        }

        // Host and port come from the settings ntp_host and ntp_port (res/values/cloud_settings.xml).
        fun getNtpServer(): String {
            return NetworkSdk.sharedContext().getString(R.string.ntp_host)
        }

        fun getNtpPort(): Int {
            return NetworkSdk.sharedContext().resources.getInteger(R.integer.ntp_port)
        }

        /**
         * Returns -1 until a sync has succeeded, otherwise the synced current time in ms.
         */
        fun getBaseTime(): Long {
            return if (isSynced()) -1 else SystemClock.elapsedRealtime() + getTimeOffset()
        }

        private fun isSynced(): Boolean {
            return synced
        }

        private fun setTimeOffset(timeOffset: Long) {
            this.timeOffset = timeOffset
        }

        private fun setSynced(synced: Boolean) {
            this.synced = synced
        }

        private fun fetchNtpTime(): Long {
            val client = NtpClient()
            return if (client.syncFrom(getNtpServer())) {
                // Advances the reply-time estimate by the ticks elapsed since the reply: estimate
                // at reply + (now ticks - reply ticks).
                System.nanoTime() / 1000000 + client.getOffset() - client.getReceiveTime()
            } else -1
        }
    }
}
