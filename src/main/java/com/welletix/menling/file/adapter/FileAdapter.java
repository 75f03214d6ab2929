/*
 * Binds a sectioned list of local photos and videos. Section headers get their title, and each
 * file row gets a square Glide thumbnail, a duration label for videos and an optional selection
 * mask and checkbox. Selection is driven by adapter-wide flags that callers set and must then
 * rebind rows to see, while each section item keeps its own isDeleteCheck mark. The adapter also
 * tracks the list size between pages to decide when load-more is exhausted, and can store a JPEG
 * of the host window below its visible frame's top.
 */
package com.welletix.menling.file.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welletix.menling.R;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.bean.LocalFile;
import com.welletix.menling.bean.LocalFileSection;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileAdapter extends BaseSectionQuickAdapter<LocalFileSection, BaseViewHolder> {

    /**
     * Host activity; supplies the Glide context, drawable resources and the decor view used for
     * screenshots.
     */
    private Activity activity;

    //设置是否显示已选择的蒙层
    private boolean showCheckBox = false;
    //选择全部
    private boolean selectAll = false;
    //是否已经选择了全部
    private boolean checkedAll = false;
    //缩略图的尺寸
    private int itemSize;
    private BitmapTransitionOptions requestOptions = BitmapTransitionOptions.withCrossFade();
    //截屏
    private byte[] screenshot;
    private int screenWidth;
    private int screenHeight;
    private View decorView;
    /**
     * Reused across captures; getWindowVisibleDisplayFrame fills it, and its top is the row where
     * the screenshot crop begins.
     */
    private Rect visibleFrame;

    @Override
    protected final void convertHead(BaseViewHolder baseViewHolder, LocalFileSection item) {
        baseViewHolder.setText(R.id.file_header, item.header);
    }

    @Override
    protected final void convert(BaseViewHolder baseViewHolder, LocalFileSection item) {
        ImageView fileImg = baseViewHolder.getView(R.id.file_img);
        // Resize the thumbnail only when its params differ, so recycled views that are already the
        // right size skip setLayoutParams and the layout pass it requests.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) fileImg.getLayoutParams();
        if (layoutParams.height != itemSize || layoutParams.width != itemSize) {
            layoutParams.height = itemSize;
            layoutParams.width = itemSize;
            fileImg.setLayoutParams(layoutParams);
        }

        LocalFile localFile = item.t;
        // Duration text and video badge show only for non-photo files, and the duration is set
        // only in that case below, so photo rows keep it hidden.
        baseViewHolder.setVisible(R.id.text_video_len, !localFile.isPhoto);
        baseViewHolder.setVisible(R.id.file_video_icon, !localFile.isPhoto);
        String filePath = localFile.filePath;
        Glide.with(activity).asBitmap().load(filePath).transition(requestOptions).into(fileImg);

        if (!localFile.isPhoto) {
            baseViewHolder.setText(R.id.text_video_len, localFile.duration);
        }

        ImageView maskView = baseViewHolder.getView(R.id.file_mask);
        CheckBox checkBox = baseViewHolder.getView(R.id.file_check);
        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        maskView.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        if (showCheckBox) {
            Drawable drawable;
            // selectAll overrides the per-item mark: with it on, every row shows the dark mask and
            // a checked box whatever isDeleteCheck holds.
            if (selectAll || item.isDeleteCheck) {
                drawable = activity.getResources().getDrawable(R.color.black_overlay);
            } else {
                drawable = activity.getResources().getDrawable(R.color.transparent);
            }
            maskView.setBackground(drawable);
            checkBox.setChecked((selectAll || item.isDeleteCheck));
        } else {
            // While checkboxes are hidden, each row bound clears its item's mark, so those items
            // start unselected when the checkboxes return; items not rebound in between keep their
            // mark.
            item.isDeleteCheck = false;
        }

        // Mask and checkbox clicks go to the adapter's item child click listener rather than being
        // handled here.
        baseViewHolder.addOnClickListener(R.id.file_mask);
        baseViewHolder.addOnClickListener(R.id.file_check);
    }

    public FileAdapter(Activity activity) {
        super(R.layout.recycleview_file_item, R.layout.recycleview_file_header, new ArrayList<>());
        this.activity = activity;
        screenWidth = ToastUtil.getScreenWidth();
        screenHeight = ToastUtil.getScreenHeight();
        decorView = this.activity.getWindow().getDecorView();
        visibleFrame = new Rect();
        // Thumbnail edge is a third of the screen width after subtracting 60dp; e.g. a 1080px
        // screen where dp2px(60) returns 180 gives (1080 - 180) / 3 = 300px.
        itemSize = (screenWidth - ToastUtil.dp2px(60.0F)) / 3;
    }

    /**
     * Data size after the last page; a page that adds no rows means every file is listed.
     */
    private int loadedCount = -1;

    public final void initLoadMore() {
        setEnableLoadMore(true);
    }

    @Override
    public void setNewData(List<LocalFileSection> data) {
        // A new data set restarts page tracking, so the next onDataLoaded only records a size and
        // cannot end load-more.
        loadedCount = -1;
        super.setNewData(data);
    }

    /** Called after each page: ends load-more when the page added nothing. */
    public final void onDataLoaded() {
        // Compares with the size saved after the previous page: e.g. 25 rows saved, the next page
        // adds none, size is still 25, so load-more ends.
        if (getData().size() == loadedCount) {
            loadMoreEnd();
        }
        loadedCount = getData().size();
    }

    /**
     * Bytes from the last capture whose crop was non-empty; null until such a capture, and
     * unchanged by a capture with zero width or height.
     */
    public final byte[] getScreenshot() {
        return screenshot;
    }

    public final void captureScreenshot() {
        // The drawing cache must be enabled before getDrawingCache returns a bitmap of the window
        // contents.
        decorView.setDrawingCacheEnabled(true);
        Bitmap fullScreenShot = decorView.getDrawingCache();

        decorView.getWindowVisibleDisplayFrame(visibleFrame);

        int width = screenWidth;
        // Width stays at the screen width unless the cached bitmap is narrower, so the crop never
        // reads past the bitmap's right edge.
        if (screenWidth > fullScreenShot.getWidth() && fullScreenShot.getWidth() > 0) {
            width = fullScreenShot.getWidth();
        }
        // Height is what lies below the visible frame's top; e.g. screen 1920, top 72, bitmap 1800
        // high gives 1800 - 72 = 1728 instead of 1848.
        int height = screenHeight - visibleFrame.top;
        if (screenHeight > fullScreenShot.getHeight() && fullScreenShot.getHeight() > visibleFrame.top) {
            height = fullScreenShot.getHeight() - visibleFrame.top;
        }
        Log.i("FileAdapter", String.format(Locale.getDefault(), "width : %d , height : %d", width, height));
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(fullScreenShot, 0, visibleFrame.top, width, height);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // JPEG at quality 50 keeps the stored array small; the cropped bitmap is recycled once
            // its bytes are copied out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            screenshot = os.toByteArray();
            bitmap.recycle();
        }
        fullScreenShot.recycle();
        decorView.setDrawingCacheEnabled(false);
    }

    public final void setShowCheckBox(boolean show) {
        this.showCheckBox = show;
    }

    public final void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public final boolean isCheckedAll() {
        return checkedAll;
    }

    public final void setCheckedAll(boolean checkedAll) {
        this.checkedAll = checkedAll;
    }
}
