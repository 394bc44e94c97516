// Stand-in for vudroid's DecodeServiceBase (PDF page decoder, not served): opens a PDF through its
// PdfContext and renders pages to bitmaps with android.graphics.pdf.PdfRenderer.
package org.vudroid.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.vudroid.pdfdroid.codec.PdfContext;

import java.io.File;
import java.io.IOException;

public class DecodeServiceBase {

    private final PdfContext codecContext;
    private ContentResolver contentResolver;
    private PdfRenderer document;

    public DecodeServiceBase(PdfContext codecContext) {
        this.codecContext = codecContext;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public void open(Uri fileUri) throws IOException {
        ParcelFileDescriptor file = ContentResolver.SCHEME_FILE.equals(fileUri.getScheme())
                ? ParcelFileDescriptor.open(new File(fileUri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY)
                : contentResolver.openFileDescriptor(fileUri, "r");
        document = codecContext.openDocument(file);
    }

    public int getPageCount() {
        return document.getPageCount();
    }

    public Page getPage(int index) {
        return new Page(index);
    }

    /** Closes the open document and its file. */
    public void recycle() {
        if (document != null) {
            document.close();
        }
    }

    /** One page of the open document; its size is in PDF points. */
    public class Page {

        private final int index;
        private final int width;
        private final int height;

        private Page(int index) {
            this.index = index;
            synchronized (document) {
                PdfRenderer.Page page = document.openPage(index);
                width = page.getWidth();
                height = page.getHeight();
                page.close();
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Renders the part of the page given in page fractions (0..1 on both axes) into a width x height bitmap. */
        public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            float scaleX = width / (this.width * pageSliceBounds.width());
            float scaleY = height / (this.height * pageSliceBounds.height());
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY);
            matrix.preTranslate(-pageSliceBounds.left * this.width, -pageSliceBounds.top * this.height);
            synchronized (document) {
                PdfRenderer.Page page = document.openPage(index);
                page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
            }
            return bitmap;
        }
    }
}
