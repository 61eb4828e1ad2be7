/*
 * Common base for the app's dialogs. After the normal creation step, onCreate hides the platform
 * title divider if it is found and stops outside touches from cancelling. It also makes the window
 * background transparent and sets a slide-up animation. Subclasses call super.onCreate before
 * setContentView, so these settings reach every dialog that extends this class.
 */
package app.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norvenor.live.wallpapers.R;

public class BaseDialog extends Dialog {


    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The divider is found by name at run time; the null check covers themes where no such
        // view exists.
        int id = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(id);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setWindowAnimations(R.style.Slide_up);
    }
}
