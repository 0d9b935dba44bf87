/*
 * Console logging that sends debug lines to standard output and errors to standard error, with the
 * tag glued to the message without a separator.
 */
package com.service.sdk.common

object SDKLogger {
    val appLogger = AppLogger()

    class AppLogger {
        fun d(tag: String, message: String) = println(tag + message)
        fun e(tag: String, message: String) = System.err.println(tag + message)
    }
}
