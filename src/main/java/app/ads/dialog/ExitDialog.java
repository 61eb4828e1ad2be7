/*
 * Exit confirmation dialog with two clickable views. The close view only dismisses. The second
 * view dismisses first and then calls exitListener.onExit, if a listener is set.
 */
package app.ads.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.norvenor.live.wallpapers.R;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

    public ExitListener exitListener;

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(2131296691).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's ID; any other ID does nothing.
        switch (view.getId()) {
            case R.id.close_btn:
                ExitDialog.this.dismiss();
                break;

            case 2131296691:
                ExitDialog.this.dismiss();

                // Copied into a local so the null check and the call use the same reference.
                ExitListener exitListener = this.exitListener;
                if (exitListener != null) {
                    exitListener.onExit();
                }

                break;
        }
    }

    public interface ExitListener {
        void onExit();
    }
}
