/*
 * An empty class with no properties, methods or body.
 */
package com.sysarel.appui.ui.live.bean

class LiveInviteUserBean
