package com.sysarel.appui.kotlinutil

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.netease.nim.zjdsp.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Forms of the helpers in Tool.kt as the screens call them. They live in their own file because
 * several would clash on the JVM with their twins there.
 */

/**
 * Runs block on every tap. The block has no receiver, so inside it this stays the caller.
 */
infix fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener { block(this) }
}

fun click(view: View, block: () -> Unit) {
    view.setOnClickListener { block() }
}

/**
 * Two decimals, as double_2.
 */
fun Double.getDouble_2(): String = double_2

fun String?.getDouble_2(): String = (this ?: "").double_2

fun getDouble_2(d: Double?): String = (d ?: 0.0).double_2

fun doubleToStr(d: Double, dec: Int): String = d.doubleToStr(dec)

fun ImageView.loadPNG(url: String?) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadPNG(resId: Int) {
    Glide.with(this).load(resId).into(this)
}

@JvmName("loadPNGInto")
fun loadPNG(imageView: ImageView, url: String?) {
    imageView.loadPNG(url)
}

/**
 * Shows ic_head until the picture arrives, and when there is none.
 */
fun ImageView.loadHeadImg(url: String?) {
    Glide.with(this).load(url).apply(RequestOptions().placeholder(R.mipmap.ic_head).error(R.mipmap.ic_head)).into(this)
}

/**
 * What the view shows now, or null while it has no size.
 */
fun View.getViewBitmap(): Bitmap? {
    if (width <= 0 || height <= 0) return null
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/**
 * Writes a PNG to the public pictures folder and tells the gallery about it.
 */
fun Context.saveBitmap(bitmap: Bitmap, fileName: String): Boolean {
    val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName)
    val saved = saveBitmap(file.path, bitmap)
    if (saved) sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    return saved
}

/**
 * Writes a PNG to path, making its folders.
 */
fun saveBitmap(path: String, bitmap: Bitmap): Boolean {
    return try {
        File(path).parentFile?.mkdirs()
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: IOException) {
        e.printStackTrace()
        false
    }
}

fun getDp(dp: Int): Int = dp.dp

fun String.toast() {
    toast(this)
}

fun copyText(context: Context, text: String) {
    context.copyText(text)
}

/**
 * As isEmpty(String?): null, blank or "null" is empty.
 */
fun String?.isEmpty(): Boolean = isEmpty(this)

fun getAppContext(): Context = appContext

fun inflate(context: Context, layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, null)
