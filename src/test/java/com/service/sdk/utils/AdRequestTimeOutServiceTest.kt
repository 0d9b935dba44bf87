/*
 * Unit tests for AdRequestTimeOutService that run under runTest's virtual clock, so delays finish
 * instantly and currentTime shows how long a call waited. Test adapters load after a chosen delay
 * or never, which lets each case pick the adapter that wins.
 */
package com.service.sdk.utils

import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import com.service.sdk.ad.common.TimeOutStatus
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class AdRequestTimeOutServiceTest {
    private val service = AdRequestTimeOutService()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun loadTimerEndsJustBeforeItsTimeout() = runTest {
        assertTrue(service.launchLoadTimer())
        // The default load timer waits exactly 2901 ms of virtual time before returning true.
        assertEquals(2901L, currentTime)
        // With a zero timeout the timer returns false.
        assertFalse(service.launchLoadTimer(0L))
    }

    @Test
    fun firstAdapterThatLoadsWins() = runTest {
        val loads = TestAdAdapter(this, 0L)
        // The first adapter never loads and the second loads at once, so index 1 wins; the
        // rewarded flag makes the service call loadRewarded.
        val result = service.getLoadWithTimeoutAndIndex(listOf(TestAdAdapter(this), loads), null, true)
        assertEquals(TimeOutStatus.FALSE to 1, result)
        assertEquals("rewarded", loads.requested)
    }

    @Test
    fun secondTrialTakesALateLoad() = runTest {
        val late = TestAdAdapter(this, 1000L)
        // The only adapter loads after 1000 ms and is still accepted at index 0; without the flag,
        // loadInterstitial is requested.
        assertEquals(TimeOutStatus.FALSE to 0, service.getLoadWithTimeoutAndIndex(listOf(late), null))
        assertEquals("interstitial", late.requested)
    }

    @Test
    fun allFailingAndEmptyListReportTimeout() = runTest {
        val errors = mutableListOf<String>()
        val callback = object : AdLoadMediatorCallback {
            override fun onLoadFailed(error: String) { errors += error }
        }
        val failed = TimeOutStatus.TRUE to 0
        // A null entry and a never-loading adapter both fail, which yields TRUE with index 0.
        assertEquals(failed, service.getLoadWithTimeoutAndIndex(listOf(null, TestAdAdapter(this)), callback))
        assertEquals(failed, service.getLoadWithTimeoutAndIndex(emptyList(), callback))
        // The empty list fails the same way, so each of the two calls sends one timeout message.
        assertEquals(List(2) { "Timeout: All adapters load failed." }, errors)
    }
}
