// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads). Ads come from Google's ad
// service, which these machines cannot reach, so every load fails: the listener is told so and
// the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * The code the ads SDK reports when it cannot reach its server.
     */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
