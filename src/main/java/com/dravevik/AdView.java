package com.dravevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * AdView class to show normal banners
 */
public class AdView extends RelativeLayout implements NoProguard {
    /**
     * The custom web view
     */
    protected CustomWebView webView;
    /**
     * The current ads token
     */
    protected String token;
    /**
     * The context of advertisement
     */
    protected Context context;
    /**
     * Whether to print out status messages on log or not
     */
    static boolean loggingEnabled = true;
    /**
     * Whether the entire advertisement system is disabled or not
     */
    protected static boolean advertisingDisabled;

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AdView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Token set here for views made in code. init() only keeps it when attrs is null, because the
     * attribute read then throws before assigning.
     */
    public AdView(final Context context, final String token) {
        super(context);
        this.token = token;
        init(context, null);
    }

    private void init(final Context context, final AttributeSet attrs) {
        if (loggingEnabled) {
            Log.i("DraveVik", "[DraveVik] DraveVik view has been attached to the view");
        }

        this.context = context;
        this.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
        // GONE takes no layout space while no ad is shown.
        setVisibility(View.GONE);

        // A view from a layout loads an ad only when its id entry name is "banner" (or "animated"
        // for AnimatedAdView). Otherwise it stays hidden, with no web view. Views made in code
        // (attrs is null) have no id yet and always load.
        if (attrs != null && !isIdValid()) {
            if (loggingEnabled) {
                Log.e("DraveVik", "[DraveVik] You cannot have more than one advertisment on your screen");
            }

            return;
        }

        try {
            // A missing attribute yields null. With logging on, equals then throws and the catch
            // logs a missing token.
            token = attrs.getAttributeValue(null, "token");
            if (loggingEnabled) {
                if (token.equals("")) {
                    Log.e("DraveVik", "[DraveVik] The token is empty");
                } else {
                    Log.i("DraveVik", "[DraveVik] Your token has been setted to " + token);

                }
            }
        } catch (Exception ex) {
            if (loggingEnabled) {
                Log.e("DraveVik", "[DraveVik] You have forgotten to add your token to the adview");
            }
        }

        webView = new CustomWebView(this.context);
        // Fixed 320dp width, centred, for example 480 px at density 1.5. The height follows the
        // parent.
        int width = (int) (320.0F * Utils.getDensity(this.context));
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(webView, relativeLayoutParams);

        // Virtual call from the constructor. AnimatedAdView's override runs here before its own
        // constructor body, so overrides may use only inherited fields.
        loadAd();
    }

    private boolean isIdValid() {
        String name = "";
        boolean flag = false;
        try {
            try {
                // A view without an id makes this throw. The name stays "" and the check fails.
                name = context.getResources().getResourceEntryName(getId());
            } catch (Exception ex) {
            }
            String rightId = "banner";
            if (this instanceof AnimatedAdView) {
                rightId = "animated";
            }

            if (loggingEnabled) {
                if (!name.equals("")) {
                    Log.i("DraveVik", "[DraveVik] You have set the id to " + name);
                }
            }

            if (name.equals(rightId)) {
                flag = true;
            }

        } catch (Exception ex) {
            if (loggingEnabled) {
                Log.e("DraveVik", "[DraveVik] You forgot to set id for advertisment");
            }
            flag = false;
        }
        return flag;
    }

    /**
     * The token is inserted as-is; a null token appears as "null" in the path.
     */
    private String buildAdUrl() {
        return "https://m.dravevik.com/v1/" + token + "/banner/android";
    }

    /**
     * Create new instances of AdView class
     *
     * @param context The Application context
     * @param token   The token that applied by user
     * @return instance of AdView
     */
    public static AdView createNewAdView(final Context context, final String token) {
        return new AdView(context, token);
    }

    /**
     * Disable the entire advertisement system
     */
    public static void disableAdvertising() {
        // AnimatedAdView.advertisingDisabled names this same inherited static field.
        advertisingDisabled = true;
        AnimatedAdView.advertisingDisabled = true;
    }

    /**
     * Enable the entire advertisement system
     */
    public static void enableAdvertising() {
        advertisingDisabled = false;
        AnimatedAdView.advertisingDisabled = false;
    }

    /**
     * Enable or disable the SDK messages on the LogCat
     *
     * @param enable whether to log or not
     */
    public static void setDoLogging(final boolean enable) {
        loggingEnabled = enable;
    }

    @SuppressLint("JavascriptInterface")
    protected void loadAd() {
        // Registered before postUrl, because added interfaces take effect on the next page load.
        webView.addJavascriptInterface(new DraveVikAdViewJSInterface(context, this, buildAdUrl()), "DraveVik");
        webView.postUrl(buildAdUrl(), PostDataBuilder.build(context));

        if (loggingEnabled) {
            Log.i("DraveVik", "[DraveVik] Loading advertisement");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            // Forces full width and 48dp height, for example 96 px at density 2.0. Any exception,
            // such as missing layout params, is ignored.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (48.0F * Utils.getDensity(context));
            setMeasuredDimension(layoutParams.width, layoutParams.height);
            setLayoutParams(layoutParams);
        } catch (Exception ignored) {
        }
    }
}
