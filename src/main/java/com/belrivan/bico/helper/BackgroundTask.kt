/*
 * Runs onPreExecute on the caller's thread, then doInBackground on the Default dispatcher, then
 * onPostExecute on Main unless cancel() has set the flag. cancel() cancels the job only when one
 * exists, but always calls onCancelled.
 */
package com.belrivan.bico.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BackgroundTask {

    var job: Job? = null
    var cancelled = false

    abstract fun doInBackground()
    abstract fun onPreExecute()
    abstract fun onPostExecute()
    abstract fun onCancelled()

    fun startBackground() {
        onPreExecute()
        job = CoroutineScope(Dispatchers.Default).launch {
            doInBackground()
            withContext(Dispatchers.Main) {
                try {
                    if (!cancelled) {
                        onPostExecute()
                    }
                }
                catch (e: Exception) {
                    // Exceptions from onPostExecute are printed and swallowed; ones thrown by
                    // doInBackground are not caught here.
                    e.printStackTrace()
                }
            }
        }
    }

    open fun execute() {
        cancelled = false
        startBackground()
    }

    open fun cancel() {
        if (job != null) {
            job?.cancel()
            cancelled = true
        }
        onCancelled()
    }

}
