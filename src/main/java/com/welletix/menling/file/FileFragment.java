/*
 * Lists the photos and videos in a folder on external storage, named by the app_name string, as a
 * three-column grid grouped under date headers, newest first, loaded in pages of 18. Loading,
 * select-all and reset tasks run in submission order on one single-thread executor, and
 * MessageHandler delivers their results on the main thread. Tapping an item opens FileActivity
 * with the item's date group and the tapped image's screen rectangle. Tapping an item's check
 * views toggles it for deletion, and DeleteConfirmListener and DeleteRunnable delete the checked
 * files and trigger a full reload. EventBus carries selection counts out and rectangle requests in
 * from the preview.
 */
package com.welletix.menling.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.welletix.menling.R;
import com.welletix.menling.base.BaseFragment;
import com.welletix.menling.bean.LocalFile;
import com.welletix.menling.bean.LocalFileSection;
import com.welletix.menling.common.App;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.event.FileEvent;
import com.welletix.menling.file.activity.FileActivity;
import com.welletix.menling.file.activity.mode.BrowseInfo;
import com.welletix.menling.file.adapter.FileAdapter;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.ThreadUtils;
import com.welletix.menling.util.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 媒体文件管理界面
 */

public class FileFragment extends BaseFragment {

    private static final String TAG = "FileFragment";

    @BindView(R.id.file_list)
    RecyclerView mFileRecyclerView;
    @BindView(R.id.file_no_data)
    TextView mFileNoData;
    /**
     * Every listed file item in load order, without headers; the indices in checkedPositions point
     * into this list, not into the adapter's data.
     */
    private List<LocalFileSection> sections = new ArrayList<>();
    /**
     * Indices into sections of the items marked for deletion; its size is the count posted through
     * ActionEvent 2.
     */
    private ArrayList<Integer> checkedPositions = new ArrayList<>();

    /**
     * Items grouped by date string (yyyy-MM-dd of last modification), used to hand a whole date
     * group to the preview and to detect when deletion empties a group.
     */
    private Map<String, List<LocalFileSection>> sectionsByDir = new HashMap<>();
    /**
     * Header item of each date group, kept so the header can be removed from the adapter data when
     * its last item is deleted.
     */
    private Map<String, LocalFileSection> headersByDir = new HashMap<>();

    FileAdapter adapter;
    /**
     * pageIndex counts pages already loaded; page n covers mediaFiles from n*18 up to (n+1)*18.
     */
    private int pageIndex = 0, pageSize = 18;
    /**
     * Filtered and sorted listing, built on the first page and reused for later pages until
     * clearData drops it.
     */
    private File[] mediaFiles;//所有媒体文件

