/*
 * End-to-end Robolectric tests that start ActivityMain with different intents and check which
 * documents it shows. They also check how its KnotenZeile rows, property panes, list containers
 * and selector behave, and that ActivityAbout starts the expected outside intents. setUp resets
 * the shared ViewerConfig, grants the storage and internet permissions and starts a local HTTP
 * server serving DOC, which tearDown stops. awaitLoaded waits for loading by polling the title
 * bar's progress bar. zeilen and rows read back the rows on screen, and press delivers keys and
 * then lets the looper settle.
 */
package com.JalnoVo.XmlViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.PanoramaSlider;
import com.JalnoVo.Android.Widget.RelativePanel;
import com.JalnoVo.Android.Widget.TeilSelector;
import com.JalnoVo.XmlViewer.parser.AttributeNode;
import com.JalnoVo.XmlViewer.parser.CDataNode;
import com.JalnoVo.XmlViewer.parser.CommentNode;
import com.JalnoVo.XmlViewer.parser.XmlElement;
import com.JalnoVo.XmlViewer.parser.XmlNode;
import com.JalnoVo.XmlViewer.parser.XmlProcessingInstruction;
import com.JalnoVo.XmlViewer.parser.XmlText;
import com.JalnoVo.XmlViewer.parser.XmlnsNode;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, through ActivityMain and ActivityAbout as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h640dp")
public class AppTest
{
    /**
     * One small document holding every node kind that has a property pane: a namespace
     * declaration, a prefixed element with a prefixed attribute, text, a comment, a CDATA section
     * and a processing instruction. Every source the tests use serves exactly these bytes.
     */
    static final String DOC = "<r xmlns:p=\"urn:p\"><p:e p:a=\"v\">x</p:e><!--c--><![CDATA[d]]><?pi data?></r>";

    /**
     * Holds the document files written by file(); JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in setUp on a free loopback port and stopped in tearDown.
     */
    private HttpServer server;

    /** Lets the main looper run until the shown document has loaded (its progress bar is gone). */
    static void awaitLoaded(ActivityMain activity) throws InterruptedException
    {
        ProgressBar bar = activity.getTitleBar().getProgressBar();
        // The wait runs for up to 1000 rounds of 20 ms of looper time each. The real 5 ms sleep
        // gives loading off the main thread time to finish between rounds.
        for (int i = 0; i < 1000; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (bar.getVisibility() != View.VISIBLE)
                break;
            Thread.sleep(5);
        }
        // A last 100 ms idle runs the UI work posted once loading ended, so the rows are laid out
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The node rows on screen, top to bottom. */
    static List<KnotenZeile> zeilen(Activity activity)
    {
        ViewGroup list = activity.findViewById(R.id.main_knotenList);
        List<KnotenZeile> zeilen = new ArrayList<>();
        // Only visible KnotenZeile children that hold a node count; other children of the list are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof KnotenZeile && ((KnotenZeile) list.getChildAt(i)).getKnoten() != null
                    && list.getChildAt(i).getVisibility() == View.VISIBLE)
                zeilen.add((KnotenZeile) list.getChildAt(i));
        // Ordered by top edge rather than child index, so the result follows screen order.
        zeilen.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        return zeilen;
    }

    /** The texts of the node rows on screen, top to bottom. */
    static List<String> rows(Activity activity)
    {
        List<String> rows = new ArrayList<>();
        for (KnotenZeile zeile : zeilen(activity))
            rows.add(String.valueOf(zeile.getKnoten().getText()));
        return rows;
    }

