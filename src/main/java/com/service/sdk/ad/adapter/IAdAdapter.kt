/*
 * Load requests take a callback and return nothing, so success can only be read back through
 * isAdLoaded.
 */
package com.service.sdk.ad.adapter

import com.service.sdk.ad.callbacks.load.AdLoadMediatorCallback

interface IAdAdapter {
    fun loadInterstitial(callback: AdLoadMediatorCallback?)
    fun loadRewarded(callback: AdLoadMediatorCallback?)
    fun isAdLoaded(): Boolean
}
