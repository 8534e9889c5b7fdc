// Stand-in for the ad SDK's dialog (not served): a full-screen Dialog that hands its lifecycle to an AdDialogListener.
package com.my.target;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class AdDialog extends Dialog {
    public interface AdDialogListener {
        void onDialogCreate(AdDialog dialog, FrameLayout dialogRoot);

        void onDialogDismiss();

        void onDialogFocusChange(boolean hasFocus);
    }

    public static AdDialog create(AdDialogListener listener, Context context) {
        return new AdDialog(listener, context);
    }

    private final AdDialogListener listener;

    private AdDialog(AdDialogListener listener, Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.listener = listener;
    }

    public void hideStatusBar() {
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        setContentView(root);
        listener.onDialogCreate(this, root);
    }

    @Override
    public void dismiss() {
        // Cancel also ends here; the check keeps a second dismiss from reporting twice.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing) {
            listener.onDialogDismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        listener.onDialogFocusChange(hasFocus);
    }
}
