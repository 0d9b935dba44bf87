// Stands in for an ad network's SDK: loads loadAfterMillis after it is asked to, or never.
package com.service.sdk.utils

import com.service.sdk.ad.adapter.IAdAdapter
import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A null loadAfterMillis means the load never completes; otherwise it completes that many
 * milliseconds later in the given scope, so under runTest the virtual clock controls it.
 */
class TestAdAdapter(private val scope: CoroutineScope, private val loadAfterMillis: Long? = null) : IAdAdapter {
    /**
     * Holds the last requested kind, so tests can check interstitial versus rewarded.
     */
    var requested: String? = null
    /**
     * Marked volatile because the launched coroutine may set it on a different thread from the one
     * calling isAdLoaded.
     */
    @Volatile private var loaded = false

    override fun loadInterstitial(callback: AdLoadMediatorCallback?) = load("interstitial")
    override fun loadRewarded(callback: AdLoadMediatorCallback?) = load("rewarded")
    override fun isAdLoaded() = loaded

    private fun load(kind: String) {
        requested = kind
        loadAfterMillis?.let { scope.launch { delay(it); loaded = true } }
    }
}
