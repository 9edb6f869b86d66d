/*
 * Inflates the explanation layout by name, and on its one button closes and then calls the
 * listener's quitApp. The listener is called directly, so it must not be null.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.fendevio.sdk.util.MResource;

/**
 * 小号说明弹窗（小号页面的 "什么是小号"）
 */
public class SmallNumDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    OnQuitAppListener listener;

    public interface OnQuitAppListener {
        public void quitApp();
    }

    public SmallNumDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_small_num"), null);
        setContentView(view);
        findViewById(MResource.getIdByName(context, "id", "small_num_know")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closes first, so quitApp runs with the dialog already gone.
        dismiss();
        listener.quitApp();
    }
}
