/*
 * Renders a native ad as a dialog-style view whose layout variant is picked from the ad
 * parameters' sub-style. initView inflates that layout, fills title, description, icon and button,
 * registers their ids with a view binder and hides the close button. showAd reads the requested
 * width and x/y position, fits a square box to the screen, resizes the box and its text per
 * sub-style and writes the final geometry back into the parameters. setImageViewParams and
 * setMediaViewParams put the creative over a background layer with a blur overlay. onAdShow
 * reveals the close button, optionally after a delay, and closeAd recycles the background bitmap.
 */
package com.brilavan.ad.nat.msgview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcleaner.applock.msg_style.R;
import com.bumptech.glide.Glide;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.utils.LogUtil;

/**
 * has bigImage + with BG
 */
public class NativeMsgView extends BaseNativeView {
    /**
     * Inflated layout root; all child views below are looked up inside it.
     */
    private ViewGroup adRootView;
    private ImageView closeView;
    private RatioFrameLayout mediaContainer;
    private TextView descText;
    private ImageView iconView;
    private TextView titleText;
    private LinearLayout logoView;
    private TextView dialogButton;
    /**
     * Display size in pixels, captured in initView and used by showAd to clamp the ad box.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Final ad geometry in pixels, computed in showAd and written back to adParam as width,
     * height, x and y.
     */
    private int adWidth;
    private int adHeight;
    private int adX;
    private int adY;
    /**
     * Layout resource chosen by resolveLayout; it must be set before initView inflates it.
     */
    private int layoutRes;
    /**
     * Sub-style normalized to 0..6, so showAd's branches never see any other value.
     */
    private int subStyle;
    /**
     * Background bitmap shown behind the creative; this view recycles it in closeAd.
     */
    private Bitmap bgBitmap;

    public NativeMsgView(Context context, NativeAdData nativeData) {
        super(context, nativeData);

    }

