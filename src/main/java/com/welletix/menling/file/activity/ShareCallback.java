/*
 * Fills in share parameters for the one file fixed at construction, based on the platform the user
 * picks. For Wechat, photos go by image path; other files go by file path, with a title and a
 * snapshot of the overlay. QQ and ShortMessage get the image path, and Email gets share text plus
 * an image or file path. Any other platform is left unchanged.
 */
package com.welletix.menling.file.activity;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.welletix.menling.R;
import com.welletix.menling.bean.LocalFile;

final class ShareCallback implements ShareContentCustomizeCallback {
	private final FileActivity activity;
	private final LocalFile    file;

	ShareCallback(FileActivity activity, LocalFile file) {
		this.activity = activity;
		this.file = file;
	}

	@Override public final void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if (Wechat.NAME.equals(platform.getName())) {
			if (file.isPhoto) {
				paramsToShare.setShareType(2);
				paramsToShare.setImagePath(file.filePath);
			} else {
				paramsToShare.setTitle(activity.getString(R.string.share));
				paramsToShare.setShareType(8);
				paramsToShare.setFilePath(file.filePath);
				paramsToShare.setFilePath(file.filePath);
				// The drawing cache is switched on only around the copy. The snapshot shows
				// whatever the overlay currently displays.
				activity.mAnimPhotoView.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(activity.mAnimPhotoView.getDrawingCache());
				activity.mAnimPhotoView.setDrawingCacheEnabled(false);
				paramsToShare.setImageData(bitmap);
			}
		}

		// For files that are not photos, FileActivity hides QQ and ShortMessage, so these branches
		// are reached only for photos.
		if (QQ.NAME.equals(platform.getName())) {
			paramsToShare.setImagePath(file.filePath);
		}

		if (ShortMessage.NAME.equals(platform.getName())) {
			paramsToShare.setImagePath(file.filePath);
		}

		if (Email.NAME.equals(platform.getName())) {
			paramsToShare.setText(activity.getString(R.string.share));
			if (file.isPhoto) {
				paramsToShare.setImagePath(file.filePath);
			} else {
				paramsToShare.setFilePath(file.filePath);
				paramsToShare.setShareType(6);
			}
		}
	}
}
