/*
 * Holds one ad's data and the Conversion that a click starts, and builds a single cached view for
 * it: a placeholder background, an image loaded off the main thread, a title strip and a close
 * control. Subclasses override the empty onShown, onClicked, onClosed and onImageFailed hooks.
 * reportShow fires onShown only once, when the view first reaches a window. reportClick runs
 * onClicked, the click monitors and then the conversion. Win and loss notices and monitor pings
 * all go through MonitorUrlReporter.
 */
package com.tapsdk.tapad.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapsdk.tapad.ApiClient;
import com.tapsdk.tapad.AsyncResult;
import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.MonitorUrlReporter;
import com.tapsdk.tapad.ResultCallbackAdapter;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What every ad type shares: bidding, validity, its view, and the show and click reporting.
 */
public abstract class BaseAd {

    public final AdInfo info;
    /**
     * One instance per ad, so its downloading flag and dialog carry over from one click to the
     * next.
     */
    protected final Conversion conversion;
    /**
     * Set by dispose and never cleared, so a disposed ad stays invalid.
     */
    protected boolean disposed;
    /**
     * Null until view(Context) first builds it; after that, every caller gets this one frame.
     */
    protected FrameLayout view;
    /**
     * Keeps the show callbacks and view monitors to at most one firing per ad, even if the view is
     * attached again.
     */
    private boolean shown;

    protected BaseAd(AdInfo info, BiddingInfo type) {
        this.info = info;
        this.conversion = new Conversion(info, type);
    }

    public long getPrice() {
        return info.price;
    }

    public Map<String, Object> getMediaExtraInfo() {
        // A new map on each call, holding only the price.
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", info.price);
        return extra;
    }

    /**
     * Each {key} in the notice URLs becomes extraInfo's value for it, such as the winning price.
     */
    public void sendWinNotification(Map<String, Object> extraInfo) {
        MonitorUrlReporter.report(info.winNoticeUrls, extraInfo, null);
    }

    public void sendLossNotification(Map<String, Object> extraInfo) {
        MonitorUrlReporter.report(info.lossNoticeUrls, extraInfo, null);
    }

    public boolean isValid() {
        // Subclasses may add conditions, as the splash ad adds its expiry time.
        return !disposed;
    }

    public void dispose() {
        disposed = true;
    }

    /**
     * The first show only: the show callbacks and the view monitors.
     */
    protected void reportShow() {
        if (!shown) {
            shown = true;
            onShown();
            MonitorUrlReporter.report(info.viewMonitorUrls, null, null);
        }
    }

    /**
     * A click: the click callbacks, the click monitors, then the conversion.
     */
    protected void reportClick(View view) {
        // The subclass hook runs first, so the media hears the click before the conversion opens a
        // page or starts a download.
        onClicked(view);
        MonitorUrlReporter.report(info.clickMonitorUrls, null, null);
        // Uses the clicked view's context. If that context is an activity, the conversion can show
        // its download dialog.
        conversion.start(view.getContext());
    }

    protected void onShown() {
    }

    protected void onClicked(View view) {
    }

    protected void onClosed(View view) {
    }

    protected void onImageFailed() {
    }

    protected FrameLayout view(Context context) {
        // Only the first call's context is used; later calls get the cached frame even if they
        // pass a different context.
        if (view == null) {
            view = buildView(context);
        }
        return view;
    }

    /**
     * The ad's image over a plain placeholder, its title, and a close control (child 2).
     */
    protected FrameLayout buildView(Context context) {
        final FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(0xFFDDE3EA);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the image fills the frame.
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        // Only the first image is drawn. If the list is null or empty, loadImage receives null.
        loadImage(image, info.imageInfoList == null || info.imageInfoList.isEmpty() ? null : info.imageInfoList.get(0).imageUrl);
        TextView title = new TextView(context);
        title.setText(info.title);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x99000000);
        frame.addView(title, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // The close control must stay the third child added here (index 2), because SplashAdImpl
        // finds it with getChildAt(2).
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xCC333333);
        close.setPadding(16, 8, 16, 8);
        // Passes the whole frame, not the button, so onClosed can detach the entire ad.
        close.setOnClickListener(v -> onClosed(frame));
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        // A tap anywhere on the frame counts as a click, except on the close control, which has
        // its own listener and takes the tap.
        frame.setOnClickListener(this::reportClick);
        // Reports the show when the caller attaches the frame, wherever the caller puts it.
        showWhenAttached(frame);
        return frame;
    }

    protected void showWhenAttached(View view) {
        // The listener only hears attachments that happen later, so a view already in a window is
        // reported here. The shown flag prevents a double report.
        if (view.isAttachedToWindow()) {
            reportShow();
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Fires on every re-attachment, but reportShow has no effect after the first.
                reportShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    protected void loadImage(final ImageView view, final String url) {
        new AsyncResult(() -> {
            byte[] bytes = ApiClient.get(url, null);
            // decodeByteArray returns null for bytes that are not an image. The throw turns that
            // into a failure instead of leaving the image view empty.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + url);
            }
            return bitmap;
        }).subscribe(new ResultCallbackAdapter(new AsyncResult.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The adapter delivers this on the main thread, where views may be changed.
                view.setImageBitmap((Bitmap) data);
            }

            @Override
            public void onError(Exception e) {
                // Each subclass decides what to do. The interstitial closes its activity; the
                // others keep the placeholder.
                onImageFailed();
            }
        }));
    }

    protected static void detach(View view) {
        // Does nothing for null or for a view without a ViewGroup parent, so callers need not know
        // whether the view was ever shown.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
