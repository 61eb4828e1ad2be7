/*
 * Dialog that asks the user to watch a rewarded ad and drives the ad's load, show and retry steps.
 * Each show starts a load through loadRewardedAd. RewardedAdListener then acts on the result. If
 * the user already tapped the action button while the ad was loading, the button is disabled, and
 * the listener shows the ad at once. On a failed load it offers a retry. A tap on the action
 * button shows an already loaded ad, or otherwise switches to a disabled loading label and reloads
 * after a failure. Ad results reach callers through rewardCallback; close and back go to their own
 * listeners.
 */
package app.ads.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adsdk.adapter.reward.RewardedAdAdapter;
import adsdk.callback.RewardListener;
import adsdk.loader.BaseAdLoader;
import adsdk.loader.RewardedAdLoader;

import com.norvenor.live.wallpapers.R;

import app.ads.config.AdConfig;
import app.ads.config.AdConstants;
import app.config.store.analytics.AnalyticsFactory;
import app.config.store.analytics.AnalyticsTracker;

import app.util.EventLogger;

public class IncentiveDialog extends BaseDialog implements View.OnClickListener {

    public Activity activity;
    /**
     * Replaced on every load; the previous loader is destroyed first.
     */
    public RewardedAdLoader rewardedAd;
    /**
     * Set by RewardedAdListener when a load fails and cleared when a new load starts. It decides
     * whether a tap on the action button retries.
     */
    public boolean loadFailed = false;
    public TextView actionButton;
    public ImageView closeButton;
    public TextView titleText;
    public String messageText;
    /**
     * RewardedAdListener calls onRewarded when the ad completes and onDismissed when it closes.
     */
    public RewardCallback rewardCallback;
    /**
     * Compared with the AdConstants tags here and in the listener to pick event names. It must not
     * be null, because equals is called on it.
     */
    public final String placement;
    public CancelListener cancelListener;
    public BackPressListener backPressListener;
    /**
     * Set only by showForItem. It stays null otherwise, which skips the item events in onClick.
     */
    public String itemType;
    public AdConfig.AdPlacement adPlacement;
    /**
     * Created once per dialog, so every loader this dialog builds reports to the same listener.
     */
    public RewardListener rewardListener = new RewardedAdListener(this);

    public IncentiveDialog(Activity activity, AdConfig.AdPlacement adPlacement, String placement) {
        super(activity);
        this.activity = activity;
        this.adPlacement = adPlacement;
        messageText = activity.getString(R.string.ad_rewarded_warning);
        this.placement = placement;
        // The show listener makes every show start a fresh ad load, including a show after a
        // dismiss.
        setOnShowListener(dialog -> IncentiveDialog.this.loadRewardedAd());
    }

