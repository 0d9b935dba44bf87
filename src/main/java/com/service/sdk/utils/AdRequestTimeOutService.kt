/*
 * Runs a sequential ad-load waterfall under time limits, and also offers a standalone timer. For
 * each adapter in list order, it starts a rewarded or interstitial load, then polls the adapter's
 * loaded flag twice: a short wait right after the load call, then a longer wait for a late load.
 * The first adapter that reports loaded ends the loop. If none does, the callback gets a failure
 * message.
 */
package com.service.sdk.utils

import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.common.TimeOutStatus
import com.service.sdk.common.SDKLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

internal class AdRequestTimeOutService {

    private val _tag = AdRequestTimeOutService::class.simpleName + "Tag"

    val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Suspends for timeoutMillis minus 100 ms inside a timeout of timeoutMillis, so it normally
     * returns true. It returns false only if withTimeout fires first. With the default of 3001, it
     * waits 2901 ms.
     */
    suspend fun launchLoadTimer(timeoutMillis: Long = 3001L): Boolean {
        return try {
            withTimeout(timeoutMillis) {
                SDKLogger.appLogger.d(_tag + ": ", "Launch timeout")
                delay(timeoutMillis - 100L) // finish just before the timeout
                SDKLogger.appLogger.d(_tag + ": ", "Timeout is Done")
                true
            }
        } catch (_: TimeoutCancellationException) {
            false
        }
    }

    suspend fun getLoadWithTimeoutAndIndex(
        adapters: List<IAdAdapter?>, callback: AdLoadMediatorCallback?,
        isLoadReward: Boolean = false,
        timeoutMillis: Long = 2500L
    ): Pair<TimeOutStatus, Int> {
        // The first wait gets a fifth of the budget: with the default of 2500 ms, that is 500 ms
        // after each load call.
        val perAdapterTimeout = timeoutMillis / 5L

        for ((index, adapter) in adapters.withIndex()) {
            val adapterName = adapter?.javaClass?.simpleName

            // First trial: loadWithoutTimeout
            val result =  try {
                withTimeout(timeoutMillis) {
                    loadWithoutTimeout(adapterName, isLoadReward, adapter, callback, perAdapterTimeout)
                }
            } catch (_: TimeoutCancellationException) {
                null // Return null if loadWithoutTimeout failed after timeout
            }
            SDKLogger.appLogger.d(_tag + ": ", "loadWithoutTimeout ${result}")
            if (result == true) {
                SDKLogger.appLogger.e(_tag + ": ", "Load is Done from $adapterName")
                // TimeOutStatus.FALSE marks a successful load, and index is that adapter's
                // position in the list.
                return Pair(TimeOutStatus.FALSE, index)
            }

            // Second trial: loadAfterTimeout only if first failed
            val secondResult =  try {
                // The second wait and this outer timeout share the same limit, so either can end
                // it; neither gives true, and the loop moves on. With the defaults, one adapter
                // can take about 500 + 2500 = 3000 ms.
                withTimeout(timeoutMillis) {
                    loadAfterTimeout(adapterName, timeoutMillis, adapter)
                }
            } catch (_: TimeoutCancellationException) {
                null // Return null if loadAfterTimeout failed after timeout
            }
            SDKLogger.appLogger.d(_tag + ": ", "loadAfterTimeout ${secondResult}")
            if (secondResult == true) {
                SDKLogger.appLogger.e(_tag + ": ", "Load is Done from $adapterName")
                return Pair(TimeOutStatus.FALSE, index)
            }
        }

        // All adapters failed and notify the callback
        callback?.onLoadFailed("Timeout: All adapters load failed.")
        // Index 0 is also returned on success from the first adapter, so callers must check the
        // status before using the index.
        return Pair(TimeOutStatus.TRUE, 0)
    }

    private suspend fun loadWithoutTimeout(
        adapterName: String?, isLoadReward: Boolean, adapter: IAdAdapter?,
        callback: AdLoadMediatorCallback?, perAdapterTimeout: Long
    ): Boolean {
        SDKLogger.appLogger.d(_tag + ": ", "Start load from $adapterName")
        // A null adapter starts no load, and waitForLoad then runs out its full wait.
        if (isLoadReward) adapter?.loadRewarded(callback) else adapter?.loadInterstitial(callback)
        return waitForLoad(adapter, perAdapterTimeout)
    }

    private suspend fun loadAfterTimeout(adapterName: String?, timeoutMillis: Long, adapter: IAdAdapter?): Boolean {
        SDKLogger.appLogger.d(_tag + ": ", "Wait for a late load from $adapterName")
        return waitForLoad(adapter, timeoutMillis)
    }

    // Polls isAdLoaded() for up to timeoutMillis; a null adapter never loads.
    private suspend fun waitForLoad(adapter: IAdAdapter?, timeoutMillis: Long): Boolean =
        withTimeoutOrNull(timeoutMillis) {
            while (adapter?.isAdLoaded() != true) delay(10L)
            true
        } ?: false
}
