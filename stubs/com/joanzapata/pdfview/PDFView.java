/*
 * Stand-in for android-pdfview (com.joanzapata.pdfview), a PDF renderer that no registry serves.
 * It renders nothing: it opens the PDF asset, counts its pages and shows the document's name and
 * the page on screen.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private String fileName;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    private void load(String assetName, int defaultPage) {
        fileName = assetName;
        try (InputStream in = getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            Matcher m = PAGE.matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            pageCount = 0;
            while (m.find()) {
                pageCount++;
            }
            // defaultPage is one-based
            currentPage = Math.max(0, Math.min(defaultPage, pageCount) - 1);
            setText(fileName + "\n" + (currentPage + 1) + " / " + pageCount);
        } catch (IOException e) {
            pageCount = 0;
            setText(fileName + "\n" + e.getMessage());
        }
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage = 1;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** The stand-in draws no minimap. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        /** The stand-in shows one page and has nothing to swipe. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public void load() {
            PDFView.this.load(assetName, defaultPage);
        }
    }
}
