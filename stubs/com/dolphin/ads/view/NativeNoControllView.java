// Stand-in for the ad SDK's native-ad view (com.dolphin.ads.view.NativeNoControllView): a loaded
// ad inflates the bound layout into the view and fills its texts from the request.
package com.dolphin.ads.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import adsdk.callback.AdCallback;
import adsdk.loader.BaseAdLoader;
import adsdk.nativeads.AdLoader;
import adsdk.nativeads.AdViewIds;
import adsdk.request.AdInstance;
import adsdk.request.AdProvider;
import adsdk.request.AdRequest;

import java.util.ArrayList;

public class NativeNoControllView extends FrameLayout implements AdLoader {
    public int layoutRes;
    public AdViewIds viewIds;

    public NativeNoControllView(Context context) {
        super(context);
    }

    public NativeNoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindLayout(int layoutRes, AdViewIds viewIds) {
        this.layoutRes = layoutRes;
        this.viewIds = viewIds;
    }

    @Override
    public void load(Activity activity, AdRequest request, AdCallback<ArrayList<AdInstance>> callback) {
        BaseAdLoader loader = new BaseAdLoader(activity, request) {
            @Override
            protected void onLoaded() {
                ArrayList<AdInstance> ads = new ArrayList<>();
                AdProvider provider = request.providers.get(0);
                ads.add(new AdInstance(provider));
                if (layoutRes != 0) {
                    removeAllViews();
                    LayoutInflater.from(getContext()).inflate(layoutRes, NativeNoControllView.this, true);
                    setText(viewIds.sourceViewId, provider.network);
                    setText(viewIds.titleViewId, "Sponsored");
                    setText(viewIds.bodyViewId, provider.unitId);
                }
                if (callback != null) {
                    callback.onLoaded(ads);
                }
            }

            @Override
            protected void onFailed() {
            }
        };
        loader.load();
    }

    private void setText(int id, String text) {
        TextView view = viewIds == null ? null : findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }
}
