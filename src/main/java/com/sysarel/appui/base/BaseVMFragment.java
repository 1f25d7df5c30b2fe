/*
 * Fragment base that inflates getLayoutRes and, on its first view, reads the VM class from its
 * superclass's type argument and obtains it from ViewModelProvider scoped to the fragment. A
 * loadingData observer builds one loader dialog on the first true, then shows or dismisses it.
 * Unlike the activity base, it does not observe errorMsgData.
 */
package com.sysarel.appui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sysarel.appui.ui.widget.loader.LatteLoader;

import java.lang.reflect.ParameterizedType;

/**
 * Order once the layout's view exists: the ViewModel of the type argument, initView, initData,
 * setListener. viewModel is null before that; initData runs once per fragment, the other two
 * for each new view.
 */
public abstract class BaseVMFragment<VM extends BaseViewModel> extends Fragment {
    protected VM viewModel;
    private AppCompatDialog loadingDialog;

    public VM getViewModel() {
        return viewModel;
    }

    public abstract int getLayoutRes();

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void setListener() {
    }

    /** The status bar height in px. */
    public int getStatusBarHeight() {
        // Looks up the system dimen by name and returns 0 when the platform defines none.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewModel survives view recreation, for example when returning from the back stack, so
        // first is true only for the fragment's first view.
        boolean first = viewModel == null;
        if (first) {
            // Reads only getClass().getGenericSuperclass(), so the concrete class must extend
            // BaseVMFragment<Foo> directly; a non-generic intermediate subclass makes this cast
            // throw.
            Class<VM> type = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            viewModel = new ViewModelProvider(this).get(type);
            // The fragment, not its view, owns this observer, so it is registered once even when
            // the view is rebuilt.
            viewModel.getLoadingData().observe(this, show -> {
                if (show && loadingDialog == null) loadingDialog = LatteLoader.getLoading(getContext());
                if (show) LatteLoader.showLoading(loadingDialog);
                else LatteLoader.dismissLoading(loadingDialog);
            });
        }
        initView(savedInstanceState);
        if (first) initData();
        setListener();
    }
}
