/*
 * Decodes MIME encoded words of the form =?charset?encoding?text?= found in header text, using
 * mime4j codec streams and charset helpers. decodeEncodedWords finds each candidate word and
 * passes its bounds to decodeEncodedWord. That method splits out the charset, encoding and
 * payload, then sends Q payloads through decodeQuotedPrintableText and B payloads through
 * decodeBase64Text. A word that fails to decode is copied unchanged.
 */
package com.velrodex.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.util.CharsetUtil;

public class EncodedWordDecoder{
	/**
	 * Reads decoded bytes until the stream ends. An IOException ends the loop, and the bytes
	 * collected before it are returned instead of an exception.
	 */
	public static byte[] decodeQuotedPrintable(String text) {
	    ByteArrayOutputStream ret = new ByteArrayOutputStream();
	    try {
	        byte[] bytes = text.getBytes("US-ASCII");
	        QuotedPrintableInputStream qpis = new QuotedPrintableInputStream(
	                new ByteArrayInputStream(bytes));
	        for (;;) {
	            int v = qpis.read();
	            if (v == -1) {
	                break;
	            }
	            ret.write(v);
	        }
	    } catch (IOException ignore) {
			
	    }
	    return ret.toByteArray();
	}

	/**
	 * Uses the same loop as decodeQuotedPrintable, but through a Base64 stream. An IOException
	 * likewise returns whatever was decoded so far.
	 */
	public static byte[] decodeBase64(String text) {
	    ByteArrayOutputStream ret = new ByteArrayOutputStream();
	    try {
	        byte[] bytes = text.getBytes("US-ASCII");
	        Base64InputStream b64is = new Base64InputStream(
	                new ByteArrayInputStream(bytes));
	        for (;;) {
	            int v = b64is.read();
	            if (v == -1) {
	                break;
	            }
	            ret.write(v);
	        }
	    } catch (IOException ignore) {
			
	    }
	    return ret.toByteArray();
	}

	public static String decodeBase64Text(String text, String charset) throws UnsupportedEncodingException {
	    byte[] decoded = decodeBase64(text);
	    return new String(decoded, charset);
	}

	/**
	 * Q encoding writes a space as '_', so each underscore becomes =20 before quoted-printable
	 * decoding. For example, "a_b" becomes "a=20b" and decodes to "a b".
	 */
	public static String decodeQuotedPrintableText(String text, String charset) throws UnsupportedEncodingException {
	    StringBuilder out = new StringBuilder(128);
	    for (int i=0, len=text.length(); i<len; i++) {
	        char c = text.charAt(i);
	        if (c == '_') {
	            out.append("=20");
	        } else {
	            out.append(c);
	        }
	    }
	    byte[] decoded = decodeQuotedPrintable(out.toString());
	    return new String(decoded, charset);
	}

	public static String decodeEncodedWords(String text) {
	    StringBuilder out = new StringBuilder();
	    int prev = 0;
	    int start = 0;
	    int end = 0;
	    boolean prevWasEncodedWord = false;
	    // If no complete word is ever found, the input is returned unchanged, because text is
	    // replaced by the builder only after prev has moved past at least one word.
	    while (true) {
	        start = text.indexOf("=?", prev);
	        // The closing "?=" is looked for after the charset and encoding fields, as Q text may
	        // itself start with '='.
	        end = start != -1 ? text.indexOf('?', start + 2) : -1;
	        end = end != -1 ? text.indexOf('?', end + 1) : -1;
	        end = end != -1 ? text.indexOf("?=", end + 1) : -1;
	        if (end == -1) {
	            if (prev != 0) {
	                out.append(text.substring(prev));
	                text = out.toString();
	            }
	            break;
	        }
	        // end now points just past the closing "?=", so substring(start, end) is the whole
	        // encoded word.
	        end = end + 2;
	        String between = text.substring(prev, start);
	        String decodedWord = decodeEncodedWord(text, start, end);
	        if (decodedWord == null) {
	            out.append(between);
	            out.append(text.substring(start, end));
	        } else {
	            // Text between two consecutive decoded words is dropped when CharsetUtil.isWhitespace
	            // accepts it.
	            if (!prevWasEncodedWord || !CharsetUtil.isWhitespace(between)) {
	                out.append(between);
	            }
	            out.append(decodedWord);
	        }
	        prevWasEncodedWord = decodedWord != null;
	        // The next search starts after this word. text still holds the original input until
	        // the loop ends.
	        prev = end;
	    }
	    return text;
	}

	private static String decodeEncodedWord(String text, int start, int end) {
	    String decoded = null;
	    int qm1 = text.indexOf('?', start + 2);
	    // If the first '?' after "=?" is the one in the closing "?=", the word has too few fields
	    // and is rejected.
	    if (qm1 == end - 2) {
	        return null;
	    }
	    int qm2 = text.indexOf('?', qm1 + 1);
	    if (qm2 == end - 2) {
	        return null;
	    }
	    String mimeCharset = text.substring(start + 2, qm1);
	    String encoding = text.substring(qm1 + 1, qm2);
	    String encodedText = text.substring(qm2 + 1, end - 2);
	    String javaCharset = CharsetUtil.toJavaCharset(mimeCharset);
	    if (javaCharset == null || !CharsetUtil.isDecodingSupported(javaCharset)) {
	        return null;
	    }
	    if (encodedText.length() == 0) {
	        return null;
	    }
	    // Encodings other than Q or B leave decoded null. Decoding failures are swallowed, so the
	    // caller copies the raw word.
	    try {
	        if (encoding.equalsIgnoreCase("Q")) {
	            decoded = decodeQuotedPrintableText(encodedText, javaCharset);
	        } else if (encoding.equalsIgnoreCase("B")) {
	            decoded = decodeBase64Text(encodedText, javaCharset);
	        }
	    } catch (UnsupportedEncodingException ignore) {
			
	    } catch (RuntimeException ignore) {
			
	    }

	    return decoded;
	}
}
