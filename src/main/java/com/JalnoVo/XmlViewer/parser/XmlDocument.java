/*
 * Builds a displayable node tree from XML read off a DocumentSource, parsing on a background
 * thread. The constructor links a DocumentNode under a private RootNode and starts loading at once
 * unless the source names a permission, in which case a caller invokes startLoading later.
 * parseSource adds a row describing the source, then parseXml turns pull-parser tokens into
 * comment, CDATA, text, element and processing-instruction nodes, and any failure becomes an
 * XmlError under the document node. When parsing ends the source is closed, a closed flag is set
 * under the rootNode lock and a registered close task runs.
 */
package com.JalnoVo.XmlViewer.parser;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.lock.OpList;
import app.lock.SimpleList;
import c.a.task.Executable;
import com.JalnoVo.XmlViewer.ColoredTextBuilder;

public class XmlDocument
{
    /**
     * Held only until startLoading, which hands it to the loader thread and clears this field, so
     * getPermission reports null from then on.
     */
    private DocumentSource source;
    /**
     * Starts collapsed and receives the source description, the XML declaration attributes and any
     * error; parsed content goes under rootNode instead.
     */
    private DocumentNode document = new DocumentNode();
    /**
     * Top of the tree and the lock guarding closed and closeTask. It is the one node given this
     * document at construction, so it can adopt children before anything else is attached.
     */
    private RootNode rootNode = new RootNode();
    /**
     * Run by the loader thread after the source is closed; stored only through setCloseTask.
     */
    private Executable closeTask;
    private boolean closed = false;
    /**
     * Makes any later startLoading call return without effect.
     */
    private boolean started = false;
    /**
     * Rows to display: the children of expanded nodes in depth-first order, kept in step by
     * XmlNode.addChild and setExpanded. RootNode itself is never inserted, only its descendants.
     */
    public final OpList<XmlNode> shownNodes = new SimpleList<>();

    private class RootNode extends XmlNode
    {
        public RootNode()
        {
            super(XmlDocument.this);
        }

        @Override
        public CharSequence render(int[] drawableState)
        {
            return "Root";
        }

        @Override
        public CharSequence getText()
        {
            return "Root";
        }
    }

    /**
     * Header row for the source: it starts collapsed through super(false) and switches its label
     * to the error color once setError runs.
     */
    private class DocumentNode extends XmlNode
    {
        private String text;
        private int textChildCount;
        private boolean hasError;

        DocumentNode()
        {
            super(false);
        }

        /**
         * Expanding here lists the new error row without user action, and hasError makes render
         * color the label.
         */
        public void setError(XmlError error)
        {
            hasError=true;
            addChild(error);
            super.setExpanded(true);
        }

        @Override
        public CharSequence render(int[] drawableState)
        {
            if(hasError==false)
                return "Document";
            ColoredTextBuilder text=new ColoredTextBuilder(drawableState);
            // Color index 7 is the same one XmlError uses for its titles.
            text.appendColored("Document", 7);
            return text;
        }

        @Override
        public CharSequence getText()
        {
            // The concatenation is built in a task handed to runWriteLocked. The value returned is
            // whatever the last completed rebuild stored, or null before any rebuild.
            runWriteLocked(new Executable()
            {
                @Override
                public void execute()
                {
                    // No shown code removes children, so an unchanged count means the cached text
                    // is current; with three children it is rebuilt only when a fourth arrives.
                    int size=children.size();
                    if((text!=null)&&(size==textChildCount))
                        return;

                    // Each child's text is followed by a newline, so children X and Y give
                    // "X\nY\n".
                    StringBuilder text=new StringBuilder();
                    for(XmlNode child:children)
                    {
                        text.append(child.getText());
                        text.append('\n');
                    }

                    DocumentNode.this.text=text.toString();
                    DocumentNode.this.textChildCount=size;
                }
            });
            return text;
        }
    }

    /**
     * Linking the document node under rootNode gives it the document reference that
     * XmlNode.addChild demands of any node that adopts children.
     */
    public XmlDocument(DocumentSource src)
    {
        source=src;
        rootNode.addChild(document);

        // Sources naming a permission, such as those from fromFile and fromUrl, wait for an
        // explicit startLoading once the caller holds it.
        if(getPermission()==null)
            startLoading();
    }

    /**
     * Merges consecutive text and entity tokens into one XmlText; a null current starts a new node
     * under parent. For "a &amp; b" the TEXT, ENTITY_REF and TEXT tokens end up in one node.
     */
    private XmlText appendText(XmlNode parent,XmlText current,String text,String entity)
    {
        if(current==null)
        {
            current=new XmlText();
            parent.addChild(current);
        }

        current.appendText(text,entity);
        return current;
    }