    ProgressDialog progressDialog;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_file;
    }

    /**
     * Accepts any non-directory whose name contains png or mp4 anywhere in the name, not only as
     * the extension.
     */
    private FileFilter mediaFilter = pathname -> {
        String fileName = pathname.getName();//文件名含png(图片)或mp4(视频)的为有效文件
        return !pathname.isDirectory() && (fileName.contains("png") || fileName.contains("mp4"));
    };

    /**
     * Sorts by last-modified time, newest first: when fc2 is newer it returns 1 so fc1 goes after
     * it. The directory branches do not come into play for mediaFiles, whose filter already
     * excludes directories.
     */
    private Comparator<File> fileComparator = (fc1, fc2) -> {
        int ret = -1;
        if (fc2.isDirectory()) {

        } else if (fc1.isDirectory()) {
            ret = 1;
        } else if (fc2.lastModified() > fc1.lastModified()) {
            ret = 1;
        } else if (fc2.lastModified() < fc1.lastModified()) {
            ret = -1;
        } else {
            ret = 0;
        }
        return ret;
    };

    @Override
    protected final void initViews() {
        // Spinner that cannot be cancelled, shown while a load or deletion runs and dismissed by
        // MessageHandler.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mFileRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mFileRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        mFileRecyclerView.addOnScrollListener(new FileScrollListener(this));

        adapter = new FileAdapter(activity);
        // Each load-more request queues the next page on the executor.
        adapter.setOnLoadMoreListener(() -> {
            loadFiles();
        }, mFileRecyclerView);
        adapter.initLoadMore();
        //文件项点击事件——预览文件
        adapter.setOnItemClickListener((a, v, position) -> {
            if (position > adapter.getData().size() || position < 0) {
                return;
            }
            LocalFileSection item = adapter.getData().get(position);
            // Headers do nothing on click; only file items open the preview.
            if (!item.isHeader) {
                //文件图片
                ImageView item_img = (ImageView) adapter.getViewByPosition(position, R.id.file_img);
                //获取图片边界矩形
                Rect bounds = getImageRect(item_img);
                // Remembered so onFileEvent can look up the same date group when the preview asks
                // for a rectangle.
                currentDirName = item.dirName;
                //跳转文件预览,传递参数
                List<LocalFileSection> sections = sectionsByDir.get(item.dirName);
                // index is the item's position inside its date group, the same position the
                // preview later sends back in FileEvent 1.
                int index = sections.indexOf(item);
                BrowseInfo browseInfo = BrowseInfo.create(sections, bounds, index);
                Intent intent = new Intent(this.activity, FileActivity.class);
                // Capture now if no scroll has stopped yet to produce a screenshot.
                if (adapter.getScreenshot() == null) {
                    adapter.captureScreenshot();
                }
                intent.putExtra("bitmap", adapter.getScreenshot());
                intent.putExtra("PHOTOINFO", browseInfo);
                this.activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
        //文件勾选事件
        adapter.setOnItemChildClickListener((a, view, position) -> {
            LocalFileSection item = adapter.getData().get(position);
            if (!item.isHeader) {
                // The mark is toggled on the main thread, and its index is looked up in sections
                // so it matches what deleteSelectedFiles reads.
                item.isDeleteCheck = !item.isDeleteCheck;
                /************ 维护位置列表————用于删除时定位 ************/
                Integer intPosition = sections.indexOf(item);
                // intPosition is boxed, so the remove below deletes that value rather than the
                // element at that index.
                if (item.isDeleteCheck) {
                    //勾选选中项，添加其对应位置到位置列表
                    checkedPositions.add(intPosition);
                } else {
                    //取消选中项，从位置列表中删除其对应位置
                    checkedPositions.remove(intPosition);
                    // Unchecking any single item turns select-all off.
                    adapter.setSelectAll(false);
                }
                // The text is the choose_count string followed directly by the number of checked
                // items.
                ActionEvent e = new ActionEvent(2);
                e.setText(String.format(Locale.getDefault(), "%s%d", activity.getString(R.string.choose_count), checkedPositions.size()));
                EventBus.getDefault().post(e);
                /************ 维护位置列表 ************/
                if (!(view instanceof CheckBox) && view instanceof ImageView) {
                    // When the tap landed on the ImageView rather than the CheckBox, the CheckBox
                    // is set by hand to match the mark.
                    CheckBox checkBox = (CheckBox) adapter.getViewByPosition(position, R.id.file_check);
                    checkBox.setChecked(item.isDeleteCheck);
                }
                //选中开启蒙层
                ImageView file_mask = (ImageView) adapter.getViewByPosition(position, R.id.file_mask);
                // A dark overlay shows a checked item; transparent clears it.
                if (item.isDeleteCheck) {
                    file_mask.setBackground(getResources().getDrawable(R.color.black_overlay));
                } else {
                    file_mask.setBackground(getResources().getDrawable(R.color.transparent));
                }
            }
        });
        mFileRecyclerView.setAdapter(adapter);
    }

    /**
     * Delivered on the main thread because it reads adapter views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileEvent(FileEvent e) {
        // Type 1 asks for the on-screen rectangle of the item at a position within the current
        // date group. The reply is always a FileEvent 2, whose rect is null when no item was
        // opened, the item is not in the adapter data, its view is not bound, or its image has no
        // drawable.
        switch (e.getType()) {
            case 1:
                /************ 返回目标文件图片的Rect到预览Activity ************/
                FileEvent event = new FileEvent(2);
                event.setRect(null);
                if (currentDirName != null) {
                    int position = e.getPosition();//预览文件时存放在sectionsByDir中的位置
                    LocalFileSection section = sectionsByDir.get(currentDirName).get(position);
                    // The group position is mapped to an adapter position, which counts headers
                    // and so can differ.
                    int index = adapter.getData().indexOf(section);
                    if (index != -1) {
                        ImageView image = (ImageView) adapter.getViewByPosition(index, R.id.file_img);
                        if (image != null) {
                            Rect bounds = getImageRect(image);
                            if (bounds != null) {
                                event.setRect(bounds);
                            }
                        }
                    }
                }
                EventBus.getDefault().post(event);
                /************ 返回目标文件图片的Rect到预览Activity ************/
                break;
        }
    }

    /**
     * Computes where the drawable is drawn on screen: the view's global visible rectangle shifted
     * by the image matrix translation, with the drawable's size scaled by the matrix, where a
     * scale of 0 counts as 1. For example, visible left 100, translation 10, drawable width 400
     * and scale 0.5 give left 110 and right 310. Returns null when the view has no drawable.
     */
    private static Rect getImageRect(ImageView iv) {
        float[] matrixValues = new float[9];
        Drawable drawable = iv.getDrawable();
        Rect bounds = null;
        if (drawable != null) {
            bounds = new Rect();
            iv.getGlobalVisibleRect(bounds);
            Rect drawableBounds = drawable.getBounds();
            Matrix imageMatrix = iv.getImageMatrix();
            // Without a matrix the values stay zero, giving no translation and a scale of 1.
            if (imageMatrix != null) {
                imageMatrix.getValues(matrixValues);
            }
            bounds.left += (int) matrixValues[Matrix.MTRANS_X];
            bounds.top += (int) matrixValues[Matrix.MTRANS_Y];
            bounds.right = (int) (bounds.left + drawableBounds.width() * (matrixValues[Matrix.MSCALE_X] == 0 ? 1 : matrixValues[Matrix.MSCALE_X]));
            bounds.bottom = (int) (bounds.top + drawableBounds.height() * (matrixValues[Matrix.MSCALE_Y] == 0 ? 1 : matrixValues[Matrix.MSCALE_Y]));
        }
        return bounds;
    }

    /**
     * Shows the spinner, queues page 0 and registers for FileEvent; release unregisters.
     */
    @Override
    protected final void initData() {
        progressDialog.show();
        loadFiles();
        EventBus.getDefault().register(this);//事件监听注册
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Hiding frees Glide's memory cache and empties the list, and pageIndex is reset at once
        // on the main thread. Showing again reloads from page 0, and because the same
        // single-thread executor runs both tasks, clearData's reset always finishes before that
        // load starts.
        if (hidden) {
            Glide.get(activity).clearMemory();
            //初始化文件管理界面
            pageIndex = 0;
            if (adapter != null) {
                adapter.setCheckedAll(false);
                adapter.setShowCheckBox(false);
                adapter.setSelectAll(false);
                clearData();
            }
        } else {
            progressDialog.show();
            loadFiles();
        }
    }

    /**
     * 清空文件列表相关数据
     */
    private void clearData() {
        // The adapter list is emptied at once so the grid shows nothing while the executor catches
        // up.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        // The load thread owns the rest, so it is cleared there, after any page in flight.
        executor.execute(() -> {
            pageIndex = 0;
            sections.clear();
            checkedPositions.clear();
            sectionsByDir.clear();
            headersByDir.clear();
            mediaFiles = null;
        });
    }

    /**
     * 异步加载文件列表
     */
    ExecutorService executor;
    /**
     * Receives load results and the reload request from DeleteRunnable, and applies them on the
     * thread it was created on.
     */
    Handler handler = new MessageHandler(this);

    /**
     * 异步获取SDCard应用主目录媒体文件列表
     */
    public final void loadFiles() {
        // Created on first load; one thread keeps load, select-all, reset and delete tasks in
        // submission order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            // arg1 stays 0 unless page 0 is loaded, telling MessageHandler to append rather than
            // replace.
            Message msg = Message.obtain();
            //是否为第一页数据的标志位
            msg.arg1 = 0;
            // Without mounted storage, what 1 shows the empty state and a toast is posted to the
            // main thread.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                msg.what = 1;
                ThreadUtils.runOnMainThread(() -> ToastUtil.show(App.context.getString(R.string.mobile_no_sdCard), false));
            } else {
                File rootFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + App.context.getString(R.string.app_name));
                //判断目录是否存在
                if (!rootFile.exists()) {
                    msg.what = 1;
                    Log.e(TAG, rootFile + "rootPath not exist!");
                } else {
                    //获取SDCard应用主目录媒体文件列表
                    if (mediaFiles == null) {
                        // A null or empty listing sends what 1 on its own and returns; msg is
                        // dropped and pageIndex does not advance.
                        mediaFiles = rootFile.listFiles(mediaFilter);
                        if (mediaFiles == null) {
                            handler.sendEmptyMessage(1);
                            return;
                        } else if (mediaFiles.length <= 0) {
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        //媒体文件按修改时间排序
                        Arrays.sort(mediaFiles, fileComparator);
                    }
                    List<LocalFileSection> fileList = new ArrayList<>();
                    msg.what = 0;
                    msg.obj = fileList;
                    String previousDir = null;
                    // Example with 40 files: page 0 covers 0 to 18, page 2 starts at 36 with
                    // endIndex clamped to 40, and page 3 starts at 54, past the end, so an empty
                    // list is sent and pageIndex stops advancing.
                    int startIndex = pageIndex * pageSize;
                    if (startIndex < mediaFiles.length) {
                        int endIndex = (pageIndex + 1) * pageSize;
                        if (endIndex > mediaFiles.length) {
                            endIndex = mediaFiles.length;
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        for (int i = startIndex; i < endIndex; i++) {
                            File file = mediaFiles[i];
                            // Files removed since the listing was taken are skipped.
                            if (!file.exists()) {
                                continue;
                            }
                            // Files are grouped by the calendar date of their last modification in
                            // the default time zone; with the array sorted newest first, each date
                            // forms one run.
                            String dirName = simpleDateFormat.format(new Date(file.lastModified()));
                            // A header is added only the first time a date is seen across all
                            // pages, so a date group split over two pages gets one header.
                            if (previousDir != null && previousDir.equals(dirName)) {
                                dirName = previousDir;
                            } else if (sectionsByDir.get(dirName) == null) {
                                LocalFileSection header = new LocalFileSection(true, dirName);
                                fileList.add(header);
                                sectionsByDir.put(dirName, new ArrayList<>());
                                headersByDir.put(dirName, header);
                            }
                            previousDir = dirName;
                            if (!file.isDirectory()) {
                                String fileName = file.getName();
                                LocalFile item = new LocalFile();
                                item.filePath = file.getAbsolutePath();
                                LocalFileSection fileSection = new LocalFileSection(item);
                                fileSection.dirName = dirName;
                                // Any name without png is treated as a video and probed for its
                                // duration.
                                if (!fileName.contains("png")) {
                                    // One retriever is created on the first video and reused for
                                    // every later one on the executor thread.
                                    if (retriever == null) {
                                        retriever = new MediaMetadataRetriever();
                                    }
                                    String duration = "";
                                    try {
                                        retriever.setDataSource(file.getAbsolutePath());
                                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    } catch (Exception e) {
                                        // An unreadable video, one still being written for
                                        // example, is kept on disk and left out of the list.
                                        continue;
                                    }
                                    // Videos with no duration or shorter than 3000 ms are deleted
                                    // from disk and never listed.
                                    if (duration == null || duration.equals("") || Integer.parseInt(duration) < 3000) {
                                        //删除时长小于3秒的视频
                                        file.delete();
                                    } else {
                                        // Adds one second to the millisecond duration before
                                        // integer division, then shows mm:ss; for example 65400 ms
                                        // gives 66 s, shown as 01:06.
                                        int seconds = (Integer.parseInt(duration) + 1000) / 1000;
                                        int minute = seconds / 60;
                                        int second = seconds - minute * 60;
                                        item.duration = String.format("%s:%s", minute < 10 ? String.format(Locale.getDefault(), "0%d", minute) : String.format(Locale.getDefault(), "%d", minute), second < 10 ? String.format(Locale.getDefault(), "0%d", second) : String.format(Locale.getDefault(), "%d", second));
                                        item.isPhoto = false;
                                        sections.add(fileSection);
                                        fileList.add(fileSection);
                                        sectionsByDir.get(dirName).add(fileSection);
                                    }
                                } else {
                                    item.isPhoto = true;
                                    sections.add(fileSection);
                                    fileList.add(fileSection);
                                    sectionsByDir.get(dirName).add(fileSection);
                                }
                            }
                        }
                        // With select-all on, a task queued behind this one marks the newly loaded
                        // items too and reposts the count.
                        if (adapter.isCheckedAll()) {
                            setAllChecked(true);
                        }
                        // Page 0 tells MessageHandler to replace the adapter data instead of
                        // appending.
                        if (startIndex == 0) {
                            msg.arg1 = 1;
                        }
                        // Advances whenever the page range existed, even if every file in it was
                        // skipped.
                        pageIndex += 1;
                    }
                }
            }
            handler.sendMessage(msg);
        });
    }

    /**
     * Used only inside tasks on the executor thread.
     */
    private MediaMetadataRetriever retriever;

    /**
     * Does nothing while the list is empty.
     */
    public final void showCheckBoxes() {
        if (adapter.getData().size() != 0) {
            adapter.setShowCheckBox(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the adapter flags at once and queues unmarking every item, which resets the count to
     * 0.
     */
    public final void hideCheckBoxes() {
        if (adapter.getData().size() != 0) {
            adapter.setCheckedAll(false);
            adapter.setShowCheckBox(false);
            adapter.setSelectAll(false);
            adapter.notifyDataSetChanged();
            setAllChecked(false);
        }
    }

    /**
     * Runs on the executor, so it sees every item from pages queued before it. It rebuilds
     * checkedPositions as every index when checked or as empty when not, sets each item's mark,
     * then posts the new count through ActionEvent 2.
     */
    private void setAllChecked(boolean checked) {
        executor.execute(() -> {
            checkedPositions.clear();
            int size = sections.size();
            for (int i = 0; i < size; i++) {
                if (!sections.get(i).isHeader) {
                    if (checked) {
                        checkedPositions.add(i);
                    }
                    sections.get(i).isDeleteCheck = checked;
                }
            }
            ActionEvent e = new ActionEvent(2);
            e.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.choose_count), checkedPositions.size()));
            EventBus.getDefault().post(e);
        });
    }

    /**
     * Called from DeleteRunnable on the executor thread. For each checked index it removes the
     * item from its date group, and when the group empties it drops the group and removes its
     * header from the adapter data. It then deletes the matching MediaStore row by path and
     * deletes the file, trying once more if the first delete fails. The sections field itself is
     * left unchanged; the reload that follows rebuilds it.
     */
    public final void deleteSelectedFiles() {
        //判断数组位置列表是否为空
        if (checkedPositions.size() != 0) {
            //按位置在删除文件
            int size = checkedPositions.size();
            for (int i = 0; i < size; i++) {
                int value = checkedPositions.get(i);
                LocalFileSection section = sections.get(value);
                // This local list shadows the sections field and holds the item's date group.
                List<LocalFileSection> sections = sectionsByDir.get(section.dirName);
                sections.remove(section);
                if (sections.size() == 0) {
                    sectionsByDir.remove(section.dirName);
                    LocalFileSection header = headersByDir.get(section.dirName);
                    adapter.getData().remove(header);
                }
                //执行删除操作
                File file = new File(section.t.filePath);
                //刷新媒体文件数据库
                Uri contentUri;
                String where;
                // Photos and videos sit in different MediaStore tables, so the URI and DATA column
                // follow isPhoto.
                if (section.t.isPhoto) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    where = MediaStore.Images.Media.DATA + "=?";
                } else {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    where = MediaStore.Video.Media.DATA + "=?";
                }
                App.context.getApplicationContext().getContentResolver().delete(contentUri, where, new String[]{section.t.filePath});
                //删除文件
                if (file.exists()) {
                    boolean deleted = file.delete();
                    //删除失败，再删除一次
                    if (!deleted) {
                        file.delete();
                    }
                }
            }
            //清空删除文件位置列表
            checkedPositions.clear();
        }
    }

    /**
     * Sets the adapter flags for display and queues marking every item loaded so far; pages loaded
     * later are marked through the select-all check in loadFiles.
     */
    public final void selectAll() {
        if (adapter.getData().size() != 0) {
            adapter.setCheckedAll(true);
            adapter.setSelectAll(true);
            adapter.notifyDataSetChanged();
            setAllChecked(true);
        }
    }

    /**
     * With nothing listed it posts ActionEvent 3 at once, as a finished deletion does; otherwise
     * the confirm dialog hands off to DeleteConfirmListener.
     */
    public final void onDeleteClick() {
        if (adapter.getData().size() == 0) {
            ActionEvent e = new ActionEvent(3);
            EventBus.getDefault().post(e);
        } else {
            TextMessageDialog mDeleteDialog = new TextMessageDialog(activity);
            mDeleteDialog.setTitleText(activity.getString(R.string.remind))
                    .setMessageText(activity.getString(R.string.delete_msg))
                    .setActionListener(new DeleteConfirmListener(this))
                    .show();
        }
    }

    /**
     * Date group of the last item opened in the preview; null until one is opened.
     */
    private String currentDirName;

    /**
     * Unregisters from EventBus and shuts the executor down; tasks already queued still run, and
     * new ones are rejected.
     */
    @Override
    protected final void release() {
        EventBus.getDefault().unregister(this);//事件监听注销
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * 更新ui的Handler
     */
    private static final class MessageHandler extends Handler {
        /**
         * Weak, so a pending message does not keep a collected fragment alive; messages arriving
         * after that are dropped.
         */
        private final WeakReference<FileFragment> fragmentRef;

        public MessageHandler(FileFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * what 0 delivers a page: arg1 1 replaces the data, otherwise the page is appended and the
         * load-more state ends. what 1 shows the empty state. what 2, sent by DeleteRunnable,
         * resets paging and reloads from page 0.
         */
        @Override
        public final void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                FileFragment fragment = fragmentRef.get();
                switch (msg.what) {
                    case 0:
                        if (fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.dismiss();
                        }
                        List<LocalFileSection> data = (ArrayList<LocalFileSection>) msg.obj;
                        fragment.mFileNoData.setVisibility(View.GONE);
                        if (msg.arg1 == 1) {
                            fragment.adapter.setNewData(data);
                        } else {
                            // An empty later page adds nothing but still calls loadMoreComplete.
                            if (data.size() != 0) {
                                fragment.adapter.addData(data);
                            }
                            fragment.adapter.loadMoreComplete();
                        }
                        fragment.adapter.onDataLoaded();
                        break;
                    case 1:
                        if (fragment.progressDialog.isShowing()) {
                            fragment.progressDialog.dismiss();
                        }
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        fragment.mFileNoData.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // clearData's queued reset runs before the reload task, so page 0 is read
                        // from a fresh listing.
                        fragment.pageIndex = 0;
                        fragment.clearData();
                        fragment.loadFiles();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
