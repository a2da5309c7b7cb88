/*
 * Extends FilterReader, so closing this reader also closes the source reader it wraps.
 */
package com.JalnoVo.XmlViewer.parser;

import java.io.FilterReader;
import java.io.Reader;

/**
 * The reader the parser reads the source through; it passes every call on to the source's reader.
 */
public class SourceReader extends FilterReader
{
    public SourceReader(Reader in)
    { super(in); }
}
