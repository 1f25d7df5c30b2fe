package com.sysarel.appui.mvp

/**
 * 接口返回的外层 {"code":0,"msg":"...","data":...}，code 为 0 表示成功
 */
class BaseBean<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
