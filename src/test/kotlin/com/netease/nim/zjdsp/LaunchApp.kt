/*
 * Starts the app the way a launcher would and prints what the first screen shows; it makes no
 * assertions. It logs in through TestApp and resolves the package's launch intent to an Activity
 * class. It then sets that activity up and lets the main looper run for three seconds. Finally it
 * lists the visible texts and any activity that was started.
 */
package com.netease.nim.zjdsp

import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the backend stand-in, then the manifest's launcher activity; prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.login()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // The condition is always false, so this drives the main looper for the full 3000 ms.
        TestApp.waitUntil(3000) { false }
        println("Launched ${cls.name}; screen text:")
        TestApp.texts(activity).forEach { println("  $it") }
        shadowOf(activity).nextStartedActivity?.let { println("It opened ${it.component?.className ?: it.action}") }
    }
}
