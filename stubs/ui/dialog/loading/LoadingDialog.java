// Stand-in for the loading dialog library's LoadingDialog (ui.dialog.loading.LoadingDialog): a
// spinner with a message; showSuccess() and showFailure() say how it went and close the dialog
// a moment later.
package ui.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    /** How long the success or failure message stays before the dialog closes. */
    static final int CLOSE_DELAY_MS = 1000;

    private final ProgressBar progress;
    private final TextView message;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        layout.addView(progress);
        layout.addView(message);
        setContentView(layout);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /** Sets the dialog's width in pixels. */
    public void setSize(int size) {
        getWindow().setLayout(size, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showSuccess() {
        finish("Done");
    }

    public void showFailure() {
        finish("Failed");
    }

    private void finish(String text) {
        progress.setVisibility(View.GONE);
        message.setText(text);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, CLOSE_DELAY_MS);
    }
}
