/*
 * Builds a flat list of MIME parts from parser callbacks. startPart appends an open node and makes
 * it current, and endPart closes the current node and steps back to the nearest earlier open one,
 * so the open flags track nesting without a stack. Field data comes through startField,
 * setHeaderName/addFieldValue (params or flags), addRawLine and setValues, and endField attaches
 * the field to the current part. setValues decodes each value with the field's ENCODING and
 * CHARSET params. startPart must come before any endField, and startField before any field data,
 * since currentPart and currentField start null.
 */
package com.velrodex.mime;

import android.content.ContentValues;

import com.velrodex.common.ByteCodec;
import com.velrodex.nextsms.views.hcautz;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.james.mime4j.codec.DecoderUtil;

public class MimeTreeBuilder implements MimeListener {
    private static String      LOG_TAG        = "";
    /**
     * Public and mutable; it is used for both charsets when a constructor argument is null.
     */
    public static String       defaultCharset = hcautz.getInstance().transformText("7E862A9FF5B308EE");
    /**
     * Target charset for setValues when a field has no CHARSET param or an empty one.
     */
    private String             fallbackCharset;
    /**
     * Source charset: convertCharset encodes text with it, and quoted-printable text is turned
     * into bytes with it.
     */
    private String             charset;
    public List<MimeNode>      parts          = new ArrayList<MimeNode>();
    private MimeNode           currentPart;
    private int                partIndex      = 0;
    private MimeField          currentField;
    private String             headerName;
    /**
     * When true, quoted-printable text is split only on \r\n; otherwise \n, \r and \r\n all end a
     * line.
     */
    private boolean            useCrlf;

    public MimeTreeBuilder(String charset, String fallbackCharset, boolean useCrlf) {
        if (null != charset) {
            this.charset = charset;
        } else {
            this.charset = defaultCharset;
        }

        if (null != fallbackCharset) {
            this.fallbackCharset = fallbackCharset;
        } else {
            this.fallbackCharset = defaultCharset;
        }

        this.useCrlf = useCrlf;
    }

    public MimeTreeBuilder() {
        this(defaultCharset, defaultCharset, false);
    }

    @Override
    public void start() {
    }

    @Override
    public void startPart(String mimetype) {
        MimeNode part = new MimeNode();
        part.open = 1;
        part.name = mimetype;
        parts.add(part);
        // The new part becomes current even while the previous one is open, which nests it.
        partIndex = parts.size() - 1;
        currentPart = parts.get(partIndex);
    }

    @Override
    public void endPart() {
        // Example: parts A, B, C open with C current; endPart closes C and steps to B. If B was
        // already closed it steps to A. At index 0 it stops there, even if part 0 is closed, and
        // an empty list throws.
        parts.get(partIndex).open = 0;
        // go back to the nearest part that is still open
        while (partIndex > 0) {
            partIndex--;
            if (parts.get(partIndex).open == 1) {
                break;
            }
        }
        currentPart = parts.get(partIndex);
    }

    @Override
    public void startField() {
        currentField = new MimeField();
    }

    @Override
    public void endField() {
        currentPart.fields.add(currentField);
    }

    @Override
    public void setFieldValue(String value) {
        currentField.name = value;
    }

    @Override
    public void addRawLine(String rawLine) {
        currentField.rawLines.add(rawLine);
    }

    @Override
    public void setHeaderName(String name) {
        headerName = name;
    }

    @Override
    public void addFieldValue(String value) {
        // With no pending header name, or with the name given by the transformed constant, the
        // value becomes a flag; otherwise it is stored as a param under that header name.
        if (null == headerName || headerName.equalsIgnoreCase(hcautz.getInstance().transformText("935978638C6C5F38"))) {
            currentField.flags.add(value);
        } else {
            currentField.params.put(headerName, value);
        }
        // Reset after each value, so a value with no setHeaderName before it becomes a flag.
        headerName = null;
    }

    private String convertCharset(String text, String to) {
        // Same name ignoring case returns the text unchanged; an unknown builder charset makes
        // Charset.forName throw. An unsupported 'to' falls back to the platform default.
        if (!charset.equalsIgnoreCase(to)) {
            Charset source = Charset.forName(charset);
            ByteBuffer bb = source.encode(text);
            byte[] bytes = new byte[bb.remaining()];
            bb.get(bytes);
            try {
                text = new String(bytes, to);
            } catch (UnsupportedEncodingException e) {
                text = new String(bytes);
            }
        }
        return text;
    }

