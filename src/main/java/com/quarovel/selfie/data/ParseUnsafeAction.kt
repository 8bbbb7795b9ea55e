/*
 * Single-method callback whose body may throw ParseException, usable as a lambda.
 */
package com.quarovel.selfie.data

import com.parse.ParseException

fun interface ParseUnsafeAction  {

    @Throws(ParseException::class)
    fun run()

}
