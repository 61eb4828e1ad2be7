/*
 * Result handler for the rate-us dialog's feedback post, working directly on the dialog's public
 * activity and submitButton fields. On a response a toast is shown and resetAndDismiss runs. A
 * failure leaves the dialog open and only re-enables submit for another try.
 */
package app.ads.dialog;

import android.widget.Toast;

import com.google.gson.JsonElement;
import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.CommonCallback;

/** Ends the rate-us feedback post: thanks and closes on success; submit works again either way. */
public class FeedbackCallback extends CommonCallback<JsonElement> {
    public final RateUsDialog dialog;

    public FeedbackCallback(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(JsonElement body) {
        Toast.makeText(dialog.activity, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
        dialog.resetAndDismiss();
        dialog.submitButton.setEnabled(true);
    }

    @Override
    public void onFailure(Throwable t, boolean networkAvailable) {
        dialog.submitButton.setEnabled(true);
    }
}
