/*
 * Carries a numeric code and message; errMsg also becomes the Exception message.
 */
package com.sysarel.appui.network.error

class ResponseThrowable(val code: Int, val errMsg: String?, cause: Throwable? = null) : Exception(errMsg, cause)
