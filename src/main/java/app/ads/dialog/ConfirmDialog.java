/*
 * Confirmation dialog with an image, a title, a close button and a confirm button. imageView and
 * titleView are looked up in onCreate, so callers can fill them only after the dialog has been
 * created. Confirm calls the listener and then dismisses; close and the back key only dismiss.
 */
package app.ads.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.ui.RoundedImageView;

public class ConfirmDialog extends BaseDialog {

    public ConfirmListener confirmListener;
    public RoundedImageView imageView;
    public TextView titleView;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        View closeView = findViewById(R.id.close_btn);
        closeView.setOnClickListener(view -> ConfirmDialog.this.dismiss());

        imageView = findViewById(R.id.image_view);
        titleView = findViewById(R.id.title_view);

        View confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(view -> {
            // confirmListener is called without a null check, so it must be set before the user
            // can tap confirm.
            confirmListener.onConfirm();
            ConfirmDialog.this.dismiss();
        });
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
