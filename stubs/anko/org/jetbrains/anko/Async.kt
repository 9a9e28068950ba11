// Stands in for Anko's doAsync and uiThread (org.jetbrains.anko, anko-commons), which no registry
// here serves.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Gives the background block its receiver, for uiThread to hand back on the main thread.
 */
class AnkoAsyncContext<T>(val receiver: T)

/**
 * Daemon threads, so a pending task never keeps the JVM alive.
 */
private val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "anko-async").apply { isDaemon = true }
}

/**
 * Runs task on a background thread. An exception in task is logged, not thrown, so the returned
 * future then completes normally too.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return backgroundExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            Log.e("AnkoAsync", "doAsync task failed", t)
        }
    }
}

/**
 * Posts f(receiver) to the main thread, even when called from it.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
