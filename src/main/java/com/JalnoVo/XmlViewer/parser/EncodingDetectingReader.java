/*
 * Decodes a byte stream into characters, choosing the charset from a leading byte-order mark.
 * Nothing is read until the first read call, which runs detectCharset: it marks the buffered
 * stream, reads up to four bytes, matches them in detectBom, rewinds and skips only the matched
 * signature, and wraps the remaining stream in an InputStreamReader. With no match, or a charset
 * the platform lacks, the reader uses the platform default charset.
 */
package com.JalnoVo.XmlViewer.parser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class EncodingDetectingReader extends Reader {
    private InputStream input;
    private InputStreamReader decoder;

    private static byte[] utf8Bom = {(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
    private static byte[] utf16beBom = {(byte) 0xfe, (byte) 0xff};
    private static byte[] utf16leBom = {(byte) 0xff, (byte) 0xfe};
    private static byte[] utf32beBom = {(byte) 0x00, (byte) 0x00, (byte) 0xfe, (byte) 0xff};
    private static byte[] utf32leBom = {(byte) 0xff, (byte) 0xfe, (byte) 0x00, (byte) 0x00};
    private static byte[] utf7Bom = {(byte) 0x2b, (byte) 0x2f, (byte) 0x76};
    private static byte[] utf1Bom = {(byte) 0xf7, (byte) 0x64, (byte) 0x4c};
    private static byte[] utfEbcdicBom = {(byte) 0xdd, (byte) 0x73, (byte) 0x66, (byte) 0x73};
    private static byte[] scsuBom = {(byte) 0x0e, (byte) 0xfe, (byte) 0xff};
    private static byte[] bocuBom = {(byte) 0xfb, (byte) 0xee, (byte) 0x28};
    private static byte[] gb18030Bom = {(byte) 0x84, (byte) 0x31, (byte) 0x95, (byte) 0x33};

    /**
     * Buffering is needed because detectCharset depends on mark and reset, which
     * BufferedInputStream supports; an already buffered stream is used as is.
     */
    public EncodingDetectingReader(InputStream in) {
        if (in == null) {
            input = null;
        } else if (in instanceof BufferedInputStream) {
            input = in;
        } else {
            input = new BufferedInputStream(in);
        }
    }

    /**
     * bomLength counts the signature bytes to skip; charsetName stays null when nothing matched.
     */
    private class BomResult {
        public int bomLength;
        public String charsetName;
    }

    /**
     * bomLen is the number of bytes actually read, possibly under four or -1 at end of stream;
     * each case checks it before comparing, so unread array slots are never matched.
     */
    private BomResult detectBom(byte[] bom, int bomLen) {
        BomResult r = new BomResult();

        if (bomLen < 2) {
            return r;
        }

        switch (bom[0]) {
            case (byte) 0x0e:
                if (bomLen >= 3 && matchesPrefix(bom, scsuBom)) {
                    r.bomLength = 3;
                    r.charsetName = "SCSU";
                }
                break;

            // A UTF-7 signature needs a fourth byte from a small allowed set, and then all four
            // bytes are skipped.
            case (byte) 0x2b:
                if (bomLen >= 4 && matchesPrefix(bom, utf7Bom)) {
                    switch (bom[3]) {
                        case (byte) 0x38:
                        case (byte) 0x39:
                        case (byte) 0x2b:
                        case (byte) 0x2f:
                            r.bomLength = 4;
                            r.charsetName = "UTF-7";
                            return r;
                    }
                }
                break;

            case (byte) 0x84:
                if (bomLen >= 4 && matchesPrefix(bom, gb18030Bom)) {
                    r.bomLength = 4;
                    r.charsetName = "GB18030";
                }
                break;

            case (byte) 0xdd:
                if (bomLen >= 4 && matchesPrefix(bom, utfEbcdicBom)) {
                    r.bomLength = 4;
                    r.charsetName = "UTF-EBCDIC";
                }
                break;

            case (byte) 0xef:
                if (bomLen >= 3 && matchesPrefix(bom, utf8Bom)) {
                    r.bomLength = 3;
                    r.charsetName = "UTF-8";
                }
                break;

            case (byte) 0xf7:
                if (bomLen >= 3 && matchesPrefix(bom, utf1Bom)) {
                    r.bomLength = 3;
                    r.charsetName = "UTF-1";
                }
                break;

            case (byte) 0xfb:
                if (bomLen >= 3 && matchesPrefix(bom, bocuBom)) {
                    r.bomLength = 3;
                    r.charsetName = "BOCU-1";
                    if (bomLen >= 4 && bom[3] == (byte) 0xff) {
                        // An optional trailing 0xFF belongs to the signature as well.
                        ++r.bomLength;
                    }
                }
                break;

            case (byte) 0xfe:
                if (bomLen >= 2 && matchesPrefix(bom, utf16beBom)) {
                    r.bomLength = 2;
                    r.charsetName = "UTF-16BE";
                }
                break;

            case (byte) 0xff:
                // utf32leBom begins with utf16leBom, so the longer four-byte match is tried first;
                // otherwise the same leading bytes would be taken as UTF-16LE.
                if (bomLen >= 4 && matchesPrefix(bom, utf32leBom)) {
                    r.bomLength = 4;
                    r.charsetName = "UTF-32LE";
                } else if (bomLen >= 2 && matchesPrefix(bom, utf16leBom)) {
                    r.bomLength = 2;
                    r.charsetName = "UTF-16LE";
                }
                break;

            case (byte) 0x00:
                if (bomLen >= 4 && matchesPrefix(bom, utf32beBom)) {
                    r.bomLength = 4;
                    r.charsetName = "UTF-32BE";
                }
                break;
        }

        return r;
    }

    private void initDecoder() throws IOException {
        Charset cs = detectCharset();
        decoder = cs == null ? new InputStreamReader(input) : new InputStreamReader(input, cs);
    }

    private Charset detectCharset() throws IOException {
        if (input == null) {
            return null;
        }

        byte[] bom = new byte[4];

        // The mark limit equals the probe size, so reset stays valid after reading all four bytes.
        input.mark(bom.length);
        int count = input.read(bom);

        BomResult br = detectBom(bom, count);

        // Rewind and skip only the signature bytes that were recognized.
        if (br.bomLength < bom.length) {
            // Skipped only when all four probe bytes are the signature, as they are then already
            // consumed. Example: a three-byte utf8Bom then '<' rewinds, skips 3, and leaves '<'
            // next.
            input.reset();
            if (br.bomLength > 0) {
                input.skip(br.bomLength);
            }
        }

        // A recognized but unsupported charset still has its signature skipped.
        if (br.charsetName == null || !Charset.isSupported(br.charsetName)) {
            return null;
        }

        return Charset.forName(br.charsetName);
    }

    @Override
    public void close() throws IOException {
        if (decoder != null) {
            decoder.close();
        }
    }

    @Override
    public int read(char[] cb, int off, int len) throws IOException {
        // Detection waits for the first read, so constructing the reader consumes no bytes.
        if (decoder == null) {
            initDecoder();
        }
        return decoder.read(cb, off, len);
    }

    /**
     * Compares only smaller.length bytes; callers pass the four-byte probe, which is never
     * shorter.
     */
    private boolean matchesPrefix(byte[] bigger, byte[] smaller) {
        for (int i = 0; i < smaller.length; ++i) {
            if (bigger[i] != smaller[i]) {
                return false;
            }
        }
        return true;
    }
}