    /**
     * Maps sub-style 0..6 to its dialog layout. Any other value falls back to layout 0, and
     * subStyle is rewritten to 0 so later sizing matches that layout; for example, 9 becomes 0.
     */
    private void resolveLayout() {
        subStyle = adParam.getSubStyle();
        switch (subStyle) {
            case 0:
                this.layoutRes  =  R.layout.native_msg_dialog0;
                break;
            case 1:
                this.layoutRes  =  R.layout.native_msg_dialog1;
                break;
            case 2:
                this.layoutRes  =  R.layout.native_msg_dialog2;
                break;
            case 3:
                this.layoutRes  =  R.layout.native_msg_dialog3;
                break;
            case 4:
                this.layoutRes  =  R.layout.native_msg_dialog4;
                break;
            case 5:
                this.layoutRes  =  R.layout.native_msg_dialog5;
                break;
            case 6:
                this.layoutRes  =  R.layout.native_msg_dialog6;
                break;
            default:
                subStyle=0;
                this.layoutRes  =  R.layout.native_msg_dialog0;
        }
    }
    private void bindClickListeners() {

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The close button is the only path to closeAd here.
        closeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closeAd();
            }
        });
        // Not every layout variant has a button, so it is wired only when found.
        if (dialogButton != null) {
            setDownloadListener(dialogButton);
        }
    }

    /**
     * Fills the container with a centre-cropped image plus a full-size blur drawable added after
     * it, so the blur sits on top. Callers add the creative afterwards, which puts it above both
     * layers. With no bitmap, the image URL is loaded asynchronously into a placeholder view. With
     * no URL, or when the load fails, the container gets a half-transparent black background
     * instead (ARGB 0x80000000).
     */
    private void setMediaBackground(final RatioFrameLayout container, Bitmap bitmap) {
        ImageView imageView;
        if (bitmap != null) {
            imageView = createImageView(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView blur = new ImageView(getContext());
            blur.setScaleType(ImageView.ScaleType.FIT_XY);
            blur.setImageResource(R.drawable.blur);

            container.addView(blur, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // Fallback path: the image view and blur are added at once and filled in only when the
            // load succeeds.
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageView = createImageView(getContext(), null);
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                param.gravity = Gravity.CENTER;
                container.addView(imageView, param);
                ImageView blur = new ImageView(getContext());
                blur.setScaleType(ImageView.ScaleType.FIT_XY);
                blur.setImageResource(R.drawable.blur);

                container.addView(blur, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                loadImage(imageUrl, new ImageLoader.Callback() {
                    @Override
                    public void onFailed(String url, String error) {
                        // If adParam has been cleared by the time the callback runs, the view is
                        // left untouched.
                        if (adParam == null) {
                            LogUtil.error("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.debug("NewNativeMsgView", "load bgimg failed: " + error);
                        container.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onSuccess(String url, Bitmap loaded) {
                        if (adParam == null) {
                            LogUtil.error("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        // A successful callback can still carry no bitmap; it is treated like a
                        // failure.
                        if (loaded == null) {
                            LogUtil.debug("NewNativeMsgView", "load bgimg failed: bitmap is null");
                            container.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.debug("NewNativeMsgView", "load bgimg Success");
                        // Stored in bgBitmap so closeAd can recycle it.
                        bgBitmap = loaded;
                        imageView.setImageBitmap(bgBitmap);
                    }
                });
            } else {
                container.setBackgroundColor(Color.parseColor("#80000000"));
            }

        }

        LogUtil.debug("NewNativeMsgView", "setMediaBG end");
    }

    @Override
    public void closeAd() {
        LogUtil.error("NewNativeMsgView", "closeAd id=" + adParam.getId());
        // The base close logic runs first, then the background bitmap is released; nulling it
        // keeps a second closeAd from recycling it again.
        super.closeAd();
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }


    }

    @Override
    protected void initView() {
        // layoutRes must be resolved before the inflate call below.
        resolveLayout();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Inflated with no parent; it is attached at the end of initView with centred MATCH_PARENT
        // params.
        adRootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                layoutRes, null);
        closeView = adRootView.findViewById(R.id.close_view);
        mediaContainer = adRootView.findViewById(R.id.fl_mediaViewContainer);
        descText = adRootView.findViewById(R.id.desc_text);
        dialogButton = adRootView.findViewById(R.id.dialog_btn);
        iconView = adRootView.findViewById(R.id.img_icon);
        titleText = adRootView.findViewById(R.id.title_text);
        logoView = adRootView.findViewById(R.id.logo_view);
        View dialogLayout = adRootView.findViewById(R.id.dialog_layout);
        // The binder is given the ids of the views the ad network fills or tracks; optional views
        // are registered only when the layout contains them.
        com.brilavan.ad.nat.binder.NativeViewBinder adViewBinder = new com.brilavan.ad.nat.binder.NativeViewBinder(this.adRootView);
        adViewBinder.setMediaViewId(R.id.fl_mediaViewContainer);
        adViewBinder.setLogoViewId(R.id.logo_view);
        viewBinder = adViewBinder;
        if (iconView != null) {
            adViewBinder.setIconViewId(iconView.getId());
        }
        // The media container is forced to portrait ratio handling regardless of the device
        // orientation.
        mediaContainer.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        // Dialog body and media area are registered as clickable ad regions; the button is added
        // later only if it exists.
        clickViews.add(dialogLayout);
        clickViews.add(mediaContainer);
        // The icon loads asynchronously; a failed load leaves the icon view as the layout defines
        // it.
        if (iconView != null && !TextUtils.isEmpty(nativeData.getIconUrl())) {
            loadImage(nativeData.getIconUrl(), new ImageLoader.Callback() {
                @Override
                public void onFailed(String url, String error) {

                }

                @Override
                public void onSuccess(String url, Bitmap loaded) {
                    if (adParam == null) {
                        LogUtil.error("ad-manager", "loadImage error adParam is null");
                        return;
                    }
                    iconBitmap = loaded;
                    iconView.setImageBitmap(iconBitmap);
                }
            });
        }
        String title;
        // An empty title is replaced by a fixed fallback string, so title is never empty past this
        // point.
        if (!TextUtils.isEmpty(nativeData.getTitle())) {
            title = nativeData.getTitle();
        } else {
            title = "\u731c\u4f60\u559c\u6b22";
        }
        String desc;
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            desc = nativeData.getDesc();
        } else {
            desc = "";
        }
        String buttonText;
        // An empty button label is also replaced by a fixed string.
        if (!TextUtils.isEmpty(nativeData.getButtonText())) {
            buttonText = nativeData.getButtonText();
        } else {
            buttonText = "\u70b9\u51fb\u67e5\u770b";
        }
        if (titleText != null) {
            titleText.setText(title);
            viewBinder.setTitleViewId(titleText.getId());
        }
        // The description view shows desc when it is non-empty and otherwise repeats the title.
        // For example, an empty desc with title "A" shows "A" in both views.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(desc)) {
                title = desc;
            }

            if (descText != null) {
                descText.setVisibility(VISIBLE);
                descText.setText(title);
                viewBinder.setDescViewId(descText.getId());
            }
        }

        if (dialogButton != null) {
            clickViews.add(dialogButton);
            dialogButton.setText(buttonText);
            viewBinder.setButtonViewId(R.id.dialog_btn);
        }
        // Kept invisible until onAdShow, so the ad cannot be dismissed before the close delay
        // ends.
        closeView.setVisibility(INVISIBLE);
        bindClickListeners();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(adRootView, layoutParams);
    }

    @Override
    protected boolean showAd() {
        try {
            LogUtil.debug("NewNativeMsgView", "showAd id=" + adParam.getId());
            adWidth = Integer.parseInt(adParam.getParam("width"));
            adX = Integer.parseInt(adParam.getParam("x"));
            adY = Integer.parseInt(adParam.getParam("y"));
            // The box is square (height = width), so fitting vertically means width + y must not
            // exceed the screen height. Example: screen 1080x1920, width 800, y 1300 gives 2100 >
            // 1920, so width becomes 620 and x is re-centred to (1080-620)/2 = 230.
            if (adWidth + adY > screenHeight && adY <= screenHeight) {
                adWidth = screenHeight - adY;
                adX = (screenWidth - adWidth) / 2;
            } else if (adY > screenHeight) {
                adParam.failOpenWithError("-19", "y\u503c\u5927\u4e8e\u5c4f\u5e55\u9ad8", "", "");
                showResult = false;
                return false;
            }
            adHeight = adWidth;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            layoutParams.topMargin = adY;
            layoutParams.leftMargin = adX;
            // Sub-styles 4 to 6 resize the button from the box width and scale all text from the
            // resulting button height.
            if (subStyle > 3 && subStyle < 7) {
                ViewGroup.LayoutParams params = dialogButton.getLayoutParams();
                int buttonWidth = params.width;
                int buttonHeight = params.height;
                if (subStyle == 4) {
                    // Example: adWidth 700 gives a button width of 300 and a height of 300*4/9 =
                    // 133.
                    buttonWidth = adWidth*3/7;
                    buttonHeight = buttonWidth*4/9;
                }else if (subStyle == 5) {
                    // Sub-style 5 keeps the layout's button width and only caps the height to a
                    // sixth of the box.
                    buttonHeight = adHeight / 6;
                } else if (subStyle == 6) {
                    try {
                        // Pushes the media area down by a twentieth of the box height; if the
                        // params are not RelativeLayout params, the cast fails and only this step
                        // is skipped.
                        RelativeLayout.LayoutParams mediaParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                        mediaParams.topMargin = adHeight / 20;
                        mediaContainer.setLayoutParams(mediaParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    buttonWidth = adWidth * 3 / 7;
                    buttonHeight = buttonWidth*4/9;
                }


                // The height only ever shrinks: a layout height at or below the computed value is
                // kept. WRAP_CONTENT and MATCH_PARENT are negative constants, so they are never
                // replaced.
                if (params.height > buttonHeight)
                    params.height = buttonHeight;

                params.width = buttonWidth;
                // The text size is 2/5 of the button height, converted from px to sp. The button
                // text is capped at 18sp, the description uses it uncapped and the title gets 5
                // more.
                float textSize = com.brilavan.core.common.display.DisplayUtil.px2sp(getContext(), params.height*2/5);
                dialogButton.setTextSize(textSize>18?18:textSize);
                dialogButton.setLayoutParams(params);
                descText.setTextSize(textSize);
                TextView title = adRootView.findViewById(R.id.title_text);
                if (title != null) {
                    title.setTextSize(textSize + 5);
                }

            } else if (subStyle == 1) {//全屏模式
                // Full screen: the requested position and width are dropped, and the geometry
                // written back becomes the whole display.
                layoutParams.height = FrameLayout.LayoutParams.FILL_PARENT;
                layoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                adWidth = screenWidth;
                adHeight = screenHeight;
                adX = 0;
                adY = 0;
                mediaContainer.setRatio(16.0f/9.0f);
            }else if(subStyle == 2){

            }else if(subStyle == 3){
                // The box turns landscape at 4:3, for example 720 wide becomes 540 high. adHeight
                // is updated too, so the written-back height matches.
                layoutParams.height=adHeight=layoutParams.width*3/4;
                // title
                if (titleText != null ) {
                    // Text is sized in pixels relative to a 720px-wide design, for example 40px at
                    // adWidth 720.
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            adWidth *40/720);
                }
                // desctxt
                if (descText != null ) {
                    descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            adWidth *33/720);
                }
                if (dialogButton != null) {
                    ViewGroup.LayoutParams params = dialogButton.getLayoutParams();
                    int buttonWidth = params.width;
                    int buttonHeight = params.height;
                    // Example at adWidth 720: button 360 wide and 110*720/598 = 132 high; the
                    // label is 40% of that height in sp.
                    buttonWidth = adWidth/2;
                    buttonHeight = 110 * adWidth /598;

                    params.width = buttonWidth;
                    params.height = buttonHeight;
                    float textSize = com.brilavan.core.common.display.DisplayUtil.px2sp(getContext(), adWidth * 110.0f / 598.0f);
                    dialogButton.setTextSize(textSize*4/10);
                    dialogButton.setLayoutParams(params);
                }

                // Plays the animated border drawable into the layout's gif view through Glide.
                ImageView gifimage = adRootView.findViewById(R.id.gif_image);
                Glide.with(getContext())
                        .load(R.drawable.native_msg_gif_border)
                        .into(gifimage);
            }else{
                // title
                if (titleText != null ) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            adWidth *30/720);
                }
                // desctxt
                if (descText != null ) {
                    descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            adWidth *33/720);
                }
                //icon
                if (iconView != null) {
                    ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                    // The icon edge is 54px at the 720px design width and scales linearly with
                    // adWidth.
                    lp.width = lp.height = 18 * adWidth*3 /720;
                    iconView.setLayoutParams(lp);
                }
                if (dialogButton != null) {
                    ViewGroup.LayoutParams params = dialogButton.getLayoutParams();
                    int buttonWidth = params.width;
                    int buttonHeight = params.height;
                    buttonWidth = adWidth/2;
                    buttonHeight = 110 * adWidth /598;

                    params.width = buttonWidth;
                    params.height = buttonHeight;
                    float textSize = com.brilavan.core.common.display.DisplayUtil.px2sp(getContext(), adWidth * 110.0f / 598.0f);
                    dialogButton.setTextSize(textSize*4/10);
                    dialogButton.setLayoutParams(params);

                }
                ImageView gifimage = adRootView.findViewById(R.id.gif_image);
                Glide.with(getContext())
                        .load(R.drawable.native_msg_gif_border)
                        .into(gifimage);
            }

            // The same geometry is published through adParam, so the caller sees any clamping or
            // full-screen override.
            setLayoutParams(layoutParams);
            adParam.putParam("width", "" + adWidth);
            adParam.putParam("height", "" + adHeight);
            adParam.putParam("x", "" + adX);
            adParam.putParam("y", "" + adY);

            return true;
        } catch (Exception e) {
            adParam.failOpenWithError("-19", "add view failed", "", "");
            LogUtil.errorWithException("NewNativeMsgView", "showAd id=" + adParam.getId() + " error", e);
            return false;
        }

    }

    @Override
    protected void onAdShow(NativeAdContainer container, String value) {
        super.onAdShow(container, value);

        // A positive delay from getCloseDelay is in milliseconds; zero or less shows the close
        // button at once. The no-argument Handler posts to the calling thread's Looper.
        int time = getCloseDelay(adParam);
        if (time > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(VISIBLE);
                }
            }, time);
        } else {
            closeView.setVisibility(VISIBLE);
        }


    }

    @Override
    protected String getTypeName() {
        return "msg";
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(this.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.img_big);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        if (width < 150 || height < 150) {
            param.width = width;
            param.height = height;
        }
        LogUtil.debug("NewNativeMsgView", "substyle=" + subStyle + " -- Ratio=" + mediaContainer.getRatio());
        // A mutable RGB_565 copy is used as the background, so recycling it in closeAd does not
        // touch the caller's bitmap. Because it is non-null, setMediaBackground takes its
        // direct-bitmap branch.
        bgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, bgBitmap);
        // Added after the background layers so it is drawn above them.
        mediaContainer.addView(imageView, param);
        setGGLogo(logoView);
    }

    @Override
    protected void setMediaViewParams(View view) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        setMediaBackground(mediaContainer, nativeData.getImageBitmap());
        mediaContainer.addView(view, param);
        setGGLogo(logoView);
    }
}
