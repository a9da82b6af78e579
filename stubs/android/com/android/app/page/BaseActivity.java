/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the base of every page. onCreate sets the layout, injects @ViewInject/@OnClick, registers with
 * ActivityManager, then calls onPrepare() and onHttpRequest(); onRelive() runs when the page comes
 * back. Also: the loading dialog (dismissed by every HTTP reply), toasts, starting pages with extras,
 * one-per-class fragments shown/hidden in a container, runtime permissions and image picking.
 */
package com.android.app.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.annotation.ViewUtils;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.image.ImageSelector;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity implements OnHttpListener {

    private static final int REQUEST_IMAGE_SELECT = 0x5E1;

    private final Map<Class<?>, Fragment> fragments = new LinkedHashMap<>();
    private ProgressDialog loadingDialog;
    private boolean resumedBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setContentLayoutById());
        ViewUtils.inject(this, getWindow().getDecorView());
        ActivityManager.getInstance().add(this);
        if (setNavigationBarViewById() != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View bar = findViewById(setNavigationBarViewById());
            bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + getResources().getDimensionPixelSize(
                    getResources().getIdentifier("status_bar_height", "dimen", "android")),
                    bar.getPaddingRight(), bar.getPaddingBottom());
        }
        onPrepare();
        onHttpRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedBefore) {
            onRelive();
        }
        resumedBefore = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        ActivityManager.getInstance().remove(this);
    }

    /** The layout of the page. */
    protected int setContentLayoutById() {
        return 0;
    }

    /** The container addFragment puts fragments into. */
    protected int setFragmentContainerViewById() {
        return 0;
    }

    /** A title bar to push below the (then translucent) status bar; 0 for none. */
    protected int setNavigationBarViewById() {
        return 0;
    }

    /** After the layout is set and the views injected. */
    protected void onPrepare() {
    }

    /** When the page comes back to the front (not on its first display). */
    protected void onRelive() {
    }

    /** Once, after onPrepare: load the page's first data. */
    public void onHttpRequest() {
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        dismissLoadingDialog();
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        dismissLoadingDialog();
    }

    public void showLoadingDialog(LoadingMode mode) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(ToastMode mode, String msg) {
        showToast(msg);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(intent(this, cls, extras));
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(intent(this, cls, extras), requestCode);
    }

    /** Shows the fragment of that class in setFragmentContainerViewById(), created once with args; hides the others. */
    public void addFragment(Class<? extends Fragment> cls, Bundle args) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(cls);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, cls.getName(), args);
            fragments.put(cls, fragment);
            transaction.add(setFragmentContainerViewById(), fragment, cls.getName());
        }
        for (Fragment other : fragments.values()) {
            if (other != fragment) {
                transaction.hide(other);
            }
        }
        transaction.show(fragment).commitAllowingStateLoss();
    }

    public void checkRunTimePermissions(String[] permissions) {
        checkRunTimePermissions(permissions, 0);
    }

    /** onRequestPermissionsSucceed at once when all are granted, else after asking. */
    public void checkRunTimePermissions(String[] permissions, int requestCode) {
        String[] missing = missing(this, permissions);
        if (missing.length == 0) {
            onRequestPermissionsSucceed(requestCode, permissions, new int[permissions.length]);
        } else {
            ActivityCompat.requestPermissions(this, missing, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        if (granted(grantResults)) {
            onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        } else {
            onRequestPermissionsFailed(requestCode, permissions, grantResults);
        }
    }

    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRequestPermissionsFailed(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Lets the user pick an image; the choice comes to onImageSelectSucceed. */
    public void showImageSelector(ImageSelector.Builder builder) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    public void onImageSelectSucceed(Uri uri) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            onImageSelectSucceed(data.getData());
        }
    }

    static Intent intent(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    static boolean granted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
