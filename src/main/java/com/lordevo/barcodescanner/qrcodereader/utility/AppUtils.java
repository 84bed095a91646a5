/*
 * Static helpers used by the screens: toasts and clipboard copy, an email check, caching and
 * sharing PNG images, deleting saved images, sorting a code's content into a Constants category
 * and its icon, and checks for all-day events and hex WEP keys. getCategoryFromContent supplies
 * ScanFragment's History category and is also the input of getCategoryIconFromContent.
 * saveBitmapInCacheDir returns a path that can be given to share, whose getUriForFile throws
 * IllegalArgumentException for a file outside the provider's configured roots.
 */
package com.lordevo.barcodescanner.qrcodereader.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lordevo.barcodescanner.qrcodereader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class AppUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // The toast appears after the clip is set, on every call.
        showToast(context, "Copied to clipboard");
    }

    public static boolean isEmailValid(String email) {
        // null gives false instead of throwing, and the whole string must match, so surrounding
        // spaces fail the check.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sends the PNG at path through the FileProvider that the manifest declares.
     */
    public static void share(Activity activity, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Writes the bitmap as PNG into the cache dir, under TEMP_FILE_NAME when name is empty, and
     * returns its path.
     */
    public static String saveBitmapInCacheDir(Activity activity, Bitmap bitmap, String name) {
        // A file with the same name is overwritten, so every call without a name reuses the single
        // TEMP_FILE_NAME file.
        File file = new File(activity.getCacheDir(), name == null || name.isEmpty() ? Constants.TEMP_FILE_NAME : name);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception e) {
            // On a write error the trace is printed and the path is still returned.
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static String saveImageInCacheDir(Activity activity, ImageView imageView, String name) {
        // The ImageView must hold a BitmapDrawable; any other drawable throws ClassCastException.
        return saveBitmapInCacheDir(activity, ((BitmapDrawable) imageView.getDrawable()).getBitmap(), name);
    }

    // Scanned rows have no image, so an empty path deletes nothing.
    public static void deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        new File(path).delete();
    }

    /**
     * Deletes the images that SaveImage wrote into the SAVE_TO folder.
     */
    public static void deleteAllFiles() {
        // listFiles returns null when the folder is missing or unreadable, which the check turns
        // into no action; subfolders are not entered, and a non-empty one is not removed.
        File[] files = new File(Environment.getExternalStorageDirectory(), Constants.SAVE_TO).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The Constants category that the content is, by its scheme or link.
     */
    public static String getCategoryFromContent(String content) {
        if (content == null) {
            return Constants.CATEGORY_TEXT;
        } else if (content.startsWith("tel:")) {
            return Constants.CATEGORY_PHONE;
        } else if (content.startsWith("mailto:")) {
            return Constants.CATEGORY_EMAIL;
        } else if (content.startsWith("sms:")) {
            return Constants.CATEGORY_SMS;
        } else if (content.startsWith("MECARD:")) {
            return Constants.CATEGORY_CONTACT;
        } else if (content.startsWith("geo:")) {
            return Constants.CATEGORY_GEO;
        } else if (content.startsWith("WIFI:")) {
            return Constants.CATEGORY_WIFI;
        } else if (content.contains("BEGIN:VEVENT")) {
            return Constants.CATEGORY_CALENDAR;
        } else if (Patterns.WEB_URL.matcher(content).matches()) {
            String link = content.toLowerCase();
            if (link.contains("youtube.com") || link.contains("youtu.be")) {
                return Constants.CATEGORY_YOUTUBE;
            } else if (link.contains("facebook.com")) {
                return Constants.CATEGORY_FACEBOOK;
            } else if (link.contains("instagram.com")) {
                return Constants.CATEGORY_INSTAGRAM;
            }
            return Constants.CATEGORY_WEBSITE;
        }
        return Constants.CATEGORY_TEXT;
    }

    /**
     * The drawable that the Generate grid gives the category of the content.
     */
    public static int getCategoryIconFromContent(String content) {
        // The case labels are literal strings and must equal the Constants category values;
        // Contact shares the phone icon, and any category with no matching label, text included,
        // gets R.drawable.text.
        switch (getCategoryFromContent(content)) {
            case "Phone":
            case "Contact":
                return R.drawable.phone;
            case "Email":
                return R.drawable.email;
            case "SMS":
                return R.drawable.sms;
            case "Geo":
                return R.drawable.geo;
            case "Wifi":
                return R.drawable.wifi;
            case "Calendar":
                return R.drawable.calendar;
            case "Youtube":
                return R.drawable.yt;
            case "Facebook":
                return R.drawable.fb;
            case "Instagram":
                return R.drawable.insta;
            case "Website":
                return R.drawable.website;
            default:
                return R.drawable.text;
        }
    }

    /**
     * True when start is a local midnight and end a later midnight, as the all-day option writes.
     */
    public static boolean isAllDayEvent(long start, long end) {
        // Example: midnight on the 17th to midnight on the 18th is all-day; equal times, or 00:00
        // to 09:30 on the same day, are not.
        return end > start && isMidnight(start) && isMidnight(end);
    }

    private static boolean isMidnight(long time) {
        // Calendar.getInstance uses the device's default time zone, so "midnight" means local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) == 0 && calendar.get(Calendar.MILLISECOND) == 0;
    }

    // A hexadecimal WEP key has 10, 26 or 58 hex digits.
    public static boolean checkHex(String key) {
        // null gives false, and matches() needs the whole key, so a 10-digit key with a trailing
        // space fails.
        return key != null && key.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}");
    }
}
