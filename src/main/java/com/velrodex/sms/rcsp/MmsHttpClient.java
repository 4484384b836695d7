/*
 * Sends one MMS HTTP request and returns the response body as bytes. executeRequest first
 * normalises the URL and chooses the user agent from preferences or carrier overrides. It stores
 * that agent in a shared static field, which createHttpClient then reads, so that field must be
 * set first. The request is either a POST that wraps the PDU in a ProgressEntity or a GET, with an
 * optional proxy and with profile, language and URL-dependent line-number headers. The body is
 * read by declared length through readBody or, when chunked, into a fixed buffer. Exceptions
 * raised inside the request path are logged and rethrown as IOException through logAndThrow.
 */
package com.velrodex.sms.rcsp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.ui.ComposeLauncher;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MmsHttpClient {
    /**
     * Computed once when the class loads, so a later change of the default locale is not reflected
     * in requests.
     */
    private static final String acceptLanguage = buildAcceptLanguage();

    /**
     * Header names resolved once at class load through hcautz and used as request header names in
     * executeRequest.
     */
    private static 	final String profileHeaderName;
    private static 	final String languageHeaderName;
    private static  final String phoneHeaderName;
    static{
        profileHeaderName= hcautz.getInstance().a1("598311FCD027E05A");
        languageHeaderName = hcautz.getInstance().a1("617F159F1B61F1588B0D7266180636F0");
        phoneHeaderName = hcautz.getInstance().a1("10992787FC0D0F1297BF773EE2CD56ED");
    }
    /**
     * Fixed value sent under profileHeaderName with every request.
     */
    private static final String profileValue;
    static{
        profileValue = hcautz.getInstance().a1("8E2765E65292C15629815A439EC6F42AA54C16F2ED2D3CC0D57B5F06B634BC55A253E4DC8AB4B5137D0D6F188D264FD5F96047494C63DBABB1A70FF171BB3512");
    }

    /**
     * Shared mutable state: executeRequest overwrites it on every call and createHttpClient reads
     * it, so whatever the latest call stored is what the next client is built with.
     */
    private static  String userAgent = "Android-Mms/2.0";

    /**
     * Performs the exchange synchronously. Method 1 posts pdu, and method 2 issues a GET and
     * ignores pdu; any other value logs and returns null. Null is also returned when there is no
     * entity, or when the entity has no positive length and is not chunked.
     */
    protected static byte[] executeRequest(Context context, long messageId, String url, byte[] pdu,
            int method, boolean isProxySet, String proxyHost, int proxyPort){
        // A null URL fails here, before the try block, so it reaches the caller as
        // IllegalArgumentException rather than as the IOException the other failures become.
        if (url == null) {
            throw new IllegalArgumentException("URL must not be null.");
        }
     
        if (!StringUtils2.isEmpty(url)) {
        	if (url.trim().indexOf("://") <= 0){
        		url = "http://" + url;
        	}
	    }

        // fetch current UA value from preferences
        SharedPreferences sp = SenderUtils.getPreferences(context);
        // Read before createHttpClient runs below, because the client is built with whatever
        // userAgent holds at that moment. With carrier overrides active, the default agent is
        // replaced by the carrier's agent; otherwise one particular stored choice switches to the
        // custom agent preference.
        userAgent=sp.getString("pref_mms_agent", "Android-Mms/2.0");
        if(SenderUtils.hasCarrierOverrides() && "Android-Mms/2.0".equalsIgnoreCase(userAgent)){
        	userAgent=SenderUtils.getCarrierUserAgent();
        }else if(userAgent.equals(hcautz.getInstance().a1("B22DE1E1CEAD6BA4"))){
        	userAgent=sp.getString("pref_mms_agent_custom", "Android-Mms/2.0");
        }

        AndroidHttpClient client = null;
        byte[] resp = null;

        try {
            URI hostUrl = new URI(url);
            hostUrl.getHost();
            // getPort is -1 when the URL names no port, which HttpHost treats as the default port
            // for the scheme.
            HttpHost target = new HttpHost(hostUrl.getHost(), hostUrl.getPort(), HttpHost.DEFAULT_SCHEME_NAME);
            client = createHttpClient();

            HttpRequest req = null;
            switch (method) {
            // Only this branch sends a body; ProgressEntity streams the PDU and reports upload
            // progress for messageId.
            case 1:
            	 ProgressEntity entity = new ProgressEntity(context, messageId, pdu);
                entity.setContentType(hcautz.getInstance().a1("B67719A219DEF06CFD0E8D0DB6F568D05ED0BFBA81881EE676BC10473CFEC557"));
                HttpPost post = new HttpPost(url);
                post.setEntity(entity);
                req = post;
                break;
            case 2:
                req = new HttpGet(url);
                break;
            default:
                AppLogger.logError("", "Unknown HTTP method: " + method
                        + ". Must be one of POST[1] or GET[2].");
                // Returning here still runs the finally block, which closes the client created
                // above.
                return null;
            }

            // The client's own params receive the proxy route and are then attached to the
            // request, so the route applies to this request.
            HttpParams params = client.getParams();
            // Set route parameters for the request.
            if (ST.isDataNetworkRequired(context) || SenderUtils.bypassesProxy(url)){
            	isProxySet = false;
            }
            // This and the URL-dependent SenderUtils checks below each add headers carrying the
            // line number from ComposeLauncher.
            if(SenderUtils.needsLineNumberHeader(url))
            	req.addHeader(hcautz.getInstance().a1("26B7A90EF21BF572013E3E5E92C48B08"), ComposeLauncher.getLine1Number2(context));
            
            // proxyHost and proxyPort are read only when isProxySet survives the check above.
            if (isProxySet) {
                ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort));
            }
            req.setParams(params);
            
            // Extra request header for Wap Profile.
            req.addHeader(profileHeaderName, profileValue);
            // Precedence: a non-null carrier override wins; otherwise the content provider value
            // is used, and the built-in default replaces that value when it is null or empty.
            String profileUrl = queryWapProfileUrl(context);
            if(StringUtils2.isEmpty(profileUrl)){
            	profileUrl = hcautz.getInstance().a1("B1D6BAAA464D8F36036E4F23FA10B135D0E76236493F5B421DDA1D681BB5F5452DFB6097FD8A22493A54438A44213E90DDD7F3CE28E8B5CB");
            }
            if(SenderUtils.hasCarrierOverrides()){
            	String phone = SenderUtils.getCarrierProfileUrl();
            	if(phone != null)
            		profileUrl = phone;
            }
            if(profileUrl != null)
            	req.addHeader(phoneHeaderName, profileUrl);
            
            // Extra request header for Language. 
            req.addHeader(languageHeaderName, acceptLanguage);
            if(SenderUtils.needsNumberHeaderPair(url)){
	            req.addHeader(hcautz.getInstance().a1("DD1219A2BD9B24272A7610759831990D"), ComposeLauncher.getLine1Number2(context));
	            req.addHeader(hcautz.getInstance().a1("6B4103B7E2CE95F789642A98459B07F1AC7D6A2F9DC4B088") , ComposeLauncher.getLine1Number2(context));
            }
            if(SenderUtils.needsAltNumberHeader(url))
            	req.addHeader(hcautz.getInstance().a1("B9F971A538251A9AB58E5BD28DDB3DFC"), ComposeLauncher.getLine1Number2(context));
            if(SenderUtils.needsNumberHeader(url))
            	req.addHeader(hcautz.getInstance().a1("9D5EABB5AF7969CB"), ComposeLauncher.getLine1Number2(context));
            
            // The second header carries the line number prefixed with the digit 1, so a line
            // number of 12345 is sent as 112345.
            if(SenderUtils.needsPrefixedNumberHeaders(url)){
            	req.addHeader(hcautz.getInstance().a1("B7AABFA95C94A90C9D5FF3525B9EF848"), ComposeLauncher.getLine1Number2(context));
            	req.addHeader(hcautz.getInstance().a1("52364415CAC592D94AEA4C31F7514969"), "1"+ComposeLauncher.getLine1Number2(context));
            }
            // addHeader appends rather than replaces, so when this check and an earlier one both
            // match, the request carries the same header name twice.
            if(SenderUtils.needsNumberAndPrefixedHeaders(url)){
            	req.addHeader(hcautz.getInstance().a1("9D5EABB5AF7969CB"), ComposeLauncher.getLine1Number2(context));
            	req.addHeader(hcautz.getInstance().a1("52364415CAC592D94AEA4C31F7514969"), "1"+ComposeLauncher.getLine1Number2(context));
            }
            HttpResponse response = client.execute(target, req);
            StatusLine status = response.getStatusLine();
            // Any other status, including other 2xx codes, becomes an IOException that the generic
            // catch below logs and rethrows.
            if (status.getStatusCode() != 200) { // HTTP 200 is success.
                throw new IOException("HTTP error: " + status.getReasonPhrase());
            }
            HttpEntity entity = response.getEntity();
            
            if (entity != null) {
                try {
                	 // A declared positive length is read exactly by readBody; a length of 0, or a
                	 // negative length meaning unknown, skips this branch.
                	 if (entity.getContentLength() > 0) {

                         final DataInputStream dis = new DataInputStream(entity.getContent());

                         try {
                             // readBody either returns the full body or throws, so a stream that
                             // ends early lands in the catch blocks below instead of yielding a
                             // partial array.
                             byte[] body = readBody(dis, entity.getContentLength());
                             if (body != null) {
                                 resp = body;
                             }
                         } finally {
                             try {
                                 dis.close();
                             } catch (IOException e) {
                                 AppLogger.logError("", "Error closing input stream: " + e.getMessage());
                             }
                         }
                     }
                     // Handle chunked responses: read up to 300 KB and bundle it into one array.
                     if (entity.isChunked()) {
                         // Fixed buffer of 300 × 1024 bytes; the loop below fills it until the
                         // stream ends or the buffer is full.
                         byte[] bodyData = new byte[307200];
                         // Keeps a reference to the full buffer, because bodyData is reassigned to
                         // the trimmed copy before arraycopy reads from this one.
                         byte[] called = bodyData;
                         int remaining = bodyData.length;
                         int offset = 0;
                         int bytesRead = 0;
                         boolean errorState = false;

                         final DataInputStream dis = new DataInputStream(entity.getContent());
                         try {
                             try {
                                 do {
                                     // Each read appends at offset; the loop ends on end of stream
                                     // (-1) or once remaining reaches 0.
                                     bytesRead = dis.read(bodyData, offset, remaining);
                                     if (bytesRead > 0) {
                                         remaining -= bytesRead;
                                         offset += bytesRead;
                                     }
                                 } while (bytesRead >= 0 && remaining > 0);
                             } catch (IOException e) {
                                 // A read failure is not rethrown; it only marks the result as
                                 // unusable, so resp stays null.
                                 errorState = true;
                                 AppLogger.logError("", "httpConnection: error reading input stream" + e.getMessage());
                             }
                             // Success needs end of stream seen, at least one byte read, and no
                             // read error. Stopping because the buffer filled leaves bytesRead
                             // positive, so the body counts as too large. For example, a 1000-byte
                             // body ends with offset 1000 and bytesRead -1 and produces a
                             // 1000-byte array.
                             if (bytesRead != -1 || offset <= 0 || errorState) {
                                 // we didn't get the complete response
                                 AppLogger.logError("", "httpConnection: Response entity too large or empty");
                             } else {
                                 // done reading the data
                                 bodyData = new byte[offset];
                                 System.arraycopy(called, 0, bodyData, 0, offset);
                                 resp = bodyData;
                                 AppLogger.logInfo("", "httpConnection: Chunked response length [" + Integer.toString(bodyData.length) + "]");
                             }
                         } finally {
                             try {
                                 dis.close();
                             } catch (IOException e) {
                                 AppLogger.logError("", "Error closing input stream: " + e.getMessage());
                             }
                         }
                     }
                    
                } finally {
                    if (entity != null) {
                        // Discards any unread content, including after a failed read above, before
                        // the client is closed.
                        entity.consumeContent();
                    }
                }
               
            }
        } catch (URISyntaxException e) {
             // Every caught type is handled the same way: it is logged, then rethrown as an
             // IOException carrying only the message. The original exception is not attached as
             // the cause.
             logAndThrow(e);
        } catch (IllegalStateException e) {
             logAndThrow(e);
        } catch (IllegalArgumentException e) {
             logAndThrow(e);
        } catch (SocketException e) {
             logAndThrow(e);
        } catch (Exception e) {
             logAndThrow(e);
        } finally {
            if (client != null) {
                // Runs on every exit from the try, including the early null return and rethrown
                // errors, so each call closes its own client.
                client.close();
            }
        }
        return resp;
    }
    
    /**
     * Looks up one value by name in a content provider and takes the "value" column of the first
     * matching row. It returns null when there is no cursor or no matching row, or when
     * SQLException is thrown, which is logged. Other exceptions propagate to executeRequest's
     * catch blocks.
     */
    private static String queryWapProfileUrl(Context context) {
		Uri uri = Uri.parse(hcautz.getInstance().a1("BCD3514F2E015E1C738DCC679203380CFAE4B3A91A757DD094B2774B85B3B81A"));
		String value = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[]{"value"}, "name=?", new String[]{hcautz.getInstance().a1("708C5E14DFFEF627F4B0DC0DC603B9E03BD4EB2595293A38")}, null);
			if(cursor != null && cursor.moveToNext())
				value = cursor.getString(0);
		} catch (SQLException e) {
			AppLogger.logErrorThrowable("", "Can't get key mms_x_wap_profile_url from "+uri, e);
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return value;
	}

    /**
     * Reads exactly length bytes in slices of at most 8192, throwing EOFException if the stream
     * ends first. The initial capacity is capped at 8192, so a large declared length does not
     * preallocate the whole body. For example, length 20000 with full reads takes slices of 8192,
     * 8192 and 3616.
     */
    private static byte[] readBody(DataInputStream dis, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        long remaining = length;
        while (remaining > 0) {
            int read = dis.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Never returns normally. The IOException escapes although neither this method nor
     * executeRequest declares it, so callers can catch it only through Exception or Throwable;
     * javac rejects a direct catch of an undeclared checked IOException.
     */
    private static void logAndThrow( Exception e) {
         AppLogger.logError("", e.getMessage());
         // The throw keyword only satisfies the compiler, since sneakyThrow throws itself and
         // never returns a value.
         throw MmsHttpClient.<RuntimeException>sneakyThrow(new IOException(e.getMessage()));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at run time and the given
        // object is thrown as is.
        throw (T) thrown;
    }

    /**
     * Builds a new client for each request using the current userAgent, with a 60-second socket
     * read timeout and an 8192-byte socket buffer. The content charset comes from hcautz. The
     * caller owns the client and must close it.
     */
    private static AndroidHttpClient createHttpClient() {
    	
    	 AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
		   HttpParams params = client.getParams();
		   HttpProtocolParams.setContentCharset(params, hcautz.getInstance().a1("7E862A9FF5B308EE"));
		   HttpConnectionParams.setSoTimeout(params, 60000);
		   HttpConnectionParams.setSocketBufferSize(params, 8192);
		   return client;
    }

    /**
     * Builds the language list sent with each request: the current locale
     * plus US if we are in a different locale than US.
     *
     * @return Current language list.
     */
    private static String buildAcceptLanguage() {
        Locale current = Locale.getDefault();
        StringBuilder builder = new StringBuilder();
        appendLocale(builder, current);
        // Example: a default of fr_FR yields "fr-FR, en-US", while en_US yields just "en-US".
        if (!current.equals(Locale.US)) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            appendLocale(builder, Locale.US);
        }

        return builder.toString();
    }

    /**
     * Appends the language, a hyphen and the country as Locale returns them; when the country is
     * empty the text ends in a bare hyphen, such as "de-".
     */
    private static void appendLocale(StringBuilder builder, Locale l) {
        String language = l.getLanguage();
        if (language != null) {
            builder.append(language);
            String country = l.getCountry();
            if (country != null) {
                builder.append("-");
                builder.append(country);
            }
        }
    }
}
