/*
 * A borderless dialog with no title that shows download progress. It does not update itself. On
 * creation it puts its progress bar and percentage text into static AppConstants fields, and other
 * code writes progress through those fields. The Back and Power keys are consumed, so the user
 * cannot close the dialog with the keyboard.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;

public class DownloadProgressDialog extends Dialog {


    public DownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout has to be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.item_progress_layout);

        AppConstants.progressBar = findViewById(R.id.pbar);
        // The bar is reset to 0 each time the dialog is created, so it does not show the progress
        // of an earlier download.
        AppConstants.progressBar.setProgress(0);
        AppConstants.percentageView = findViewById(R.id.tv_percentage);


        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed before the switch runs, so it never reaches Dialog's default handling,
        // which would dismiss the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_POWER:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }
}