    /**
     * Runs on the loader thread. Every exception, including the one thrown for a null source, ends
     * up as an XmlError under the document node.
     */
    private void parseSource(DocumentSource src)
    {
        try
        {
            try
            {
                if(src==null)
                    throw new Exception("no doc");

                // The description row is added before the reader is opened, so it is present even
                // when opening fails.
                XmlLiteral literal=new XmlLiteral(src.describe());
                document.addChild(literal);

                Reader reader = src.openReader();
                parseXml(reader);
            }
            catch(XmlPullParserException xppe)
            {
                String desc="Line "+xppe.getLineNumber()+" Colomne "+xppe.getColumnNumber();
                document.setError(new XmlError(xppe,desc));
                Log.e("Document","read", xppe);
            }
            catch(Exception e)
            {
                document.setError(new XmlError(e));
                Log.e("Document","read", e);
            }
        }
        finally
        {
            // Close failures are only logged, so the closed flag and the close task below are
            // still reached.
            try { src.close(); }
            catch(Exception e)
            {
                Log.e("Document","close",e);
            }

            // Setting the flag under the same lock as setCloseTask splits callers in two: a task
            // stored before this point runs just below, and after it setCloseTask returns false.
            synchronized (rootNode)
            {
                closed=true;
            }

            if(closeTask!=null)
                try
                { closeTask.execute(); }
                catch(Exception e)
                { Log.e("Document","close",e); }
        }
    }

    /**
     * Parsing is not namespace aware, so prefixes stay inside names such as "p:item" and xmlns
     * attributes arrive as ordinary attributes; XmlElement and NameParts split and resolve them.
     * nextToken is used so comments, CDATA, entity references, processing instructions and the
     * doctype come as their own tokens.
     */
    private void parseXml(Reader reader) throws IOException, XmlPullParserException
    {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);

