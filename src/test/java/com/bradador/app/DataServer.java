package com.bradador.app;

import com.bradador.util.Parser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The data server the tests start on this machine, at the address Parser reads (bradador.server). */
class DataServer {
	private static final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
	private static final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

	static {
		try {
			URI address = URI.create(Parser.SERVER);
			HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
			server.createContext("/app/pub/", exchange -> {
				String path = exchange.getRequestURI().getPath().substring("/app/pub/".length());
				hits.merge(path, 1, Integer::sum);
				byte[] body = bodies.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers GET /app/pub/{path} with body from now on. */
	static void serve(String path, String body) {
		bodies.put(path, body);
	}

	/** How often /app/pub/{path} was asked for. */
	static int hits(String path) {
		return hits.getOrDefault(path, 0);
	}
}
