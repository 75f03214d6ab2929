/*
 * Turns a bitmap into a QR Result by copying its ARGB pixels into a luminance source and running
 * one QRCodeReader over it up to twice: first with the local-threshold HybridBinarizer, then, only
 * if that finds nothing, with the GlobalHistogramBinarizer. The hint map built in the constructor
 * is shared by both attempts and by every later call, so each decode looks only for QR codes,
 * tries harder and reads the text as UTF-8.
 */
package com.welletix.menling.mian.scan.zxing.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture (album path): null when the bitmap is null or holds no readable
 * code.
 */
public final class ImageDecoder {

    /**
     * Filled once in the constructor and only read afterwards, by every decode call.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public ImageDecoder() {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    public Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, row after row; the stride passed below equals width, so rows are
        // packed without gaps, e.g. a 640x480 bitmap fills 307200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            // try the other binarizer
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        } catch (ReaderException e) {
            // Both binarizers failed, so callers get null, the same answer as for a null bitmap.
            return null;
        }
    }
}
