// Replacement for the carrier's MMSC, which can't be had: a small HTTP server on loopback. It takes
// M-Send.req posts, refuses those past its size limit and answers M-Send.conf; it keeps the
// messages it accepts and those deposited for this phone, makes the M-Notification.ind that the
// carrier pushes for one, serves it as M-Retrieve.conf at its content location, and records the
// M-NotifyResp.ind and M-Acknowledge.ind it is sent. The host's APN table points the app at it
// (see address()).
package com.velrodex.replacement;

import android.content.Context;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.pdu.SendReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Mmsc {
	private final Context context;
	private final int sizeLimit;
	private final HttpServer server;
	private final Map<String, SendReq> messages = new LinkedHashMap<String, SendReq>();
	private final Map<String, String> senders = new LinkedHashMap<String, String>();
	private final List<GenericPdu> received = new ArrayList<GenericPdu>();

	public Mmsc(Context context, int sizeLimit) throws IOException {
		this.context = context;
		this.sizeLimit = sizeLimit;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mms", this::handle);
		server.start();
	}

	/** The MMSC URL for the APN's mmsc column. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mms";
	}

	public void stop() {
		server.stop(0);
	}

	/** Every PDU posted to this MMSC, parsed, in the order they came. */
	public synchronized List<GenericPdu> received() {
		return new ArrayList<GenericPdu>(received);
	}

	/**
	 * Keeps a message that another subscriber sent to this phone and returns the M-Notification.ind
	 * that announces it.
	 */
	public synchronized byte[] deposit(byte[] sendReq, String from) {
		SendReq req = (SendReq) new PduParser(sendReq, true).parse();
		String id = store(req, from);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x8C);
		out.write(PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND);
		text(out, 0x98, "T" + id);
		out.write(0x8D);
		out.write(0x80 | PduHeaders.CURRENT_MMS_VERSION);
		out.write(0x89);
		out.write(from.length() + 2);
		out.write(0x80);
		out.write(from.getBytes(), 0, from.length());
		out.write(0);
		out.write(0x8A);
		out.write(PduHeaders.MESSAGE_CLASS_PERSONAL);
		out.write(0x8E);
		longInteger(out, sendReq.length);
		out.write(0x88);
		out.write(5);
		out.write(0x81);
		longInteger(out, 7 * 24 * 3600);
		text(out, 0x83, address() + "/" + id);
		return out.toByteArray();
	}

	private String store(SendReq req, String from) {
		String id = "m" + (messages.size() + 1);
		messages.put(id, req);
		senders.put(id, from);
		return id;
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		int status = 200;
		synchronized (this) {
			if ("POST".equals(exchange.getRequestMethod())) {
				byte[] body = exchange.getRequestBody().readAllBytes();
				GenericPdu pdu = new PduParser(body, true).parse();
				if (pdu != null) {
					received.add(pdu);
				}
				answer = pdu instanceof SendReq ? sendConf((SendReq) pdu, body.length) : new byte[0];
				if (pdu == null) {
					status = 400;
				}
			} else {
				answer = retrieveConf(exchange.getRequestURI().getPath().replaceFirst(".*/", ""));
				if (answer == null) {
					status = 404;
					answer = new byte[0];
				}
			}
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private byte[] sendConf(SendReq req, int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x8C);
		out.write(PduHeaders.MESSAGE_TYPE_SEND_CONF);
		text(out, 0x98, req.getTransactionId() == null ? "" : new String(req.getTransactionId()));
		out.write(0x8D);
		out.write(0x80 | PduHeaders.CURRENT_MMS_VERSION);
		out.write(0x92);
		if (size > sizeLimit) {
			out.write(PduHeaders.RESPONSE_STATUS_ERROR_PERMANENT_CONTENT_NOT_ACCEPTED);
		} else {
			out.write(PduHeaders.RESPONSE_STATUS_OK);
			EncodedStringValue from = req.getFrom();
			text(out, 0x8B, store(req, from == null ? "" : from.getString()));
		}
		return out.toByteArray();
	}

	private byte[] retrieveConf(String id) {
		SendReq req = messages.get(id);
		if (req == null) {
			return null;
		}
		try {
			RetrieveConf conf = new RetrieveConf();
			conf.setMessageId(id.getBytes());
			conf.setTransactionId(("T" + id).getBytes());
			conf.setFrom(new EncodedStringValue(senders.get(id)));
			conf.setDate(req.getDate());
			for (EncodedStringValue to : req.getTo()) {
				conf.addTo(to);
			}
			if (req.getSubject() != null) {
				conf.setSubject(req.getSubject());
			}
			conf.setContentType(req.getContentType());
			conf.setBody(req.getBody());
			return new PduComposer(context, conf).make();
		} catch (Exception e) {
			return null;
		}
	}

	private static void text(ByteArrayOutputStream out, int field, String value) {
		out.write(field);
		out.write(value.getBytes(), 0, value.length());
		out.write(0);
	}

	private static void longInteger(ByteArrayOutputStream out, long value) {
		int length = 1;
		while (length < 8 && (value >>> (8 * length)) != 0) {
			length++;
		}
		out.write(length);
		for (int i = length - 1; i >= 0; i--) {
			out.write((int) (value >>> (8 * i)) & 0xFF);
		}
	}
}