    @Override
    public void onBackPressed() {
        // The base call cancels the dialog when it is cancelable; the optional listener is told
        // afterwards.
        super.onBackPressed();
        BackPressListener listener = this.backPressListener;
        if (listener != null) {
            listener.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_incentive);

        closeButton = findViewById(2131296476);
        titleText = findViewById(R.id.title_tv);
        actionButton = findViewById(R.id.action_btn);

        actionButton.setOnClickListener(this);

        // messageText may have been set by a show method before the views existed, so it is
        // applied here.
        titleText.setText(messageText);

        IncentiveDialog.this.findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_btn:
                // The placement event is logged before the load check, so it fires on every tap.
                if (placement.equals(AdConstants.tag3d)) {
                    EventLogger.log("wallpaper3d_ads_page_click", "wallpaper3d_ads_page_click");
                } else if (placement.equals(AdConstants.tag4k)) {
                    EventLogger.log("wallpaper4k_ads_page_click", "wallpaper4k_ads_page_click");
                } else if (placement.equals(AdConstants.tagLighting)) {
                    EventLogger.log("wallpaperlive_ads_page_click", "wallpaperlive_ads_page_click");
                }

                // Ad ready: show it through the adapter, set the loader's status to 0, close this
                // dialog and log a normal click.
                if (rewardedAd.isLoaded()) {
                    BaseAdLoader loader = rewardedAd;
                    if (loader.isLoaded()) {
                        ((RewardedAdAdapter) loader.getAdapter()).show();
                        loader.status = 0;
                    }
                    IncentiveDialog.this.dismiss();

                    AnalyticsTracker.getInstance().logEvent("incentive_ads_page_normal_click");
                } else {
                    // Ad not ready: the disabled button is what tells RewardedAdListener that the
                    // user is waiting, so a later onAdLoaded shows the ad without another tap.
                    IncentiveDialog.this.setButtonText(R.string.ad_loading_action);
                    IncentiveDialog.this.setButtonEnabled(false);

                    // After a failure the tap starts a new load; otherwise the load already
                    // running is left alone.
                    if (loadFailed) {
                        IncentiveDialog.this.loadRewardedAd();

                        AnalyticsTracker.getInstance().logEvent("incentive_ads_page_loading_fail_click");
                    } else {
                        AnalyticsTracker.getInstance().logEvent("incentive_ads_page_normal_click");
                    }

                }

                // Item events are logged only for dialogs shown through showForItem.
                if (itemType == null) {
                    return;
                }
                if (itemType.equals("item_transparent")) {
                    EventLogger.log("transparent_ads_page_click", "transparent_ads_page_click");
                } else if (itemType.equals("item_mirror")) {
                    EventLogger.log("mirror_ads_page_click", "mirror_ads_page_click");
                }
                break;
            // Dismisses first; the cancel listener, if set, runs afterwards.
            case R.id.close_btn:
                IncentiveDialog.this.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
        }
    }

    /**
     * Marked deprecated. showWithMessage and showForItem set text, button state and analytics
     * before showing.
     */
    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    /**
     * Does nothing before onCreate, because titleText is still null; messageText is also left
     * unchanged in that case.
     */
    public void setTitleText(int resourceID) {
        if (titleText != null) {
            messageText = titleText.getContext().getString(resourceID);
            titleText.setText(messageText);
        }
    }

    public void setButtonText(int resourceID) {
        if (this.actionButton != null) {
            this.actionButton.setText(resourceID);
        }
    }

    public void setButtonEnabled(boolean enabled) {
        if (this.actionButton != null) {
            this.actionButton.setEnabled(enabled);
        }
    }

    public void setButtonBackground(int resourceID) {
        if (this.actionButton != null) {
            this.actionButton.setBackgroundResource(resourceID);
        }
    }

    public void setCloseBackground(int resourceID) {
        if (this.closeButton != null) {
            this.closeButton.setBackgroundResource(resourceID);
        }
    }

    /**
     * Logs the show events and stores the message so onCreate can apply it if the views are not
     * built yet. It then re-enables the button with the default label and shows, and the show
     * listener starts a load.
     */
    public void showWithMessage(String message) {
        if (activity != null) {
            AnalyticsFactory.getInstance().logShowEvent(activity.getString(R.string.applied_filters_when_show_ins_ads));
        }

        AnalyticsTracker.getInstance().logEvent("incentive_ads_page_normal_show");

        messageText = message;
        if (titleText != null) {
            titleText.setText(message);
        }
        setButtonText(R.string.ad_default_action);
        setButtonEnabled(true);
        super.show();
    }

    /**
     * Unlike showWithMessage, this shows first, so onCreate has already run when the item styling
     * is applied. itemType must not be null. For "item_transparent" and "item_mirror" the title is
     * the fixed transparent warning and message is ignored; any other type shows message.
     */
    public void showForItem(String message, String itemType) {
        super.show();
        this.itemType = itemType;
        if (activity != null) {
            AnalyticsFactory.getInstance().logShowEvent(activity.getString(R.string.applied_filters_when_show_ins_ads));
        }

        AnalyticsTracker.getInstance().logEvent("incentive_ads_page_normal_show");

        if (itemType.equals("item_transparent")) {
            IncentiveDialog.this.setCloseBackground(R.drawable.ad_close_mirror);
            setButtonText(R.string.ad_default_action);
            setTitleText(R.string.ad_transparent_warning);
            setButtonBackground(R.drawable.bg_000000_radius_5dp);
        } else if (itemType.equals("item_mirror")) {
            IncentiveDialog.this.setCloseBackground(R.drawable.ad_close_transparent);
            setButtonText(R.string.ad_default_action);
            setTitleText(R.string.ad_transparent_warning);
            setButtonBackground(R.drawable.bg_000000_radius_5dp);
        } else {
            messageText = message;
            if (titleText != null) {
                titleText.setText(message);
            }
            setButtonText(R.string.ad_default_action);
            IncentiveDialog.this.setCloseBackground(R.drawable.selector_close_green);
            IncentiveDialog.this.setButtonBackground(R.drawable.bg_000000_radius_5dp);
        }
        setButtonEnabled(true);
    }

    /**
     * Clears loadFailed, destroys any previous loader, and starts a new load for adPlacement with
     * the shared listener. buildRequest throws if the placement has no provider.
     */
    public final void loadRewardedAd() {
        loadFailed = false;
        BaseAdLoader previous = rewardedAd;
        if (previous != null) {
            previous.destroy();
        }

        rewardedAd = new RewardedAdLoader(activity, AdConfig.buildRequest(adPlacement), rewardListener);
        rewardedAd.load();
    }

    public interface RewardCallback {
        void onRewarded();

        void onDismissed();
    }

    public interface BackPressListener {
        void onBackPressed();
    }

    public interface CancelListener {
        void onCancel();
    }
}
