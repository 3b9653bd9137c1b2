/**
 * 商城服务器的替身（stand-in），不是真正的商城：只在 127.0.0.1 上监听，作为客户端的代理，
 * 对每个请求回 200，正文是它收到的方法、路由（URL 中 ? 之后的部分）、Cookie 头和请求体；
 * 经 https（代理的 CONNECT 隧道）到达的请求，首行以 "https " 开头。
 * 不带 Cookie 的请求会得到一个会话 Cookie。没有登录、下单、支付等任何逻辑。
 * https 用的自签名证书（www.mall.example）由 keytool 生成在 target/mall.p12，客户端以它为 trustStore。
 * 启动：java stubs/mall/MallServer.java PORT
 */
package mall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start brings up an HTTP and an HTTPS server on free loopback ports, then accepts proxy
 * connections on the given port, all on one shared cached thread pool. relay reads each
 * connection's header a byte at a time up to the blank line. For CONNECT it answers itself and
 * tunnels to the HTTPS port; otherwise it replays the header to the HTTP port. It then pumps
 * client bytes onward on another thread while copying replies back. tls loads the keystore, first
 * creating it with the JDK's keytool.
 */
public class MallServer {

	/** 证书库及其口令，客户端以它为 javax.net.ssl.trustStore */
	private static final Path KEYSTORE = Path.of("target", "mall.p12");
	private static final String PASSWORD = "changeit";

	private static final AtomicInteger sessions = new AtomicInteger();

	private static final ExecutorService threads = Executors.newCachedThreadPool();

	public static void main(String[] args) throws Exception {
		System.out.println("mall stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])));
	}

	/** 启动替身，port 为 0 时任取空闲端口；返回代理端口 */
	public static int start(int port) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", MallServer::answer);
			server.setExecutor(threads);
			server.start();
		}
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		threads.execute(() -> {
			while (true) {
				try {
					Socket client = proxy.accept();
					threads.execute(() -> relay(client, http.getAddress().getPort(), https.getAddress().getPort()));
				} catch (IOException e) {
					return;
				}
			}
		});
		return proxy.getLocalPort();
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		byte[] body = exchange.getRequestBody().readAllBytes();
		String head = (exchange instanceof HttpsExchange ? "https " : "") + exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
				+ "\nCookie: " + (cookie == null ? "" : cookie) + "\n";
		if (cookie == null)
			exchange.getResponseHeaders().add("Set-Cookie", "session=" + sessions.incrementAndGet() + "; Path=/");
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		byte[] answer = head.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length + body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
			out.write(body);
		}
	}

	/** 代理：CONNECT 接到 https 服务，其余请求原样接到 http 服务 */
	private static void relay(Socket client, int httpPort, int httpsPort) {
		try (client) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0)
					return;
				head.write(b);
			}
			boolean tunnel = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
			try (Socket server = new Socket("127.0.0.1", tunnel ? httpsPort : httpPort)) {
				if (tunnel)
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				else
					head.writeTo(server.getOutputStream());
				threads.execute(() -> {
					try {
						in.transferTo(server.getOutputStream());
						server.shutdownOutput();
					} catch (IOException e) {
					}
				});
				server.getInputStream().transferTo(client.getOutputStream());
			}
		} catch (IOException e) {
		}
	}

	/** 自签名证书：没有时用 keytool 生成 */
	private static SSLContext tls() throws Exception {
		if (!Files.exists(KEYSTORE)) {
			Files.createDirectories(KEYSTORE.getParent());
			new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "mall", "-keyalg", "RSA",
					"-dname", "CN=www.mall.example", "-ext", "SAN=dns:www.mall.example", "-validity", "3650", "-storetype", "PKCS12", "-keystore",
					KEYSTORE.toString(), "-storepass", PASSWORD).start().waitFor();
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE.toFile())) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
