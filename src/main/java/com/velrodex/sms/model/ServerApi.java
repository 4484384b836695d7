/*
 * Static helpers for a REST backend: posting content, deleting an item, reading a count, fetching
 * a range of templates and sharing a resource. Each call reads the user and password from
 * SenderConfig and joins HttpHelper.REST_URL with one of the path fields. It then hands the URL
 * and credentials to HttpHelper. Only sendMtContent and shareResource reject a null or empty user
 * or password before sending; the other three pass the stored values straight through.
 * @SneakyThrows lets checked exceptions from HttpHelper escape without being declared.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.util.HttpHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import lombok.SneakyThrows;

public class ServerApi implements Serializable{
	/**
	 * Endpoint paths are resolved once when the class loads. Each call below appends them to
	 * HttpHelper.REST_URL.
	 */
	public static String mtPath = hcautz.getInstance().a1("8BC8B3630EAB88F4");
	public static String listPath = hcautz.getInstance().a1("E9C5492C86C1109E");
	public static String deletePath = hcautz.getInstance().a1("C55B6C454513EDE6075139295AD6454C");
	public static String countPath = hcautz.getInstance().a1("1ED012B192AA865A");
	public static String extraPath = hcautz.getInstance().a1("75092F0F1D18C270");
	public static String sharePath = hcautz.getInstance().a1("73114A428707A34B");

	public ServerApi() {

	}
	@SneakyThrows
	public static String sendMtContent (Context context , String mtcontent) throws AuthenticationException {
		String user = SenderConfig.getUser(context);
		String pwd = SenderConfig
				.getPassword(context);
		if (user == null || ("".equals(user)) || pwd == null
				|| ("".equals(pwd))) {
			// The exception message is resolved through hcautz when the exception is thrown.
			throw new AuthenticationException(hcautz.getInstance()
					.a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		Map<String,String> kvs = new HashMap<String,String>();
		kvs.put("mtcontent", mtcontent);
		String url = HttpHelper.REST_URL + mtPath;
		return  HttpHelper.postForm(url, user, pwd, kvs);
	}
	@SneakyThrows
	public static void deleteItem(Context context,String id){
		// The id is appended right after deletePath with no separator and no URL encoding, so
		// deletePath must already end with whatever the id needs in front of it.
		String url = HttpHelper.REST_URL + deletePath + id;
		String user = SenderConfig.getUser(context);
		String pwd =SenderConfig .getPassword(context);		
		HttpHelper.deleteResource(url, user, pwd);
	}
	@SneakyThrows
	public static int getCount(Context context){
		String url = HttpHelper.REST_URL + countPath;
		String user = SenderConfig.getUser(context);
		String pwd = SenderConfig.getPassword(context);		
		String jsonStr = HttpHelper.getTextWithAuth(url, user, pwd);
		if(jsonStr!=null){
			return HttpHelper.getIntFromString(jsonStr, "count");
		}else{
			return 0;
		}
	}
	@SneakyThrows
	public static List<TextTemplate> getRange(Context context,int start,int end){
		// start and end go unchanged into the query string, and what the range covers is decided
		// by the server. For example, start 0 and end 20 produce listPath + "?start=0&end=20".
		String url = HttpHelper.REST_URL + listPath+"?start="+start+"&end="+end;
		String user = SenderConfig.getUser(context);
		String pwd = SenderConfig.getPassword(context);	
		String json = HttpHelper.getTextWithAuth(url, user, pwd);
		// A null response gives a null result, so callers must tell that apart from whatever list
		// fromMapList builds.
		if(json!=null){
			List<TextTemplate> results = TextTemplate.fromMapList(HttpHelper.parseJsonList(json));
				return results;
		}else{
			return null;
		}
		
	}
	
	@SneakyThrows
	public static void shareResource(Context context,
			int shareResId,
			String shareArea,
			int category) throws AuthenticationException {
		String user = SenderConfig.getUser(context);
		String pwd = SenderConfig
				.getPassword(context);
		if (user == null || ("".equals(user)) || pwd == null
				|| ("".equals(pwd))) {
			throw new AuthenticationException("incorrect user or password");
		}
		
		Map<String,String> kvs = new HashMap<String,String>();
		kvs.put("shareResId", Integer.toString(shareResId));
		kvs.put("shareArea", shareArea);
		kvs.put("category", Integer.toString(category));
		String url =  HttpHelper.REST_URL + sharePath;
		HttpHelper.postForm(url, user, pwd, kvs);
	}
}
