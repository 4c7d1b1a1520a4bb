/*
 * Opens an EPUB book given as a file Uri and turns it into an ordered list of chapter files for
 * the base reader to page through. loadBook unpacks the zip once into a per-book cache folder. It
 * reads META-INF/container.xml for the package file's path, then lets readPackage collect that
 * file's manifest and spine into chapters. The WebView is created only when at least one chapter
 * resolved, so getPageCount and showPage rely on loadBook having returned true. Both XML readers
 * compare element names after dropping any namespace prefix.
 */
package com.sh.tjl.testreader.activity;

import android.net.Uri;
import android.util.Xml;
import android.webkit.WebView;

import com.sh.tjl.testreader.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reader of a local EPUB file, opened with ACTION_VIEW and the file's Uri. The book is unpacked
 * into the cache; container.xml names the package file, whose spine gives the reading order of
 * the chapter pages, each shown in a WebView.
 */
public class ReadEPubActivity extends BaseReaderActivity {

    private static final String TAG = "ReadEPubActivity";
    /**
     * Chapter files in spine order, filled by readPackage; showPage indexes it from 0 to size-1.
     */
    private final List<File> chapters = new ArrayList<>();
    private WebView webView;

    @Override
    protected boolean loadBook() {
        Uri uri = getIntent().getData();
        // Without a path there is no file to unzip, so the book fails to load.
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File book = new File(uri.getPath());
        // One folder per file name under cache/epub, e.g. /sdcard/a.epub unpacks into
        // cache/epub/a.epub/.
        File dir = new File(getCacheDir(), "epub" + File.separator + book.getName());
        try {
            // container.xml serves as the marker of an earlier unpack; when it exists the zip is
            // not read again.
            if (!new File(dir, "META-INF/container.xml").exists()) {
                unzip(book, dir);
            }
            // The full-path of the first rootfile element, relative to the unpacked root, e.g.
            // OEBPS/content.opf.
            String opfPath = findAttribute(new File(dir, "META-INF/container.xml"), "rootfile", "full-path");
            if (opfPath == null) {
                return false;
            }
            File opf = new File(dir, opfPath);
            readPackage(opf);
        } catch (Exception e) {
            LogUtils.d(TAG, "open failed: " + e.getMessage());
            return false;
        }
        // A spine with no entry found in the manifest counts as a failed load.
        if (chapters.isEmpty()) {
            return false;
        }
        webView = new WebView(this);
        webView.getSettings().setAllowFileAccess(true);
        contentLayout.addView(webView);
        return true;
    }

    private static void unzip(File zip, File dir) throws Exception {
        // The trailing separator keeps a sibling such as epub/a.epub2 from passing the prefix test
        // for epub/a.epub.
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                // getCanonicalPath resolves .. segments, so an entry named ../x resolves outside
                // root.
                File out = new File(dir, entry.getName());
                // Entries may not point outside the book's folder.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip need not list folder entries, so each file's parent folder is made first.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // copies one entry.
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns the attribute of the first element whose local name matches, or null when no element
     * matches or that element lacks the attribute.
     */
    private static String findAttribute(File xml, String tag, String attribute) throws Exception {
        InputStream in = new FileInputStream(xml);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(localName(parser.getName()))) {
                    return parser.getAttributeValue(null, attribute);
                }
            }
            return null;
        } finally {
            in.close();
        }
    }

    /**
     * Title from dc:title; chapters from the spine, resolved through the manifest.
     */
    private void readPackage(File opf) throws Exception {
        // Manifest maps item id to href and spine keeps idrefs in document order; both are
        // gathered in one pass and resolved after the file is closed, since the spine may name
        // items in any order.
        Map<String, String> manifest = new HashMap<>();
        List<String> spine = new ArrayList<>();
        InputStream in = new FileInputStream(opf);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = localName(parser.getName());
                if ("item".equals(name)) {
                    manifest.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
                } else if ("itemref".equals(name)) {
                    spine.add(parser.getAttributeValue(null, "idref"));
                } else if ("title".equals(name)) {
                    // nextText moves the parser to the title's end tag; each element named title
                    // calls setBookTitle, so the last one read wins.
                    setBookTitle(parser.nextText());
                }
            }
        } finally {
            in.close();
        }
        for (String id : spine) {
            // An idref missing from the manifest is dropped, so page indices count only resolved
            // entries.
            String href = manifest.get(id);
            if (href != null) {
                // hrefs are relative to the package file's folder and may be percent-encoded, e.g.
                // Text/ch%201.xhtml becomes Text/ch 1.xhtml.
                chapters.add(new File(opf.getParentFile(), Uri.decode(href)));
            }
        }
    }

    private static String localName(String name) {
        // Drops a namespace prefix, so dc:title gives title; a name without a colon, or null,
        // passes through unchanged.
        int colon = name == null ? -1 : name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    @Override
    protected int getPageCount() {
        return chapters.size();
    }

    @Override
    protected void showPage(int index) {
        // index must lie between 0 and getPageCount()-1.
        webView.loadUrl(Uri.fromFile(chapters.get(index)).toString());
    }
}
