package com.netease.recordvideo

enum class PUBLISH_TYPE {
    VIDEO
}
