/*
 * a hands back the very String it was given, with no copy and no change.
 */
package com.daltedex.business

/**
 * SDK隐藏字符串的入口：不做解码，原样返回参数。
 */
object c {
    fun a(s: String): String = s
}
