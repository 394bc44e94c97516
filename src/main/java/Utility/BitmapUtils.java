/*
 * Static helpers with no shared state. They decode bitmaps from Base64 text or files; resize, crop
 * and rotate bitmaps; and read a file into bytes. They also handle small UI tasks: the keyboard,
 * snack bars, the update dialog, a fade animation, a share intent, and bold or underlined text.
 * decodeFile is what the image pager uses to load each page.
 */
package Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for bitmaps, plus small UI helpers (keyboard, snack bar, dialogs, sharing, text styles).
 */
public class BitmapUtils
{
    public static Bitmap GetBitmapFromEncodedImage(String encodedImage)
    {
        // Null or empty input gives null without decoding. Bad Base64 gives null through the
        // catch, and bytes that are not an image give the null that BitmapFactory returns.
        if (encodedImage == null || encodedImage.equals(""))
            return null;
        try
        {
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (IllegalArgumentException ex)
        {
            return null;
        }
    }

    // Decodes the file subsampled by a power of two, so that neither side drops below requiredSize
    public static Bitmap decodeFile(String path, int requiredSize)
    {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the image size and allocates no pixels.
        BitmapFactory.decodeFile(path, bounds);

        int scale = 1;
        // Doubles while one more halving still leaves both sides at least requiredSize; e.g.
        // 4000x3000 at 1024 stops at scale 2 and decodes 2000x1500. An image that is already
        // smaller is decoded at full size.
        while (bounds.outWidth / scale / 2 >= requiredSize && bounds.outHeight / scale / 2 >= requiredSize)
            scale *= 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    // Scales the bitmap so that its longer side is maxSize, keeping the aspect ratio
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        float ratio = (float) width / (float) height;
        // Landscape images get width maxSize, while portrait and square ones get height maxSize.
        // Smaller images are scaled up too; e.g. 800x600 at 400 becomes 400x300.
        if (ratio > 1)
        {
            width = maxSize;
            height = Math.max(1, (int) (width / ratio));
        }
        else
        {
            height = maxSize;
            width = Math.max(1, (int) (height * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    // Scales the bitmap to fit inside maxWidth x maxHeight, keeping the aspect ratio
    public static Bitmap getScaledBitmap(Bitmap image, int maxWidth, int maxHeight)
    {
        // The smaller ratio makes both sides fit; e.g. 800x600 into 400x400 uses 0.5 and gives
        // 400x300, and no side rounds below 1px.
        float scale = Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight());
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap)
    {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle is drawn first, and SRC_IN then keeps bitmap pixels only inside it, so
        // the corners stay transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Crops the centre square; e.g. 800x600 gives size 600, taken from left 100, top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap rotateImage(float degrees, Bitmap bitmap)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix form returns a bitmap sized to the rotated bounds, so 90 degrees swaps width
        // and height; filtering smooths other angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] convertFileToByteArray(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of file; the finally closes the
            // stream even when a read throws.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }

    // A mutated copy, so a colour filter set by the caller does not change the shared drawable
    public static Drawable checkResources(Context context, int resId)
    {
        return ContextCompat.getDrawable(context, resId).mutate();
    }

    public static void showKeyBoard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        // Falls back to the window's decor view when nothing has focus; hideKeyBoard does the same
        // to obtain a window token.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void snackMessage(View view, String message)
    {
        // Shows for the short duration; Snackbar finds a suitable parent from the given view.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    // updateType 1 is a forced update: the dialog cannot be dismissed without going to the store
    public static void showVersionUpdate(final Activity activity, String title, String message, int updateType)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(updateType != 1)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String packageName = activity.getPackageName();
                        try {
                            // The market link opens the store app; when no app handles it, the
                            // same page opens through the web address instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException ex) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });
        // Only an optional update gets a button that closes the dialog without updating.
        if (updateType != 1)
            builder.setNegativeButton("Later", null);
        builder.show();
    }

    // Fades the view in over durationMs; with repeat it keeps blinking
    public static void applyAnim(View view, int durationMs, boolean repeat)
    {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(durationMs);
        if (repeat)
        {
            // REVERSE with infinite repeats makes each cycle fade back out, 0 to 1 to 0, until the
            // animation is cleared.
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
        }
        view.startAnimation(animation);
    }

    // Shares the app link with the stored referral code, through the given app or a chooser when packageName is null
    public static void openShareIntent(Activity activity, String packageName)
    {
        String referralCode = TinyDB.getInstance().getString("ReferralCode");
        String text = "Keep your family's health records in one place. Get the app: https://play.google.com/store/apps/details?id="
                + activity.getPackageName();
        // The referral line is appended only when the stored code is a non-empty string.
        if (referralCode.length() > 0)
            text = text + "\nUse my referral code " + referralCode + " when you sign up.";

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName == null)
        {
            activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            return;
        }
        // setPackage limits the send to that one app; if it is not installed, startActivity throws
        // and a toast says so.
        sharingIntent.setPackage(packageName);
        try
        {
            activity.startActivity(sharingIntent);
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(activity, "App not installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean notNull(String value)
    {
        // True only for a non-null, non-empty string; whitespace counts as content.
        return value != null && !value.equals("");
    }

    public static void boldText(TextView textView, String text)
    {
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE leaves text inserted later at
        // either end unstyled.
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public static void underlineText(TextView textView, String text)
    {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }
}
