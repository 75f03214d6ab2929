/*
 * Shows stored push messages as a paged list with pull-to-refresh, loading more on scroll, and a
 * multi-select mode for deletion. loadNextPage reads one page from the database on a single worker
 * thread and posts the result to the main thread. There it appends the page to the list shared
 * with the adapter, advances page and sends message 0, so MessageHandler updates the adapter, the
 * empty view and the flags. The loading flag keeps one load running at a time. Selection changes
 * set adapter flags and mark messages through updateSelection, which posts the selected count in
 * an ActionEvent with code 2.
 */
package com.welletix.menling.message;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.welletix.menling.R;
import com.welletix.menling.base.BaseFragment;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.message.adapter.MessageAdapter;
import com.welletix.menling.ui.LineItemDecotation;
import com.welletix.menling.ui.WrapContentLinearLayoutManager;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageFragment extends BaseFragment {
    @BindView(R.id.message_list)
    RecyclerView mMessageList;
    @BindView(R.id.message_swipe)
    SwipeRefreshLayout mMessageSwipe;
    @BindView(R.id.message_no_data)
    TextView mMessageNoData;
    /**
     * Created by MessageHandler on the first non-empty page and null until then, which is why most
     * methods check it first.
     */
    MessageAdapter adapter;
    /**
     * Created in initViews, shown by the post-delete reload and dismissed by MessageHandler when a
     * page finishes.
     */
    ProgressDialog progressDialog;
    /**
     * The same list object is handed to MessageAdapter, so it is only cleared or appended in place
     * and never replaced.
     */
    private List<PushMessage> messages = new ArrayList<>();
    /**
     * Index of the next page to load; 0 means the next load replaces the list. It advances only
     * after a page is applied, so it is 1 after the first load.
     */
    int page = 0;
    /**
     * Start index for notifyItemRangeInserted after a page is appended: the index of the first new
     * item, that is the old list size; for example, 20 old messages give 20.
     */
    private int firstNewIndex = 0;
    /**
     * Set when a load starts and cleared only by MessageHandler or by a page dropped while hidden;
     * while true, further loadNextPage calls are ignored.
     */
    private boolean loading = false;
    /**
     * Set by pull-to-refresh and cleared when the load finishes; while true, MessageTouchListener
     * consumes touches on the list.
     */
    private boolean refreshing = false;
    /**
     * Holds the fragment weakly. release removes its pending runnables and messages.
     */
    Handler handler = new MessageHandler(this);

    @Override
    protected final void initViews() {
        // The dialog cannot be cancelled, so it stays up until MessageHandler dismisses it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        WrapContentLinearLayoutManager managers = new WrapContentLinearLayoutManager(activity);

        mMessageList.setItemAnimator(new DefaultItemAnimator());
        mMessageList.setLayoutManager(managers);
        mMessageList.addItemDecoration(new LineItemDecotation(activity));
        // Scrolling down to the end of the list requests the next page.
        mMessageList.addOnScrollListener(new MessageScrollListener(this));
        mMessageList.setOnTouchListener(new MessageTouchListener(this));
    }

    final boolean isRefreshing() {
        return refreshing;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected final void release() {
        // Drops queued page results and selection updates so they do not touch views after
        // release; shutdown lets a load already running finish.
        this.handler.removeCallbacksAndMessages(null);
        if (this.executor != null) {
            this.executor.shutdown();
        }
    }

    @Override
    protected final void initData() {
        loadNextPage();
        // The refresh spinner comes to rest at 24 dp, converted to pixels for this screen.
        mMessageSwipe.setProgressViewOffset(true, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mMessageSwipe.setOnRefreshListener(() -> {
            // A pull is ignored while a load or refresh is running; otherwise it restarts from
            // page 0 and clears the selected positions.
            if (!loading) {
                if (!refreshing) {
                    refreshing = true;
                    page = 0;
                    adapter.selectedPositions.clear();
                    loadNextPage();
                }
            }

        });
    }
    /**
     * Created on the first load. Because it has one thread, page loads run in submission order.
     */
    private ExecutorService executor;
    /**
     * 加载下一页数据.
     */
    final void loadNextPage() {
        if (!loading) {
            loading = true;
            ActionEvent actionEvent = new ActionEvent(1);
            actionEvent.setShow(false);
            org.greenrobot.eventbus.EventBus.getDefault().post(actionEvent);
            if (this.executor == null) {
                this.executor = Executors.newSingleThreadExecutor();
            }
            this.executor.execute(() -> {
                SystemClock.sleep(200);
                // page is read on the worker thread and advanced on the main thread, so it must not
                // change while a load runs.
                final List<PushMessage> localMessages = DeviceDbManager.getInstance().loadPushMessagePage(page);
                // The list is shared with the adapter, so it changes on the main thread only.
                this.handler.post(() -> {
                    // A page that arrives after a hide is dropped; showing again loads page 0.
                    if (isHidden()) {
                        loading = false;
                        return;
                    }
                    // Page 0 starts a new list, so old rows are removed first and firstNewIndex
                    // then becomes 0.
                    if (page == 0) {
                        this.messages.clear();
                    }
                    this.firstNewIndex = this.messages.size();
                    this.messages.addAll(localMessages);
                    // While select-all is on, new rows join the selection, because updateSelection
                    // marks the whole list again.
                    if (this.adapter != null && this.adapter.selectAllRequested) {
                        updateSelection(this.messages, true);
                    }
                    // page now names the next page to load; after a fresh load it is 1, which
                    // MessageHandler treats as a full rebind.
                    page++;
                    // Message 0 makes MessageHandler refresh the views and clear loading.
                    this.handler.sendEmptyMessage(0);
                    Log.i("MessageFragment", "page : " + page + " mPushMessages.size : " + this.messages.size());
                });
            });
        }
    }

    /**
     * 进入多选状态.
     */
    public final void enterSelectionMode() {
        // Needs an adapter and at least one message; every row is rebound so each reflects the new
        // mode.
        if (this.adapter != null && this.messages.size() != 0) {
            this.adapter.selectionMode = true;
            adapter.notifyItemRangeChanged(0, this.messages.size());
        }
    }

    /**
     * 退出多选状态.
     */
    public final void exitSelectionMode() {
        if (this.adapter != null && this.messages.size() != 0) {
            this.adapter.selectAllRequested = false;
            this.adapter.selectionMode = false;
            this.adapter.allChecked = false;
            this.adapter.notifyItemRangeChanged(0, this.messages.size());
            // Also unmarks every message and empties the selected positions.
            updateSelection(this.messages, false);
        }
    }

    /**
     * With nothing to delete, the dialog is skipped and the same code-3 ActionEvent as a confirmed
     * delete is posted.
     */
    public final void showDeleteDialog() {
        if (this.adapter != null && this.messages.size() != 0) {
            new TextMessageDialog(activity)
                    .setTitleText(activity.getString(R.string.remind))
                    .setMessageText(activity.getString(R.string.delete_msg))
                    .setActionListener(new DeleteConfirmListener(this))
                    .show();
        } else {
            ActionEvent actionEvent = new ActionEvent(3);
            org.greenrobot.eventbus.EventBus.getDefault().post(actionEvent);
        }
    }

    /**
     * 选中所有消息.
     */
    public final void selectAll() {
        // Turns on the flag that makes later pages join the selection, then marks every loaded
        // message.
        if (this.adapter != null && this.messages.size() != 0) {
            this.adapter.selectAllRequested = true;
            this.adapter.allChecked = true;
            this.adapter.notifyItemRangeChanged(0, this.messages.size());
            updateSelection(this.messages, true);
        }
    }

    /**
     * Runs on the main thread through handler, like the page loads, so the adapter never sees the
     * selection change under it. Selected positions are list indices 0 to size-1.
     */
    private void updateSelection(List<PushMessage> list, boolean selected) {
        // Each message is marked, and when selecting its index is added. For 5 messages this gives
        // positions 0 to 4 and a posted count of 5; when clearing it gives an empty set and 0.
        handler.post(() -> {
            this.adapter.selectedPositions.clear();
            final int msgCount = list.size();
            for (int i = 0; i < msgCount; i++) {
                if (selected) {
                    this.adapter.selectedPositions.add(i);
                }
                final PushMessage msg = list.get(i);
                msg.isDeleteCheck = selected;
            }

            ActionEvent actionEvent = new ActionEvent(2);
            // The text is the choose_count label followed directly by the count, with no
            // separator.
            actionEvent.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.choose_count), this.adapter.selectedPositions.size()));
            org.greenrobot.eventbus.EventBus.getDefault().post(actionEvent);
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets paging and leaves selection mode, so the next show starts from an empty
        // list and page 0.
        if (hidden) {
            page = 0;
            if (adapter != null) {
                exitSelectionMode();
            }
        } else {
            // Showing empties the list and tells the adapter before reloading from page 0.
            if (messages != null) {
                messages.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            loadNextPage();
        }
    }

    /**
     * Handles messages on the looper of the thread that built the fragment. The weak reference
     * lets a destroyed fragment be collected, after which messages do nothing.
     */
    private static final class MessageHandler extends Handler {

        private final WeakReference<MessageFragment> fragmentRef;

        private MessageHandler(MessageFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (this.fragmentRef.get() != null) {
                final MessageFragment fragment = fragmentRef.get();
                switch (msg.what) {
                    case 0: {
                        fragment.progressDialog.dismiss();
                        // An empty result rebinds the adapter if there is one and shows the
                        // no-data text.
                        if (fragment.messages.size() == 0) {
                            if (fragment.adapter != null) {
                                fragment.adapter.notifyDataSetChanged();
                            }
                            fragment.mMessageNoData.setVisibility(View.VISIBLE);
                        } else {
                            fragment.mMessageNoData.setVisibility(View.GONE);
                            // The first non-empty page creates the adapter over the shared list.
                            if (fragment.adapter == null) {
                                fragment.adapter = new MessageAdapter(fragment.activity, fragment.messages);
                                fragment.mMessageList.setAdapter(fragment.adapter);
                            } else {
                                fragment.adapter.showFooter = false;
                                // page 1 means page 0 was just loaded and replaced the list, so
                                // every row is rebound. On later pages with 20 old and 20 new
                                // rows, 20 rows are inserted at index 20 and the footer at index
                                // 40 is rebound.
                                if (fragment.page == 1) {
                                    fragment.adapter.notifyDataSetChanged();
                                } else {
                                    // New rows go in before the footer, which is rebound to hide it.
                                    fragment.adapter.notifyItemRangeInserted(fragment.firstNewIndex, fragment.messages.size() - fragment.firstNewIndex);
                                    fragment.adapter.notifyItemChanged(fragment.messages.size());
                                }
                            }
                        }
                        // Each finished load stops the refresh spinner and clears both flags, so
                        // the next scroll or pull can load again.
                        fragment.mMessageSwipe.setRefreshing(false);
                        fragment.loading = false;
                        fragment.refreshing = false;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
