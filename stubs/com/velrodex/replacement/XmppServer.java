// Replacement for the app's XMPP chat server, which can't be had: a small XMPP server on loopback
// (plain sockets, no TLS) doing what the app's code asks of it: the stream, SASL PLAIN against the
// accounts it holds, resource binding and session, the roster (get, set, subscription presences and
// roster pushes), presence to the online contacts, message routing between connected users with
// their extensions kept, last-activity and ping answers, and group rooms on the "g." sub-domain
// (join by presence, groupchat messages to every occupant, the sender included). The
// "hc_service_host" / "hc_service_port" settings point the app at it (see port()).
package com.velrodex.replacement;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmppServer {
	private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";
	private static final String STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas";

	private final String domain;
	private final ServerSocket socket;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	/** Each user's roster: contact bare jid to subscription (none, to, from, both). */
	private final Map<String, Map<String, String>> rosters = new ConcurrentHashMap<String, Map<String, String>>();
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	/** Each room's occupants: occupant (member bare jid) to the member's full jid. */
	private final Map<String, Map<String, String>> rooms = new ConcurrentHashMap<String, Map<String, String>>();

	public XmppServer(String domain) throws IOException {
		this.domain = domain;
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "xmpp-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** The value for the app's "hc_service_port" setting; the host is 127.0.0.1. */
	public int port() {
		return socket.getLocalPort();
	}

	public void addUser(String name, String password) {
		passwords.put(name, password);
		rosters.putIfAbsent(name + "@" + domain, new LinkedHashMap<String, String>());
	}

	/** The full jids of the users now signed in and bound. */
	public List<String> online() {
		List<String> out = new ArrayList<String>();
		for (Session s : sessions) {
			if (s.jid != null) {
				out.add(s.jid);
			}
		}
		return out;
	}

	public void stop() throws IOException {
		socket.close();
		for (Session s : sessions) {
			s.close();
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Session s = new Session(socket.accept());
				sessions.add(s);
				Thread t = new Thread(s::run, "xmpp-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** A parsed stanza: its name, attributes (xmlns included), text and children. */
	static final class Element {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<String, String>();
		final List<Element> children = new ArrayList<Element>();
		final StringBuilder text = new StringBuilder();

		Element(String name) {
			this.name = name;
		}

		String attr(String key) {
			return attrs.get(key);
		}

		Element child(String childName) {
			for (Element c : children) {
				if (c.name.equals(childName)) {
					return c;
				}
			}
			return null;
		}

		String xml() {
			StringBuilder b = new StringBuilder("<").append(name);
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				b.append(' ').append(a.getKey()).append("='").append(escape(a.getValue())).append('\'');
			}
			if (children.isEmpty() && text.length() == 0) {
				return b.append("/>").toString();
			}
			b.append('>').append(escape(text.toString()));
			for (Element c : children) {
				b.append(c.xml());
			}
			return b.append("</").append(name).append('>').toString();
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	static String bare(String jid) {
		int slash = jid == null ? -1 : jid.indexOf('/');
		return slash < 0 ? jid : jid.substring(0, slash);
	}

	private final class Session {
		final Socket client;
		OutputStream out;
		String user;
		String jid;
		boolean available;

		Session(Socket client) {
			this.client = client;
		}

		synchronized void send(String xml) {
			try {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				client.close();
			} catch (IOException e) {
				// already closed
			}
		}

		void run() {
			try {
				out = client.getOutputStream();
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
				int stanzaDepth = -1;
				for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && parser.getName().equals("stream:stream")) {
						stanzaDepth = parser.getDepth() + 1;
						openStream();
					} else if (event == XmlPullParser.START_TAG && parser.getDepth() == stanzaDepth) {
						handle(read(parser));
					} else if (event == XmlPullParser.END_TAG && parser.getName().equals("stream:stream")) {
						send("</stream:stream>");
						break;
					}
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				sessions.remove(this);
				close();
				if (jid != null && available) {
					broadcastPresence("<presence from='" + jid + "' type='unavailable'/>");
				}
			}
		}

		Element read(XmlPullParser parser) throws Exception {
			Element e = new Element(parser.getName());
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				e.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			}
			for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					e.children.add(read(parser));
				} else if (event == XmlPullParser.TEXT) {
					e.text.append(parser.getText());
				}
			}
			return e;
		}

		void openStream() {
			String features = user == null
					? "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>"
					: "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>";
			send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
					+ " id='" + Integer.toHexString(System.identityHashCode(this)) + "' from='" + domain
					+ "' version='1.0'><stream:features>" + features + "</stream:features>");
		}

		void handle(Element e) {
			if (e.name.equals("auth")) {
				// PLAIN: [authzid] NUL name NUL password
				String[] parts = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8)
						.split("\u0000", -1);
				String name = parts.length < 3 ? "" : bare(parts[parts.length - 2]).split("@")[0];
				String password = parts[parts.length - 1];
				if (parts.length >= 3 && password.equals(passwords.get(name))) {
					user = name;
					send("<success xmlns='" + SASL + "'/>");
				} else {
					send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
				}
			} else if (user == null) {
				send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
			} else if (e.name.equals("iq")) {
				iq(e);
			} else if (e.name.equals("presence")) {
				presence(e);
			} else if (e.name.equals("message")) {
				message(e);
			}
		}

		String me() {
			return user + "@" + domain;
		}

		void iq(Element e) {
			String to = e.attr("to");
			String type = e.attr("type");
			Element query = e.children.isEmpty() ? null : e.children.get(0);
			String ns = query == null ? "" : query.attr("xmlns");
			if (to != null && !to.equals(domain) && !bare(to).equals(me()) && !"jabber:iq:last".equals(ns)) {
				e.attrs.put("from", jid);
				if (!route(to, e)) {
					error(e, "cancel", "service-unavailable");
				}
			} else if ("result".equals(type) || "error".equals(type)) {
				return;
			} else if ("urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
				Element resource = query.child("resource");
				jid = me() + "/" + (resource == null ? "web" : resource.text.toString().trim());
				result(e, "<bind xmlns='" + ns + "'><jid>" + jid + "</jid></bind>");
			} else if ("jabber:iq:roster".equals(ns) && "get".equals(type)) {
				StringBuilder items = new StringBuilder();
				for (Map.Entry<String, String> item : rosters.get(me()).entrySet()) {
					items.append("<item jid='").append(item.getKey()).append("' subscription='").append(item.getValue())
							.append("'/>");
				}
				result(e, "<query xmlns='jabber:iq:roster'>" + items + "</query>");
			} else if ("jabber:iq:roster".equals(ns)) {
				for (Element item : query.children) {
					if ("remove".equals(item.attr("subscription"))) {
						rosters.get(me()).remove(item.attr("jid"));
						pushRoster(me(), item.attr("jid"), "remove");
					} else {
						rosters.get(me()).putIfAbsent(item.attr("jid"), "none");
						pushRoster(me(), item.attr("jid"), rosters.get(me()).get(item.attr("jid")));
					}
				}
				result(e, null);
			} else if ("jabber:iq:last".equals(ns)) {
				result(e, "<query xmlns='jabber:iq:last' seconds='0'/>");
			} else if ("urn:xmpp:ping".equals(ns) || "urn:ietf:params:xml:ns:xmpp-session".equals(ns)) {
				result(e, null);
			} else {
				error(e, "cancel", "jabber:iq:privacy".equals(ns) ? "item-not-found" : "service-unavailable");
			}
		}

		void result(Element e, String payload) {
			send("<iq type='result' id='" + escape(e.attr("id")) + "' to='" + (jid == null ? me() : jid) + "'"
					+ (payload == null ? "/>" : ">" + payload + "</iq>"));
		}

		void error(Element e, String type, String condition) {
			String from = e.attr("to");
			e.attrs.put("type", "error");
			e.attrs.put("to", jid);
			e.attrs.remove("from");
			if (from != null) {
				e.attrs.put("from", from);
			}
			Element error = new Element("error");
			error.attrs.put("type", type);
			Element reason = new Element(condition);
			reason.attrs.put("xmlns", STANZAS);
			error.children.add(reason);
			e.children.add(error);
			send(e.xml());
		}

		void presence(Element e) {
			String to = e.attr("to");
			String type = e.attr("type");
			e.attrs.put("from", jid);
			if (to == null) {
				available = !"unavailable".equals(type);
				broadcastPresence(e.xml());
				if (available) {
					for (Map.Entry<String, String> item : rosters.get(me()).entrySet()) {
						if (item.getValue().equals("to") || item.getValue().equals("both")) {
							for (Session s : sessions) {
								if (s.available && s.jid != null && bare(s.jid).equals(item.getKey())) {
									send("<presence from='" + s.jid + "' to='" + jid + "'/>");
								}
							}
						}
					}
				}
			} else if (to.contains("@g.")) {
				room(bare(to), e, type);
			} else if (type != null && type.startsWith("subscribe") || "unsubscribe".equals(type)
					|| "unsubscribed".equals(type)) {
				String contact = bare(to);
				e.attrs.put("from", me());
				if ("subscribed".equals(type)) {
					subscribe(me(), contact, "from");
					subscribe(contact, me(), "to");
				} else if ("unsubscribed".equals(type)) {
					unsubscribe(me(), contact, "from");
					unsubscribe(contact, me(), "to");
				}
				route(contact, e);
			} else {
				route(to, e);
			}
		}

		void message(Element e) {
			String to = e.attr("to");
			if (to == null) {
				return;
			}
			if (to.contains("@g.")) {
				room(bare(to), e, null);
				return;
			}
			e.attrs.put("from", jid);
			if (!route(to, e)) {
				error(e, "cancel", "recipient-unavailable");
			}
		}

		/** Joins (presence), leaves (unavailable presence) or speaks in (message) a room. */
		void room(String room, Element e, String type) {
			rooms.putIfAbsent(room, new ConcurrentHashMap<String, String>());
			Map<String, String> occupants = rooms.get(room);
			if ("unavailable".equals(type)) {
				occupants.remove(me());
				return;
			}
			occupants.put(me(), jid);
			if (e.name.equals("presence")) {
				send("<presence from='" + room + "/" + escape(e.attr("to").substring(room.length() + 1)) + "' to='" + jid
						+ "'/>");
				return;
			}
			e.attrs.put("from", room + "/" + me());
			for (String member : occupants.values()) {
				e.attrs.put("to", member);
				route(member, e);
			}
		}
	}

	/** Delivers to the session of a full jid, or to every session of a bare jid; false when none is on. */
	private boolean route(String to, Element e) {
		boolean delivered = false;
		for (Session s : sessions) {
			if (s.jid != null && (s.jid.equals(to) || bare(s.jid).equals(to))) {
				s.send(e.xml());
				delivered = true;
			}
		}
		return delivered;
	}

	private void broadcastPresence(String xml) {
		int from = xml.indexOf("from='") + 6;
		String user = bare(xml.substring(from, xml.indexOf('\'', from)));
		Map<String, String> roster = rosters.get(user);
		for (Session s : sessions) {
			if (s.jid == null) {
				continue;
			}
			String contact = bare(s.jid);
			String sub = roster == null ? null : roster.get(contact);
			if (contact.equals(user) || "from".equals(sub) || "both".equals(sub)) {
				s.send(xml);
			}
		}
	}

	private void subscribe(String user, String contact, String direction) {
		Map<String, String> roster = rosters.get(user);
		if (roster == null) {
			return;
		}
		String sub = roster.get(contact);
		String next = sub == null || sub.equals("none") || sub.equals(direction) ? direction : "both";
		roster.put(contact, next);
		pushRoster(user, contact, next);
	}

	private void unsubscribe(String user, String contact, String direction) {
		Map<String, String> roster = rosters.get(user);
		String sub = roster == null ? null : roster.get(contact);
		if (sub != null) {
			String next = sub.equals("both") ? (direction.equals("to") ? "from" : "to") : "none";
			roster.put(contact, next);
			pushRoster(user, contact, next);
		}
	}

	private void pushRoster(String user, String contact, String subscription) {
		Element push = new Element("iq");
		push.attrs.put("type", "set");
		push.attrs.put("id", "push" + System.nanoTime());
		Element query = new Element("query");
		query.attrs.put("xmlns", "jabber:iq:roster");
		Element item = new Element("item");
		item.attrs.put("jid", contact);
		item.attrs.put("subscription", subscription);
		query.children.add(item);
		push.children.add(query);
		route(user, push);
	}
}
