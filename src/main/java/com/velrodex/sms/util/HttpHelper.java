/*
 * Wraps Apache HttpClient for the app's server calls: plain and credentialed GETs, PUTs, DELETEs
 * and form posts, hand-built and streamed multipart uploads, downloads into temporary and then
 * final files, and small JSON-to-map parsers. Most methods build a fresh DefaultHttpClient, turn
 * the reply status into one exception type per case (401 to AuthenticationException, 403 to
 * ExtendedException, 406 to AccountNotActivatedException and so on), and then read the body with
 * readStream or copy it to disk with copyStreamToFile. Long-running task calls register their
 * client in the static clientMap under a taskId, so closeClient or shutdownAllClients can shut it
 * down from outside the call. The image and record uploads keep their client in sharedClient for
 * shutdownSharedClient. Static URL and host fields feed resolveHost, which picks the host the
 * credentials are scoped to.
 */
package com.velrodex.sms.util;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
	/**
	 * Written before boundary at the start of every hand-built part. Followed by boundary and then
	 * itself again, it also forms the closing line of the body. writeTextPart, writeFilePart,
	 * uploadFile and uploadFiles must all read these same two fields, or the body and its header
	 * disagree and the server cannot find the parts.
	 */
	private static final String boundaryPrefix = hcautz.getInstance().a1(
			"7224E0E6321F3AE4");
	/**
	 * The multipart separator. uploadFile and uploadFiles also append it to the header they set,
	 * so header and body agree as long as both read this one field.
	 */
	private static final String boundary = hcautz.getInstance().a1(
			"35E4F8BCEA0CBC7935E46FBCEA0CBC7935E46FBCEA0CBC799917BE38B61994E5978A71D68B3A1F42B3934D63D723C507EFDA04046E6FEF16");
	
	/**
	 * Maps a caller's taskId to the client running that task. Each task method creates the map on
	 * first use. shutdownAllClients empties it and sets it back to null, and the next task method
	 * that finds it null creates it again.
	 */
	private static Map<String,HttpClient> clientMap;
	
	/**
	 * Buffer unit. 8 * KB gives the 8192-byte chunks used for stream copies and the upper limit on
	 * writeFilePart's buffer.
	 */
	private static final int KB = 1024;

	/**
	 * Holds the most recent client of uploadImage, uploadImageNoResult or uploadRecordWithFlags.
	 * Each of these replaces it, so shutdownSharedClient reaches only the last one started.
	 */
	private static DefaultHttpClient sharedClient=null;
	public static String chatHost="chat.example";
	public static int chatPort=5222;
	public static String primarySetting=hcautz.getInstance().a1("FD2070796A6209C09D0C1429B313CD7266C47E2AA70DEFFC");
	/**
	 * A URL starting with this value or with hostUrlPrefixB makes resolveHost return HOST. The
	 * value is also copied into chatDomainA when the class loads.
	 */
	public static String hostUrlPrefixA=hcautz.getInstance().a1("FD2027796A6209C07E24989A93198A332E9D3569DA13168637C966732545709ED22184FF370DE4EB");
	public static String hostUrlPrefixB=hcautz.getInstance().a1("FD209A796A6209C07E24989A93198A332E9D3569DA13168637C966732545709EE9A8E4C99C0649A3E44EFA2DBD0D20F0");
	
	/**
	 * The default answer of resolveHost, and so the host named in the AuthScope of every call that
	 * goes through resolveHost.
	 */
	public static String HOST=hcautz.getInstance().a1("39A7705E14CB1D89FE67D5CA554A82B266C47E2AA754EFFC");
	/**
	 * Port placed in every resolveHost-based AuthScope. Those credentials answer only challenges
	 * whose target port matches it.
	 */
	public static int httpPort=80;

	/**
	 * URLs starting with this value or with altUrlPrefixB make resolveHost return altHost instead
	 * of HOST.
	 */
	public static String altUrlPrefixA=hcautz.getInstance().a1("839CDEE6A24C3157CEEA5C1F2CE4B5353B1438489A37668AF923C21217EF2B46004C4EECB461E0E3");
	public static String altUrlPrefixB=hcautz.getInstance().a1("839C8FE6A24C3157CEEA5C1F2CE4B5353B1438489A37668AF923C21217EF2B46D39D4697DD613AFC");
	/**
	 * Host placed in the credentials' AuthScope for URLs under the two alternative prefixes.
	 */
	public static String altHost=hcautz.getInstance().a1("DB18EF1F0C81567AA2987BD210F175A290EC1E07A4C180AF");

	/**
	 * resourcesP1Url contains /resources/p. Posts to it therefore take the branch in
	 * postMultipart, postMultipartWithFiles and postMultipartAuth that moves authusername and
	 * authpassword from the fields into the client's credentials. resourcesBaseUrl by itself does
	 * not contain that text.
	 */
	public static String resourcesBaseUrl = "https://api.example/resources";
	public static String resourcesP1Url = "https://api.example/resources/p1";
	public static String WEB_PAGE_URL = "http://www.messenger.example/m/";
	/** Base of the file links sent in place of an MMS attachment, as MessageItem and HcMmsPlusDownloadService read them back. */
	public static String chatServerUrl = "http://files.example";
	/** The app server's two prefixes under the names the backup, theme and member calls use: uploads go to A, reads to B. */
	public static String chatDomainA = hostUrlPrefixA;
	/**
	 * Static fields are initialised in declaration order. These copies come after hostUrlPrefixA
	 * and hostUrlPrefixB, so they receive their decoded values rather than null.
	 */
	public static String chatDomainB = hostUrlPrefixB;
	/**
	 * These values are copied once at class initialisation. Reassigning hostUrlPrefixA or
	 * hostUrlPrefixB later does not move chatDomainA, chatDomainB, REST_URL, UPLOAD_URL,
	 * uploadBaseUrl or downloadBaseUrl with it; each has to be set on its own.
	 */
	public static String REST_URL = chatDomainB;
	public static String UPLOAD_URL = chatDomainA;
	public static String uploadBaseUrl = chatDomainA;
	public static String downloadBaseUrl = chatDomainB;
	public static int httpsPort=443;

	/**
	 * Realm named in every AuthScope built here, so the credentials are offered only to challenges
	 * for this realm.
	 */
	public static String authRealm=hcautz.getInstance().a1("76A182C9A0B5F20A");

    public static String secondarySetting =hcautz.getInstance().a1("CEBFD217A5742D854369B62E61E051BC4DB3130C2D628F5673F75FBF169C245E611463C85526729D");
    public static String tertiarySetting=hcautz.getInstance().a1("B1D6EBAA464D8F36EA32CD1D38298B0873DE47A46CE8F610");
	/**
	 * Returns the whole body as text, decoded with the platform default charset. Every line ending
	 * becomes a single "\n", and one is added after the last line: "a\r\nb" becomes "a\nb\n", and
	 * an empty stream gives "". A read error keeps the text read so far, and the stream is closed
	 * in every case.
	 */
	public static String readStream( InputStream is ){   
        BufferedReader in = new BufferedReader( new InputStreamReader( is ) );   
        StringBuilder buffer = new StringBuilder();   
        String line = "";   
        try {   
            while ((line = in.readLine()) != null){   
              buffer.append(line+"\n");   
            }   
        } catch (IOException e) {   
            // keep what was read so far
        } finally {   
            try {   
                is.close();   
            } catch (IOException e) {   
            }   
        }   
        return buffer.toString();   
  }   
	
    /**
     * Sends a GET and returns the raw body stream, or null when the reply has no entity or
     * anything throws. The status code is not checked, so error pages come back too. The caller
     * owns the returned stream and must close it.
     */
    public static InputStream openStream(String url) {
    	 HttpClient client = (HttpClient) new DefaultHttpClient();
    	 HttpGet get = new HttpGet(url);
    	 InputStream inputStream = null;

    	 try {
    	 HttpResponse response = client.execute(get);
    	 HttpEntity entity = response.getEntity();
    	 if (entity != null) {
    	   inputStream = entity.getContent();
    	 }
    	 }catch ( Exception e) {
    		
    	}
    	 
    	 return inputStream;
    }

    /**
     * Reads the stream to text and turns a JSON array of objects into one map per element, with
     * every value stored as its string form: [{"id":5,"n":"a"}] gives [{id="5", n="a"}]. An empty
     * array or any failure gives null, never a partial list. The stream is closed before
     * returning.
     */
    public static List<HashMap<String, Object>> paraseToList(InputStream inputStream)

    {
    	
    	List<HashMap<String, Object>> result = null;
    	try { 
    		
    		String resultStr=readStream(inputStream);

    		// A body that is not a JSON array, such as a single object, throws here, and the
    		// result is null.
    		JSONArray jsonArrary = new JSONArray(resultStr);
    		
    		
    		if (jsonArrary.length() > 0) {
    			result = new ArrayList<HashMap<String, Object>>();
    			for (int i = 0; i < jsonArrary.length(); i++) {
    				
    				// Each element is fetched as text and parsed again, so it must itself be a
    				// JSON object. Any other element raises an exception, and the whole result
    				// becomes null.
    				String aJsonStr = jsonArrary.getString( i);
    				
    				JSONObject aJasonObject = new JSONObject(aJsonStr);
    				HashMap<String,Object> aHashMap =new  HashMap<String,Object>();
    				JSONArray Names=aJasonObject.names();
    				// toJSONArray returns the values in the order of Names, so index j in values
    				// belongs to the name at index j in Names.
    				JSONArray values=aJasonObject.toJSONArray(Names);
    				for (int j=0;j<values.length();j++){
    					
    					// getString returns the string form of any value, so numbers and booleans
    					// arrive as text such as "5" or "true", and callers must convert them.
    					aHashMap.put(Names.getString(j), values.getString( j));
    					
    				}
    				result.add(aHashMap);
    			}
    		} else {
    			result = null;
    		}  
    	
    	} catch ( Exception e) {
    		result = null;
    	}finally{
    		if(inputStream!=null){
    			try {
					inputStream.close();
				} catch (IOException e) {
				}
    		}
    	}
    	return result;
    }

    /**
     * Reads one int field from the first object of a JSON array in the stream: for
     * [{"count":3},{"count":9}] and "count" the answer is 3. A missing field, an empty array, bad
     * JSON or a read failure all give 0, so a 0 result cannot be told apart from a real zero.
     */
    public static int getIntFromStream(InputStream inputStream,String fild)

    {
    	int result = 0;
    	try { 
    		
    		String resultStr=readStream(inputStream);

    		JSONArray jsonArrary = new JSONArray(resultStr);
    		
    		String aJsonStr = jsonArrary.getString( 0);
    		
    		JSONObject aJasonObject = new JSONObject(aJsonStr);
    		
    		result=aJasonObject.getInt(fild);
    		
    	} catch ( Exception e) {
    		result = 0;
    	}finally{
    		if(inputStream!=null){
    			try {
					inputStream.close();
				} catch (IOException e) {
				}
    		}
    	}
    	return result;
    }

    /**
     * The same lookup as getIntFromStream, but on text already in memory, so nothing is closed.
     * "[{\"n\":7}]" with "n" gives 7, and any failure gives 0.
     */
    public static int getIntFromString(String resultStr,String fild)

    {
    	int result = 0;
    	try { 
    		JSONArray jsonArrary = new JSONArray(resultStr);
    		
    		String aJsonStr = jsonArrary.getString( 0);
    		
    		JSONObject aJasonObject = new JSONObject(aJsonStr);
    		
    		result=aJasonObject.getInt(fild);
    		
    	} catch ( Exception e) {
    		result = 0;
    	}
    	return result;
    }

	/**
	 * Writes one text field of the hand-built multipart body, in this order: boundaryPrefix and
	 * boundary, CRLF, the header text from hcautz, the field name, a quote and CRLF, an empty
	 * line, then the value and CRLF. All pieces except the quote line are encoded with the
	 * platform default charset.
	 */
	private static void writeTextPart(OutputStream out, String name, String value) throws IOException {
		out.write(HttpHelper.boundaryPrefix.getBytes());
		out.write(HttpHelper.boundary.getBytes());
		out.write("\r\n".getBytes());
		out.write(hcautz.getInstance().a1(
				"8F0D7AFE0E7FA5F2D6280E9DEBA4BE2D720D7C27761CF9AABBEFD5894DAAEF0F323B89466A8A8179")
				.getBytes());
		out.write(name.getBytes());
		out.write("\"\r\n".getBytes("UTF-8"));
		// The CRLF before the value supplies the empty line that ends the part header. The CRLF
		// after it separates the value from the next boundary.
		out.write(("\r\n" + value + "\r\n").getBytes());
	}

	/**
	 * Writes one file part in the same layout as writeTextPart, then adds the file name after a
	 * second piece of hcautz text and a Content-Type line. It copies the stream's bytes and ends
	 * with CRLF. The caller opens and closes fileInputStream.
	 */
	private static void writeFilePart(
			OutputStream out, String name, String fileName, String contentType,
			FileInputStream fileInputStream) throws IOException {
		out.write(HttpHelper.boundaryPrefix.getBytes());
		out.write(HttpHelper.boundary.getBytes());
		out.write("\r\n".getBytes());
		out.write(hcautz.getInstance().a1(
				"8F0D7AFE0E7FA5F2D6280E9DEBA4BE2D720D7C27761CF9AABBEFD5894DAAEF0F323B89466A8A8179")
				.getBytes());
		out.write(name.getBytes());
		out.write(hcautz.getInstance().a1("DD9C78A0F445B1B2A4E78FBEDFC406D5").getBytes());
		out.write(fileName.getBytes());
		out.write("\"\r\n".getBytes("UTF-8"));
		out.write(("Content-Type: " + contentType + "\r\n\r\n").getBytes());

		// The buffer is sized from available() on each pass, capped at 8 KB, and the loop ends
		// when a read returns 0 or -1. For a 20000-byte file whose reads fill each buffer, the
		// passes are 8192, 8192 and 3616 bytes. After that available() is 0, the buffer has length
		// 0, read returns 0 and the loop stops.
		int bufferSize = Math.min(fileInputStream.available(), 8 * KB);
		byte buffer[] = new byte[bufferSize];
		while (fileInputStream.read(buffer, 0, buffer.length) > 0) {
			out.write(buffer);
			bufferSize = Math.min(fileInputStream.available(), 8 * KB);
			buffer = new byte[bufferSize];
		}
		out.write("\r\n".getBytes());
	}

	/**
	 * Read everything into a StringBuffer that arrives from the HTTP
	 * connection.
	 *
	 * */
	private static String readAllText(InputStream is) throws IOException {
		// Decodes the stream as UTF-8 and joins lines with nothing between them, so
		// "{\n\"a\":1\n}" comes back as "{\"a\":1}". That is enough for JSON but drops line breaks
		// inside text. Closing the reader also closes is.
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(is, "UTF-8"), 8 * KB);
		StringBuffer responseBuffer = new StringBuffer();
		String line;

		while ((line = bufferedReader.readLine()) != null)
			responseBuffer.append(line);

		bufferedReader.close();
		return responseBuffer.toString();
	}

	/**
	 * Builds a multipart body in memory from values and one file under the field name
	 * fileToUpload, posts it, and on 200 or 201 returns one string field of the JSON reply. Any
	 * other status, an I/O or protocol error, or a reply without that field gives "".
	 */
	public static String uploadFile(String url, String filepath, String name,
			String contenttype, Map<String, String> values) {
		String result = "";
		try {
			HttpClient client = new DefaultHttpClient();
			FileInputStream fileInputStream = new FileInputStream(filepath);



			// The whole body, file included, is held in this array before anything is sent, so
			// memory use grows with the file size.
			ByteArrayOutputStream out = new ByteArrayOutputStream(8 * KB);
			if (values != null) {
				Set<String> keys = values.keySet();
				// HashMap keys come out in no fixed order, so the order of the text parts varies
				// and the server has to find fields by name.
				for (String key : keys) {
					String value = values.get(key);
					HttpHelper.writeTextPart(out, key, value);
				}
			}
			HttpHelper.writeFilePart(out, "fileToUpload", name,
					contenttype, fileInputStream);
			// Closing delimiter: the prefix, the boundary and the prefix again, then CRLF. Without
			// it the last part is not terminated.
			out
					.write((HttpHelper.boundaryPrefix + HttpHelper.boundary + HttpHelper.boundaryPrefix + "\r\n")
							.getBytes());
			fileInputStream.close();
			HttpPost post = new HttpPost(url);
			// The header name and the text before the boundary come from hcautz. The boundary
			// appended here must match the one written into the body.
			post
					.setHeader(
							hcautz.getInstance().a1(
									"8F0D24FE0E7FA5F2136D0E4A068AEA12"),
									hcautz.getInstance().a1(
									"3FBC6CDADE8D16EC7D2B9196AF1674A038EC1224216A6F59F3B181C020235D51")
											+ HttpHelper.boundary);
			post.setEntity(new ByteArrayEntity(out.toByteArray()));
			HttpResponse response = client.execute(post);
			final int status = response.getStatusLine().getStatusCode();
			// The body is read whatever the status, so the connection is drained before the status
			// decides whether the text is parsed.
			String resultStr = readAllText(response.getEntity().getContent());
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_CREATED) {
				JSONObject jsonobject = new JSONObject(resultStr);
				result = jsonobject.getString(hcautz.getInstance().a1("92BF01F65A623BA1"));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	


	 /**
	  * Posts several files and text fields as one hand-built multipart body and returns nothing on
	  * 200 or 201. Any other status is logged together with the body and turned into an exception.
	  * Each item map supplies the keys filepath, filename, contenttype and formname.
	  */
	 public static void uploadFiles(String url, List<? extends Map<String, String>> items,
				Map<String, String> values) throws ExtendedException,
				AuthenticationException,AccountNotActivatedException , Exception  {
	 
		        HttpClient client = new DefaultHttpClient();

				ByteArrayOutputStream out = new ByteArrayOutputStream(8 * KB);
				if (values != null) {
					Set<String> keys = values.keySet();
					for (String key : keys) {
						String value = values.get(key);
						HttpHelper.writeTextPart(out, key, value);
					}
				}
				for (int i = 0; i < items.size(); i++) {
					Map<String, String> item = items.get(i);
					String filepath = item.get("filepath");
					String name = item.get("filename");
					String contenttype = item.get("contenttype");
					String formname = item.get("formname");
					// Each file is opened, copied into the body and closed before the next one. A
					// missing path throws out of the method before any request is sent.
					FileInputStream fileInputStream = new FileInputStream(filepath);
					HttpHelper.writeFilePart(out, formname, name, contenttype,
							fileInputStream );
					fileInputStream.close();
				}
				out
						.write((HttpHelper.boundaryPrefix + HttpHelper.boundary + HttpHelper.boundaryPrefix + "\r\n")
								.getBytes());
				// Unlike uploadFile, the Content-Type header here is written in plain text, with
				// the same boundary field appended.
				HttpPost post = new HttpPost(url);
				post
						.setHeader(
								"Content-Type",
								 "multipart/form-data; boundary=" + HttpHelper.boundary);
				post.setEntity(new ByteArrayEntity(out.toByteArray()));
				HttpResponse response = client.execute(post);
				final int status = response.getStatusLine().getStatusCode();
				String resultStr = readAllText(response.getEntity().getContent());
				// 401 becomes AuthenticationException, 403 ExtendedException, 406
				// AccountNotActivatedException, and anything else a plain Exception, after the
				// status and body have been logged.
				if (status != HttpStatus.SC_OK && status != HttpStatus.SC_CREATED) {
					
					 AppLogger.logError("", "Upload resp: (" + status
													+ ") " + resultStr);
					if (status == HttpStatus.SC_UNAUTHORIZED) {
						throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
					} else if (status == HttpStatus.SC_FORBIDDEN) {

						throw new ExtendedException("service expired");

					} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

						throw new AccountNotActivatedException("user not actived");

					}else {
						throw new Exception("Other error");
					}

				}
			
	 }
	 
	
	/**
	 * Unauthenticated GET that streams a 200 or 201 body into fileName, with the same status
	 * mapping as uploadFiles. A reply without a streaming entity leaves the file unwritten.
	 */
	public static void downloadToFile(String url,
			String fileName) throws ExtendedException,
			AuthenticationException,  AccountNotActivatedException, Exception  {
	 
				HttpClient client = new DefaultHttpClient();	
				HttpGet get = new HttpGet(url);
				// The status is checked before the entity is used, and the body of an error reply
				// is never read.
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				int status = response.getStatusLine().getStatusCode();
				if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {
					
					if (status == HttpStatus.SC_UNAUTHORIZED) {
						throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
					} else if (status == HttpStatus.SC_FORBIDDEN) {

						throw new ExtendedException("service expired");

					} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

						throw new AccountNotActivatedException("user not actived");

					}else {
						throw new Exception("Other error");
					}
				}	
	          
				if (entity != null) {
					// Only a streaming entity is copied; any other entity is skipped without
					// writing anything.
					if (entity.isStreaming()) {
						InputStream ins = entity.getContent();
						File file = new File(fileName);	           	
						copyStreamToFile(ins, file);	           
					}
				}

				// Shutting down the connection manager releases the connection. This step is
				// reached only when nothing above threw.
				if (client != null && client.getConnectionManager() != null) {
					client.getConnectionManager().shutdown();
				}
				
				
			
	 }
	 
	 	/**
	 	 * GET with credentials scoped by resolveHost, httpPort and authRealm, saving a 200 or 201
	 	 * body to saveFile. A null or empty username or password fails before any request is made.
	 	 */
	 	public static void downloadWithAuth(String req, String saveFile,
				String username, String password) throws ExtendedException,
				AuthenticationException, AccountNotActivatedException,Exception {
			if (username == null || "".equals(username) ||password == null ||"".equals(password)){
				throw new  AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Scoping by host and port ties the credentials to the server resolveHost picks; a
			// challenge from another host or port gets none.
			AuthScope scope = new AuthScope(resolveHost(req), HttpHelper.httpPort,HttpHelper.authRealm);
			Credentials cred = new UsernamePasswordCredentials(username,
					password);
			httpClient.getCredentialsProvider().setCredentials(scope, cred);

			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");
			
			
			httpClient.getParams().setParameter("Digest", authpref);
			HttpGet httpget = new HttpGet(req);
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			// 201 is accepted like 200, so the body of a created resource is saved too.
			if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {

				if (status == HttpStatus.SC_UNAUTHORIZED) {
					
					throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
				} else if (status == HttpStatus.SC_FORBIDDEN) {
					
					throw new ExtendedException(hcautz.getInstance().a1("473EBEB42C10B7B50466768F9557CDEC"));

				} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {
				
					throw new AccountNotActivatedException(hcautz.getInstance().a1("834E543BE85C8A72875ED3D381F31289"));

				} else {
					
					// For other statuses, the bytes from one read of the body (at most 1024)
					// become the exception message, decoded with the platform default charset.
					byte[] out = new byte[1024];
		        	entity.getContent().read(out);
		        	String s = new String(out);
					throw new Exception(s);
				}
			}
			
			
	          if (entity != null) {
				if (entity.isStreaming()) {
		           	InputStream ins = entity.getContent();	        	   	
					File file = new File(saveFile);
					copyStreamToFile(ins, file);
					
				}
			}	
	         
	          if (httpClient != null && httpClient.getConnectionManager() != null) {
					httpClient.getConnectionManager().shutdown();
				}
		}
	 	
	 	 /**
	 	  * The same request as downloadWithAuth, with two differences. The client is registered in
	 	  * clientMap under taskId so closeClient can shut it down, and the copy reports progress
	 	  * to progressListener as a percentage. The finally block always unregisters taskId and
	 	  * shuts down the client it still maps to.
	 	  */
	 	 public static void downloadWithAuthProgress(String taskId,String req, String saveFile,
			String username, String password,FractionProgressListener progressListener) throws ExtendedException,
				AuthenticationException, AccountNotActivatedException, Exception  {
			if (username == null || "".equals(username) ||password == null ||"".equals(password)){
				throw new  AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			}
			 try {
				 // The map is created here on first use rather than at class load, because
				 // shutdownAllClients can set it back to null.
				 if (clientMap==null){
					 clientMap=new HashMap<String,HttpClient>();
				 }
				  DefaultHttpClient httpClient = new DefaultHttpClient();
				  // A second call with the same taskId replaces the earlier entry in clientMap.
				  clientMap.put(taskId, httpClient);
				  AuthScope scope = new AuthScope(resolveHost(req), HttpHelper.httpPort,HttpHelper.authRealm);
				  Credentials cred = new UsernamePasswordCredentials(username,
							password);
					 httpClient.getCredentialsProvider().setCredentials(
								scope, cred);

					 List<String> authpref = new ArrayList<String>();
				       authpref.add("Digest");
					httpClient.getParams().setParameter("Digest",authpref);
					
					HttpGet httpget = new HttpGet(req);
					
					HttpResponse response = httpClient.execute(httpget);
					HttpEntity entity = response.getEntity();
					int status = response.getStatusLine().getStatusCode();
					
					if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {

						if (status == HttpStatus.SC_UNAUTHORIZED) {
							throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
						} else if (status == HttpStatus.SC_FORBIDDEN) {
							throw new ExtendedException(hcautz.getInstance().a1("473EBEB42C10B7B50466768F9557CDEC"));
						}  else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {
		                   
							throw new AccountNotActivatedException(hcautz.getInstance().a1("834E543BE85C8A72875ED3D381F31289"));

						} else {
							byte[] out = new byte[1024];
				        	entity.getContent().read(out);
				        	String s = new String(out);
							throw new Exception(s);
						}
					}
					
					
			          if (entity != null) {
			   			if (entity.isStreaming()) {
			   	           	InputStream ins = entity.getContent();	 
			   				// When the server sends no length, getContentLength is negative, so
			   				// the percentages reported are negative too.
			   				copyStreamWithProgress(ins, new File(saveFile),
			   						progressListener, entity.getContentLength());

			   			}
			   		}	
			         if (httpClient != null && httpClient.getConnectionManager() != null) {
							httpClient.getConnectionManager().shutdown();
						}
			 } catch (Exception e) {
				 
				 // Rethrowing passes the original exception to the caller while the finally block
				 // still unregisters the client.
				 throw e;
			 } finally {
					// Runs on success and on failure alike, so a failed download leaves no entry
					// for taskId in clientMap.
					HttpClient client = clientMap.remove(taskId);
					if (client!=null){
						client.getConnectionManager().shutdown();
					}
				}

	         	
		}
	 	 
			/**
			 * Downloads to a name built from saveFile plus the server's content-disposition file
			 * name. The body is first written to a temporary path under SenderUtils.getRootPath()
			 * and /velrodex/, then renamed once its length equals the content-length header.
			 * Returns the final path, or null when the reply has no streaming entity.
			 */
			public static String downloadNamedFile(String req, String saveFile,
			String username, String password)  throws ExtendedException,
				AuthenticationException, AccountNotActivatedException, Exception {
			if (username == null || "".equals(username) ||password == null ||"".equals(password)){
				throw new  AuthenticationException("incorrect user or password");
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			AuthScope scope = new AuthScope(resolveHost(req), HttpHelper.httpPort,HttpHelper.authRealm);
			Credentials cred = new UsernamePasswordCredentials(username,
					password);
			httpClient.getCredentialsProvider().setCredentials(
						scope, cred);

			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");
			
			
			  httpClient.getParams().setParameter("Digest",
						authpref);

			HttpGet httpget = new HttpGet(req);
			HttpResponse response = httpClient.execute(httpget);
			// With saveFile "/data/in/" and a header filename="a.jpg", tempfile is
			// "/data/in/a.jpg" and tfn is the root path plus
			// "/velrodex//data/in/a.jpg.downloadfile.tmp". Without that header, the name part is
			// the text null.
			String tempfile=saveFile+getDispositionFileName(response);
			String tfn=SenderUtils.getRootPath() + "/velrodex/"+tempfile+".downloadfile.tmp";
			// SenderUtils.prepareFile is called on the final name before the status is known, so
			// it runs even for requests that then fail.
			SenderUtils.prepareFile(tempfile);
			// Read before the status check. A non-numeric content-length header makes parseLong
			// throw NumberFormatException at this point.
			final long filesize=getContentLength(response);
			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {
	           
				if (status == HttpStatus.SC_UNAUTHORIZED) {
					throw new AuthenticationException("incorrect user or password");
				} else if (status == HttpStatus.SC_FORBIDDEN) {

					throw new ExtendedException("service expired");

				} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

					throw new AccountNotActivatedException("user not actived");

				} else {
					
					throw new Exception("Other error");
				}
			}
			
			
	          if (entity != null && entity.isStreaming()) {
		           	InputStream ins = entity.getContent();	        	   	
					File file = new File(tfn);
					copyStreamToFile(ins, file);
					file=new File(tfn);
					// A missing file, or a length that differs from content-length (including the
					// -1 given when the header is absent), ends in the exception instead of the
					// rename.
					if (file.exists()&&file.length()==filesize){
						file.renameTo(new File(tempfile));
					}else{
						throw new Exception("download file no exist or file size invalid");
					}
					
				}else{
						// Without a streaming entity the client is shut down, and null tells the
						// caller that nothing was saved.
						if (httpClient != null && httpClient.getConnectionManager() != null) {
							httpClient.getConnectionManager().shutdown();
						}
						return null;
				}

	          return tempfile;
		}
		
		/**
		 * Copies the stream into file in 8 KB chunks, writing only the bytes each read returned,
		 * then closes both streams. SenderUtils.prepareFile is called on the absolute path before
		 * the file is opened.
		 */
		private static void copyStreamToFile(InputStream ins, File file)
				throws IOException {
			SenderUtils.prepareFile(file.getAbsolutePath());
			OutputStream outs = new FileOutputStream(file);
				int bufferSize = 8 * KB;
				byte buffer[] = new byte[bufferSize];
				int read;
				while ((read = ins.read(buffer, 0, buffer.length)) != -1) {
					outs.write(buffer, 0, read);
				}
				outs.close();
				ins.close();
		}

		
	 /**
	  * The same copy as copyStreamToFile, but it calls progressListener once per chunk with copied
	  * * 100 / fileSize as a double. After 4096 of 16384 bytes it reports 25.0. A fileSize of 0
	  * gives Infinity rather than an exception, because the division is done in double. A null
	  * listener simply skips the calls.
	  */
	 private static void copyStreamWithProgress(InputStream ins, File file,
				FractionProgressListener progressListener, long fileSize) throws IOException {
				SenderUtils.prepareFile(file.getAbsolutePath());
				OutputStream outs = new FileOutputStream(file);
					int bufferSize = 8 * KB;
					byte buffer[] = new byte[bufferSize];
					double persent = 0;
					long copied = 0;
					int read;
					while ((read = ins.read(buffer, 0, buffer.length)) != -1) {
						outs.write(buffer, 0, read);
						copied = copied + read;
						persent = (double) copied * 100 / fileSize;
						if (progressListener != null) {
							progressListener.onFraction(persent);
						}
					}
					outs.close();
					ins.close();
		}

		/**
		 * Unauthenticated GET that returns the body text. 401, 403 and 406 map to their own
		 * exceptions, and any status other than 200 or 204 to a plain Exception, so 201 fails
		 * here, unlike in the downloads. The result is null when there is no streaming entity.
		 */
		public static String getText(String req) throws ExtendedException,
				AuthenticationException,AccountNotActivatedException,Exception {
			DefaultHttpClient httpClient =  new DefaultHttpClient();

			HttpResponse response = httpClient.execute(new HttpGet(req));
			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_UNAUTHORIZED) {
				
				throw new AuthenticationException("incorrect user or password");
			}   else if (status == HttpStatus.SC_FORBIDDEN) {

				throw new ExtendedException("service expired");

			} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

				throw new AccountNotActivatedException("user not actived");

			} else if(status != HttpStatus.SC_OK && status != HttpStatus.SC_NO_CONTENT) {				
				throw new Exception("Other error");
			}
			String fileContent =null;
			if (entity != null) {
				if (entity.isStreaming()) {
		           	InputStream ins = entity.getContent();
			        fileContent = readStream(ins);
				}
			}
			return fileContent;
		}
		
		/**
		 * The same as getText, but with credentials scoped through resolveHost, httpPort and
		 * authRealm. It refuses up front when either credential is null or empty.
		 */
		public static String getTextWithAuth(String req,String username,String password) throws ExtendedException,
				AuthenticationException,AccountNotActivatedException,Exception  {
			if (username == null || "".equals(username) ||password == null ||"".equals(password)){
				throw new  AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			AuthScope scope = new AuthScope(resolveHost(req), HttpHelper.httpPort,HttpHelper.authRealm);
			Credentials cred = new UsernamePasswordCredentials(username,
					password);
			httpClient.getCredentialsProvider().setCredentials(scope, cred);

			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");
			
			
			httpClient.getParams().setParameter("Digest", authpref);
			HttpGet httpget = new HttpGet(req);
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_UNAUTHORIZED) {
				throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			} else if (status == HttpStatus.SC_FORBIDDEN) {
				
				throw new ExtendedException(hcautz.getInstance().a1("473EBEB42C10B7B50466768F9557CDEC"));

			}  else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {
                   
				throw new AccountNotActivatedException(hcautz.getInstance().a1("834E543BE85C8A72875ED3D381F31289"));

			}else if(status != HttpStatus.SC_OK && status != HttpStatus.SC_NO_CONTENT) {
				
				throw new Exception("Other error");
			}
			String fileContent =null;
			if (entity != null) {
				if (entity.isStreaming()) {
		           	InputStream ins = entity.getContent();	         
					  fileContent = readStream(ins);		           
				}
			}

	         
	          return fileContent;
		}
		 /**
		  * getTextWithAuth with the client registered in clientMap under taskId for the length of
		  * the call, so closeClient can shut it down. The finally block removes the entry and
		  * shuts that client down whether the call returned or threw.
		  */
		 public static String getTextWithAuthClient(String taskId,String req,String username,String password) throws ExtendedException,
			AuthenticationException,AccountNotActivatedException,Exception {
			if (username == null || "".equals(username) ||password == null || "".equals(password)){
			throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		DefaultHttpClient httpClient =null;
		try {
			 if (clientMap==null){
				 clientMap=new HashMap<String,HttpClient>();
				 }
			httpClient = new DefaultHttpClient();
			// Registered before the credentials are set, so the client can be reached through
			// clientMap for the whole request.
			clientMap.put(taskId, httpClient);
		AuthScope scope = new AuthScope(resolveHost(req), HttpHelper.httpPort,HttpHelper.authRealm);
		Credentials cred = new UsernamePasswordCredentials(username,
				password);
		httpClient.getCredentialsProvider().setCredentials(scope, cred);

		List<String> authpref = new ArrayList<String>();
		authpref.add("Digest");
		
		httpClient.getParams().setParameter("Digest", authpref);
		HttpGet httpget = new HttpGet(req);
		HttpResponse response = httpClient.execute(httpget);
		HttpEntity entity = response.getEntity();
		int status = response.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_UNAUTHORIZED) {
			throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		} else if (status == HttpStatus.SC_FORBIDDEN) {
			
			throw new ExtendedException(hcautz.getInstance().a1("473EBEB42C10B7B50466768F9557CDEC"));

		}  else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {
               
			throw new AccountNotActivatedException(hcautz.getInstance().a1("834E543BE85C8A72875ED3D381F31289"));

		}else if(status != HttpStatus.SC_OK && status != HttpStatus.SC_NO_CONTENT) {
			
			throw new Exception("Other error");
		}
		String fileContent =null;
		if (entity != null) {
			if (entity.isStreaming()) {
	           	InputStream ins = entity.getContent();	         
				  fileContent = readStream(ins);		           
			}
		}

         
          return fileContent;
		} catch (Exception e) {
			throw e;
		}finally{
			HttpClient client = clientMap.remove(taskId);
			if (client!=null){
				client.getConnectionManager().shutdown();
			}
		}
	}
		 
		 /**
		  * Makes the same authenticated GET as getTextWithAuthClient but never turns the status
		  * into an exception. Only missing credentials and errors thrown during the request
		  * escape. The client is registered under taskId and removed in finally.
		  */
		 public static Map<String,String> getStatusAndMessage(String taskId,String req,String username,String password) throws Exception {
				if (username == null || "".equals(username) ||password == null || "".equals(password)){
				throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			}
			DefaultHttpClient httpClient =null;
			try {
				 if (clientMap==null){
					 clientMap=new HashMap<String,HttpClient>();
					 }
				httpClient = new DefaultHttpClient();
				clientMap.put(taskId, httpClient);
			AuthScope scope = new AuthScope(resolveHost(req), HttpHelper.httpPort,HttpHelper.authRealm);
			Credentials cred = new UsernamePasswordCredentials(username,
					password);
			httpClient.getCredentialsProvider().setCredentials(scope, cred);

			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");
			
			httpClient.getParams().setParameter("Digest", authpref);
			HttpGet httpget = new HttpGet(req);
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			String fileContent = "";
			if (entity != null) {
				if (entity.isStreaming()) {
					InputStream ins = entity.getContent();
					fileContent = readStream(ins);
				}
			}
			Map<String, String> result = new HashMap<String, String>();
			// statusCode holds the decimal status text and message the body. A 404 reply whose
			// body is the single line nope gives statusCode "404" and message "nope\n", and a
			// reply with no streaming entity gives message "".
			result.put("statusCode", status + "");
			result.put("message", fileContent);
			return result;
			} catch (Exception e) {
				throw e;
			}finally{
				HttpClient client = clientMap.remove(taskId);
				if (client!=null){
					client.getConnectionManager().shutdown();
				}
			}
		}

		
		/**
		 * DELETE with credentials for authRealm on any host and port. It returns true on 200 or
		 * 202 and throws otherwise, so false is never returned. 401, 403 and 406 get their own
		 * exceptions.
		 */
		public static boolean deleteResource(final String url,String username,String password) throws ExtendedException,
				AuthenticationException ,AccountNotActivatedException, Exception   {
			if (username == null || "".equals(username) ||password == null || "".equals(password)){
				throw new  AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			}
			boolean success = false;
			DefaultHttpClient client = new DefaultHttpClient();
				// These credentials answer any host and port, unlike the download methods, which
				// scope them through resolveHost.
				AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
				Credentials cred = new UsernamePasswordCredentials(username,
						password);
				client.getCredentialsProvider().setCredentials(scope, cred);

				List<String> authpref = new ArrayList<String>();
				authpref.add("Digest");
				
				client.getParams().setParameter("Digest", authpref);
				HttpResponse response = client.execute(new HttpDelete(url));
				int status = response.getStatusLine().getStatusCode();
				// The body is never read, so the connection manager is shut down before the status
				// is examined.
				if(client!=null){
					client.getConnectionManager().shutdown();
				}
				if (status == HttpStatus.SC_OK || status == HttpStatus.SC_ACCEPTED) {
					success = true;
				}	else if (status == HttpStatus.SC_UNAUTHORIZED) {
					throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
				} else if (status == HttpStatus.SC_FORBIDDEN) {
					
					throw new ExtendedException(hcautz.getInstance().a1("473EBEB42C10B7B50466768F9557CDEC"));

				} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {
	                   
					throw new AccountNotActivatedException(hcautz.getInstance().a1("834E543BE85C8A72875ED3D381F31289"));

				}  else{
					throw new Exception(hcautz.getInstance().a1("6E8B56D8A64789CDDB8725A53A2B3F61"));
				}

			return success;
		}
		
		/**
		 * Parses text the same way paraseToList parses a stream: one map of string values per
		 * array element, and null for an empty array or any failure.
		 */
		public static List<HashMap<String, Object>> parseJsonList(String content){
			List<HashMap<String, Object>> result = null;
    	 try {
    		 JSONArray jsonArrary = new JSONArray(content);
             if (jsonArrary.length() > 0) {
                 result = new ArrayList<HashMap<String, Object>>();
                 for (int i = 0; i < jsonArrary.length(); i++) {
                     String aJsonStr = jsonArrary.getString(i);
                     JSONObject aJasonObject = new JSONObject(aJsonStr);
                     HashMap<String, Object> aHashMap = new HashMap<String, Object>();
                     JSONArray Names = aJasonObject.names();
                    JSONArray values = aJasonObject.toJSONArray(Names);
                     for (int j = 0; j < values.length(); j++) {
                         aHashMap.put(Names.getString(j), values.getString(j));
                     }
                     result.add(aHashMap);
                 }
             } else {
                 result = null;
             }
	        }catch (Exception e) {
	   			result = null;
	        }
		return result;
	 }
       
		
		/**
		 * Form POST with credentials scoped to authRealm on any host and port. On 200 it returns
		 * the body text, or null if the entity does not stream. Each failing status has its own
		 * exception: 401, 409 BackgroundException, 402 PaymentRequiredException, 503
		 * BackupException, 406, 412 RecyclerException. Any other code becomes a plain Exception
		 * that carries it, for example "Other error with errorcode:500".
		 */
		public static String postForm(String req,String username,String password,Map<String, String> form) throws AuthenticationException,BackgroundException,PaymentRequiredException ,BackupException,AccountNotActivatedException,Exception {
			if (username == null || "".equals(username) ||password == null || "".equals(password)){
				throw new  AuthenticationException("incorrect user or password");
			}
			if(!SenderUtils.checkUrl(req)){
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
			Credentials cred = new UsernamePasswordCredentials(username,
					password);
			httpClient.getCredentialsProvider().setCredentials(scope, cred);

			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");
			
			httpClient.getParams().setParameter("Digest", authpref);
		    HttpPost post=new HttpPost(req);
		    List <NameValuePair> formparams = new ArrayList <NameValuePair>();
		    if(form!=null){
			    for (String key :  form.keySet()) {
			        String value = form.get(key);
			    	formparams.add(new BasicNameValuePair(key, value));
			    }
		    }
		    // Form fields are URL-encoded as UTF-8, and a null form sends an empty body.
		    post.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));
		    HttpResponse response = httpClient.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if(status == HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				if (entity.isStreaming()) {
				    // The shutdown below runs only for a 200 reply whose entity does not stream,
				    // because this return leaves before it.
				    return readStream(entity.getContent());		        	
				}
				
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
			}else{
				// For failing statuses the client is shut down before the exception is thrown,
				// since no body is read.
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
				if (status == HttpStatus.SC_UNAUTHORIZED) {
					throw new AuthenticationException(hcautz.getInstance().a1("1D29263C816F69D6542AB40433C6DDF923B5C8FA9C90B7B5A93B83F0EE18B618A97C0F4198F021941A22A15DCF7DFFD2"));
				} else if (status == HttpStatus.SC_CONFLICT) {
					
                   throw new BackgroundException("Already bind device error");
                  //index 409 means the device has already bind
				}  else if (status == HttpStatus.SC_PAYMENT_REQUIRED) {
	                   
					throw new PaymentRequiredException("no payment");
	
				}  else if (status == HttpStatus.SC_SERVICE_UNAVAILABLE) {
	                   
					throw new BackupException("server unavailable");
	
				}  else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {
	                   
					throw new AccountNotActivatedException("user not actived");
	
				}   else if (status == HttpStatus.SC_PRECONDITION_FAILED) {
	                   
					throw new RecyclerException("reach max number limit");
	
				}  else {
					
					throw new Exception("Other error with errorcode:"+status);
				}
			}
			return null;
		}
		
		/**
		 * POST that sends a multipart body when filePathParams is non-null, even if that map is
		 * empty, and URL-encoded form fields otherwise. It returns the status and the body text
		 * without turning statuses into exceptions. The client is registered in clientMap under
		 * taskId for the call and is removed and shut down in finally.
		 */
		public static Map<String, String> postMultipart(String taskId, String url,
				Map<String, String> formParams,
				Map<String, String> filePathParams,
				FractionProgressListener progressListener) throws Exception {
			 try {
				 if (clientMap==null){
					 clientMap=new HashMap<String,HttpClient>();
				 }
				 DefaultHttpClient httpClient = new DefaultHttpClient();
				 clientMap.put(taskId, httpClient);
				HttpPost formPost = new HttpPost(url);

				ProgressMultipartEntity formEntity =null;
				boolean containFile=false;
				if (filePathParams!=null){ 
					 containFile=true;
					 formEntity = new ProgressMultipartEntity(progressListener);
					 for (String keyName : filePathParams.keySet()) {
					    	
							 String filePath=filePathParams.get(keyName);
							 FileBody fb = new FileBody(new File(filePath));
							 // The file name is the text after the last slash, so
							 // "/sdcard/a/b.jpg" gives "b.jpg", and a path with no slash is used
							 // whole.
							 String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
							StringBody filenameSb=new StringBody(fileName);							
							 formEntity.addPart(keyName, fb);
							 // Every file adds its own filename part under the same field name, so
							 // a post with two files carries two such parts, in the HashMap's key
							 // order.
							 formEntity.addPart(hcautz.getInstance().a1("0ED75C67F3120F7C"), filenameSb);
					    }
					 
				}
				
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				if (formParams!=null){
					

					
					// Only URLs containing /resources/p take their credentials from the
					// authusername and authpassword fields, scoped to authRealm on any host and
					// port. Other URLs get no credentials at all.
					if(url.contains("/resources/p")) {
						String username = formParams.get("authusername");
						String password = formParams.get("authpassword");
						AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, HttpHelper.authRealm);
						Credentials cred = new UsernamePasswordCredentials(username, password);
						httpClient.getCredentialsProvider().setCredentials(scope, cred);

						List<String> authpref = new ArrayList<String>();
						authpref.add("Digest");

						httpClient.getParams().setParameter("Digest", authpref);
					}
						
				
				    for (String keyName : formParams.keySet()) {
				    	// the credentials already went to the client, so they are not sent as fields
				    	if(url.contains("/resources/p")
				    		&& (keyName.equals("authusername") || keyName.equals("authpassword"))) {
				    		continue;
						}

						String keyValue=formParams.get(keyName);
						// Null or empty values are sent as "", so every key not skipped above
						// appears in the request.
						if(StringUtils2.isEmpty(keyValue)){
							keyValue="";
						}
				    	if (containFile){
				    		
				    		
				    		StringBody sb = new StringBody(keyValue);	
				    		formEntity.addPart(keyName, sb);
				    		
				    		
				    	}else{
				    		formparams.add(new BasicNameValuePair(keyName,keyValue));
				    	}
				    }
				}
				// containFile decides the body type. Without a file map, the fields go as
				// URL-encoded UTF-8 pairs instead of multipart parts.
				if (containFile){
					formPost.setEntity(formEntity);

				}else{
					formPost.setEntity(new UrlEncodedFormEntity(formparams,"utf-8"));
				}
				HttpResponse response = httpClient.execute(formPost);

				HttpEntity entity = response.getEntity();
				int status = response.getStatusLine().getStatusCode();
				String fileContent = "";
				if (entity != null) {
					if (entity.isStreaming()) {
						InputStream ins = entity.getContent();
						fileContent = readStream(ins);
					}
				}
				Map<String, String> result = new HashMap<String, String>();
				// The status is stored as decimal text, for example "200", and the message is ""
				// when no body streams.
				result.put("statusCode", status + "");
				result.put("message", fileContent);
				return result;
			} catch (Exception e) {
				throw e;
			} finally {
				HttpClient client = clientMap.remove(taskId);
				if (client!=null){
					client.getConnectionManager().shutdown();
				}
			}

			
		}
		
		/**
		 * Unauthenticated form POST. On 200 or 201 it returns the body text, or null if the entity
		 * does not stream. 409 becomes BackgroundException, 503 BackupException, and any other
		 * status a plain Exception that carries the code.
		 */
		public static String postFormBody(String req,Map<String, String> form) throws AuthenticationException,BackgroundException,BackupException,Exception {
			
			if(!SenderUtils.checkUrl(req)){
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
		    HttpPost post=new HttpPost(req);
		    List <NameValuePair> formparams = new ArrayList <NameValuePair>();
		    if(form!=null){
		    for (String key :  form.keySet()) {
		        String value = form.get(key);
		        formparams.add(new BasicNameValuePair(key, value));
		    }
		    }
		    post.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));
		    HttpResponse response = httpClient.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if(status == HttpStatus.SC_OK || status == HttpStatus.SC_CREATED){
				HttpEntity entity = response.getEntity();
				if (entity.isStreaming()) {
				    return readStream(entity.getContent());		        	
				}
				
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
			}else{
				if(httpClient!=null){
					httpClient.getConnectionManager().shutdown();
				}
				if (status == HttpStatus.SC_CONFLICT) {
					
                   throw new BackgroundException("Already used");
                  //index 409 means the device has already used
				}   else if (status == HttpStatus.SC_SERVICE_UNAVAILABLE) {
	                   
					throw new BackupException("server unavailable");
	
				}  else {
					
					throw new Exception("Other error with errorcode:"+status);
				}
			}
			return null;
		}

		
		/**
		 * PUT with no body and no credentials. It returns true on 200 or 202 and otherwise throws
		 * the usual 401, 403 or 406 exceptions or a plain Exception, so false is never returned.
		 */
		public static boolean putResource(String url) throws ExtendedException,
		AuthenticationException, AccountNotActivatedException, Exception  {
			boolean success = false;
	
			DefaultHttpClient client = new DefaultHttpClient();
				// No credentials are configured, so a server that demands them answers 401, which
				// becomes AuthenticationException.
				HttpResponse response = client.execute(new HttpPut(url));
				int status = response.getStatusLine().getStatusCode();
				if(client!=null){
					client.getConnectionManager().shutdown();
				}
				if (status == HttpStatus.SC_OK || status == HttpStatus.SC_ACCEPTED) {
					success = true;
				}	else if (status == HttpStatus.SC_UNAUTHORIZED) {
					throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
				} else if (status == HttpStatus.SC_FORBIDDEN) {

					throw new ExtendedException("service expired");

				} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

					throw new AccountNotActivatedException("user not actived");

				} else {
						throw new Exception("Other error");
				}

			return success;
		}
	
		/**
		 * putResource with credentials scoped to authRealm on any host and port. It refuses up
		 * front when either credential is null or empty.
		 */
		public static boolean putResourceWithAuth(String url,String username,String password) throws ExtendedException,
		AuthenticationException, AccountNotActivatedException, Exception  {
			if (username == null || "".equals(username) ||password == null || "".equals(password)){
				throw new  AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			}
			boolean success = false;
			DefaultHttpClient client = new DefaultHttpClient();
				AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
				Credentials cred = new UsernamePasswordCredentials(username,
						password);
				client.getCredentialsProvider().setCredentials(scope, cred);

				List<String> authpref = new ArrayList<String>();
				authpref.add("Digest");
				

				client.getParams().setParameter("Digest", authpref);
				
				HttpResponse response = client.execute(new HttpPut(url));
				int status = response.getStatusLine().getStatusCode();
				if(client!=null){
					client.getConnectionManager().shutdown();
				}
				if (status == HttpStatus.SC_OK || status == HttpStatus.SC_ACCEPTED) {
					success = true;
				}	else if (status == HttpStatus.SC_UNAUTHORIZED) {
					throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
				} else if (status == HttpStatus.SC_FORBIDDEN) {

					throw new ExtendedException("service expired");

				} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

					throw new AccountNotActivatedException("user not actived");

				} else {
						throw new Exception("Other error");
				}

			return success;
		}
		
		
	   /**
	    * Authenticated GET that returns the body as bytes through SenderUtils.readBytes. 200 and
	    * 201 pass, and the usual mapping covers other statuses. The result is null when there is
	    * no streaming entity.
	    */
	   public static byte [] getBytes2(String req,String username,String password) throws ExtendedException,
		AuthenticationException,AccountNotActivatedException,Exception  {
		if (username == null || "".equals(username) ||password == null || "".equals(password)){
			throw new  AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
		Credentials cred = new UsernamePasswordCredentials(username,
				password);
		httpClient.getCredentialsProvider().setCredentials(scope, cred);

		List<String> authpref = new ArrayList<String>();
		authpref.add("Digest");
		
		
		httpClient.getParams().setParameter("Digest", authpref);
		HttpGet httpget = new HttpGet(req);
		HttpResponse response = httpClient.execute(httpget);
		HttpEntity entity = response.getEntity();
		
		
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {

			if (status == HttpStatus.SC_UNAUTHORIZED) {
				throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			} else if (status == HttpStatus.SC_FORBIDDEN) {

				throw new ExtendedException("service expired");

			} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

				throw new AccountNotActivatedException("user not actived");

			} else {
				throw new Exception("Other error");
			}

		}
		byte[] fileContent =null;
		if (entity != null && entity.isStreaming()) {
           	InputStream ins = entity.getContent();	         
			  fileContent = SenderUtils.readBytes(ins);		           
		} else {
			if(httpClient!=null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		
       return fileContent;
	}
	   
	   
	 
	   /**
	    * Unauthenticated GET decoded straight into a Bitmap. BitmapFactory.decodeStream gives null
	    * for data it cannot decode, and a missing or non-streaming entity also gives null.
	    */
	   public static Bitmap getBitmap(String req) throws ExtendedException,
		AuthenticationException,AccountNotActivatedException,Exception  {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(new HttpGet(req));
		HttpEntity entity = response.getEntity();
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {

			if (status == HttpStatus.SC_UNAUTHORIZED) {
				throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
			} else if (status == HttpStatus.SC_FORBIDDEN) {

				throw new ExtendedException("service expired");

			} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

				throw new AccountNotActivatedException("user not actived");

			} else {
				throw new Exception("Other error");
			}

		}
       if (entity != null && entity.isStreaming()) {
           return BitmapFactory.decodeStream(entity.getContent());
       }else{
    	   if(httpClient!=null){
    		   httpClient.getConnectionManager().shutdown();
    	   }
    	   return null;
       }

	}


	/**
	 * Posts one image as multipart through ProgressMultipartEntity, which is handed
	 * progressListener. The parts are the file, its name after the last slash, and the username
	 * and password, all under field names from hcautz. Returns the body text on 200 or 201 and ""
	 * otherwise.
	 */
	public static String uploadImage(String url, String username,
			String password, String filepath,ProgressListener progressListener) throws IOException {
		// Each call replaces sharedClient with a new client, so shutdownSharedClient reaches this
		// upload's client.
		sharedClient = new DefaultHttpClient();
		String result = "";
		HttpPost post = new HttpPost(url);
		FileBody image = new FileBody(new File(filepath));	
		// For "/sdcard/img/p.png" the name part is sent as "p.png".
		String filename= filepath.substring(filepath.lastIndexOf("/")+1);
		StringBody filenameSb=new StringBody(filename);
		ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(progressListener);
		multipartEntity.addPart(hcautz.getInstance().a1("F10AE3E9ABC6D365A4DAA262D53ECBC8"), image);	
		multipartEntity.addPart(hcautz.getInstance().a1("0ED75C67F3120F7C"), filenameSb);
		multipartEntity.addPart(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), new StringBody(username));
		multipartEntity.addPart(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF"), new StringBody(password));
		post.setEntity(multipartEntity);
		HttpResponse response = sharedClient.execute(post);			
		HttpEntity entity = response.getEntity();
		
		int status = response.getStatusLine().getStatusCode();
		// Other statuses leave result as "", so an empty string means either a failure or an empty
		// reply.
		if (status == HttpStatus.SC_CREATED || status == HttpStatus.SC_OK) {
			if (entity != null) {
				if (entity.isStreaming()) {
					InputStream in = entity.getContent();						
					result = readStream(in);
				}
			}
		}
		// consumeContent reads off any unread body, for example after a failing status, so the
		// connection can be released.
		if(entity!=null){
			entity.consumeContent();
		}

		return result;
	}
	
	/**
	 * The same upload as uploadImage, but it ignores the status, and the body is consumed without
	 * being read.
	 */
	public static void uploadImageNoResult(String url, String username,
			String password, String filepath,ProgressListener progressListener) throws IOException {
		sharedClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		FileBody image = new FileBody(new File(filepath));	
		String filename= filepath.substring(filepath.lastIndexOf("/")+1);
		StringBody filenameSb=new StringBody(filename);
		ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(progressListener);
		multipartEntity.addPart(hcautz.getInstance().a1("F10AE3E9ABC6D365A4DAA262D53ECBC8"), image);	
		multipartEntity.addPart(hcautz.getInstance().a1("0ED75C67F3120F7C"), filenameSb);
		multipartEntity.addPart(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), new StringBody(username));
		multipartEntity.addPart(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF"), new StringBody(password));
		post.setEntity(multipartEntity);
		HttpResponse response = sharedClient.execute(post);			
		HttpEntity entity = response.getEntity();
		
		if(entity!=null){
			entity.consumeContent();
		}

	}
	
	/**
	 * Shuts down the client of the latest image or record upload and clears the field. A second
	 * call does nothing.
	 */
	public static void shutdownSharedClient(){
		if(sharedClient!=null){
			sharedClient.getConnectionManager().shutdown();
			sharedClient=null;
		}

	}
	
	/**
	 * Unauthenticated image GET that never throws. A status other than 200 or 201, an exception,
	 * or undecodable data all give null. finally shuts the client down on every path, including
	 * the early return.
	 */
	public static Bitmap getBitmapSafe(String req) {
		Bitmap bitmap = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse response = httpClient.execute(new HttpGet(req));
			HttpEntity entity = response.getEntity();
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {
				return null;

			}
			if (entity != null) {
				if (entity.isStreaming()) {
					InputStream ins = entity.getContent();
					bitmap = BitmapFactory.decodeStream(ins);
										
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return bitmap;
	}
	
	/**
	 * Authenticated PUT of URL-encoded UTF-8 form fields. It returns true on 200 or 202 and
	 * otherwise throws, so false is never returned. The client is shut down before the status is
	 * mapped, since the body is not read.
	 */
	public static boolean putFormWithAuth(String req,String username,String password,Map<String,String> form) throws ExtendedException,
		AuthenticationException,AccountNotActivatedException,Exception  {
			if (username == null || "".equals(username) ||password == null || "".equals(password)){
				throw new  AuthenticationException("incorrect user or password");
			}
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
			Credentials cred = new UsernamePasswordCredentials(username,
					password);
			httpClient.getCredentialsProvider().setCredentials(scope, cred);

			List<String> authpref = new ArrayList<String>();
			authpref.add("Digest");
			
			httpClient.getParams().setParameter("Digest", authpref);
			
		    HttpPut put=new HttpPut(req);
		    List <NameValuePair> formparams = new ArrayList <NameValuePair>();
		    if(form!=null){
			    for (String key :  form.keySet()) {
			        String value = form.get(key);
			    	formparams.add(new BasicNameValuePair(key, value));
			    }
		    }
		    put.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));
		    HttpResponse response = httpClient.execute(put);
			int status = response.getStatusLine().getStatusCode();
			if(httpClient!=null){
				httpClient.getConnectionManager().shutdown();
			}
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_ACCEPTED ) {
				return true;
			} else if (status == HttpStatus.SC_UNAUTHORIZED) {
				throw new AuthenticationException("incorrect user or password");
			} else if (status == HttpStatus.SC_FORBIDDEN) {

				throw new ExtendedException("service expired");

			} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

				throw new AccountNotActivatedException("user not actived");

			} else {
				throw new Exception("Other error");
			}

		
		}
	
	 /**
	  * Unauthenticated download into a fixed temporary file, which is renamed to saveFile + "-" +
	  * the content-disposition name once its length matches the content-length header. With
	  * saveFile "/p/m12" and filename="pic.jpg" the result is "/p/m12-pic.jpg". Nothing is
	  * returned, and a non-streaming entity leaves both files unwritten.
	  */
	 public static void downloadWithName(String req,String saveFile) throws ExtendedException,
	    	AuthenticationException,AccountNotActivatedException,Exception  {
	    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    	HttpResponse response = httpClient.execute(new HttpGet(req));
            // The temporary path does not depend on the request, so every call writes to this same
            // file before renaming it.
            String tempfile=SenderUtils.getRootPath() + "/velrodex/hcmms/.downloadfile.tmp";
            // A reply without content-disposition makes the name end in "-null", because the null
            // name is joined as text.
            String tempfile1=saveFile+"-"+getDispositionFileName(response);
            long filesize=getContentLength(response);



	          HttpEntity entity = response.getEntity();
	          int status = response.getStatusLine().getStatusCode();
	          if(status!=HttpStatus.SC_CREATED&&status!=HttpStatus.SC_OK){


	          if(status==HttpStatus.SC_UNAUTHORIZED){
	        	  throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
	          }else if(status==HttpStatus.SC_FORBIDDEN){

	        	  throw new ExtendedException("service expired");

	          }else if(status==HttpStatus.SC_NOT_ACCEPTABLE){

	        	  throw new AccountNotActivatedException("user not actived");

	          }else{
	        	  throw new Exception("Other error");
	          }
	          }




		          if (entity != null) {
					if (entity.isStreaming()) {
			           	InputStream ins = entity.getContent();
						File file = new File(tempfile);
						copyStreamToFile(ins, file);
						file=new File(tempfile);
						// With content-length 5000 and a 4999-byte file, the rename is skipped and
						// the exception is thrown.
						if (file.exists()&&file.length()==filesize){
							file.renameTo(new File(tempfile1));
						}else{
							 throw new Exception("download file no exist or file size invalid");
						}

					}
				}

		         if(httpClient!=null){
		        	 httpClient.getConnectionManager().shutdown();
		         }

	    }

	 /**
	  * Reads the content-length header as a long, or -1 when the header is absent. A non-numeric
	  * value makes parseLong throw.
	  */
	 private static long getContentLength(HttpResponse response) {
			Header contentDisposition = response.getFirstHeader("content-length");
			long fileLength = -1;
			if (contentDisposition != null) {
			    fileLength = Long.parseLong(contentDisposition.getValue());
			}
			return fileLength;
		}

	 /**
	  * Extracts the file name from the content-disposition header: the text after the last
	  * "filename=", with quotes removed, URL-decoded, and cut to the part after the last slash or
	  * backslash. attachment; filename="a%20b.png" gives "a b.png". The result is null when the
	  * header or the match is missing, or when the name is "." or "..".
	  */
	 private static String getDispositionFileName(HttpResponse response) {
			Header contentDisposition = response.getFirstHeader("content-disposition");
			String fileName = null;
			if (contentDisposition != null) {
			    String value = contentDisposition.getValue();
			    // The greedy .* before filename= makes the match use the last occurrence, and the
			    // group runs to the end of the header value.
			    Pattern pattern = Pattern.compile(".*filename=(.*)");
			    Matcher matcher = pattern.matcher(value);
			    if (matcher.find()) {
			        fileName = matcher.group(1);
			        // URL decoding also turns + into a space, and a malformed % sequence makes
			        // decode throw IllegalArgumentException.
			        fileName = URLDecoder.decode(fileName.replaceAll("\"", ""));
			        // "../up/x.jpg" gives "x.jpg" and "a\\b.txt" gives "b.txt", so the returned
			        // name never contains a slash or backslash.
			        fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'),
			                fileName.lastIndexOf('\\')) + 1);
			        if (".".equals(fileName) || "..".equals(fileName)) {
			            fileName = null;
			        }
			    }
			}
			return fileName;
		}
	 
	 /**
	  * uploadImage with two more text parts from firstExtra and secondExtra, plus a flag part with
	  * value "1" for each option that is true. A false option sends no part at all rather than
	  * "0".
	  */
	 public static String uploadRecordWithFlags(String url, String username,
				String password,String filepath,String firstExtra, String secondExtra, boolean firstOption, boolean secondOption, ProgressListener progressListener) throws IOException {
			sharedClient = new DefaultHttpClient();
			String result = "";
			HttpPost post = new HttpPost(url);
			FileBody image = new FileBody(new File(filepath));	
			String filename= filepath.substring(filepath.lastIndexOf("/")+1);
			StringBody filenameSb=new StringBody(filename);
			ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(progressListener);
			multipartEntity.addPart(hcautz.getInstance().a1("F10AE3E9ABC6D365A4DAA262D53ECBC8"), image);	
			multipartEntity.addPart(hcautz.getInstance().a1("0ED75C67F3120F7C"), filenameSb);
			multipartEntity.addPart(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), new StringBody(username));
			multipartEntity.addPart(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF"), new StringBody(password));
			multipartEntity.addPart(hcautz.getInstance().a1("2D9D6A1A3E52DDB8"), new StringBody(firstExtra));
			multipartEntity.addPart(hcautz.getInstance().a1("27606B386920DB0D"), new StringBody(secondExtra));
			if(firstOption) {
				multipartEntity.addPart(hcautz.getInstance().a1("DEADBA697C26790B"), new StringBody("1"));
			}
			if(secondOption) {
				multipartEntity.addPart(hcautz.getInstance().a1("3BF568A0AAFC2792"), new StringBody("1"));
			}
			post.setEntity(multipartEntity);
			HttpResponse response = sharedClient.execute(post);			
			HttpEntity entity = response.getEntity();
			
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_CREATED || status == HttpStatus.SC_OK) {
				if (entity != null) {
					if (entity.isStreaming()) {
						InputStream in = entity.getContent();						
						result = readStream(in);
					}
				}
			}
			if(entity!=null){
				entity.consumeContent();
			}

			return result;
		}

	 // picks the host for the Digest credentials by the URL prefix
	 private static String resolveHost(String url) {
		    // Only the alternative prefixes change the answer. An empty URL, either main prefix,
		    // or any other URL all give HOST.
		    if (TextUtils.isEmpty(url)) return HOST;
		    if (url.startsWith(hostUrlPrefixA) || url.startsWith(hostUrlPrefixB)) {
		        return HOST;
		    } else if (url.startsWith(altUrlPrefixA) || url.startsWith(altUrlPrefixB)) {
		        return altHost;
		    }
		    return HOST;
		}
	
	 /**
	  * Shuts down every registered client, then clears the map and drops it. The next task method
	  * creates a new one.
	  */
	 public static void shutdownAllClients(){
			if(clientMap!=null){
				for(HttpClient client : clientMap.values()){
					client.getConnectionManager().shutdown();
				}
				clientMap.clear();
				clientMap=null;
			}

		}
		
		/**
		 * Removes and shuts down the client registered under taskId. An unknown taskId or a null
		 * map does nothing.
		 */
		public static void closeClient(String taskId){
			if (clientMap!=null){
				HttpClient client = clientMap.remove(taskId);			
				if(client!=null){
					client.getConnectionManager().shutdown();
				}
			}
	
		}
		
		/**
		 * Uploads a file with plain field names (fileToUpload, filename, authusername,
		 * authpassword, receiver) through ProgressMultipartEntity, with the client registered
		 * under taskId while it runs. Returns the body text on 200 or 201 and "" otherwise.
		 */
		public static String uploadAvatar(String taskId,String url, String username,
				String password, String filepath,String receiver,ProgressListener progressListener) throws IOException {
			 if (clientMap==null){
				 clientMap=new HashMap<String,HttpClient>();
			 }
			HttpClient client = new DefaultHttpClient();     
			clientMap.put(taskId, client);
			
			String result = "";
			HttpPost post = new HttpPost(url);
			FileBody image = new FileBody(new File(filepath));	
			String filename= filepath.substring(filepath.lastIndexOf("/")+1);
			StringBody filenameSb=new StringBody(filename);
			ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(progressListener);
			multipartEntity.addPart("fileToUpload", image);	
			multipartEntity.addPart("filename", filenameSb);
			multipartEntity.addPart("authusername", new StringBody(username));
			multipartEntity.addPart("authpassword", new StringBody(password));
			multipartEntity.addPart("receiver", new StringBody(receiver));
			post.setEntity(multipartEntity);
			HttpResponse response = client.execute(post);			
			HttpEntity entity = response.getEntity();
			
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_CREATED || status == HttpStatus.SC_OK) {
				if (entity != null) {
					if (entity.isStreaming()) {
						InputStream in = entity.getContent();						
						result = readStream(in);
					}
				}
			}
			if(entity!=null){
				entity.consumeContent();
			}
			// The client is unregistered and shut down after the reply is consumed. This step runs
			// only when nothing above threw.
			HttpClient inClient = clientMap.remove(taskId);
			if (inClient!=null){
				inClient.getConnectionManager().shutdown();
			}
			return result;
		}

    /**
     * Streams a multipart POST of textParams and the files in fileParams, with the client
     * registered under taskId for the call. 200, 201 and 204 return the body text. 403 throws
     * ForbiddenException and 401 AuthenticationException, each carrying the body; 500 to 507 throw
     * HttpException, and anything else UnknownServiceException. finally always unregisters the
     * client and shuts it down.
     */
    public static String postMultipartWithFiles(String taskId, String url,
                                                Map<String, String> textParams,
                                                Map<String, String> fileParams,
                                                FractionProgressListener progressListener) throws Exception {
        String result = "";
        try {
            if (clientMap == null) {
                clientMap = new HashMap<>();
            }
            DefaultHttpClient inClient = new DefaultHttpClient();
            clientMap.put(taskId, inClient);

            HttpPost post = new HttpPost(url);
            ProgressMultipartEntity entity = new ProgressMultipartEntity(progressListener);

            if (textParams != null) {
                // 特殊处理：为资源生成带身份验证的client
                if(url.contains("/resources/p")) {
                    String username = textParams.get("authusername");
                    String password = textParams.get("authpassword");
                    AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, HttpHelper.authRealm);
                    Credentials cred = new UsernamePasswordCredentials(username, password);
                    inClient.getCredentialsProvider().setCredentials(scope, cred);

                    List<String> authpref = new ArrayList<String>();
                    authpref.add("Digest");

                    inClient.getParams().setParameter("Digest", authpref);
                }

                for (String key : textParams.keySet()) {
                    // the credentials already went to the client, so they are not sent as fields
                    if(url.contains("/resources/p")
                            && (key.equals("authusername") || key.equals("authpassword"))) {
                        continue;
                    }
                    String value = textParams.get(key);
                    // Null or empty values become "", so every key not skipped above is sent.
                    if (StringUtils2.isEmpty(value)) {
                        value = "";
                    }
                    StringBody sb = new StringBody(value);
                    entity.addPart(key, sb);
                }
            }

            if (fileParams != null) {
                for (String paramName : fileParams.keySet()) {
                    String filePath = fileParams.get(paramName);
                    FileBody fb = new FileBody(new File(filePath));
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    StringBody filenameSb = new StringBody(fileName);
                    entity.addPart(paramName, fb);
                    // As in postMultipart, one filename part is added per file, all under the same
                    // field name.
                    entity.addPart(hcautz.getInstance().a1("0ED75C67F3120F7C"), filenameSb);
                }
            }

            post.setEntity(entity);
            HttpResponse response = inClient.execute(post);
            HttpEntity resEntity = response.getEntity();

            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_CREATED || status == HttpStatus.SC_OK || status == HttpStatus.SC_NO_CONTENT) {
                if (resEntity != null && resEntity.isStreaming()) {
                    result = readStream(resEntity.getContent());
                }
            } else {
                if (status == HttpStatus.SC_FORBIDDEN) {
                    if (resEntity != null && resEntity.isStreaming()) {
                        result = readStream(resEntity.getContent());
                    }
                    // The body read here becomes the exception message.
                    throw new ForbiddenException(result);
                } else if(status == HttpStatus.SC_UNAUTHORIZED) {
                    if (resEntity != null && resEntity.isStreaming()) {
                        result = readStream(resEntity.getContent());
                    }
                    throw new AuthenticationException(result);
                } else {
                    // A 502 throws HttpException, while a 404 or 508 throws
                    // UnknownServiceException. In both cases the body is drained and discarded
                    // first.
                    if(status >= 500 && status <= 507) {
                        if (resEntity != null && resEntity.isStreaming()) {
                            readStream(resEntity.getContent());
                        }
                        throw new HttpException("server error");
                    } else {
                        if (resEntity != null && resEntity.isStreaming()) {
                            readStream(resEntity.getContent());
                        }
                        throw new UnknownServiceException();
                    }
                }
            }

            // Reached only on success, since every other branch throws. Those branches drain the
            // body with readStream instead.
            if (resEntity != null) {
                resEntity.consumeContent();
            }

        } catch (Exception e) {
            throw e;
        } finally {
            HttpClient inClient = clientMap.remove(taskId);
            if (inClient != null) {
                inClient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

	 /**
	  * Authenticated download that writes to a fixed temporary file and broadcasts progress after
	  * every chunk. It then renames the file to saveFile + "-" + the content-disposition name once
	  * its length matches content-length. Returns the final path, or null (with the client shut
	  * down) when there is no streaming entity.
	  */
	 public static String downloadWithProgressBroadcast(String req, String saveFile,
                                                   String username, String password, Long msgId, Service service) throws ExtendedException,
        AuthenticationException,AccountNotActivatedException,Exception {
    if (username == null || "".equals(username) ||password == null ||"".equals(password)){
        throw new  AuthenticationException("incorrect user or password");
    }
    DefaultHttpClient httpClient = new DefaultHttpClient();
	AuthScope scope = new AuthScope(resolveHost(req), HttpHelper.httpPort,HttpHelper.authRealm);
	Credentials cred = new UsernamePasswordCredentials(username, password);
	httpClient.getCredentialsProvider().setCredentials(scope, cred);

    List<String> authpref = new ArrayList<String>();
    authpref.add("Digest");
    httpClient.getParams().setParameter("Digest", authpref);

    HttpGet httpget = new HttpGet(req);
    HttpResponse response = httpClient.execute(httpget);
    // A fixed temporary path shared by every call, separate from the one downloadWithName uses.
    String tempfile = SenderUtils.getRootPath() + "/velrodex/xmms/.downloadfile.tmp";
    String tempfile1=saveFile+"-"+getDispositionFileName(response);
    long filesize=getContentLength(response);
    HttpEntity entity = response.getEntity();
    int status = response.getStatusLine().getStatusCode();
    if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {

        if (status == HttpStatus.SC_UNAUTHORIZED) {
            throw new AuthenticationException("incorrect user or password");
        } else if (status == HttpStatus.SC_FORBIDDEN) {

            throw new ExtendedException("service expired");

        } else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

            throw new AccountNotActivatedException("user not actived");

        } else {

            throw new Exception("Other error");
        }
    }


    if (entity != null && entity.isStreaming()) {
            InputStream ins = entity.getContent();
            final int BUFFER_SIZE = 8 * KB;
            byte data[] = new byte[BUFFER_SIZE];
            int count;
            File file = new File(tempfile);
            // prepareFile runs on the temporary path before the file is opened, as in
            // copyStreamToFile.
            SenderUtils.prepareFile(file.getAbsolutePath());
            OutputStream outs = new FileOutputStream(file);
            long total = 0;
            while ((count = ins.read(data, 0, BUFFER_SIZE)) != -1) {
                outs.write(data, 0, count);
                total += count;
                // total*100/filesize is computed in long arithmetic before the conversion to
                // double, so only whole percents come out. After 8192 of 30000 bytes it is
                // 819200/30000 = 27, sent as 27.
                double fraction=total*100/filesize;
                int progress=(int)fraction;
                // Each 8 KB read sends one broadcast carrying msgId and the integer progress under
                // this action string, and receivers must register for exactly that action.
                Intent intentBroadcast = new Intent("com.velrodex.im.MsgItem.DownLoad");
                intentBroadcast.putExtra("msgId", msgId);
                intentBroadcast.putExtra("progress", progress);
                service.sendBroadcast(intentBroadcast);
            }
            outs.close();
            ins.close();
            file=new File(tempfile);
			// The same rule as in downloadNamedFile: a length other than content-length, including
			// the -1 given when the header is missing, raises the exception instead of renaming.
			if (file.exists()&&file.length()==filesize){
				file.renameTo(new File(tempfile1));
			}else{
				throw new Exception("download file no exist or file size invalid");
			}
			return tempfile1;
    }

    if (httpClient != null && httpClient.getConnectionManager() != null) {
        httpClient.getConnectionManager().shutdown();
    }
    return null;
}


    /**
     * Authenticated GET on a client from HttpClientFactory.createClient, with credentials for
     * authRealm on any host and port. 401, 403 and 406 have their own exceptions, and any status
     * besides 200 or 204 becomes a plain Exception. The result is the body text, or null.
     */
    public static String getWithAuth(String req,String username,String password) throws ExtendedException,
            AuthenticationException,AccountNotActivatedException,Exception  {
        if (username == null || "".equals(username) ||password == null ||"".equals(password)){
            throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        }
        DefaultHttpClient httpClient = HttpClientFactory.createClient();
        AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
        Credentials cred = new UsernamePasswordCredentials(username,
                password);
        httpClient.getCredentialsProvider().setCredentials(scope, cred);

        List<String> authpref = new ArrayList<String>();
        authpref.add("Digest");


        httpClient.getParams().setParameter("Digest", authpref);
        HttpGet httpget = new HttpGet(req);
        HttpResponse response = httpClient.execute(httpget);
        HttpEntity entity = response.getEntity();
        int status = response.getStatusLine().getStatusCode();
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        } else if (status == HttpStatus.SC_FORBIDDEN) {

            throw new ExtendedException(hcautz.getInstance().a1("473EBEB42C10B7B50466768F9557CDEC"));

        }  else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

            throw new AccountNotActivatedException(hcautz.getInstance().a1("834E543BE85C8A72875ED3D381F31289"));

        }else if(status != HttpStatus.SC_OK && status != HttpStatus.SC_NO_CONTENT) {

            throw new Exception("Other error");
        }
        String fileContent =null;
        if (entity != null) {
            if (entity.isStreaming()) {
                InputStream ins = entity.getContent();
                fileContent = readStream(ins);
            }
        }


        return fileContent;
    }

    /** Posts body as the request entity with the account's digest credentials; the reply text, as getWithAuth gives it. */
    public static String postWithAuth(String req, String body, String username, String password) throws Exception {
        // The credentials are not checked for null or empty before use here.
        DefaultHttpClient httpClient = HttpClientFactory.createClient();
        httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, HttpHelper.authRealm),
                new UsernamePasswordCredentials(username, password));
        HttpPost httppost = new HttpPost(req);
        // A null body is sent as an empty string, and the text is encoded as UTF-8.
        httppost.setEntity(new StringEntity(body == null ? "" : body, "UTF-8"));
        HttpResponse response = httpClient.execute(httppost);
        int status = response.getStatusLine().getStatusCode();
        // Only 401 has its own exception here. Any status besides 200 or 204 becomes a plain
        // Exception, and a reply without an entity gives null.
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
        } else if (status != HttpStatus.SC_OK && status != HttpStatus.SC_NO_CONTENT) {
            throw new Exception("Other error");
        }
        HttpEntity entity = response.getEntity();
        return entity == null ? null : readStream(entity.getContent());
    }

    /**
     * postForm on a client from HttpClientFactory.createClient, with the same status mapping. A
     * 200 reply whose entity does not stream gives null.
     */
    public static String postFormAuth(String req, String username, String password, Map<String, String> form) throws AuthenticationException,BackgroundException,PaymentRequiredException ,BackupException,AccountNotActivatedException,Exception {
        if (username == null || "".equals(username) ||password == null || "".equals(password)){
            throw new  AuthenticationException(hcautz.getInstance().a1("1D29313BF21A261D3E0B28C52859529C54750A11FE8A6F5539D178DCFD511FEEAC05AB61191F411480A6BDF2F46A167DFC34832018641A4CA6D8EA581CA759373685D7B5F1477420"));
        }
        if(!SenderUtils.checkUrl(req)){
        }
        DefaultHttpClient httpClient = HttpClientFactory.createClient();
        AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
        Credentials cred = new UsernamePasswordCredentials(username, password);
        httpClient.getCredentialsProvider().setCredentials(scope, cred);

        List<String> authpref = new ArrayList<String>();
        authpref.add("Digest");

        httpClient.getParams().setParameter("Digest", authpref);
        HttpPost post=new HttpPost(req);
        List <NameValuePair> formparams = new ArrayList <NameValuePair>();
        if(form!=null){
            for (String key :  form.keySet()) {
                String value = form.get(key);
                formparams.add(new BasicNameValuePair(key, value));
            }
        }
        post.setEntity(new UrlEncodedFormEntity(formparams, "utf-8"));
        HttpResponse response = httpClient.execute(post);
        int status = response.getStatusLine().getStatusCode();
        if(status == HttpStatus.SC_OK){
            HttpEntity entity = response.getEntity();
            if (entity.isStreaming()) {
                return readStream(entity.getContent());
            }
            return null;
        }else{
            if (status == HttpStatus.SC_UNAUTHORIZED) {
                throw new AuthenticationException(hcautz.getInstance().a1("1D29263C816F69D6542AB40433C6DDF923B5C8FA9C90B7B5A93B83F0EE18B618A97C0F4198F021941A22A15DCF7DFFD2"));
            } else if (status == HttpStatus.SC_CONFLICT) {

                throw new BackgroundException("Already bind device error");
                //index 409 means the device has already bind
            }  else if (status == HttpStatus.SC_PAYMENT_REQUIRED) {

                throw new PaymentRequiredException("no payment");

            }  else if (status == HttpStatus.SC_SERVICE_UNAVAILABLE) {

                throw new BackupException("server unavailable");

            }  else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

                throw new AccountNotActivatedException("user not actived");

            }   else if (status == HttpStatus.SC_PRECONDITION_FAILED) {

                throw new RecyclerException("reach max number limit");

            }  else {

                throw new Exception("Other error with errorcode:"+status);
            }
        }
    }

    /**
     * Streaming multipart POST that does not register the client in clientMap. Text fields are
     * added first, then each file with a filename part, and the body is multipart even when there
     * are no files. Status handling matches postMultipartWithFiles, and the body is consumed on
     * the success path.
     */
    public static String postMultipartAuth(String url, Map<String, String> formParams,
                                             Map<String, String> filePathParams,
                                             FractionProgressListener progressListener) throws Exception {

            DefaultHttpClient httpClient = HttpClientFactory.createClient();

            HttpPost formPost = new HttpPost(url);

            ProgressMultipartEntity formEntity = new ProgressMultipartEntity(progressListener);

            if (formParams!=null){



                if(url.contains("/resources/p")) {
                    String username = formParams.get("authusername");
                    String password = formParams.get("authpassword");
                    AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, HttpHelper.authRealm);
                    Credentials cred = new UsernamePasswordCredentials(username, password);
                    httpClient.getCredentialsProvider().setCredentials(scope, cred);

                    List<String> authpref = new ArrayList<String>();
                    authpref.add("Digest");

                    httpClient.getParams().setParameter("Digest", authpref);
                }


                for (String keyName : formParams.keySet()) {
                    // the credentials already went to the client, so they are not sent as fields
                    if(url.contains("/resources/p")
                            && (keyName.equals("authusername") || keyName.equals("authpassword"))) {
                        continue;
                    }

                    String keyValue=formParams.get(keyName);
                    if(StringUtils2.isEmpty(keyValue)){
                        keyValue="";
                    }
                    StringBody sb = new StringBody(keyValue);
                    formEntity.addPart(keyName, sb);
                }
            }

            if (filePathParams!=null){
                for (String keyName : filePathParams.keySet()) {

                    String filePath=filePathParams.get(keyName);
                    FileBody fb = new FileBody(new File(filePath));
                    String fileName=filePath.substring(filePath.lastIndexOf("/")+1);
                    StringBody filenameSb=new StringBody(fileName);
                    formEntity.addPart(keyName, fb);
                    formEntity.addPart(hcautz.getInstance().a1("0ED75C67F3120F7C"), filenameSb);
                }

            }

            formPost.setEntity(formEntity);
            HttpResponse response = httpClient.execute(formPost);

            HttpEntity entity = response.getEntity();
            int status = response.getStatusLine().getStatusCode();

            String resultstr="";
            if(status ==HttpStatus.SC_CREATED|| status == HttpStatus.SC_OK||status == HttpStatus.SC_NO_CONTENT){
                if (entity != null) {
                    if (entity.isStreaming()) {
                        resultstr=readStream(entity.getContent());
                    }
                }

                if(entity!=null){
                    entity.consumeContent();
                }
            }else{
                if(status==HttpStatus.SC_FORBIDDEN){
                    if (entity != null) {
                        if (entity.isStreaming()) {
                            resultstr=readStream(entity.getContent());
                        }
                    }

                    throw new ForbiddenException(resultstr);
                }else if(status==HttpStatus.SC_UNAUTHORIZED){
                    if (entity != null) {
                        if (entity.isStreaming()) {
                            resultstr=readStream(entity.getContent());
                        }
                    }

                    throw new AuthenticationException(resultstr);
                }else{
                    // The range test is the reverse of the one in postMultipartWithFiles but
                    // splits the same way: 500 to 507 throw HttpException, anything else
                    // UnknownServiceException.
                    if(status<500||status>507){
                        if (entity != null) {
                            if (entity.isStreaming()) {
                                readStream(entity.getContent());
                            }
                        }
                        throw new UnknownServiceException();
                    }else{
                        if (entity != null) {
                            if (entity.isStreaming()) {
                                readStream(entity.getContent());
                            }
                        }
                        throw new HttpException("server error");
                    }
                }
            }

            return resultstr;


    }

	/**
	 * Authenticated download to filename on a client from HttpClientFactory.createClient, with
	 * credentials for authRealm on any host and port. Statuses other than 200 or 201 map as in
	 * downloadWithAuth, with at most the first 1024 bytes of the body as the message for unlisted
	 * codes.
	 */
	public static void downloadToFileWithAuth (String url,String filename,String username,String password) throws Exception {
    	if (username == null || "".equals(username) ||password == null ||"".equals(password)){
    		throw new  AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
    	}
    	DefaultHttpClient httpClient = HttpClientFactory.createClient();
    	AuthScope scope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT,HttpHelper.authRealm);
    	Credentials cred = new UsernamePasswordCredentials(username,
    			password);
    	httpClient.getCredentialsProvider().setCredentials(scope, cred);

    	List<String> authpref = new ArrayList<String>();
    	authpref.add("Digest");


    	httpClient.getParams().setParameter("Digest", authpref);
    	HttpResponse response = httpClient.execute(new HttpGet(url));
    	HttpEntity entity = response.getEntity();
    	int status = response.getStatusLine().getStatusCode();
    	if (status != HttpStatus.SC_CREATED && status != HttpStatus.SC_OK) {

    		if (status == HttpStatus.SC_UNAUTHORIZED) {

    			throw new AuthenticationException(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
    		} else if (status == HttpStatus.SC_FORBIDDEN) {

    			throw new ExtendedException(hcautz.getInstance().a1("473EBEB42C10B7B50466768F9557CDEC"));

    		} else if (status == HttpStatus.SC_NOT_ACCEPTABLE) {

    			throw new AccountNotActivatedException(hcautz.getInstance().a1("834E543BE85C8A72875ED3D381F31289"));

    		} else {
    			byte[] out = new byte[1024];
    			entity.getContent().read(out);
    			String s = new String(out);
    			throw new Exception(s);
    		}
    	}


    	// Only a streaming entity is copied, so a 200 reply without one writes no file.
    	if (entity != null) {
    		if (entity.isStreaming()) {
    			InputStream ins = entity.getContent();
    			File file = new File(filename);
    			copyStreamToFile(ins, file);

    		}
    	}

    }

	/**
	 * postFormAuth's reply, or null when the request failed.
	 */
	public static String post(String req, String username, String password, Map<String, String> form) {
		try {
			return postFormAuth(req, username, password, form);
		} catch (Exception e) {
			// Missing credentials, a status other than 200, and transport errors all end here as
			// null. Callers cannot tell these failures from a 200 reply whose entity does not
			// stream.
			return null;
		}
	}

	/**
	 * getWithAuth's reply, or null when the request failed.
	 */
	public static String get(String req, String username, String password) {
		try {
			return getWithAuth(req, username, password);
		} catch (Exception e) {
			// null covers every failure, and also a reply whose entity is absent or does not
			// stream.
			return null;
		}
	}

	/**
	 * deleteResource's answer, or false when the request failed.
	 */
	public static boolean delete(String req, String username, String password) {
		try {
			return deleteResource(req, username, password);
		} catch (Exception e) {
			// false here always means a failure, since deleteResource itself either returns true
			// or throws.
			return false;
		}
	}
}
