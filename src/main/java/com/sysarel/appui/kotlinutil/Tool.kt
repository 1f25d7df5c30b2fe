/*
 * Shared helpers for showing toasts, converting dp and px, checking strings and lists for
 * emptiness, formatting numbers and dates, resolving media paths, copying to the clipboard and
 * opening the dialer. Several helpers read the top-level appContext, so Application.init must run
 * before any of them is called. The toast overloads funnel into one String version that reuses a
 * single Toast held in mToast.
 */
package com.sysarel.appui.kotlinutil

import android.annotation.SuppressLint
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import com.blankj.utilcode.util.ObjectUtils
import com.sysarel.library.utils.IntentUtils
import java.math.BigDecimal
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Accessing this before Application.init has set it throws UninitializedPropertyAccessException.
 */
lateinit var appContext: Context
fun Application.init() {
    appContext = this
}

/**
 * One Toast is created on first use and then reused, so a new message replaces the text of the
 * shown one rather than stacking another.
 */
private var mToast: Toast? = null

/**
 * 最短的Toast
 */
fun toast(throwable: Throwable) {
    val error = throwable.message
    Log.e("ToastThrowable:", if (error == null) "没有报错信息" else error)
    // Only these four types produce a toast; any other throwable is just logged. ConnectException
    // is not a RuntimeException, so its branch is still reachable.
    when {
        throwable is UnknownHostException -> toast("找不到访问地址")
        throwable is SocketTimeoutException -> toast("请求超时")
        throwable is RuntimeException -> toast("运行超时")
        throwable is ConnectException -> toast("连接失败")
    }
}

fun toast(msgId: Int) {
    toast(appContext.getString(msgId))
}

/**
 * 最短的Toast
 */
fun toast(msg: String?) {
    // Blank text and the literal "null" are dropped silently, because isEmpty treats both as
    // empty.
    if (!isEmpty(msg))
        if (mToast == null) {
            mToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT)
            // The offset is lifted 200dp above the bottom edge, converted through Int.dp.
            mToast?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 200.dp)
            mToast?.show()
        } else {
            mToast?.setText(msg)
            mToast?.show()
        }
}

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
val Int.dp: Int
    get() {
        // Uses the system display density and truncates, so at density 1.5, 5.dp gives 7 (7.5 cut
        // down).
        val scale = Resources.getSystem().displayMetrics.density
        return (this * scale).toInt()
    }

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
val Int.px: Int
    get() {
        val scale = Resources.getSystem().displayMetrics.density
        // Truncates as well: at density 1.5, 7.px gives 4.
        return (this / scale).toInt()
    }

/**
 * 字符串是否为空
 */
fun isEmpty(string: String?): Boolean {
    return run {
        when {
            string == null -> true
            string.isBlank() -> true
            // The literal text "null" counts as empty, which covers values that were stringified
            // from null.
            string == "null" -> true
            else -> false
        }
    }
}

fun isEmpty(list: List<*>?): Boolean {
    return ObjectUtils.isEmpty(list)
}

/**
 * 规范Double
 */
fun Double.doubleToStr(): String {
    // Going through toString then toPlainString removes scientific notation: 1.0E-5 becomes
    // "0.000010".
    return BigDecimal(this.toString()).toPlainString()
}

fun Double.doubleToStr_8(): String {
    return String.format("%.8f",this)
}

val Double.double_2: String
    get() {
        // Always two decimals, so 3.0 gives "3.00".
        return DecimalFormat("0.00").format(this)
    }
val String.double_2: String
    get() {
        var double: Double
        try {
             double = this.toDouble()
        }catch (e:Exception){
            e.printStackTrace()
            // Text that does not parse as a number is formatted as "0.00" instead of throwing.
            double = 0.00
        }
        return double.double_2
    }

fun Double.doubleToStr(dec: Int): String {
    // The pattern gets dec zeros after the point, so dec 3 turns 1.5 into "1.500"; dec of zero or
    // less gives a whole number.
    return if (dec <= 0) DecimalFormat("0")
        .format(this) else DecimalFormat(
        "0.${run {
            var format = ""
            for (i in 1..dec) {
                format += "0"
            }
            format
        }}"
    ).format(this)
}

/**
 * 获取Double精度,保留小数点后两位
 */
val Double.accurate: String
    get() {
        val format = DecimalFormat("0.00")
        return format.format(this)
    }

/**
 * 乘法计算
 */
fun String.multiply(double: String): Double {
    // The product is exact in BigDecimal and only then converted to Double; non-numeric text
    // throws NumberFormatException.
    return this.toBigDecimal().multiply(double.toBigDecimal()).toDouble()
}

/**
 * 将long值转化为指定格式
 * yyyy-MM-dd HH:mm:ss
 */
@SuppressLint("SimpleDateFormat")
fun Long.formatDateTime(): String {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // The receiver is epoch milliseconds, formatted in the device's default time zone.
    return format.format(Date(this))
}

/**
 * 将long值按给定格式转化
 */
@SuppressLint("SimpleDateFormat")
fun Long.formatDateTime(formatStr: String): String {
    val format = SimpleDateFormat(formatStr)
    return format.format(Date(this))
}

/**
 * 将String值转化为long值
 */
@SuppressLint("SimpleDateFormat")
fun String.getStringToDate(pattern: String): Long {
    val formatter = SimpleDateFormat(pattern)
    var date: Date? = null
    try {
        date = formatter.parse(this)
    } catch (e: ParseException) {
        e.printStackTrace()
    }

    // Text that fails to parse gives 0L rather than an exception.
    return date?.time ?: 0L
}

@SuppressLint("Recycle")
fun convertMediaUriToPath(mContext: Context, uri: Uri): String {
    val proj = arrayOf(MediaStore.Images.Media.DATA)
    // Throws if the resolver returns no cursor; only the DATA column is requested.
    val cursor = mContext.contentResolver.query(uri, proj, null, null, null)!!
    val column_index = cursor
        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
    // use closes the cursor after reading the first row's path.
    val path = cursor.use {
        it.moveToFirst()
        it.getString(column_index)
    }

    return path
}

/**
 * 获取屏幕宽
 */
fun getScreenWidth(): Int = appContext.resources.displayMetrics.widthPixels

/**
 * 获取屏幕高
 */
fun getScreenHeight(): Int = appContext.resources.displayMetrics.heightPixels

/**
 * 复制内容到剪切板
 */
fun Context.copyText(clipText: CharSequence) {
    val clipboard: ClipboardManager =
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip: ClipData = ClipData.newPlainText("copy", clipText)
    clipboard.setPrimaryClip(clip)
    toast("复制成功")
}

fun callPhone(phoneNum: String) {
    // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
    val intent = Intent(Intent.ACTION_DIAL)
    val data = Uri.parse("tel:$phoneNum")
    intent.data = data
    IntentUtils.startActivity(intent)
}
