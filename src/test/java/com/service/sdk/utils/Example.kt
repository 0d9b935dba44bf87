/*
 * Real-time console demo that runs adapters and requests in the service's ioScope. It starts a 300
 * ms load timer, runs a rewarded race where only the second adapter loads after 100 ms, then runs
 * an interstitial race where every adapter fails, printing each result.
 */
package com.service.sdk.utils

import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

fun main() = runBlocking {
    val service = AdRequestTimeOutService()
    println("launchLoadTimer: ${service.launchLoadTimer(300L)}")
    val callback = object : AdLoadMediatorCallback {
        override fun onLoadFailed(error: String) = println("onLoadFailed: $error")
    }
    val scope = service.ioScope
    val rewarded = listOf(TestAdAdapter(scope), TestAdAdapter(scope, 100L))
    println("rewarded: " + scope.async { service.getLoadWithTimeoutAndIndex(rewarded, callback, true, 1000L) }.await())
    val failing = listOf(null, TestAdAdapter(scope))
    println("all failing: " + scope.async { service.getLoadWithTimeoutAndIndex(failing, callback, false, 500L) }.await())
}
