// Replacement for the app's content service (greeting images by category, their counts and
// files, ad keywords, skin preview pages), which can't be had: a small HTTP server on loopback answering the queries
// of HcCategory, HcResources, HcKeyword and the skin detail with what it holds. The "services_host" setting points
// the app at it (see address()).
package com.velrodex.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServer {
	private final HttpServer server;
	private final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
	private final Map<Integer, byte[]> files = new HashMap<Integer, byte[]>();
	private final Map<Integer, Integer> selections = new HashMap<Integer, Integer>();
	private final Map<String, Object> keywords = new LinkedHashMap<String, Object>();
	private final Map<String, byte[]> skinFiles = new HashMap<String, byte[]>();

	public ContentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/services/", this::handle);
		server.createContext("/skins/", this::handleSkins);
		server.start();
	}

	/** The value for the app's "services_host" setting. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addCategory(int id, String shortName, boolean isDefault, String keyword) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("ID", id);
		row.put("SHORTNAME", shortName);
		row.put("ISDEFAULT", isDefault ? 1 : 0);
		row.put("KEYWORD", keyword);
		row.put("CHANNELID", "" + id);
		categories.add(row);
	}

	public synchronized void addImage(int id, int categoryId, int fee, String keyword, byte[] file) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("RESID", id);
		row.put("FEE", fee);
		row.put("KEYWORD", keyword);
		row.put("STATE", 0);
		row.put("CATEGORY", categoryId);
		images.add(row);
		files.put(id, file);
	}

	public synchronized void setKeywords(String channelId, String keyword) {
		keywords.put("CHANNELID", channelId);
		keywords.put("KEYWORD", keyword);
	}

	/** Serves a skin's file, such as a preview page, under /skins/fa/{package}/{name}. */
	public synchronized void addSkinFile(String packageName, String name, byte[] file) {
		skinFiles.put("/skins/fa/" + packageName + "/" + name, file);
	}

	/** How often the app reported the image as chosen. */
	public synchronized int selections(int id) {
		Integer n = selections.get(id);
		return n == null ? 0 : n;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		byte[] body;
		if (path.endsWith("/getcategories_test2.php")) {
			body = json(categories);
		} else if (path.endsWith("/getkws2.php")) {
			body = new JSONArray().put(new JSONObject(keywords)).toString().getBytes("UTF-8");
		} else if (path.endsWith("/getcount_test1.php")) {
			body = ("[{\"count\":" + matching(query).size() + "}]").getBytes("UTF-8");
		} else if (path.endsWith("/queryimages_test4.php")) {
			List<Map<String, Object>> rows = matching(query);
			int start = Math.max(1, Integer.parseInt(query.containsKey("start") ? query.get("start") : "1"));
			int end = Math.min(rows.size(), Integer.parseInt(query.containsKey("end") ? query.get("end") : "" + rows.size()));
			body = json(start > end ? new ArrayList<Map<String, Object>>() : rows.subList(start - 1, end));
		} else if (path.endsWith("/getimage_test1.php") && files.containsKey(Integer.valueOf(query.get("pid")))) {
			body = files.get(Integer.valueOf(query.get("pid")));
		} else if (path.endsWith("/set_resource_selected.php")) {
			int id = Integer.parseInt(query.get("resid"));
			selections.put(id, selections(id) + 1);
			body = "[{\"res\":1}]".getBytes("UTF-8");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized void handleSkins(HttpExchange exchange) throws IOException {
		byte[] body = skinFiles.get(exchange.getRequestURI().getPath());
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** The images of "category", or with "popular" all of them, most chosen first. */
	private List<Map<String, Object>> matching(Map<String, String> query) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : images) {
			if (!query.containsKey("category") || query.get("category").equals("" + row.get("CATEGORY"))) {
				rows.add(row);
			}
		}
		if (query.containsKey("popular")) {
			rows.sort((a, b) -> selections((Integer) b.get("RESID")) - selections((Integer) a.get("RESID")));
		}
		return rows;
	}

	private static byte[] json(List<Map<String, Object>> rows) throws IOException {
		JSONArray array = new JSONArray();
		for (Map<String, Object> row : rows) {
			array.put(new JSONObject(row));
		}
		return array.toString().getBytes("UTF-8");
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}
}