        // Doctype processing is requested on both the factory and the parser; where either
        // refuses, the failure is logged and parsing goes on without it.
        try
        { factory.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL,true); }
        catch(Exception e)
        { Log.e("Doc","DocDecl",e); }

        XmlPullParser parser = factory.newPullParser();

        try
        { parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL,true); }
        catch(Exception e)
        { Log.e("Doc","DocDecl",e); }

        parser.setInput(new SourceReader(reader));

        // Parsing starts at rootNode, so top-level elements and comments sit beside the document
        // node, not under it.
        XmlNode parent=rootNode;
        XmlText text=null;

        // The declaration properties are read after the first nextToken, once the parser has
        // consumed any XML declaration; without a declaration the version is not a String and no
        // node is added.
        int evt=parser.nextToken();
        Object ver=parser.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-version");
        if(ver instanceof String)
            document.addChild(new AttributeNode("version",(String)ver));

        // The parser gives standalone as a Boolean.
        Object sta=parser.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-standalone");
        if(sta instanceof Boolean)
            document.addChild(new AttributeNode("standalone",((Boolean)sta)?"yes":"no"));

        String enc=parser.getInputEncoding();
        if(enc !=null)
            document.addChild(new AttributeNode("encoding",enc));


        // The text variable holds the current run: only non-whitespace TEXT and ENTITY_REF extend
        // it and every other token ends it, so in "x<!--c-->y" the comment splits x and y into two
        // XmlText nodes.
        while(evt != XmlPullParser.END_DOCUMENT)
        {
            switch(evt)
            {
                case XmlPullParser.START_DOCUMENT:
                    continue;
                case XmlPullParser.COMMENT:
                    parent.addChild(new CommentNode(parser.getText()));
                    text=null;
                    break;
                case XmlPullParser.CDSECT:
                    parent.addChild(new CDataNode(parser.getText()));
                    text=null;
                    break;
                case XmlPullParser.TEXT:
                    // Whitespace-only text is dropped and also ends the run, so in "&lt; &gt;"
                    // each reference gets its own XmlText and the space between them is not kept.
                    if(parser.isWhitespace()==false)
                        text = appendText(parent, text, parser.getText(),null);
                    else
                        text = null;
                    break;
                case XmlPullParser.START_TAG:
                    // The XmlElement constructor attaches itself to the current parent and adds
                    // its attributes, then becomes the parent for its content.
                    parent = new XmlElement(parent, parser);
                    text = null;
                    break;
                case XmlPullParser.END_TAG:
                    // Each END_TAG pairs with an earlier START_TAG, so parent returns to the node
                    // that was current before that tag.
                    parent = parent.getParent();
                    text = null;
                    break;
                case XmlPullParser.PROCESSING_INSTRUCTION:
                    parent.addChild(new XmlProcessingInstruction(parser.getText()));
                    text = null;
                    break;
                case XmlPullParser.ENTITY_REF:
                    // For an entity reference getText gives the replacement text and getName the
                    // entity name; XmlText keeps both so the source form can be rebuilt.
                    text = appendText(parent, text, parser.getText(),parser.getName());
                    break;
                case XmlPullParser.DOCDECL:
                    // The doctype is only logged; no node is created for it.
                    Log.i("parser","DOCDECL");
                    text = null;
                    break;
                default:
                    text = null;
                    break;
            }

            // on low memory, retry once after a collection, else stop with an error node
            try
            { evt = parser.nextToken(); }
            catch(OutOfMemoryError oome)
            {
                System.gc();
                try
                { evt = parser.nextToken(); }
                catch(Exception | OutOfMemoryError e)
                {
                    // Parsing ends without throwing: the error goes under the current parent, and
                    // parseSource treats the load as finished.
                    try {parent.addChild(new XmlError(oome, "memory"));}
                    catch(Exception ex) {}
                    return;
                }
            }
        }
    }

    /**
     * Needs READ_EXTERNAL_STORAGE, so loading waits for startLoading. The raw stream is kept so
     * close can release it; if opening fails, stream stays null and close does nothing.
     */
    public static XmlDocument fromFile(File file)
    {
        return new XmlDocument(new DocumentSource()
        {
            private InputStream stream;

            @Override
            public Reader openReader() throws FileNotFoundException
            {
                stream=new FileInputStream(file);
                return new EncodingDetectingReader(stream);
            }

            @Override
            public String describe()
            {
                return "File "+file.getAbsolutePath();
            }

            @Override
            public void close() throws IOException
            {
                if(stream!=null)
                    stream.close();
            }

            @Override
            public String requiredPermission()
            {
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        });
    }

    /**
     * Names no permission, so the constructor starts parsing at once; the resolver is fetched on
     * the calling thread and the stream is opened later on the loader thread.
     */
    public static XmlDocument fromContentUri(Context ctx, Uri uri)
    {
        final ContentResolver resolver=ctx.getContentResolver();

        return new XmlDocument(new DocumentSource()
        {
            private InputStream stream;

            @Override
            public Reader openReader() throws FileNotFoundException
            {
                stream=resolver.openInputStream(uri);
                return new EncodingDetectingReader(stream);
            }

            @Override
            public String describe()
            {
                return uri.toString();
            }

            @Override
            public void close() throws IOException
            {
                if(stream!=null)
                    stream.close();
            }

            @Override
            public String requiredPermission()
            {
                return null;
            }
        });
    }

    /**
     * Needs INTERNET, so loading waits for startLoading. close disconnects only HTTP and HTTPS
     * connections and leaves other connection types as they are.
     */
    public static XmlDocument fromUrl(Uri uri)
    {
        return new XmlDocument(new DocumentSource()
        {
            private URLConnection connection;

            @Override
            public Reader openReader() throws IOException
            {
                URL url=new URL(uri.toString());
                connection=url.openConnection();
                return new EncodingDetectingReader(connection.getInputStream());
            }

            @Override
            public String describe()
            {
                return uri.toString();
            }

            @Override
            public void close()
            {
                if(connection instanceof HttpURLConnection)
                    ((HttpURLConnection)connection).disconnect();
            }

            @Override
            public String requiredPermission()
            {
                return Manifest.permission.INTERNET;
            }
        });
    }

    /**
     * Reads a raw resource through a plain InputStreamReader, which decodes with the platform
     * default charset instead of detecting the encoding; the description shows the numeric
     * resource id.
     */
    public static XmlDocument fromResource(Resources src,int resource)
    {
        return new XmlDocument(new DocumentSource()
        {
            private InputStream stream;

            @Override
            public Reader openReader()
            {
                stream=src.openRawResource(resource);
                return new InputStreamReader(stream);
            }

            @Override
            public String describe()
            {
                return "Resource "+resource;
            }

            @Override
            public String requiredPermission()
            {
                return null;
            }

            @Override
            public void close() throws IOException
            {
                if(stream!=null)
                    stream.close();
            }
        });
    }

    /**
     * A null string is parsed as empty input; nothing needs releasing and no permission is asked
     * for.
     */
    public static XmlDocument fromString(String text)
    {
        return new XmlDocument(new DocumentSource()
        {
            @Override
            public Reader openReader()
            {
                return new StringReader(text==null?"":text);
            }

            @Override
            public String describe()
            {
                return "String";
            }

            @Override
            public String requiredPermission()
            {
                return null;
            }

            @Override
            public void close()
            { }
        });
    }

    /**
     * Reads the field once into a local because startLoading clears it; after loading has started
     * this returns null.
     */
    public String getPermission()
    {
        DocumentSource src=source;
        if(src!=null)
            return src.requiredPermission();
        else
            return null;
    }

    /**
     * Hands the task to shownNodes.addListener; DocumentNode.getText goes through here, while node
     * insertions and expansion changes use runReadLocked.
     */
    void runWriteLocked(Executable task)
    { shownNodes.addListener(task); }

    /**
     * Returns false once parsing has finished; the task is then not stored and will not be run.
     */
    public boolean setCloseTask(Executable task)
    {
        synchronized (rootNode)
        {
            if(closed)
                return false;

            closeTask=task;
            return true;
        }
    }

    /**
     * Moves the source to a new thread and clears the field, so from here on the source belongs to
     * that thread.
     */
    public void startLoading()
    {
        if(started) return;

        started=true;

        final DocumentSource loaded=source;
        source=null;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                XmlDocument.this.parseSource(loaded);
            }
        }).start();
    }

    /**
     * Hands the task to shownNodes.addListenerAtEnd; XmlNode routes every tree and row change
     * through here.
     */
    void runReadLocked(Executable task)
    { shownNodes.addListenerAtEnd(task); }
}
