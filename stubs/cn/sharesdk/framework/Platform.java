// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): one share target. share() hands the content to the
// phone's own share intent (Intent.ACTION_SEND with a file Uri), aimed at the platform's app when it is installed.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Platform {
    private static final int SHARE_IMAGE = 2;

    private final Context context;
    private final String name;
    private final String packageName;

    /** packageName: the app that receives the share, or null for any app that takes it. */
    protected Platform(Context context, String name, String packageName) {
        this.context = context;
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    /** Starts the share; returns false when there is nothing to send. */
    public boolean share(ShareParams params) {
        // Unlike ShareSDK, where share() returns nothing and results arrive through a
        // PlatformActionListener, this stub returns a boolean and sends everything through the
        // system share chooser rather than the platform's own SDK.
        String path = params.filePath != null ? params.filePath : params.imagePath;
        if (path == null && params.imageData != null) {
            path = saveImage(params.imageData);
        }
        if (path == null && params.text == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            boolean image = params.shareType == SHARE_IMAGE || (params.shareType == 0 && path.equals(params.imagePath));
            intent.setType(image ? "image/*" : "*/*");
        } else {
            intent.setType("text/plain");
        }
        if (params.title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        }
        if (params.text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, params.text);
        }
        if (packageName != null) {
            intent.setPackage(packageName);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent.setPackage(null);
            }
        }
        Intent chooser = Intent.createChooser(intent, name);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        return true;
    }

    private String saveImage(Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "share_" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** What one share sends. */
    public static class ShareParams {
        int shareType;
        String title;
        String text;
        String imagePath;
        String filePath;
        Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
