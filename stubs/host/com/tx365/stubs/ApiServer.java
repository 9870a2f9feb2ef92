/*
 * Stand-in for the account and call server that GetHtmlResult.baseUrl names (username.php,
 * getmoney.php, send.php). Sign-in and billing are not rebuilt: accounts live in memory, the
 * voucher 888888 is the app's "no card", and any other recharge card is unpaid unless a test's
 * own call registered it. send.php places a call only for paid days that have not run out, so an
 * account with no card is refused. Bound to 127.0.0.1 only.
 */
package com.tx365.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
	private static final String NO_CARD = "888888";

	private final HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	private final Map<String, Integer> cards = new HashMap<String, Integer>();
	private final Map<String, LocalDate> activated = new HashMap<String, LocalDate>();
	private final Map<String, Integer> daysPaid = new HashMap<String, Integer>();
	private String version;

	/** port 0 takes a free one; version is the app version that sign-in replies name. */
	public ApiServer(int port, String version) throws IOException {
		this.version = version;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The path and query of each request received, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** A recharge card that has been paid for: it adds days to the account that signs in with it, once. */
	public synchronized void registerCard(String card, int days) {
		cards.put(card, days);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String reply = answer(exchange.getRequestURI().getPath(), query, params);
		byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String path, String query, Map<String, String> params) {
		requests.add(path + "?" + query);
		String user = params.get("UserID");
		LocalDate from = activated.get(user);
		int days = daysPaid.getOrDefault(user, 0);
		switch (path) {
		case "/username.php":
			return signIn(user, params.get("voucher"));
		case "/getmoney.php":
			if (from == null)
				return "-1";
			return from + "," + days + "," + from.plusDays(days);
		case "/send.php":
			String called = params.get("called");
			boolean paidUp = from != null && days > 0 && !from.plusDays(days).isBefore(LocalDate.now());
			return paidUp && called != null && !called.isEmpty() ? "1" : "0";
		default:
			return null;
		}
	}

	private String signIn(String user, String voucher) {
		if (user == null || !user.matches("[0-9]+"))
			return "2";
		if (!NO_CARD.equals(voucher)) {
			Integer days = cards.remove(voucher);
			if (days == null)
				return "5";
			daysPaid.merge(user, days, Integer::sum);
		}
		activated.putIfAbsent(user, LocalDate.now());
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><login><versions>" + version + "</versions></login>";
	}
}
