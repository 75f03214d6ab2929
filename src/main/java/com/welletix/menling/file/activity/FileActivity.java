/*
 * Shows a full-screen pager over a list of local photos and videos passed in under "PHOTOINFO",
 * opened at a given position. On start, an overlay photo view plays an enter animation from the
 * start bounds. When the reveal finishes, GalleryRevealListener shows the pager and hides the
 * overlay. Paging pauses the old video, plays the new one, updates the "n / count" label and
 * reloads the overlay. finish() reverses the views and posts a FileEvent. The activity only closes
 * when a type-2 FileEvent comes back, which is why it registers on EventBus in initViews and
 * unregisters in release.
 */
package com.welletix.menling.file.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.welletix.menling.R;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.LocalFile;
import com.welletix.menling.event.FileEvent;
import com.welletix.menling.file.activity.mode.BrowseInfo;
import com.welletix.menling.file.activity.view.FileVideoView;
import com.welletix.menling.file.activity.view.FileViewPager;
import com.welletix.menling.file.activity.view.GalleryPhotoView;

import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * One no-transition option is shared by every photo load, so pages and the overlay swap images
	 * without a crossfade.
	 */
	BitmapTransitionOptions requestOptions = new BitmapTransitionOptions().dontTransition();
	@BindView(R.id.background) ImageView mBackground;
	@BindView(R.id.photo_viewpager) FileViewPager mViewPager;
	@BindView(R.id.tv_index) TextView mTvIndex;
	@BindView(R.id.animPhotoView) GalleryPhotoView mAnimPhotoView;
	@BindView(R.id.share_file) ImageView mShareFile;
	/**
	 * This is the index of the page on screen, and it is also the view id to look up.
	 * instantiateItem gives each page the id of its position.
	 */
	private int			   currentIndex;
	private PhotoPagerAdapter pagerAdapter;
	private BrowseInfo browseInfo;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_file;
	}

	@Override
	protected final void initData(Bundle bundle) {
		// If the extra is missing, browseInfo is null and the next line throws.
		browseInfo = getIntent().getParcelableExtra("PHOTOINFO");
		currentIndex = browseInfo.getPosition();
		// The label is one-based: position 0 of 5 shows "1 / 5".
		mTvIndex.setText(String.format(Locale.getDefault(), "%d / %d", browseInfo.getPosition() + 1, browseInfo.getCount()));
		pagerAdapter = new PhotoPagerAdapter();
		mViewPager.setAdapter(pagerAdapter);
		// Swiping is locked only when there is a single file.
		mViewPager.setLocked(browseInfo.getCount() == 1);
		// The listener is added after this jump, so the first page does not pass through
		// onPageSelected.
		mViewPager.setCurrentItem(browseInfo.getPosition());
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	protected final void initViews() {
		mAnimPhotoView.setCleanOnDetachedFromWindow(false);
		String         filePath  = browseInfo.getSections().get(browseInfo.getPosition()).t.filePath;
		Glide.with(this).asBitmap().load(filePath)
				.transition(requestOptions)
				.into(mAnimPhotoView);
		// The listener hides the overlay and shows the pager once the animation reports back.
		mAnimPhotoView.playEnterAnim(browseInfo.getStartBounds(), new GalleryRevealListener(this));
		byte[] bitmapBytes = getIntent().getByteArrayExtra("bitmap");
		Glide.with(this).asBitmap().load(bitmapBytes).transition(BitmapTransitionOptions.withCrossFade()).apply(RequestOptions
				.bitmapTransform(new BlurTransformation(23, 4)))
				.into(mBackground);
		// Registration must happen before finish() can run, or the type-2 reply that really closes
		// the activity would never arrive.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A position whose page is not instantiated gives null here, and the instanceof checks
		// then do nothing.
		View v = mViewPager.findViewById(currentIndex);
		if (v instanceof FileVideoView) ((FileVideoView) v).pause();
		v = mViewPager.findViewById(position);
		if (v instanceof FileVideoView) ((FileVideoView) v).play();

		mTvIndex.setText(String.format(Locale.getDefault(), "%d / %d", position + 1, browseInfo.getCount()));
		// currentIndex is updated only after the old page is paused, because that lookup needs the
		// previous value.
		currentIndex = position;
		// The overlay follows the current page, so the exit animation starts from the file being
		// viewed.
		Glide.with(this).asBitmap().load(browseInfo.getSections().get(currentIndex).t.filePath)
				.transition(requestOptions)
				.into(mAnimPhotoView);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	protected final void release() {
		EventBus.getDefault().unregister(this);
	}

	@OnClick({R.id.share_file}) public void onClick(View view) {
		switch (view.getId()) {
			case R.id.share_file:
				// The file shared is the one at currentIndex. For any file that is not a photo, QQ
				// and ShortMessage are hidden from the menu.
				LocalFile      localFile = browseInfo.getSections().get(currentIndex).t;
				OnekeyShare    oks       = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				if (!localFile.isPhoto) {
					oks.addHiddenPlatform(QQ.NAME);
					oks.addHiddenPlatform(ShortMessage.NAME);
				}
				oks.setShareContentCustomizeCallback(new ShareCallback(this, localFile));
				oks.show(this);
				break;
		}
	}

	/**
	 * 点击图片退出
	 */
	@Override
	public void finish() {
		// The overlay comes back in place of the pager, and a playing video is stopped before the
		// pager is hidden.
		mAnimPhotoView.setVisibility(View.VISIBLE);
		mTvIndex.setVisibility(View.GONE);
		mShareFile.setVisibility(View.GONE);
		View v = mViewPager.findViewById(currentIndex);
		if (v instanceof FileVideoView) ((FileVideoView) v).stop();
		mViewPager.setVisibility(View.GONE);

		// 真正的退出在 onFileEvent 中收到回应后进行
		FileEvent event = new FileEvent(1);
		event.setPosition(currentIndex);
		EventBus.getDefault().post(event);
	}

	/**
	 * Only type 2 is handled, so the type-1 event this activity posts itself is ignored.
	 * super.finish() is called instead of finish(), which would post another event and never
	 * close.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onFileEvent(FileEvent event) {
		switch (event.getType()) {
			case 2:
				Rect rect = event.getRect();
				// Without a target rect, the activity closes at once with no exit animation.
				if (rect == null) {
					super.finish();
					return;
				}
				mAnimPhotoView.playExitAnim(rect, mBackground, () -> {
					super.finish();
					// Passing zeros suppresses the window transition, since the exit animation has
					// already played.
					overridePendingTransition(0, 0);
				});
				break;
		}
	}

	/**
	 * 适配器
	 */
	final class PhotoPagerAdapter extends PagerAdapter {
		/**
		 * The listener classes hold only the adapter, and they reach the activity through this
		 * field.
		 */
		final FileActivity activity = FileActivity.this;
		/**
		 * One-shot flag, so setFirst(true) is applied at most once.
		 */
		private boolean primaryItemPending = true;

		public PhotoPagerAdapter() {}

		@Override
		public final int getCount() {
			return browseInfo.getCount();
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The page type depends on isPhoto: a zoomable photo view or a video view.
			LocalFile file = browseInfo.getSections().get(position).t;
			View  v;
			if (file.isPhoto) {
				GalleryPhotoView photoView = new GalleryPhotoView(FileActivity.this);
				photoView.setCleanOnDetachedFromWindow(false);
				photoView.setOnViewTapListener(new PhotoTapListener(this));
				Glide.with(FileActivity.this).asBitmap()
						.load(file.filePath)
						.transition(requestOptions)
						.into(photoView);
				v = photoView;
			} else {
				FileVideoView fileVideoView = new FileVideoView(FileActivity.this);
				fileVideoView.setVideoPath(file.filePath);
				fileVideoView.setOnClickListener(new FinishOnClickListener(this));
				v = fileVideoView;
			}
			// Setting the id to the position is what the findViewById calls in onPageSelected and
			// finish depend on.
			v.setId(position);
			container.addView(v);
			return v;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			View v;
			// The cast re-reads isPhoto for the position, so it must match the type
			// instantiateItem built for it.
			if (browseInfo.getSections().get(position).t.isPhoto) {
				GalleryPhotoView photoView = (GalleryPhotoView) object;
				photoView.destroy();
				v = photoView;
			} else {
				FileVideoView fileVideoView = (FileVideoView) object;
				fileVideoView.release();
				v = fileVideoView;
			}
			container.removeView(v);
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object.
			return view == object;
		}

		@Override
		public final void setPrimaryItem(ViewGroup container, int position, Object object) {
			// A video is marked first only if it is the starting position, and only once, so later
			// visits to that page do not mark it again.
			if (primaryItemPending && (object instanceof FileVideoView) && position == browseInfo.getPosition()) {
				primaryItemPending = false;
				((FileVideoView) object).setFirst(true);
			}
			super.setPrimaryItem(container, position, object);
		}
	}

}
