/*
 * Calls four AsyncHttpClientUtil requests in turn, as a page would, and prints each status and
 * body or the failure. Every callback goes through print, which sets the shared answered flag.
 * After each request, await runs the main Looper until that flag is set, so each request is
 * answered or times out before the next one starts. Login state is written into MyApp by hand
 * before the requests that read it.
 */
import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import cn.bridetro.yymxx.app.MyApp;
import cn.bridetro.yymxx.app.net.AsyncHttpClientUtil;
import cn.bridetro.yymxx.app.net.DefaultAsyncCallback;
import cn.bridetro.yymxx.app.net.DefaultAsyncCallbackShare;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 调用示例：像页面那样使用 AsyncHttpClientUtil，打印服务器的每个回答。
 * Robolectric 是它的宿主：mvn -B test -Pexample（见 README）
 */
@RunWith(RobolectricTestRunner.class)
public class MallExample {

	/**
	 * Shared by every callback: print sets it and await clears it.
	 */
	private static boolean answered;

	private static void print(String text) {
		System.out.println(text + "\n");
		answered = true;
	}

	private static class Print extends DefaultAsyncCallback {
		public void onSuccess(int status, Header[] headers, byte[] body) {
			print(status + "\n" + new String(body, UTF_8));
		}

		public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			print("failure: " + error);
		}
	}

	private static class PrintShare extends DefaultAsyncCallbackShare {
		public void onSuccess(int status, Header[] headers, byte[] body) {
			print(status + "\n" + new String(body, UTF_8));
		}

		public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
			print("failure: " + error);
		}
	}

	/** 回调在主线程到达：空转 Looper 等待 */
	private static void await() throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds. Running out of rounds ends the wait
		// silently, and the run goes on to the next request.
		for (int i = 0; !answered && i < 1000; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Cleared so that the next await waits for its own answer and not for this one.
		answered = false;
	}

	@Test
	public void run() throws InterruptedException {
		AsyncHttpClientUtil http = AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication());
		http.loadShopList("1", "1", new Print());
		await();
		http.login("13800000000", "secret", new Print());
		await();
		// 登录页在登录后保存的用户id和登录码
		MyApp.uid = "1";
		MyApp.code = "abc";
		http.LoadInfo(new Print());
		await();
		// LoadNew takes the Share callback type, hence PrintShare.
		http.LoadNew("1", new PrintShare());
		await();
	}
}
