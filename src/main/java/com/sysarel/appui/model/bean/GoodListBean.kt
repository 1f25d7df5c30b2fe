package com.sysarel.appui.model.bean

/**
 * 搜索接口的整个返回，只取 data
 */
data class GoodListBean(val data: List<GoodBean>?)
