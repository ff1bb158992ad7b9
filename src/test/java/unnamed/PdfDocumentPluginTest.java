/*
 * Drives the app's pdf_document method channels the way Dart does, from a freshly started main
 * activity, against PDFs that PDFBox writes into a temporary folder. "create" on the base channel
 * answers an integer id, and from then on that document answers on the base channel name plus "/"
 * plus the id. The helpers call, doc, open and texts sit on top of each other and each one asserts
 * that a reply came back and that the method was implemented. Because the test PDFs have known
 * page sizes and text, counts, extracted text and rendered pixel sizes can be checked exactly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.renvenia.fax.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

/** The pdf_document channels as Dart drives them from the app's start, on PDFs made here. */
@RunWith(RobolectricTestRunner.class)
public class PdfDocumentPluginTest {
    static final String CHANNEL = "io.renvenia.paperwork.pdf_document";
    /**
     * Page i takes SIZES[i % 3]: Letter is 612 x 792 points, A5 is about 419.5 x 595.3 and A4 is
     * 595 x 842, so the second page of any file made here is always A5.
     */
    static final PDRectangle[] SIZES = {PDRectangle.LETTER, PDRectangle.A5, PDRectangle.A4};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    DartExecutor dart;

    @Before
    public void launch() {
        // Every test starts a new activity, so document ids count up from 0 again. This executor
        // also records every message sent to Dart in dart.sent.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /** A PDF whose page i has size SIZES[i % 3] and shows texts[i] (null: a blank page). */
    File pdf(String name, String... texts) throws Exception {
        File file = folder.newFile(name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < texts.length; i++) {
                PDPage page = new PDPage(SIZES[i % 3]);
                document.addPage(page);
                if (texts[i] == null) continue;
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 48);
                    // The baseline sits 80 points below the top edge. At the half scale of the
                    // 306-pixel render that becomes 40 pixels, and the 48-point capitals reach up
                    // past row 28, which the render test samples from x = 20, that is 40 / 2.
                    content.newLineAtOffset(40, page.getMediaBox().getHeight() - 80);
                    content.showText(texts[i]);
                    content.endText();
                }
            }
            document.save(file);
        }
        return file;
    }

    Object call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.call(channel, method, arguments);
        // replied is false when the handler never answers, as init does. notImplemented marks
        // methods the channel does not know, which is why a successful reply needs both checks.
        assertTrue(method + " replied", reply.replied);
        assertFalse(method + " implemented", reply.notImplemented);
        return reply.value;
    }

    Object doc(int id, String method, Object arguments) {
        return call(CHANNEL + "/" + id, method, arguments);
    }

    int open(String path) {
        int id = (Integer) call(CHANNEL, "create", path);
        // open answers 0 on success, 1 for a missing file and 2 for a file that is not a readable
        // PDF.
        assertEquals(0, doc(id, "open", null));
        return id;
    }

    List<Object> texts(int id) {
        Object[] texts = new Object[(Integer) doc(id, "getPageCount", null)];
        // extractText takes a zero-based page index and answers that page's text, which is the
        // empty string for a blank page.
        for (int i = 0; i < texts.length; i++) texts[i] = doc(id, "extractText", i);
        return Arrays.asList(texts);
    }

    @Test
    public void initTriesKeysButTheLicenceStaysRefused() throws Exception {
        // The static status is reset so the test can see that init changed it, even though init
        // never replies.
        PdfDocumentPlugin.licenseStatus = -1;
        Map<String, Object> keys = new HashMap<>();
        keys.put("android", Arrays.asList("key-one", "key-two"));
        assertFalse(dart.call(CHANNEL, "init", keys).replied);
        // After init tries the keys, the status is neither the reset value -1 nor 1000, yet
        // opening and counting pages still works.
        assertNotEquals(-1, PdfDocumentPlugin.getLicenseStatus());
        assertNotEquals(1000, PdfDocumentPlugin.getLicenseStatus());
        int id = open(pdf("a.pdf", "one").getPath());
        assertEquals(1, doc(id, "getPageCount", null));
    }

    @Test
    public void createGivesNewIdsAndDisposeClosesTheChannel() throws Exception {
        File file = pdf("a.pdf", "one", "two");
        assertEquals(0, call(CHANNEL, "create", file.getPath()));
        assertEquals(1, call(CHANNEL, "create", "file://" + file.getPath()));
        assertEquals(0, doc(1, "open", null));
        assertNull(call(CHANNEL, "dispose", 0));
        // dispose takes the id on the base channel and removes that document's channel, so later
        // calls to it are not implemented, while id 1 keeps working.
        assertTrue(dart.call(CHANNEL + "/0", "getPageCount", null).notImplemented);
        assertEquals(2, doc(1, "getPageCount", null));
    }

    @Test
    public void openAnswersZeroOrAnErrorAndTheCount() throws Exception {
        // A page created with null text is still counted, giving three pages.
        assertEquals(3, doc(open(pdf("a.pdf", "one", "two", null).getPath()), "getPageCount", null));
        int missing = (Integer) call(CHANNEL, "create", folder.getRoot() + "/missing.pdf");
        File junk = folder.newFile("junk.pdf");
        Files.write(junk.toPath(), "not a pdf".getBytes());
        int unreadable = (Integer) call(CHANNEL, "create", junk.getPath());
        assertEquals(1, doc(missing, "open", null));
        assertEquals(2, doc(unreadable, "open", null));
    }

    Map<?, ?> render(int id, int page, int maxWidth, int maxHeight, int dpi, String compression) {
        Map<String, Object> args = new HashMap<>();
        args.put("page", page);
        args.put("maxWidth", maxWidth);
        args.put("maxHeight", maxHeight);
        args.put("dpi", dpi);
        args.put("compression", compression);
        return (Map<?, ?>) doc(id, "renderPage", args);
    }

    @Test
    public void renderPageAnswersImagesOfTheRuledSize() throws Exception {
        int id = open(pdf("a.pdf", "one", "two").getPath());
        // maxWidth 306 with no height limit and dpi 0 scales the 612 x 792 Letter page by exactly
        // one half, to 306 x 396.
        Map<?, ?> png = render(id, 0, 306, 0, 0, "png");
        assertEquals(Arrays.asList(306, 396, "png"), Arrays.asList(png.get("width"), png.get("height"), png.get("compression")));
        byte[] data = (byte[]) png.get("data");
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(306, bitmap.getWidth());
        // The bottom-right corner, far from the text, is opaque white, so the page background is
        // painted before the text.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(300, 390));
        int dark = 0;
        // The low byte of the ARGB pixel is the blue channel. Pixels darker than 128 there count
        // as glyph ink along row 28.
        for (int x = 20; x < 150; x++) dark += (bitmap.getPixel(x, 28) & 0xFF) < 128 ? 1 : 0;
        assertTrue("text drawn", dark > 5);

        // At 144 dpi the A5 page is twice its 72-dpi size: 419.5 x 2 = 839, and 595.3 x 2 = 1190
        // after truncation.
        Map<?, ?> jpeg = render(id, 1, 0, 0, 144, "jpeg");
        assertEquals(Arrays.asList(839, 1190, "jpeg"), Arrays.asList(jpeg.get("width"), jpeg.get("height"), jpeg.get("compression")));
        data = (byte[]) jpeg.get("data");
        // The first two bytes must be the JPEG start-of-image marker.
        assertEquals(0xFFD8, ((data[0] & 0xFF) << 8) | (data[1] & 0xFF));

        // Limits larger than the page do not enlarge it, so the A5 page comes out at its 72-dpi
        // size of 419 x 595. Asking for "bmp" yields compression "none" and raw pixels.
        Map<?, ?> raw = render(id, 1, 1000, 1000, 0, "bmp");
        assertEquals(Arrays.asList(419, 595, "none"), Arrays.asList(raw.get("width"), raw.get("height"), raw.get("compression")));
        data = (byte[]) raw.get("data");
        // Raw data holds 4 bytes per pixel and nothing else: 4 x 419 x 595 = 996,920 bytes.
        assertEquals(4 * 419 * 595, data.length);
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, Arrays.copyOfRange(data, data.length - 4, data.length));
        // Over both limits, the tighter one rules: 612 x 792 fits 306 x 198 at a quarter.
        raw = render(id, 0, 306, 198, 0, "bmp");
        assertEquals(Arrays.asList(153, 198), Arrays.asList(raw.get("width"), raw.get("height")));
    }

    @Test
    public void extractTextAnswersThePageText() throws Exception {
        int id = open(pdf("a.pdf", "one", null).getPath());
        assertEquals(Arrays.asList("one", ""), texts(id));
    }

    @Test
    public void pageEditsChangeTheDocument() throws Exception {
        int id = open(pdf("a.pdf", "one", "two", "three").getPath());
        int other = open(pdf("b.pdf", "four", "five").getPath());
        // deletePage(1) drops "two", and movePage [0, 1] moves page 0 to index 1, leaving "three",
        // "one". Each edit answers true.
        assertEquals(true, doc(id, "deletePage", 1));
        assertEquals(true, doc(id, "movePage", Arrays.asList(0, 1)));
        assertEquals(Arrays.asList("three", "one"), texts(id));
        // duplicatePage puts the copy right after the original. addPages takes another document's
        // id and appends all of its pages to the end.
        assertEquals(true, doc(id, "duplicatePage", 0));
        assertEquals(true, doc(id, "addPages", other));
        assertEquals(Arrays.asList("three", "three", "one", "four", "five"), texts(id));
    }

    @Test
    public void saveWritesTheChangesAndTellsDart() throws Exception {
        File file = pdf("a.pdf", "one", "two", "three");
        byte[] before = Files.readAllBytes(file.toPath());
        int id = open(file.getPath());
        doc(id, "deletePage", 0);
        // Deleting page 0 and then moving index 1 to 0 leaves "three", "two".
        doc(id, "movePage", Arrays.asList(1, 0));
        assertNull(doc(id, "save", null));
        // After writing, save also sends "saved" with null arguments to Dart on the document's own
        // channel.
        assertEquals(CHANNEL + "/" + id + " saved null", dart.sent.get(dart.sent.size() - 1).toString());
        byte[] after = Files.readAllBytes(file.toPath());
        // The old bytes stay unchanged at the start of the file, so the changes are appended after
        // them rather than the whole file being rewritten.
        assertArrayEquals("appended", before, Arrays.copyOf(after, before.length));
        assertEquals(Arrays.asList("three", "two"), texts(open(file.getPath())));

        // A document may append its own pages. The doubled list is read back from a newly opened
        // copy of the file.
        doc(id, "addPages", id);
        assertNull(doc(id, "save", null));
        assertEquals(Arrays.asList("three", "two", "three", "two"), texts(open(file.getPath())));

        // A file that cannot be written is an error, not a success.
        assertTrue(file.delete() && file.mkdir());
        // With the path now a directory, the write fails, and the reply carries the error code
        // "save".
        assertEquals("save", dart.call(CHANNEL + "/" + id, "save", null).errorCode);
    }

    @Test
    public void compressWritesACopyOrAnswersFalse() throws Exception {
        int id = open(pdf("a.pdf", "one", "two").getPath());
        File out = new File(folder.getRoot(), "small.pdf");
        // compress writes a separate copy to the given path and answers true. PDFBox can reload
        // that copy with all of its pages.
        assertEquals(true, doc(id, "compress", out.getPath()));
        try (PDDocument copy = Loader.loadPDF(out)) {
            assertEquals(2, copy.getNumberOfPages());
        }
        // A target whose parent directory does not exist answers false instead of an error.
        assertEquals(false, doc(id, "compress", folder.getRoot() + "/no/such/dir/x.pdf"));
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        // Unknown methods are reported as not implemented on the base channel and on a document's
        // channel alike.
        assertTrue(dart.call(CHANNEL, "rotate", null).notImplemented);
        int id = open(pdf("a.pdf", "one").getPath());
        assertTrue(dart.call(CHANNEL + "/" + id, "rotate", null).notImplemented);
    }
}
