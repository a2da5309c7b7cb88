/*
 * Supplies a document's characters, a label, an optional required permission and a way to release
 * them.
 */
package com.JalnoVo.XmlViewer.parser;

import java.io.IOException;
import java.io.Reader;

public interface DocumentSource
{
    Reader openReader() throws IOException;
    String describe();
    String requiredPermission();
    void close() throws IOException;
}
