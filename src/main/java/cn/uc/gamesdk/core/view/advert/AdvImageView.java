/*
 * Image element with an optional caption and click-through URL. It stays GONE until loadDrawable
 * delivers a non-null image. That callback records the image's height-to-width ratio and makes the
 * view visible. onMeasure then sizes the image to the full measured width and that ratio's height,
 * so the image keeps its proportions at any width.
 */
package cn.uc.gamesdk.core.view.advert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.util.StringUtil;

/**
 * 图片元素
 */
public class AdvImageView extends AdvElement {

    private ImageView imageView;
    private TextView captionView;// 图片下的说明
    private static final String TAG = "AdvImg";
    /**
     * Height divided by width of the loaded image. It is 1.0 until an image arrives, which would
     * make an unloaded image square.
     */
    private float aspectRatio = 1.0f;

    public AdvImageView(Context context) {
        this(context, null, null);
    }

    public AdvImageView(Context context, String imgUrl, String targetUrl) {
        this(context, imgUrl, null, targetUrl);
    }

    public AdvImageView(Context context, String imgUrl, String caption, String targetUrl) {
        super(context);
        setupImageView();
        // 加载图片
        if (StringUtil.isNotEmpty(imgUrl)) {
            loadImage(imgUrl);
        }
        // 设置下标说明
        if (StringUtil.isNotEmpty(caption)) {
            setCaption(caption);
        }
        // 设置广告点击后的跳转网页地址
        if (StringUtil.isNotEmpty(targetUrl)) {
            setTargetUrl(targetUrl);
        }

        // Hidden even when imgUrl is set; only a successful load shows the element. A failed or
        // null load leaves it GONE.
        this.setVisibility(View.GONE);
    }

    /** 创建显示图片的view */
    private void setupImageView() {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // verticalPadding gives equal space above and below the image.
        param.setMargins(0, verticalPadding, 0, verticalPadding);
        this.addView(imageView, param);
    }

    /** 设置captiom的view,即在图片下面的说明 */
    private void setupCaptionView() {
        captionView = new TextView(context);
        RelativeLayout.LayoutParams captionParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of this layout. The 15 padding is raw pixels, not dp.
        captionParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        captionView.setGravity(Gravity.CENTER);
        captionView.setPadding(0, 15 /* 如果有图片，则和图片有点距离 */, 0, 15);
        captionView.setTextColor(Color.BLACK);
        this.addView(captionView, captionParam);
    }

    /**
     * 下载图片设置到view中
     * 
     * @param imgUrl
     *            图片地址
     */
    public void loadImage(String imgUrl) {
        // Hides the view again, so a reload shows nothing until the new image is ready.
        this.setVisibility(View.GONE);
        UniversalCallback<Drawable> callback = new UniversalCallback<Drawable>() {
            @Override
            public void callback(Integer statusCode, Drawable result) {
                if (result != null) {
                    float drawH = result.getIntrinsicHeight();
                    float drawW = result.getIntrinsicWidth();
                    // Example: a drawable 200 wide and 100 high gives 0.5.
                    aspectRatio = drawH / drawW;
                    imageView.setImageDrawable(result);
                    // Runs on the UI thread through onPostExecute, so changing visibility here is
                    // allowed.
                    AdvImageView.this.setVisibility(View.VISIBLE);
                }
            }
        };
        loadDrawable(context, imgUrl, callback);
    }

    /** 设置说明 */
    public void setCaption(String caption) {
        setupCaptionView();
        captionView.setText(caption);
    }

    /** 按图片宽高比重写组件高度。 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 600 px width spec with aspectRatio 0.5 gives the image 600 by 300 px. The
        // params are set before super.onMeasure so RelativeLayout measures the image at that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // 调整宽和高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (width * aspectRatio);
        
        imageView.setLayoutParams(layoutParams);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
