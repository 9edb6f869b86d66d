/*
 * Base for SDK dialogs that removes the title and sizes the window each time the dialog starts, so
 * the width follows the current orientation.
 */
package com.fendevio.sdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/**
 * SDK 浮层对话框的基类：无标题，横屏占屏宽一半，竖屏占 80%。
 */
public class FloatDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // No window exists when the fragment is not shown as a dialog, so sizing is skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Width is a fraction of the screen width: 1920 px in landscape gives 960, and 1080 px in
        // portrait gives 864. Height wraps the content.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * (landscape ? 0.5 : 0.8)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
