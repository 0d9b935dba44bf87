/*
 * Callback through which a load reports failure as an error string.
 */
package com.service.sdk.ad.callbacks.load

interface AdLoadMediatorCallback {
    fun onLoadFailed(error: String)
}
