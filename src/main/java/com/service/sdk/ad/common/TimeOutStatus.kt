/*
 * Result flag where TRUE marks a timed-out request and FALSE a loaded one.
 */
package com.service.sdk.ad.common

enum class TimeOutStatus { TRUE, FALSE }