    @Before
    public void setUp() throws Exception
    {
        // The process-wide settings keep the first Application and values they met; each test
        // starts from its own.
        ViewerConfig.instance.application = null;
        ViewerConfig.instance.topListScale.set(1f);
        ViewerConfig.instance.bottomListScale.set(0.5f);
        // Grants the permissions for reading files and fetching over the network before any
        // activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Port 0 lets the system choose a free port; url() reads back the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc.xml", exchange -> {
            byte[] body = DOC.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            // Sends status 200 with the exact byte length and then the UTF-8 body; the try block
            // closes the stream, which ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown()
    {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/doc.xml";
    }

    private Uri file(String name) throws Exception
    {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), DOC.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    private ActivityMain start(android.content.Intent intent) throws Exception
    {
        // setup() takes the activity through create, start and resume before the test waits for
        // its document.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, intent).setup();
        awaitLoaded(controller.get());
        return controller.get();
    }

    private static android.content.Intent intent(String action)
    {
        return new android.content.Intent(action);
    }

    private static void assertShowsDoc(Activity activity)
    {
        List<String> rows = rows(activity);
        // A source counts as shown once the prefixed element's start tag appears as a row.
        assertTrue(rows.toString(), rows.contains("<p:e p:a=\"v\">"));
    }

    @Test
    public void launchShowsTheIntro() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_MAIN));
        // With no data, the main intent opens the intro document, whose root row carries a version
        // attribute.
        assertTrue(rows(activity).toString(), rows(activity).contains("<intro version=\"1\">"));
    }

    @Test
    public void viewShowsFileUrlAndContentDocuments() throws Exception
    {
        // The space in the file name gives a file URI with an escaped character.
        assertShowsDoc(start(intent(android.content.Intent.ACTION_VIEW).setData(file("my doc.xml"))));
        assertShowsDoc(start(intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(url()))));
        Uri content = Uri.parse("content://com.example.docs/doc.xml");
        // The shadow content resolver serves DOC for this content URI.
        shadowOf(app.getContentResolver()).registerInputStream(content,
                new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8)));
        assertShowsDoc(start(intent(android.content.Intent.ACTION_VIEW).setData(content)));
    }

    @Test
    public void sendShowsXmlTextUrlAndClipUri() throws Exception
    {
        // Covers three SEND forms: the XML itself as text, a URL as plain text fetched from the
        // local server, and a file URI in the clip data with an XML type.
        assertShowsDoc(start(intent(android.content.Intent.ACTION_SEND).setType("text/xml")
                .putExtra(android.content.Intent.EXTRA_TEXT, DOC)));
        assertShowsDoc(start(intent(android.content.Intent.ACTION_SEND).setType("text/plain")
                .putExtra(android.content.Intent.EXTRA_TEXT, url())));
        android.content.Intent clip = intent(android.content.Intent.ACTION_SEND).setType("application/xml");
        clip.setClipData(ClipData.newRawUri("", file("clip.xml")));
        assertShowsDoc(start(clip));
    }

    @Test
    public void unreadableUrlGivesTheErrorDocument() throws Exception
    {
        // A file URI that does not exist brings the msg_noXml toast and an error document whose
        // rows include "<error>".
        ActivityMain activity = start(intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse("file:///none/missing.xml")));
        String msg = app.getString(R.string.msg_noXml);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());
        assertTrue(rows(activity).toString(), rows(activity).contains("<error>"));
    }

    @Test
    public void openItemStartsThePickerAndShowsItsResult() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_MAIN));
        // The open item starts a document picker for a result; feeding back RESULT_OK with a file
        // URI loads that file.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_open));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new android.content.Intent().setData(file("picked.xml")));
        awaitLoaded(activity);
        assertShowsDoc(activity);
    }

    @Test
    public void pasteShowsTheClipboardUrlOrTellsThereIsNone() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_MAIN));
        // With an empty clipboard, the paste item only shows a toast; once the clipboard holds the
        // server URL, the same item loads it.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_pasteUrl));
        assertEquals(app.getString(R.string.msg_noUrlInClipboard), ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", url()));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_pasteUrl));
        awaitLoaded(activity);
        assertShowsDoc(activity);
    }

    private static void press(View view, int keyCode)
    {
        // Calls the key handlers directly rather than dispatching the event, then gives the looper
        // a second for any work the key posted.
        view.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void selectedRowsShowTheirTextAndTheirOwnPropertyPane() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_SEND).setType("text/xml")
                .putExtra(android.content.Intent.EXTRA_TEXT, DOC));
        // Each node class maps to one view of its property pane: the name for an element, the
        // value for an attribute, the namespace for xmlns, and the text for the four text-like
        // kinds.
        Map<Class<?>, Integer> panes = Map.of(XmlElement.class, R.id.pe_name, AttributeNode.class, R.id.pa_value,
                XmlnsNode.class, R.id.pn_namespace, XmlText.class, R.id.pt_text, CommentNode.class, R.id.pc_text,
                CDataNode.class, R.id.pd_text, XmlProcessingInstruction.class, R.id.pp_text);
        Map<Class<?>, String> shown = new HashMap<>();
        View list = activity.findViewById(R.id.main_knotenList);
        // One DPAD_DOWN per row walks the selection over every row from the top.
        for (int i = 0; i < rows(activity).size(); i++)
        {
            press(list, KeyEvent.KEYCODE_DPAD_DOWN);
            XmlNode node = activity.selectedNode;
            // The selected node's text must show in ktc_text, and only the pane for its class may
            // be on screen.
            assertEquals(String.valueOf(node.getText()), text(activity, R.id.ktc_text));
            for (Map.Entry<Class<?>, Integer> pane : panes.entrySet())
            {
                View view = activity.findViewById(pane.getValue());
                // A pane missing from the hierarchy counts as hidden.
                assertEquals(node.getClass() + " " + pane.getKey(), pane.getKey() == node.getClass(), view != null && view.isShown());
                if (pane.getKey() == node.getClass())
                    shown.put(pane.getKey(), text(activity, pane.getValue()));
                // Comment, CDATA and processing-instruction panes show the node's full text; the
                // other four show parts that are checked after the loop.
                if (pane.getKey() == node.getClass() && pane.getValue() != R.id.pe_name && pane.getValue() != R.id.pa_value
                        && pane.getValue() != R.id.pn_namespace && pane.getValue() != R.id.pt_text)
                    assertEquals(String.valueOf(node.getText()), text(activity, pane.getValue()));
            }
        }
        // Equal key sets prove that every node kind was selected at least once.
        assertEquals(panes.keySet(), shown.keySet());
        // From DOC, the element pane shows the local name e, the attribute pane the value v, the
        // xmlns pane urn:p and the text pane x.
        assertEquals(List.of("e", "v", "urn:p", "x"), List.of(shown.get(XmlElement.class), shown.get(AttributeNode.class),
                shown.get(XmlnsNode.class), shown.get(XmlText.class)));
    }

    @Test
    public void expanderAndDpadCollapseAndExpandANode() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_SEND).setType("text/xml")
                .putExtra(android.content.Intent.EXTRA_TEXT, DOC));
        List<String> expanded = rows(activity);
        // The p:e row, whose expander hides its attribute row and its text row.
        KnotenZeile root = zeile(activity, "<p:e p:a=\"v\">");
        root.findViewById(R.id.kz_expander).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> collapsed = new ArrayList<>(expanded);
        // Collapsing removes exactly the attribute and text rows under p:e; all other rows stay in
        // their order.
        collapsed.removeAll(List.of("p:a=\"v\"", "x"));
        assertEquals(collapsed, rows(activity));
        root.findViewById(R.id.kz_expander).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(expanded, rows(activity));

        View list = activity.findViewById(R.id.main_knotenList);
        // Moves the selection down until p:e is selected; a missing selection reads "null", so the
        // loop keeps pressing.
        while (!"<p:e p:a=\"v\">".equals(String.valueOf(activity.selectedNode == null ? null : activity.selectedNode.getText())))
            press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        // With p:e selected, DPAD_LEFT collapses it like the expander, and DPAD_RIGHT expands it
        // again.
        press(list, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(collapsed, rows(activity));
        press(list, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(expanded, rows(activity));
    }

    private static KnotenZeile zeile(Activity activity, String text)
    {
        ViewGroup list = activity.findViewById(R.id.main_knotenList);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof KnotenZeile && ((KnotenZeile) list.getChildAt(i)).getKnoten() != null
                    && text.equals(String.valueOf(((KnotenZeile) list.getChildAt(i)).getKnoten().getText())))
                return (KnotenZeile) list.getChildAt(i);
        // Fails with the missing text as the message when no row shows it.
        throw new AssertionError(text);
    }

    @Test
    public void rowSizeIsSavedOnPauseAndRestoredOnTheNextStart() throws Exception
    {
        // Built without waiting for a document, since only the row size matters here.
        ActivityController<ActivityMain> first = Robolectric.buildActivity(ActivityMain.class, intent(android.content.Intent.ACTION_MAIN)).setup();
        // with the list at the bottom, as the layout starts
        RelativePanel.setScale(first.get().findViewById(R.id.main_knotenListOben), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((LazyListView) first.get().findViewById(R.id.main_knotenList)).setItemSize(33);
        first.pause().stop().destroy();
        assertEquals(33, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt("zeileSize", 0));

        ActivityMain next = start(intent(android.content.Intent.ACTION_MAIN));
        assertEquals(33, ((LazyListView) next.findViewById(R.id.main_knotenList)).getItemSize());
    }

    @Test
    public void topListScaleMovesTheListBetweenContainersAndTheSelectorSlidesThePanorama() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_MAIN));
        View list = activity.findViewById(R.id.main_knotenList);
        View top = activity.findViewById(R.id.main_knotenListOben);
        // Scale 0 for the upper container moves the list into main_knotenListUnten; scale 0.5
        // moves it back into the upper container.
        RelativePanel.setScale(top, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(activity.findViewById(R.id.main_knotenListUnten), list.getParent());
        RelativePanel.setScale(top, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(top, list.getParent());

        PanoramaSlider panorama = activity.findViewById(R.id.main_panorama);
        TeilSelector selector = activity.findViewById(R.id.mainbar_selector);
        // Steps the selector teil by teil with keys, to teil 2 and then back to 1; each time the
        // panorama's slide position follows within 0.05.
        for (int teil : new int[] { 2, 1 })
        {
            while (selector.getTeil() != teil)
                press(selector, selector.getTeil() < teil ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            assertEquals(teil, panorama.getSlidePosition(), 0.05f);
        }
    }

    @Test
    public void aboutShowsNameAndVersionKeepsBuyAndStartsWebAndEmail() throws Exception
    {
        ActivityController<ActivityAbout> controller = Robolectric.buildActivity(ActivityAbout.class).setup();
        ActivityAbout about = controller.get();
        // The version row reads exactly "XML Viewer 1.0".
        assertEquals("XML Viewer 1.0", text(about, R.id.aa_version));
        about.findViewById(R.id.aa_btnBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a buy click and then a pause and resume, the buy button must still be visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, about.findViewById(R.id.aa_btnBuy).getVisibility());

        about.findViewById(R.id.aa_btnWeb).performClick();
        // The web button starts ACTION_VIEW on the app_url string.
        android.content.Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.app_url), web.getDataString());

        android.content.Intent mail = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", app.getString(R.string.app_email), null));
        // Registering a resolver for the mailto intent gives the package manager an app that
        // handles it. The email button then starts a chooser that wraps that intent in
        // EXTRA_INTENT.
        ResolveInfo mailer = new ResolveInfo();
        mailer.activityInfo = new ActivityInfo();
        mailer.activityInfo.packageName = "org.example.mail";
        mailer.activityInfo.name = "org.example.mail.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mail, mailer);
        about.findViewById(R.id.aa_btnEMail).performClick();
        android.content.Intent chooser = shadowOf(about).getNextStartedActivity();
        android.content.Intent sent = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(mail.getData(), sent.getData());
        // The subject is the aa_emailSubject string formatted with the name and version.
        assertEquals(app.getString(R.string.aa_emailSubject, "XML Viewer 1.0"),
                sent.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
    }

    @Test
    public void consentItemOpensAboutWhenNoConsentIsNeeded() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_MAIN));
        // In this environment the consent item starts ActivityAbout.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuItem_adConsent));
        assertEquals(ActivityAbout.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPlaceholderShowsAfterItsDelayWithoutTheAdFreePlugin() throws Exception
    {
        ActivityMain activity = start(intent(android.content.Intent.ACTION_MAIN));
        // No ad view exists at start; after 33 s of looper time, a placeholder TextView reading
        // "Ad" is on screen.
        assertNull(activity.findViewById(R.id.adView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(33));
        TextView ad = activity.findViewById(R.id.adView);
        assertEquals("Ad", ad.getText().toString());
        assertTrue(ad.isShown());
    }
}
