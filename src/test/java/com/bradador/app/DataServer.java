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
	/**
	 * Concurrent maps, since requests are handled on the server's thread while tests read and
	 * write.
	 */
	private static final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
	private static final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();

	static {
		// Runs once per JVM, on first use of the class. A busy port makes the class fail to load.
		try {
			URI address = URI.create(Parser.SERVER);
			HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
			server.createContext("/app/pub/", exchange -> {
				// The key is the rest of the path, e.g. "/app/pub/warn/data" gives "warn/data".
				String path = exchange.getRequestURI().getPath().substring("/app/pub/".length());
				// Counted before the lookup, so 404 answers count too.
				hits.merge(path, 1, Integer::sum);
				String answer = bodies.get(path);
				byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
				// An empty body is sent with length -1. So "" answers 200 with no body, and a
				// removed path answers 404.
				exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers GET /app/pub/{path} with body from now on, or with 404 when body is null. */
	static void serve(String path, String body) {
		if (body == null) {
			bodies.remove(path);
		} else {
			bodies.put(path, body);
		}
	}

	/** How often /app/pub/{path} was asked for. */
	static int hits(String path) {
		return hits.getOrDefault(path, 0);
	}
}
