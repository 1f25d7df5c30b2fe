/*
 * Base screen that pairs an activity with a ViewModel chosen by its generic argument. The class is
 * found through reflection on the class chain and then obtained from ViewModelProvider.
 * loadingData is wired to a loader dialog and errorMsgData to showToasty before the subclass hooks
 * run, so all three hooks can use viewModel.
 */
package com.sysarel.appui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.sysarel.appui.kotlinutil.toast
import com.sysarel.appui.ui.widget.loader.LatteLoader
import java.lang.reflect.ParameterizedType

/**
 * Order: layout, the ViewModel of the type argument, initView, initData, setListener.
 */
abstract class BaseVMActivity<VM : BaseViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM
    private var loadingDialog: AppCompatDialog? = null

    abstract fun getLayoutResId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    open fun setListener() {}

    /** Shows the message of a failed request. */
    open fun showToasty(msg: String) {
        toast(msg)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        var cls: Class<*> = javaClass
        // Walks up the chain until it finds a parameterized superclass, so a subclass of a
        // subclass of BaseVMActivity<Foo> still finds Foo; the first argument must be a concrete
        // class or the cast fails.
        while (cls.genericSuperclass !is ParameterizedType) cls = cls.superclass
        val type = (cls.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        viewModel = ViewModelProvider(this).get(type as Class<VM>)
        viewModel.loadingData.observe(this, Observer {
            // The dialog is built on the first true and reused for every later show or dismiss.
            if (it && loadingDialog == null) loadingDialog = LatteLoader.getLoading(this)
            if (it) LatteLoader.showLoading(loadingDialog) else LatteLoader.dismissLoading(loadingDialog)
        })
        // Each failed request posts its message here; overriding showToasty changes how it is
        // displayed.
        viewModel.errorMsgData.observe(this, Observer { showToasty(it) })
        initView(savedInstanceState)
        initData()
        setListener()
    }
}
