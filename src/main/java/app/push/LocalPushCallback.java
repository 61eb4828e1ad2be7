/*
 * Receives the local push configuration response for a PushHelper. A response with ret 0 has its
 * data applied to that helper through PushHelper.applyConfig. In every case, including a failed
 * request or a nonzero ret, PushHelper.reschedule is then called with the stored context.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.entity.LocalPushConfig;

public class LocalPushCallback extends CommonCallback {
    public final PushHelper pushHelper;
    public final Context context;

    public LocalPushCallback(PushHelper pushHelper, Context context) {
        this.pushHelper = pushHelper;
        this.context = context;
    }

    @Override
    public void onFailure(Throwable e, boolean networkAvailable) {
        Log.d("onFailure", "onFailure: ");
        // A failed request leaves applyConfig uncalled; only the reschedule runs.
        PushHelper.reschedule(context);
    }

    @Override
    public void onResponse(Object response) {
        LocalPushConfig localPushConfig = (LocalPushConfig) response;
        // A nonzero ret skips applyConfig but still reaches the reschedule below.
        if (localPushConfig.getRet() == 0) {
            PushHelper.applyConfig(pushHelper, localPushConfig.getData());
        }
        PushHelper.reschedule(context);
    }
}
