/*
 * Acts as the app's main screen: a drawer picks one of five pages, and showFragment hides the
 * current fragment and adds or shows the chosen one in one transaction, except the file page,
 * which is committed only after the storage permission succeeds. The toolbar's cancel, choose,
 * select-all and delete controls drive selection mode on the message or file page. EventBus
 * ActionEvents update the unread red dots and the delete-panel text. initData registers push tags
 * and aliases for unbound devices, then two seconds later checks for an FCM token and schedules a
 * fallback push start when none is usable. The current page tag is saved with the instance state
 * and reopened on recreation.
 */
package com.welletix.menling.index;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.welletix.menling.R;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.util.DialogHelper;
import com.welletix.menling.util.AppUtils;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.base.BaseFragment;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.file.FileFragment;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.help.HelpFragment;
import com.welletix.menling.index.view.PopupMenuItem;
import com.welletix.menling.index.view.PopupMenu;
import com.welletix.menling.message.MessageFragment;
import com.welletix.menling.mian.DeviceFragment;
import com.welletix.menling.mian.scan.CaptureActivity;
import com.welletix.menling.push.PushManager;
import com.welletix.menling.setup.SetUpFragment;

import java.util.ArrayList;
import java.util.List;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yuyh.library.EasyGuide;

/**
 * Hosts the five drawer pages as fragments in R.id.main_content. Only one page is shown at a time,
 * by hiding the previous one. The toolbar buttons and title are set for each page. The onSucceed and onFailed
 * overrides finish the flows started with ADD_REQUEST and FILE_REQUEST.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        PermissionListener {

    @BindView(R.id.tool_cancel)
    TextView mToolCancel;
    @BindView(R.id.tool_add)
    Button mToolAdd;
    @BindView(R.id.tool_choose)
    Button mToolChoose;
    @BindView(R.id.appbar)
    AppBarLayout mAppBar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.nav_view)
    NavigationView mNavView;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.tool_select_all)
    TextView mToolSelectAll;
    @BindView(R.id.tool_title)
    TextView mToolTitle;
    @BindView(R.id.tool_menu)
    ImageButton mToolMenu;
    @BindView(R.id.tool_red_point)
    ImageView mToolRedPoint;
    @BindView(R.id.tool_delete_text)
    TextView mToolDeleteText;
    @BindView(R.id.tool_delete_panel)
    RelativeLayout mToolDeletePanel;
    /**
     * Starts at zero; initData registers push tags and aliases only while it is zero and then
     * increments it, whether or not any device was registered.
     */
    public int pushRegisterCount = 0;
    /**
     * Tag of the page on screen, one of fragment_main, fragment_message, fragment_file,
     * fragment_help or fragment_setup, and empty until the first page is committed;
     * onSaveInstanceState stores it and updateNavCheckedItem maps it to a drawer item.
     */
    private String currentFragmentTag = "";

    /**
     * Fragment that the next page switch hides; onClick compares it by identity to route selection
     * actions to the message or file page.
     */
    private BaseFragment currentFragment;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at zero makes the
     * first press always show it.
     */
    private long lastBackPressTime = 0;

    /**
     * Each page fragment is created on first use and afterwards only hidden or shown, so its state
     * survives page switches; after recreation initData refills these fields from the
     * FragmentManager by class-name tag.
     */
    private DeviceFragment deviceFragment;
    private FileFragment fileFragment;
    private MessageFragment messageFragment;
    private SetUpFragment setUpFragment;
    private HelpFragment helpFragment;

    /**
     * Last unread state from an ActionEvent of type 1, kept so that leaving selection mode can
     * restore the toolbar red dot that selection mode hid.
     */
    private boolean redPointVisible;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A launch with hide=true sends the task to the background at once; the extra is reset
        // first so a later read of this intent does not hide the activity again.
        if (intent.getBooleanExtra("hide", false)) {
            getIntent().putExtra("hide", false);
            moveTaskToBack(true);
        }

        mNavView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the drawer icons in their own colours instead of the default
        // tint.
        mNavView.setItemIconTintList(null);

        // After recreation the FragmentManager has already restored the added fragments, so the
        // fields are refilled from it rather than adding duplicates; currentFragment is still
        // null, so showFragment hides nothing and shows the saved page. A saved fragment_file goes
        // through the storage permission request again.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            deviceFragment = (DeviceFragment) fm.findFragmentByTag(DeviceFragment.class.getName());
            fileFragment = (FileFragment) fm.findFragmentByTag(FileFragment.class.getName());
            messageFragment = (MessageFragment) fm.findFragmentByTag(MessageFragment.class.getName());
            setUpFragment = (SetUpFragment) fm.findFragmentByTag(SetUpFragment.class.getName());
            helpFragment = (HelpFragment) fm.findFragmentByTag(HelpFragment.class.getName());

            String fragment = savedInstanceState.getString("mCurFragment");
            if (fragment != null && !fragment.equals("")) {
                showFragment(fragment);
            } else {
                // 默认显示首页
                showFragment("fragment_main");
            }
        } else {
            // 默认显示首页
            showFragment("fragment_main");
        }

        // When the saved page was fragment_file the tag is still empty until the permission
        // result, so no item is checked here.
        updateNavCheckedItem();

        setupToolbar(mToolbar);
        adjustAppBarHeight(mToolbar, mAppBar);
        //push信息
        List<Device> deviceList = DeviceDbManager.getInstance().getUnboundDevices();
        // AppUtils.splitDevices is handed two empty lists to fill from deviceList; tags are
        // registered with type 0 and aliases with type 1, and only when at least one unbound
        // device exists.
        List<Device> tags = new ArrayList<>();
        List<Device> aliases = new ArrayList<>();
        AppUtils.splitDevices(deviceList, tags, aliases);
        if (pushRegisterCount == 0) {
            if (deviceList.size() > 0) {
                PushManager.getInstance().register(tags, 0, true);
                PushManager.getInstance().register(aliases, 1, true);
            }
            pushRegisterCount++;
        }

        //如果没有回调Push启动不了,后走另一通道
        App.handler.postDelayed(() -> {
            // Runs two seconds after initData. ISFCMOK becomes true only for a successful task
            // with a non-empty token, which is also stored as FCM_TOKEN; every other outcome
            // stores false and schedules the fallback push start with the same tags and aliases.
            AppPreferences preferences = new AppPreferences(App.context);
            FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            // A null FCM instance takes the same fallback path as a failed or empty token.
            if (instance != null) {
                instance.getInstanceId().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String token = task.getResult().getToken();
                        Log.e("MainActivity", "fcm Token received");
                        if (token != null && !token.equals("")) {
                            preferences.put("ISFCMOK", true);
                            ConfigUtil.putString("FCM_TOKEN", token);

                        } else {
                            preferences.put("ISFCMOK", false);

                            fallbackPushRegistration(tags, aliases);
                        }
                    } else {
                        preferences.put("ISFCMOK", false);

                        fallbackPushRegistration(tags, aliases);

                    }
                });
            } else {
                preferences.put("ISFCMOK", false);

                fallbackPushRegistration(tags, aliases);

            }
        }, 2000);
    }


    /**
     * Queues PushStartTask on the app handler one second later, with the tags and aliases lists
     * built in initData; each FCM failure path in initData ends here.
     */
    private void fallbackPushRegistration(List<Device> tags, List<Device> aliases) {
        App.handler.postDelayed(new PushStartTask(this, tags, aliases), 1000);
    }

    /**
     * Maps the page tag to a drawer item position: 0 main, 1 message, 2 file, 3 help, 4 setup,
     * which must match the menu order. An empty or unknown tag leaves the checked item unchanged.
     */
    private void updateNavCheckedItem() {
        switch (currentFragmentTag) {
            case "fragment_main":
                mNavView.getMenu().getItem(0).setChecked(true);
                break;
            case "fragment_message":
                mNavView.getMenu().getItem(1).setChecked(true);
                break;
            case "fragment_file":
                mNavView.getMenu().getItem(2).setChecked(true);
                break;
            case "fragment_help":
                mNavView.getMenu().getItem(3).setChecked(true);
                break;
            case "fragment_setup":
                mNavView.getMenu().getItem(4).setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void initViews() {
        // The guide tip runs once, since the flag is cleared at once; a global layout listener is
        // called after mToolAdd has been laid out, when its screen position and size are
        // available.
        if (ConfigUtil.getBoolean("MAIN_GUIDE_TIP")) {
            mToolAdd.getViewTreeObserver().addOnGlobalLayoutListener(new ToolMenuLayoutListener(this));
            ConfigUtil.putBoolean("MAIN_GUIDE_TIP", false);
        }

        Intent intent = getIntent();
        // MAIN_SHOW_DIALOG is reset on the intent so the dialogs do not return when the intent is
        // read again; they appear only while SELF_STARTING_PERMISSION is true.
        if (intent.getBooleanExtra("MAIN_SHOW_DIALOG", false)) {
            getIntent().putExtra("MAIN_SHOW_DIALOG", false);
            if (ConfigUtil.getBoolean("SELF_STARTING_PERMISSION")) {
                // Starting at -1 leaves totalCount at the number of supported helpers minus one.
                // With three supported helpers the titles read important(2), important(1), then
                // important with no count at 0; one non-cancelable dialog is shown per supported
                // helper.
                int totalCount = -1;
                for (DialogHelper helper : DialogHelper.ITEMS){
                    if (helper.isSupported()){
                        totalCount++;
                    }
                }
                for (DialogHelper helper : DialogHelper.ITEMS) {
                    if (helper.isSupported()) {
                        String nameStr = getResources().getString(R.string.important) + "(" + totalCount + ")";
                        if (totalCount == 0){
                            nameStr = getResources().getString(R.string.important);
                        }
                        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(this).setCancelable(false)
                                .setTitle(nameStr)
                                .setMessage(R.string.SELF_STARTING_PERMISSION)
                                .setPositiveButton(R.string.permission_setting, new DialogConfirmListener(this,helper))
                                .show();
                        totalCount--;
                    }
                }
            }
        }
        // Registered under key 1; release removes the same key.
        ActivityStack.getInstance().addActivity(1, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1111 marks the return from the self-start settings screen; yes is wired to
        // DisableSelfStartingListener and no to EnableSelfStartingListener.
        if (requestCode == 0x1111) {
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(this).setCancelable(false)
                    .setTitle(R.string.remind)
                    .setMessage(R.string.SELF_STARTING_PERMISSION_IS_OPEN)
                    .setPositiveButton(R.string.yes, DisableSelfStartingListener.INSTANCE)
                    .setNegativeButton(R.string.no, EnableSelfStartingListener.INSTANCE)
                    .show();
        }
    }


    /**
     * With the flag false, initViews shows no self-start dialogs on later MAIN_SHOW_DIALOG
     * launches.
     */
    static final void disableSelfStartingFlag() {
        ConfigUtil.putBoolean("SELF_STARTING_PERMISSION", false);
    }

    /**
     * With the flag true, the next MAIN_SHOW_DIALOG launch shows the self-start dialogs again.
     */
    static final void enableSelfStartingFlag() {
        ConfigUtil.putBoolean("SELF_STARTING_PERMISSION", true);
    }

    /**
     * Places the tip view just below v. location[1] is v's top on screen, so a view at y = 120
     * with height 56 puts the tip at 176.
     */
    public void menuShow(View v){
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Inflated without a parent because EasyGuide places it with the MATCH_PARENT by
        // WRAP_CONTENT params given below; dismissAnyWhere(false) means touches elsewhere do not
        // close the guide, and the tip button's listener is given the guide.
        View view = LayoutInflater.from(this).inflate(R.layout.main_tips_view, null);
        EasyGuide guide = new EasyGuide.Builder(this)
                .addHightArea(v, EasyGuide.SHAPE_RECT)
                .addView(view, 0, location[1]+v.getHeight(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .dismissAnyWhere(false)
                .build();

        Button btn = (Button) view.findViewById(R.id.main_tips_btn);
        btn.setOnClickListener(new TipButtonClickListener(guide));
        guide.show();
    }

    /**
     * Null check lets callers pass a guide that was never built.
     */
    static final void dismissPopup(EasyGuide guide) {
        if (guide != null){
            guide.dismiss();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tag is saved; initData reads it back under mCurFragment and reopens that page.
        outState.putString("mCurFragment", currentFragmentTag);
    }

    /**
     * When fragmentTag equals the current tag, the transaction is never committed and the hide
     * above has no effect. For the file page the switch happens later, in onSucceed(FILE_REQUEST), with a
     * separate transaction.
     */
    private void showFragment(String fragmentTag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 隐藏当前fragment
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // A page left in selection mode leaves it as the cancel button does, toolbar and page alike.
        if (mToolCancel.getVisibility() == View.VISIBLE) {
            onClick(mToolCancel);
        }

        // Select-all and cancel are hidden again even when selection mode was off, so every page
        // starts without selection controls.
        mToolSelectAll.setVisibility(View.GONE);
        mToolCancel.setVisibility(View.GONE);

        // 判断是否跟上一个fragment一样
        if (!currentFragmentTag.equals(fragmentTag)) {
            switch (fragmentTag) {
                case "fragment_main":
                    if (deviceFragment == null) {
                        deviceFragment = new DeviceFragment();
                        // The class-name tag is the key initData uses to find this fragment after
                        // recreation.
                        ft.add(R.id.main_content, deviceFragment, DeviceFragment.class.getName());
                    } else {
                        ft.show(deviceFragment);
                    }
                    ft.commit();
                    // The main page shows the add button; message and file show choose; setup and
                    // help show neither.
                    mToolTitle.setText(R.string.homepage);
                    mToolAdd.setVisibility(View.VISIBLE);
                    mToolChoose.setVisibility(View.GONE);

                    currentFragment = deviceFragment;
                    currentFragmentTag = "fragment_main";
                    break;
                case "fragment_message":
                    if (messageFragment == null) {
                        messageFragment = new MessageFragment();
                        ft.add(R.id.main_content, messageFragment, MessageFragment.class.getName());
                    } else {
                        ft.show(messageFragment);
                    }
                    ft.commit();
                    mToolTitle.setText(R.string.message);
                    mToolAdd.setVisibility(View.GONE);
                    mToolChoose.setVisibility(View.VISIBLE);

                    currentFragment = messageFragment;
                    currentFragmentTag = "fragment_message";
                    break;

                case "fragment_file":
                    // 文件页在存储权限授予后才显示
                    AndPermission.with(this)
                            .requestCode(FILE_REQUEST)
                            .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .rationale(new PermissionRationaleListener(this))
                            .callback(this)
                            .start();
                    // ft is left uncommitted here, so currentFragmentTag and currentFragment keep
                    // the previous page until onSucceed; this activity is the callback, so
                    // onSucceed or onFailed receives FILE_REQUEST.
                    break;

                case "fragment_setup":
                    if (setUpFragment == null) {
                        setUpFragment = new SetUpFragment();
                        ft.add(R.id.main_content, setUpFragment, SetUpFragment.class.getName());
                    } else {
                        ft.show(setUpFragment);
                    }
                    ft.commit();
                    mToolTitle.setText(R.string.optional);
                    mToolAdd.setVisibility(View.GONE);
                    mToolChoose.setVisibility(View.GONE);

                    currentFragment = setUpFragment;
                    currentFragmentTag = "fragment_setup";
                    break;
                case "fragment_help":
                    if (helpFragment == null) {
                        helpFragment = new HelpFragment();
                        ft.add(R.id.main_content, helpFragment, HelpFragment.class.getName());
                    } else {
                        ft.show(helpFragment);
                    }
                    ft.commit();
                    mToolTitle.setText(R.string.help);
                    mToolAdd.setVisibility(View.GONE);
                    mToolChoose.setVisibility(View.GONE);
                    currentFragment = helpFragment;
                    currentFragmentTag = "fragment_help";
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles the six toolbar controls named here; showFragment also calls it with mToolCancel to
     * leave selection mode before switching pages.
     */
    @OnClick({R.id.tool_cancel, R.id.tool_add, R.id.tool_choose, R.id.tool_delete_btn, R.id.tool_select_all, R.id.tool_menu})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tool_cancel:
                //将底部删除面板消除

                mToolDeleteText.setText("");
                // The red dot comes back only if the last unread event left it on, because choose
                // hid it regardless.
                if (redPointVisible) {
                    mToolRedPoint.setVisibility(View.VISIBLE);
                }
                mToolChoose.setVisibility(View.VISIBLE);
                mToolMenu.setVisibility(View.VISIBLE);

                mToolCancel.setVisibility(View.GONE);
                mToolSelectAll.setVisibility(View.GONE);
                mToolDeletePanel.setVisibility(View.GONE);

                // Identity checks route to whichever selection-capable page is current; on other
                // pages only the toolbar changes.
                if (currentFragment == messageFragment) {
                    messageFragment.exitSelectionMode();
                } else if (currentFragment == fileFragment) {
                    fileFragment.hideCheckBoxes();
                }
                break;
            case R.id.tool_add:
                // Two entries, add device and QR code; what a tap does is left to
                // MenuActionListener.
                PopupMenu popupMenu = new PopupMenu(this);
                List<PopupMenuItem> menuItems = new ArrayList<>();
                menuItems.add(new PopupMenuItem(R.drawable.bridging, getString(R.string.add_device)));
                menuItems.add(new PopupMenuItem(R.drawable.qr_code, getString(R.string.QR_Code)));
                popupMenu.addItems(menuItems).setOnMenuItemClickListener(new MenuActionListener(this)).show(mToolAdd);
                break;
            case R.id.tool_choose:
                // Entering selection mode swaps the drawer button and red dot for cancel,
                // select-all and the delete panel; cancel or an ActionEvent of type 3 reverses it.
                mToolRedPoint.setVisibility(View.GONE);
                mToolMenu.setVisibility(View.GONE);

                mToolChoose.setVisibility(View.GONE);
                mToolCancel.setVisibility(View.VISIBLE);
                mToolSelectAll.setVisibility(View.VISIBLE);
                mToolDeletePanel.setVisibility(View.VISIBLE);
                if (currentFragment == messageFragment) {
                    messageFragment.enterSelectionMode();
                } else if (currentFragment == fileFragment) {
                    fileFragment.showCheckBoxes();
                }

                break;
            case R.id.tool_delete_btn:
                // The message page shows its delete dialog, while the file page runs its own
                // delete handling.
                if (currentFragment == messageFragment) {
                    messageFragment.showDeleteDialog();
                } else if (currentFragment == fileFragment) {
                    fileFragment.onDeleteClick();
                }
                break;
            case R.id.tool_select_all:
                if (currentFragment == messageFragment) {
                    messageFragment.selectAll();
                } else if (currentFragment == fileFragment) {
                    fileFragment.selectAll();
                }
                break;
            case R.id.tool_menu:
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                break;
        }
    }

    /**
     * Request codes handed to AndPermission; onSucceed and onFailed tell the scan and file-page
     * flows apart by them.
     */
    final int ADD_REQUEST = 0x0100;
    private final int FILE_REQUEST = 0x0200;
    @Override
    public final void onSucceed(int requestCode, List<String> grantPermissions) {
        if (requestCode == ADD_REQUEST){
            // A granted ADD_REQUEST opens CaptureActivity, sliding in from the right while this
            // screen holds.
            Intent intent = new Intent(App.context, CaptureActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
        }else if (requestCode == FILE_REQUEST){
            // Finishes the file-page switch that showFragment left uncommitted: the current page
            // is hidden, the file fragment is added once or shown, and the tag becomes
            // fragment_file with the choose button visible.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // 隐藏当前fragment
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            if (fileFragment == null) {
                fileFragment = new FileFragment();
                ft.add(R.id.main_content, fileFragment, FileFragment.class.getName());
            } else {
                ft.show(fileFragment);
            }
            ft.commit();
            mToolTitle.setText(R.string.files);
            mToolAdd.setVisibility(View.GONE);
            mToolChoose.setVisibility(View.VISIBLE);

            currentFragment = fileFragment;
            currentFragmentTag = "fragment_file";
        }


    }

    @Override
    public final void onFailed(int requestCode, List<String> deniedPermissions) {
        if (requestCode == FILE_REQUEST){

            // The drawer already checked the file item when it was tapped, so the check is moved
            // back to the page still shown.
            updateNavCheckedItem();
        }

        // For either request code, permissions denied with don't ask again bring up
        // AndPermission's dialog leading to the app settings.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 注册eventbus
    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so ActionEvents posted while paused do not reach this
        // activity; the isRegistered checks avoid registering twice or unregistering when not
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread at priority 50. Type 1 carries the unread state, type 2 the
     * delete-panel text, type 3 a request to leave selection mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 50)
    public void onMessageEvent(ActionEvent event) {
        switch (event.getType()) {
            case 1:
                boolean visible = event.isShow();
                // While selection mode is on, the toolbar dot stays hidden but the state is still
                // recorded for cancel; the drawer's message item shows its own dot through its
                // action view.
                if (mToolCancel.getVisibility() != View.VISIBLE) {
                    mToolRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                ((ImageView) ((LinearLayout) mNavView.getMenu().findItem(R.id.nav_message).getActionView()).findViewById(R.id.menu_red_point)).setVisibility(visible ? View.VISIBLE : View.GONE);

                redPointVisible = visible;

                break;
            case 2:

                mToolDeleteText.setText(event.getText());

                break;
            case 3:
                // Same toolbar reset as the cancel button, but the message and file fragments are
                // not called back.
                mToolDeleteText.setText("");

                if (redPointVisible) {
                    mToolRedPoint.setVisibility(View.VISIBLE);
                }
                mToolChoose.setVisibility(View.VISIBLE);
                mToolMenu.setVisibility(View.VISIBLE);

                mToolCancel.setVisibility(View.GONE);
                mToolSelectAll.setVisibility(View.GONE);
                mToolDeletePanel.setVisibility(View.GONE);

                break;
            default:
                break;

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true lets the drawer mark the item checked; for the file item onFailed moves
        // the check back if the permission is refused.
        if (item.getItemId() == R.id.nav_main) {
            showFragment("fragment_main");
        } else if (item.getItemId() == R.id.nav_message) {
            showFragment("fragment_message");
        } else if (item.getItemId() == R.id.nav_file) {
            showFragment("fragment_file");
        } else if (item.getItemId() == R.id.nav_help) {
            showFragment("fragment_help");
        } else if (item.getItemId() == R.id.nav_set) {
            showFragment("fragment_setup");
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void finish() {
        // super.finish() is not called, so the activity is not destroyed: a cache-clearing thread
        // starts and the task moves to the background, which is where the double back press ends.
        new CacheClearThread(this).start();
        moveTaskToBack(true);
    }

    @Override
    protected final void release() {
        // Removes the key 1 entry added in initViews.
        ActivityStack.getInstance().removeActivity(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        boolean returnValue = false;

        // Back closes an open drawer first. Otherwise a press at 10000 ms shows the toast and
        // stores 10000, a press at 11500 (gap 1500) calls finish, and one at 12500 (gap 2500)
        // would show the toast again. Back always returns false; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                // 按两次退出
                if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                    Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        } else {
            returnValue = super.onKeyDown(keyCode, keyEvent);
        }

        return returnValue;
    }

}
