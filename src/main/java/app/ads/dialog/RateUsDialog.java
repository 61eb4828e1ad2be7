/*
 * Bottom-sheet rating dialog with two states that depend on the rating. Above three stars it
 * invites the user to the store; at three or below it shows an email and suggestion form. If the
 * user picks more than three stars, the store link also opens at once, which stores the rating
 * flag in preferences and closes the dialog. Submitting the form checks both fields and disables
 * the button. It then gathers app, device, locale, channel and screen details with the user's text
 * and posts them through RetrofitNetwork, with FeedbackCallback handling the reply. Closing by
 * button or back key resets the dialog to the store-invite state.
 */
package app.ads.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;

import util.DeviceUtils;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;

import app.config.store.LocalDataStore;
import app.config.store.analytics.AnalyticsTracker;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RateUsDialog extends BaseDialog {

    public Activity activity;
    public AppCompatRatingBar ratingBar;
    public EditText emailInput;
    public EditText messageInput;
    public ImageView closeButton;
    public ImageView starImage;
    public TextView titleText;
    public TextView subtitleText;
    public Button submitButton;

    public RateUsDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        resetAndDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_us);

        Window window = this.getWindow();
        // Replaces the slide animation set by the base class with another animation resource, then
        // pins the window to the bottom at full width and content height.
        window.setWindowAnimations(2131755725);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        titleText = findViewById(R.id.title_txt);
        subtitleText = findViewById(R.id.body_txt);

        // This text opens the store link whatever the current rating is.
        findViewById(R.id.rate_review_text).setOnClickListener(v -> {
            openStoreUrl(activity,activity.getString(R.string.link_google_play));
        });

        closeButton = findViewById(R.id.close_btn);
        starImage = findViewById(R.id.star_icon);
        ratingBar = findViewById(R.id.ratingBar);
        emailInput = findViewById(R.id.email_input);
        messageInput = findViewById(R.id.as_input);
        submitButton = findViewById(R.id.submit_btn);

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Only changes made by the user count. The setRating(0) in resetAndDismiss is not from
            // the user, so it does not reach this code.
            if(fromUser)
            {
                updateForRating(rating);
                // Example: 4 stars switches to the invite state and opens the store, which also
                // dismisses; 3 stars shows the form and stays open.
                if(rating > 3)
                {
                    openStoreUrl(activity, activity.getString(R.string.link_google_play));
                }

                // Exact comparisons, so a rating of 0 or a fractional value logs none of these
                // events.
                if(rating == 1){
                    AnalyticsTracker.getInstance().logEvent("rate_us_page_one_click");
                }
                else if(rating == 2){
                    AnalyticsTracker.getInstance().logEvent("rate_us_page_two_click");
                }
                else if(rating == 3){
                    AnalyticsTracker.getInstance().logEvent("rate_us_page_three_click");
                }
                else if(rating == 4){
                    AnalyticsTracker.getInstance().logEvent("rate_us_page_four_click");
                }
                else if(rating == 5){
                    AnalyticsTracker.getInstance().logEvent("rate_us_page_five_click");
                }
            }
        });

        closeButton.setOnClickListener(view -> RateUsDialog.this.resetAndDismiss());

        submitButton.setOnClickListener(view -> {
            String email = emailInput.getText().toString();
            String message = messageInput.getText().toString();
            // Both fields are required. Empty input shows a toast and leaves the button enabled.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(message)) {
                Toast.makeText(activity, "Email and Suggestions are all need to fill in", Toast.LENGTH_SHORT).show();
                return;
            }
            AnalyticsTracker.getInstance().logEvent("feed_back_page_submit_click");
            // Disabled before the request is sent; re-enabling it is left to code outside this
            // method.
            submitButton.setEnabled(false);

            // LinkedHashMap keeps the parameters in the order they are put.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("pkgname", getContext().getPackageName());
            params.put("version", DeviceUtils.getVersionName(getContext()));
            params.put("vercode", DeviceUtils.getVersionCode(getContext()));
            // The "null" string stands in when ANDROID_ID cannot be read, comes back null, or is
            // empty. The value is passed through DeviceUtils.encodeDeviceId before it is sent.
            String androidId = "null";
            try {
                androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // keep the "null" placeholder
            }
            params.put("did", DeviceUtils.encodeDeviceId(androidId == null || "".equals(androidId) ? "null" : androidId));
            params.put("deviceModel", android.os.Build.MODEL);
            params.put("os", android.os.Build.VERSION.RELEASE);
            params.put("language", Locale.getDefault().getLanguage());
            params.put("country", Locale.getDefault().getCountry());
            String channelId;
            try {
                // When the meta-data bundle is missing, the channel is empty. When the bundle has
                // no channel entry, get returns null and toString throws, and the catch also gives
                // an empty channel.
                ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channelId = appInfo.metaData.get("CYOU_CHANNEL").toString();
                    if (channelId == null) {
                        channelId = "";
                    }
                } else {
                    channelId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                channelId = "";
            }
            params.put("channelId", channelId);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Width by height of the default display in pixels, for example "1080x2340".
            params.put("resolution", outMetrics.widthPixels + "x" + outMetrics.heightPixels);
            params.put("cpu", Build.BOARD);
            params.put("email", email);
            params.put("message", message);

            // The post is queued asynchronously, and FeedbackCallback is given this dialog to act
            // on the reply.
            RetrofitNetwork.INSTANCE.getRequest().postFeedBack(params)
                    .enqueue(new FeedbackCallback(this));
        });

    }


    /**
     * Stores RATING_VALUE as true and dismisses before starting the view intent, so the flag is
     * saved even when no activity can open the URL. That case is caught and only printed.
     */
    public void openStoreUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            LocalDataStore.getInstance().preferences.edit().putBoolean("RATING_VALUE", true).apply();
            resetAndDismiss();

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the bar and applying the rating-5 layout returns the dialog to its store-invite
     * state for the next show; this also logs rate_us_page_show.
     */
    public void resetAndDismiss() {
        ratingBar.setRating(0);
        updateForRating(5);
        dismiss();
    }

    /**
     * The threshold is strictly above 3. For example, 3.5 or 4 gives the invite state with the
     * rating bar and star image, while 3 or less hides them and shows the form. Each call logs the
     * event for the state it shows.
     */
    public void updateForRating(float rating) {
        if (rating > 3) {
            titleText.setText(activity.getResources().getString(R.string.drag_to_google_play));
            subtitleText.setText(activity.getResources().getString(R.string.drag_to_google_play_subtext));
            emailInput.setVisibility(View.GONE);
            messageInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            starImage.setVisibility(View.VISIBLE);

            AnalyticsTracker.getInstance().logEvent("rate_us_page_show");
        } else {
            titleText.setText(activity.getResources().getString(R.string.drag_to_feedback));
            subtitleText.setText(activity.getResources().getString(R.string.drag_to_feedback_subtext));
            emailInput.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            starImage.setVisibility(View.GONE);

            AnalyticsTracker.getInstance().logEvent("feed_back_page_show");
        }
    }
}
