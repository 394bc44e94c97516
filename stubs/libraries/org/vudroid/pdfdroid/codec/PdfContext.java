// Stand-in for vudroid's PDF codec (native MuPDF renderer, not served): opens a PDF file with
// android.graphics.pdf.PdfRenderer.
package org.vudroid.pdfdroid.codec;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class PdfContext {

    public PdfRenderer openDocument(ParcelFileDescriptor file) throws IOException {
        return new PdfRenderer(file);
    }
}
