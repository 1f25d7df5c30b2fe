package com.sysarel.appui.app.bean

/**
 * Posted on EventBus; message names the event.
 */
class MessageEvent(val message: String)
