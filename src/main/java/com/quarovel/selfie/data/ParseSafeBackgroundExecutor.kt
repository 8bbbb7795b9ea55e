/*
 * Runs Parse work one task at a time on a lazily created single background thread, discarding any
 * ParseException the task throws.
 */
package com.quarovel.selfie.data

import com.parse.ParseException

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ParseSafeBackgroundExecutor {

    private val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    fun submit(action: ParseUnsafeAction) {

        executor.submit {
            try{
                action.run()
            }catch (ignored : ParseException){}
        }
    }

}