    private String decodeWord(String word, String to, String encoding) {
        if (null != encoding) {
            // Matches only "BASE64" or "B" exactly. The decoded bytes go to the field and the
            // encoded word itself is returned, so decodedValues holds the undecoded text.
            if (encoding.equals("BASE64") || encoding.equals("B")) {
                currentField.decodedBytes = ByteCodec.decode(word.getBytes());
                return word;
            }

            // This branch decodes quoted-printable.
            if (encoding.equals(hcautz.getInstance().transformText("124C2476B82ECC589DB5EF65A5F3B0D2"))) {
                // Drops an '=' that comes right before a space or tab.
                word = word.replaceAll("= ", " ").replaceAll("=\t", "\t");
                String[] lines;
                if (useCrlf) {
                    lines = word.split("\r\n");
                } else {
                    // split on \n, \r and \r\n
                    StringBuilder sb = new StringBuilder();
                    int length = word.length();
                    ArrayList<String> splittedLines = new ArrayList<String>();
                    for (int i = 0; i < length; i++) {
                        char c = word.charAt(i);
                        if (c == '\n') {
                            splittedLines.add(sb.toString());
                            sb = new StringBuilder();
                        } else if (c == '\r') {
                            splittedLines.add(sb.toString());
                            sb = new StringBuilder();
                            if ((i < length - 1) && (word.charAt(i + 1) == '\n')) {
                                i++; // jump \n char
                            }
                        } else {
                            sb.append(c);
                        }
                    }
                    String lastWord = sb.toString();
                    if (lastWord.length() > 0) {
                        splittedLines.add(lastWord);
                    }
                    lines = splittedLines.toArray(new String[0]);
                }
                StringBuilder realBytes = new StringBuilder();
                int len = lines.length;
                for (int i = 0; i < len; i++) {
                    String line = lines[i]; // remove "=" at the end
                    // A trailing '=' is removed, and lines are joined with no separator, so both
                    // hard and soft breaks vanish: ["ab=", "cd"] and ["ab", "cd"] each give
                    // "abcd".
                    if (line.endsWith("=")) {
                        line = line.substring(0, line.length() - 1);
                    }
                    realBytes.append(line);
                }
                byte[] bytes = null;
                try {
                    bytes = realBytes.toString().getBytes(charset);
                } catch (UnsupportedEncodingException e1) {
                    bytes = realBytes.toString().getBytes();
                }
                byte[] decoded;
                try {
                    // Bytes from the builder charset are read back with the platform default
                    // before decoding. Any decoding failure turns the whole value into "".
                    decoded = DecoderUtil.decodeQuotedPrintable(new String(bytes));
                } catch (Exception e) {
                    return "";
                }
                try {
                    word = new String(decoded, to);
                } catch (UnsupportedEncodingException e0) {
                    word = new String(decoded);
                }
                return word;
            }
        }

        // With no encoding, or an encoding not matched above, only charset conversion is done.
        word = convertCharset(word, to);
        return word;
    }

    @Override
    public void setValues(List<String> values) {
        // Null or empty input leaves one empty entry and clears decodedBytes.
        if (values == null || values.size() == 0) {
            currentField.decodedBytes = null;
            currentField.decodedValues.clear();
            currentField.decodedValues.add("");
            currentField.joinedValue = "";
        } else {
            ContentValues p = currentField.params;
            // The target is the field's CHARSET param, not the builder's charset field.
            // fallbackCharset applies only if that is null or empty.
            String charset = p.getAsString("CHARSET");
            String transferEncoding = p.getAsString("ENCODING");
            if (null == charset || charset.length() == 0) {
                charset = fallbackCharset;
            }
            // decodedValues is not cleared in this branch, so calling setValues twice on one field
            // appends to the earlier values.
            for (String value : values) {
                value = decodeWord(value, charset, transferEncoding);
                currentField.decodedValues.add(value);
            }
            currentField.joinedValue = joinValues(currentField.decodedValues);
        }
        currentField.value = currentField.joinedValue;
    }

    /**
     * Joins with ';': ["a","b"] gives "a;b", one value is returned as is and none gives "". With
     * ["a",""] the buffer is "a;;", and dropping the final ';' leaves "a;".
     */
    private String joinValues(List<String> values) {
        int size = values.size();
        String text = "";
        if (size > 1) {
            StringBuilder sb = new StringBuilder();
            for (String value : values) {
                sb.append(value).append(';');
            }
            int len = sb.length();
            if (len > 0) {
                if (sb.charAt(len - 1) == ';') { // remove the last ';'
                    text = sb.substring(0, len - 1);
                } else {
                    text = sb.toString();
                }
            }
        } else if (size == 1) {
            text = values.get(0);
        } // else text = ""
        return text;
    }

    @Override
    public void end() {
    }

}
