/*
 * Shows a dialog asking for a name and an identity number, with confirm and cancel buttons.
 * onCreate inflates the layout and wires both buttons to one inner listener. That listener
 * forwards the typed text, or the cancel, to the ClickListenerInterface registered through
 * setClicklistener.
 */
package com.fendevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fendevio.sdk.util.MResource;

public class IdentifyDialog extends AlertDialog {

    private EditText et_name, et_identify;
    private int type = 1;
    private Button btn_cancel, btn_in;
    private ClickListenerInterface clickListenerInterface;
    private Context context;

    public IdentifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The caller decides what happens on each button. The dialog never dismisses itself.
     */
    public interface ClickListenerInterface {

        void doBind(String name, String identify);

        void doCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "wancms_indentify"), null);
        setContentView(view);
        et_name = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_username"));
        // et_name's id matches neither button, so taps on it fall through the listener with no
        // effect.
        et_name.setOnClickListener(new ClickListener());
        et_identify = (EditText) view.findViewById(MResource.getIdByName(context, "id", "et_identify"));
        btn_cancel = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_cancel.setOnClickListener(new ClickListener());
        btn_in = (Button) view.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        btn_in.setOnClickListener(new ClickListener());
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        if (et_name != null) {
            et_name.setFocusable(true);
            et_name.setFocusableInTouchMode(true);
            et_name.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) et_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_name, 0);
        }
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == MResource.getIdByName(context, "id", "btn_in")) {
                // Text is passed untrimmed and may be empty; checking it is left to the caller.
                clickListenerInterface.doBind(et_name.getText().toString(), et_identify.getText().toString());
            }
            if (id == MResource.getIdByName(context, "id", "btn_cancel")) {
                clickListenerInterface.doCancel();
            }
        }
    }

    /**
     * This must be called before the user taps a button. The click handler calls
     * clickListenerInterface directly without checking for null.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
