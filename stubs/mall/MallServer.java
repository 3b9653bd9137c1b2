/**
 * 商城服务器的替身（stand-in），不是真正的商城：只在 127.0.0.1 上监听，
 * 对每个请求回 200，正文是它收到的方法、路由（URL 中 ? 之后的部分）、Cookie 头和请求体。
 * 不带 Cookie 的请求会得到一个会话 Cookie。没有登录、下单、支付等任何逻辑。
 * 启动：java stubs/mall/MallServer.java PORT
 */
package mall;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MallServer {

	private static final AtomicInteger sessions = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		System.out.println("mall stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	/** 启动替身，port 为 0 时任取空闲端口 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			byte[] body = exchange.getRequestBody().readAllBytes();
			String head = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "\nCookie: " + (cookie == null ? "" : cookie) + "\n";
			if (cookie == null)
				exchange.getResponseHeaders().add("Set-Cookie", "session=" + sessions.incrementAndGet() + "; Path=/");
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
			byte[] answer = head.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length + body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
				out.write(body);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}
}
