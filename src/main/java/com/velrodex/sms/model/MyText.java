/*
 * Works with the account's saved texts and favorites on a remote service. Each static method
 * builds a URL from HttpHelper.chatDomainB and a path constant, reads the user name and password
 * from AccountInfo, and calls getRequest, postRequest or deleteRequest. Those three rethrow any
 * exception from HttpHelper unchanged without declaring it, so callers can receive checked
 * exceptions they never catch. Responses come back as text that HttpHelper parses.
 */
package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.sender.AccountInfo;
import com.velrodex.sms.util.HttpHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

public class MyText
  implements Serializable
{
  /**
   * Public and non-final, so each URL is built from whatever value these hold at the time of the
   * call.
   */
  public static String PATH_MYTEXT = "/mytxtb";
  public static String PATH_MYTEXT_LIST = "/mytxtbl";
  public static String PATH_MYTEXT_SEND = "/mytxtbs/";
  public static String PATH_MYTEXT_COUNT = "/mytxtc";
  public static String PATH_FAVORITE = "/myfav/";
  private long time;
  private int mId;
  private int type;
  private String extra;
  
  public long getTime()
  {
    return this.time;
  }
  
  public void setTime(long time)
  {
    this.time = time;
  }
  
  public int getId()
  {
    return this.mId;
  }
  
  public void setId(int id)
  {
    this.mId = id;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public MyText() {}
  
  /**
   * The arguments are not stored; the object keeps its default field values.
   */
  public MyText(String title, String content, String extra) {}
  
  public static void sendMyText(Context context, String content)
    throws AuthenticationException
  {
    String user = AccountInfo.getUserName(context);
    String password = AccountInfo.getPassword(context);
    // Only this method checks credentials: a null or empty user or password fails before any
    // request is made.
    if ((user == null) || ("".equals(user))) {
      throw new AuthenticationException("incorrect user or password");
    }
    if ((password == null) || ("".equals(password))) {
      throw new AuthenticationException("incorrect user or password");
    }
    HashMap params = new HashMap();
    params.put("mtcontent", content);
    String url = HttpHelper.chatDomainB + PATH_MYTEXT;
    postRequest(url, user, password, params);
  }
  
  public static void deleteMyText(Context context, String id)
  {
    // The id is appended as given, e.g. "42" gives chatDomainB + "/mytxtbs/42".
    String url = HttpHelper.chatDomainB + PATH_MYTEXT_SEND + id;
    String user = AccountInfo.getUserName(context);
    String password = AccountInfo.getPassword(context);
    deleteRequest(url, user, password);
  }
  
  /**
   * Returns null for a null or empty list. Otherwise each item must be a HashMap whose "content"
   * value is a String, or a ClassCastException is thrown.
   */
  public static String[] toContentArray(List items)
  {
    if ((items == null) || (items.size() == 0)) {
      return null;
    }
    String[] contents = new String[items.size()];
    for (int i = 0; i < items.size(); i++) {
      contents[i] = ((String)((HashMap)items.get(i)).get("content"));
    }
    return contents;
  }
  
  public static int getMyTextCount(Context context)
  {
    String url = HttpHelper.chatDomainB + PATH_MYTEXT_COUNT;
    String user = AccountInfo.getUserName(context);
    String password = AccountInfo.getPassword(context);
    String response = getRequest(url, user, password);
    // A null response gives 0, the same result as a count of zero.
    if (response != null) {
      return HttpHelper.getIntFromString(response, "count");
    }
    return 0;
  }
  
  public static List getMyTextList(Context context, int start, int end)
  {
    // For start 0 and end 20 this requests chatDomainB + "/mytxtbl?start=0&end=20".
    String url = HttpHelper.chatDomainB + PATH_MYTEXT_LIST + "?start=" + start + "&end=" + end;
    String user = AccountInfo.getUserName(context);
    String password = AccountInfo.getPassword(context);
    String response = getRequest(url, user, password);
    if (response != null) {
      return HcText.toDefaultNamedTexts(HttpHelper.parseJsonList(response));
    }
    return null;
  }
  
  public static int getFavoriteCount(Context context)
  {
    // Same count path as getMyTextCount, limited to favorites by the fav=1 query.
    String url = HttpHelper.chatDomainB + PATH_MYTEXT_COUNT + "?fav=1";
    String user = AccountInfo.getUserName(context);
    String password = AccountInfo.getPassword(context);
    String response = getRequest(url, user, password);
    if (response != null) {
      return HttpHelper.getIntFromString(response, "count");
    }
    return 0;
  }
  
  public static List getFavoriteList(Context context, int start, int end)
  {
    String url = HttpHelper.chatDomainB + PATH_MYTEXT_LIST + "?start=" + start + "&end=" + end + "&fav=1";
    String user = AccountInfo.getUserName(context);
    String password = AccountInfo.getPassword(context);
    String response = getRequest(url, user, password);
    if (response != null) {
      return HcText.toDefaultNamedTexts(HttpHelper.parseJsonList(response));
    }
    return null;
  }
  
  public static boolean addFavorite(Context context, int id, String content)
  {
    HashMap params = new HashMap();
    params.put("content", content);
    // type is always sent as "1", and the method returns true whenever postRequest returns.
    params.put("type", "1");
    String url = HttpHelper.chatDomainB + PATH_FAVORITE + id;
    postRequest(url, AccountInfo.getUserName(context), AccountInfo.getPassword(context), params);
    return true;
  }
  
  public static boolean removeFavorite(Context context, int id)
  {
    String url = HttpHelper.chatDomainB + PATH_FAVORITE + id;
    String user = AccountInfo.getUserName(context);
    String password = AccountInfo.getPassword(context);
    deleteRequest(url, user, password);
    return true;
  }

  // The account requests below pass on the HTTP helper's exceptions without declaring them.
  private static String getRequest(String url, String user, String password) {
    try {
      return HttpHelper.getTextWithAuth(url, user, password);
    } catch (Exception e) {
      // Written as a throw so the compiler sees the method end here; sneakyThrow itself throws and
      // never returns.
      throw sneakyThrow(e);
    }
  }

  private static void postRequest(String url, String user, String password, HashMap params) {
    try {
      HttpHelper.postForm(url, user, password, params);
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
  }

  private static void deleteRequest(String url, String user, String password) {
    try {
      HttpHelper.deleteResource(url, user, password);
    } catch (Exception e) {
      throw sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
