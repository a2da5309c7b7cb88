/*
 * Checks XmlDocument's parsing and shown-node list, and the EncodingDetectingReader, all without a
 * view. Each test loads a document and waits for loading to end through load, then reads
 * shownNodes as texts through rows or as nodes. Collapsing and expanding act directly on the nodes
 * and show up in shownNodes at once, without waiting. One test supplies its own DocumentSource to
 * feed a reader that fails part way.
 */
package com.JalnoVo.XmlViewer.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlDocumentTest
{
    /**
     * Holds one of each node kind: declaration, namespace declaration, prefixed element and
     * attribute, entity text, comment, CDATA and processing instruction.
     */
    private static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<r xmlns:p=\"urn:p\"><p:e p:a=\"v\">x &amp; y</p:e><!-- note --><![CDATA[<c>]]><?pi data?></r>";

    /**
     * As in NodeListTest, a false result from setCloseTask means nothing is awaited.
     */
    static XmlDocument load(XmlDocument doc) throws InterruptedException
    {
        final CountDownLatch done = new CountDownLatch(1);
        if (doc.setCloseTask(done::countDown))
            assertTrue(done.await(10, TimeUnit.SECONDS));
        return doc;
    }

    static List<String> rows(XmlDocument doc)
    {
        List<String> rows = new ArrayList<>();
        for (XmlNode node : doc.shownNodes)
            rows.add(String.valueOf(node.getText()));
        return rows;
    }

    @Test
    public void parsesEveryKindOfNodeInDocumentOrder() throws Exception
    {
        XmlDocument doc = load(XmlDocument.fromString(DOC));
        List<String> rows = rows(doc);
        // Index 0, the document node, is left out; each attribute and namespace declaration
        // follows its element's row, and the entity stays written as &amp;.
        assertEquals(List.of("<r>", "xmlns:p=\"urn:p\"", "<p:e p:a=\"v\">", "p:a=\"v\"", "x &amp; y",
                "<!--  note -->", "<![CDATA[<c>]]>", "<?pi data?>"), rows.subList(1, rows.size()));

        XmlNode document = doc.shownNodes.get(0);
        // The document node's text starts with String and lists the declaration's
        // pseudo-attributes one per line, in the order version, standalone, encoding rather than
        // their source order.
        assertEquals("String\nversion=\"1.0\"\nstandalone=\"yes\"\nencoding=\"UTF-8\"\n", "" + documentText(document));
        XmlnsNode xmlns = (XmlnsNode) doc.shownNodes.get(2);
        assertEquals("p", xmlns.getPrefix());
        // Index 4 is p:a, whose prefix resolves to urn:p through the declaration on <r>.
        assertEquals("urn:p", ((AttributeNode) doc.shownNodes.get(4)).getNamespace());
    }

    private static CharSequence documentText(XmlNode document)
    {
        // The first call only schedules the rebuild; the second returns its text.
        document.getText();
        return document.getText();
    }

    @Test
    public void collapsingAndExpandingRemovesAndReinsertsItsRows() throws Exception
    {
        XmlDocument doc = load(XmlDocument.fromString(DOC));
        List<String> all = rows(doc);
        // Index 3 is <p:e>; collapsing it drops its two rows, p:a and the text, so 9 rows become 7
        // and index 4 becomes the comment.
        XmlNode element = doc.shownNodes.get(3);

        element.setExpanded(false);
        List<String> collapsed = rows(doc);
        assertEquals(all.size() - 2, collapsed.size());
        assertEquals("<!--  note -->", collapsed.get(4));

        element.setExpanded(true);
        assertEquals(all, rows(doc));
    }

    @Test
    public void togglingANodeUnderACollapsedOneLeavesTheRowsAlone() throws Exception
    {
        XmlDocument doc = load(XmlDocument.fromString(DOC));
        List<String> all = rows(doc);
        XmlNode r = doc.shownNodes.get(1);
        XmlNode element = doc.shownNodes.get(3);

        // With <r> collapsed only the document and <r> rows show, and toggling <p:e> underneath
        // changes nothing shown. Its state is still kept: after <r> expands again, <p:e> stays
        // collapsed and 2 rows are missing until it is expanded.
        r.setExpanded(false);
        element.setExpanded(false);
        assertEquals(all.subList(0, 2), rows(doc));
        element.setExpanded(true);
        assertEquals(all.subList(0, 2), rows(doc));
        element.setExpanded(false);
        r.setExpanded(true);
        assertEquals(all.size() - 2, rows(doc).size());
        element.setExpanded(true);
        assertEquals(all, rows(doc));
    }

    @Test
    public void malformedXmlGivesAnErrorRowWithItsPosition() throws Exception
    {
        XmlDocument doc = load(XmlDocument.fromString("<a>\n<b></a>"));
        XmlNode document = doc.shownNodes.get(0);
        assertTrue(document.isExpanded());
        XmlError error = null;
        for (XmlNode node : doc.shownNodes)
            if (node instanceof XmlError)
                error = (XmlError) node;
        // A null error here ends the test with a NullPointerException; the error row must hang
        // under the document node.
        assertEquals(document, error.getParent());
        // The title is passed as the message so that a mismatch shows the actual position text.
        assertTrue(error.title, error.title.matches("Line 2 Colomne \\d+"));
    }

    private static String read(byte[] bytes) throws IOException
    {
        // One read of up to 100 chars; the inputs are short enough that this read is expected to
        // return all of them, and a result of -1 would make the String constructor throw.
        Reader reader = new EncodingDetectingReader(new ByteArrayInputStream(bytes));
        char[] buffer = new char[100];
        int length = reader.read(buffer, 0, buffer.length);
        return new String(buffer, 0, length);
    }

    @Test
    public void encodingFollowsTheByteOrderMark() throws Exception
    {
        byte[] utf8 = "\u00e4<a/>".getBytes(StandardCharsets.UTF_8);
        byte[] utf16le = "\u00e4<a/>".getBytes(StandardCharsets.UTF_16LE);
        byte[] withBom = new byte[utf8.length + 3];
        // EF BB BF is the UTF-8 byte order mark; the reader must skip it and decode ä from its two
        // UTF-8 bytes.
        withBom[0] = (byte) 0xef; withBom[1] = (byte) 0xbb; withBom[2] = (byte) 0xbf;
        System.arraycopy(utf8, 0, withBom, 3, utf8.length);
        assertEquals("\u00e4<a/>", read(withBom));

        byte[] le = new byte[utf16le.length + 2];
        // FF FE marks UTF-16 little-endian.
        le[0] = (byte) 0xff; le[1] = (byte) 0xfe;
        System.arraycopy(utf16le, 0, le, 2, utf16le.length);
        assertEquals("\u00e4<a/>", read(le));

        byte[] utf32le = "\u00e4<a/>".getBytes(Charset.forName("UTF-32LE"));
        byte[] le32 = new byte[utf32le.length + 4];
        // Only two bytes are set, and the array's zeros complete the prefix FF FE 00 00, the
        // UTF-32 little-endian mark, which differs from the UTF-16 one only by those two zero
        // bytes.
        le32[0] = (byte) 0xff; le32[1] = (byte) 0xfe;
        System.arraycopy(utf32le, 0, le32, 4, utf32le.length);
        assertEquals("\u00e4<a/>", read(le32));

        // Without a mark, plain ASCII must read unchanged.
        assertEquals("<a/>", read("<a/>".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void runningOutOfMemoryTwiceGivesAnErrorRow() throws Exception
    {
        XmlDocument doc = load(new XmlDocument(new DocumentSource()
        {
            public Reader openReader()
            {
                return new Reader()
                {
                    private boolean started;

                    // The first call copies <r><a>, six chars, at offset and assumes room for
                    // them; every later call throws OutOfMemoryError, so every further read fails.
                    public int read(char[] buffer, int offset, int length)
                    {
                        if (started)
                            throw new OutOfMemoryError();
                        started = true;
                        "<r><a>".getChars(0, 6, buffer, offset);
                        return 6;
                    }

                    public void close()
                    { }
                };
            }

            public String describe()
            { return "Low memory"; }

            public String requiredPermission()
            { return null; }

            public void close()
            { }
        }));
        List<String> rows = rows(doc);
        // The test expects the last row to report the failure, its text starting with memory and a
        // line break; rows.toString() serves as the failure message.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).startsWith("memory\n"));
    }
}
