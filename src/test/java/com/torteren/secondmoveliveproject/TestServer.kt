/*
 * Reuses any server already answering on the port. Otherwise it runs StubServer.java as a
 * single-file program with this JVM's java binary, logs to target/stub-server.log and kills it at
 * JVM exit.
 */
package com.torteren.secondmoveliveproject

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The stub server on port 18080, started once per test JVM. */
object TestServer {
    @Synchronized
    fun ensureStarted() {
        if (answers()) return
        val p = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "stubs/server/StubServer.java", "18080")
            .redirectErrorStream(true).redirectOutput(File("target/stub-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        // It polls up to 150 times at 200 ms, about 30 seconds, before giving up.
        repeat(150) { if (answers()) return else Thread.sleep(200) }
        error("stub server did not start")
    }

    fun fetch(path: String, body: String? = null): String {
        val c = URL("http://127.0.0.1:18080$path").openConnection() as HttpURLConnection
        if (body != null) c.apply { requestMethod = "POST"; doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.use { String(it.readBytes()) }
    }

    /**
     * Any failure to connect or to read counts as not answering.
     */
    private fun answers() = runCatching { fetch("/stub/last-release") }.isSuccess
}
