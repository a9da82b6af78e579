/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the base of every fragment. Inflates setContentLayoutById(), injects @ViewInject/@OnClick, then
 * calls onPrepare() and onHttpRequest(); onRelive() runs when it is shown again or its page comes
 * back. Loading dialog through the host BaseActivity, toasts, starting pages, child fragments
 * shown/hidden in a container, runtime permissions.
 */
package com.android.app.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.annotation.ViewUtils;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements OnHttpListener {

    private final List<Fragment> children = new ArrayList<>();
    private boolean resumedBefore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setContentLayoutById(), container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onPrepare();
        onHttpRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumedBefore && !isHidden()) {
            onRelive();
        }
        resumedBefore = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRelive();
        }
    }

    /** The layout of the fragment. */
    protected int setContentLayoutById() {
        return 0;
    }

    /** The container addFragment puts child fragments into. */
    protected int setFragmentContainerViewById() {
        return 0;
    }

    /** After the view is inflated and injected. */
    protected void onPrepare() {
    }

    /** When shown again, or when its page comes back to the front. */
    protected void onRelive() {
    }

    /** After onPrepare: load the fragment's first data. */
    public void onHttpRequest() {
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    public void showLoadingDialog(LoadingMode mode) {
        ((BaseActivity) getActivity()).showLoadingDialog(mode);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(ToastMode mode, String msg) {
        showToast(msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(BaseActivity.intent(getActivity(), cls, extras));
    }

    /** Shows the child fragment in setFragmentContainerViewById() (adding it the first time); hides the others. */
    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!children.contains(fragment)) {
            children.add(fragment);
            transaction.add(setFragmentContainerViewById(), fragment);
        }
        for (Fragment other : children) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment).commitAllowingStateLoss();
    }

    /** onRequestPermissionsSucceed at once when all are granted, else after asking. */
    public void checkRunTimePermissions(String[] permissions) {
        String[] missing = BaseActivity.missing(getActivity(), permissions);
        if (missing.length == 0) {
            onRequestPermissionsSucceed(0, permissions, new int[permissions.length]);
        } else {
            requestPermissions(missing, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BaseActivity.granted(grantResults)) {
            onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        }
    }

    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
    }
}
