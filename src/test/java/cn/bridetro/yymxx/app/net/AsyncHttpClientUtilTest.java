/*
 * Starts stubs/mall/MallServer.java as a child process and points the JVM's HTTP proxy and SSL
 * trust store at it. It then calls AsyncHttpClientUtil methods with callbacks that store the
 * response body in the static answer field. That process echoes each request as three parts:
 * method and route, Cookie header, and request body. answer() clears the field, runs the call and
 * idles the main Looper until a callback fills it. sent() checks the route and splits the body
 * into form fields; check() asserts a subset of them and upload() searches a multipart body. Every
 * test begins with MyApp logged in as uid 7 and code c9.
 */
package cn.bridetro.yymxx.app.net;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.bridetro.yymxx.app.MyApp;

import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 每个功能的请求经替身服务器返回：检查路由和发送的字段
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientUtilTest {

	/**
	 * Static so that the anonymous callbacks built in static helpers can write it. Null means no
	 * callback has run since the last request.
	 */
	private static String answer;

	private static Process mall;

	/**
	 * Refetched before each test; oneSharedClientKeepsTheSession asserts that getInstance returns
	 * the same object.
	 */
	private AsyncHttpClientUtil http;

	@BeforeClass
	public static void startMall() throws IOException {
		// Runs the source file with the current JDK's java launcher. The relative path needs the
		// project root as the working directory, and port 0 lets the server choose a free port.
		mall = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/mall/MallServer.java", "0").start();
		// Blocks until main prints its one line. The server builds its TLS context and keystore
		// before printing, so target/mall.p12 exists once this returns.
		String started = new BufferedReader(new InputStreamReader(mall.getInputStream(), UTF_8)).readLine();
		System.setProperty("http.proxyPort", started.substring(started.lastIndexOf(':') + 1));
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The keystore that the server generates with keytool. The password must equal the
		// server's PASSWORD so that https requests to the tunnelled server validate.
		System.setProperty("javax.net.ssl.trustStore", "target/mall.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
	}

	@AfterClass
	public static void stopMall() {
		// Only the process is stopped; the proxy and trust store properties stay set for the rest
		// of the JVM.
		mall.destroy();
	}

	@Before
	public void logIn() {
		// Reset before every test because the fields are static; optionalFieldsAreLeftOutWhenUnset
		// sets uid to null and must not affect other tests.
		MyApp.uid = "7";
		MyApp.code = "c9";
		http = AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * A failure is stored as text without newlines. answer() still stops waiting, and sent() then
	 * fails on the route with the error in its message.
	 */
	private static DefaultAsyncCallback cb() {
		return new DefaultAsyncCallback() {
			public void onSuccess(int status, Header[] headers, byte[] body) {
				answer = new String(body, UTF_8);
			}

			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				answer = "failure " + error;
			}
		};
	}

	/**
	 * Same recorder for the methods that take the Share callback type.
	 */
	private static DefaultAsyncCallbackShare share() {
		return new DefaultAsyncCallbackShare() {
			public void onSuccess(int status, Header[] headers, byte[] body) {
				answer = new String(body, UTF_8);
			}

			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				answer = "failure " + error;
			}
		};
	}

	/** 空转主线程 Looper，直到 done 或超过 rounds 轮 */
	private static void idle(int rounds, BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, so the loop returns at once when it already
		// holds. Each round drains the main Looper, where callbacks are delivered, then sleeps 10
		// ms, so rounds × 10 ms bounds the wait: 1000 rounds is about 10 s.
		for (int i = 0; !done.getAsBoolean() && i < rounds; i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** 发出请求，返回替身的回答：方法 路由、Cookie、请求体 */
	private static String[] answer(Runnable call) throws InterruptedException {
		// Cleared so that the previous request's answer is not taken for this one.
		answer = null;
		call.run();
		idle(1000, () -> answer != null);
		assertNotNull(answer);
		// A limit of 3 keeps any newlines in the body inside got[2]. For example, "POST
		// /app/mobile/glist\nCookie: session=1\norder=hot&p=2" splits into the route, the cookie
		// line and "order=hot&p=2". The route line is the method plus the raw query part of the
		// URL, prefixed with "https " for tunnelled requests.
		return answer.split("\n", 3);
	}

	/** 检查路由，返回发送的字段 */
	private static Set<String> sent(String route, Runnable call) throws InterruptedException {
		String[] got = answer(call);
		// The whole echo is the message, so a stored failure, which splits into a single element,
		// shows its error here.
		assertEquals(String.join("\n", got), route, got[0]);
		// Order-insensitive and still URL-encoded. An empty body gives a set holding only the
		// empty string, and duplicate pairs collapse.
		return new HashSet<>(Arrays.asList(got[2].split("&")));
	}

	private static void check(String route, Runnable call, String... fields) throws InterruptedException {
		Set<String> got = sent(route, call);
		// containsAll allows extra fields, so a call with no fields listed checks only the route.
		assertTrue(got.toString(), got.containsAll(Arrays.asList(fields)));
	}

	/**
	 * Multipart bodies have no & pairs, so each part name or content is checked as a substring of
	 * the body.
	 */
	private static void upload(String route, Runnable call, String... parts) throws InterruptedException {
		String[] got = answer(call);
		assertEquals(route, got[0]);
		for (String part : parts)
			assertTrue(got[2], got[2].contains(part));
	}

	/**
	 * A new stream for each call, since an upload reads it to the end.
	 */
	private static InputStream image() {
		return new ByteArrayInputStream("PNGDATA".getBytes(UTF_8));
	}

	@Test
	public void oneSharedClientKeepsTheSession() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApp);
		assertSame(http, AsyncHttpClientUtil.getInstance(app));
		// The first request carries no Cookie, so the server answers with Set-Cookie session=N.
		answer(() -> http.loadAds(cb()));
		// The second request's echoed Cookie line shows that the one client kept and resent that
		// session cookie.
		assertTrue(answer(() -> http.loadAds(cb()))[1].startsWith("Cookie: session="));
	}

	@Test
	public void cancelRequestsStopsARequestInFlight() throws Exception {
		// arrived signals that a response has reached the client; release lets it continue.
		CountDownLatch arrived = new CountDownLatch(1), release = new CountDownLatch(1);
		// StringBuffer because callbacks may append from a thread other than the test's.
		StringBuffer events = new StringBuffer();
		http.loadAds(new DefaultAsyncCallback() {
			// Runs off the test thread, since the test waits on arrived without idling the Looper.
			// It holds the received response for up to 10 s before delivery, so the cancel hits a
			// request in flight.
			public void onPreProcessResponse(ResponseHandlerInterface handler, HttpResponse response) {
				arrived.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}

			public void onCancel() {
				events.append("cancel ");
			}

			public void onSuccess(int status, Header[] headers, byte[] body) {
				events.append("success ");
			}

			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				events.append("failure ");
			}
		});
		assertTrue(arrived.await(10, TimeUnit.SECONDS));
		// Issued while the worker is still blocked in onPreProcessResponse.
		http.cancelRequests();
		// Waits up to about 3 s for the first event.
		idle(300, () -> events.length() > 0);
		// Only after the cancel event is the worker released to finish the response.
		release.countDown();
		// A condition that never holds forces all 50 rounds, about 0.5 s, so that a late success
		// or failure would still be delivered and caught below.
		idle(50, () -> false);
		assertEquals("cancel ", events.toString());
	}

	@Test
	public void homePage() throws Exception {
		check("GET /app/mobile/slides", () -> http.loadAds(cb()));
		check("GET /app/mobile/yyxb_column", () -> http.loadCates(cb()));
		check("GET /app/mobile/notice", () -> http.loadMsg(cb()));
		// LoadGuess takes the Share callback type.
		check("POST /app/mobile/userlike", () -> http.LoadGuess(share()));
		check("POST /app/mobile/find", () -> http.loadFind(cb()));
		check("POST /app/mobile/search", () -> http.loadHotSearch(cb()));
		check("POST /app/mobile/getURL", () -> http.loadOpenPirze(cb()));
	}

	@Test
	public void goodsLists() throws Exception {
		// Pagination goes in p, and loadShopList's first argument goes in order.
		check("POST /app/mobile/glist", () -> http.loadShopList("hot", "2", cb()), "order=hot", "p=2");
		check("POST /app/mobile/glist", () -> http.loadSearchList("phone", 3, cb()), "search=phone", "p=3");
		check("POST /app/mobile/category", () -> http.loadClassify(cb()));
		check("POST /app/mobile/glist", () -> http.loadClassifyList("5", 1, cb()), "cateid=5", "p=1");
	}

	@Test
	public void goodsDetail() throws Exception {
		// logonuid=7 comes from MyApp.uid and is not an argument.
		check("POST /app/mobile/detail", () -> http.loadShopDetails("11", "22", "3", "44", "b", cb()), "id=11", "yhid=22", "qishu=3", "sid=44", "biaoshi=b",
				"logonuid=7");
		check("POST /app/mobile/content", () -> http.LoadContentDet("11", cb()), "shopid=11");
		check("POST /app/mobile/calResult", () -> http.LoadCount("11", cb()), "shopid=11");
		check("POST /app/mobile/buyrecords", () -> http.loadAllRecord("11", 2, cb()), "shopid=11", "p=2");
		check("POST /app/mobile/agoshop", () -> http.loadBefore("44", cb()), "sid=44");
		// yhid=7 here is MyApp.uid, while sid is the argument.
		check("POST /app/home/detaile_share", () -> http.loadShare("44", cb()), "yhid=7", "sid=44");
	}

	@Test
	public void drawsAndParticipation() throws Exception {
		check("POST /app/mobile/lottery", () -> http.LoadNew("1", share()), "p=1");
		// With "1" as the last argument, the given yhid 8 is sent. With "0" (see
		// indianaDetailSendsMyIdUnlessTa), MyApp.uid 7 is sent instead.
		check("POST /app/mobile/buyDetail", () -> http.LoadIndanaDetailData("11", "8", "1", cb()), "shopid=11", "yhid=8");
		check("POST /app/mobile/buynumber", () -> http.LoadIndanaNumberData("9", cb()), "id=9");
	}

	@Test
	public void showOrders() throws Exception {
		// With a sid this goes to sp_shaidan. Without one, the route is shaidan (see
		// optionalFieldsAreLeftOutWhenUnset).
		check("POST /app/shaidan/sp_shaidan", () -> http.loadBaskList(1, "44", cb()), "p=1", "yhid=7", "sid=44");
		check("POST /app/shaidan/detail", () -> http.loadBaskDetails("5", cb()), "sd_id=5", "yhid=7");
		check("POST /app/shaidan/comment", () -> http.loadBaskComment("5", 2, share()), "sd_id=5", "p=2");
		check("POST /app/shaidan/addcomment", () -> http.loadBaskAddComment("5", "nice", cb()), "sd_id=5", "yhid=7", "code=c9", "content=nice");
		check("POST /app/shaidan/dian_zan", () -> http.loadBaskParise("5", cb()), "sd_id=5", "yhid=7", "code=c9");
	}

	@Test
	public void registerAndLogIn() throws Exception {
		check("POST /app/user/sendCode", () -> http.SendSMS("138", cb()), "mobile=138");
		// The "https" prefix means reg, login and fixPwd reach the server through the CONNECT
		// tunnel and are checked against target/mall.p12.
		check("https POST /app/user/addUser", () -> http.reg("138", "pw", "tom", "1234", "9", cb()), "nickname=tom", "mobile=138", "password=pw", "code=1234", "tid=9");
		check("https POST /app/user/userLogin", () -> http.login("138", "pw", cb()), "mobile=138", "password=pw");
		check("POST /app/user/callback", () -> http.ThirdLogin("o1", "u1", "tom", "img", 2, cb()), "openid=o1", "uid=u1", "nickname=tom", "profileImage=img",
				"loginType=2");
		check("POST /app/user/cook_end", () -> http.logout("7", "c9", cb()), "yhid=7", "code=c9");
	}

	@Test
	public void passwordRecovery() throws Exception {
		check("POST /app/user/findpass", () -> http.sendSMSfind("138", cb()), "mobile=138");
		check("POST /app/user/send_code", () -> http.sendSMScode("138", cb()), "mobile=138");
		check("POST /app/user/_checkcode", () -> http.CheckCode("138", "1234", cb()), "mobile=138", "yzm=1234");
		check("https POST /app/user/editpass", () -> http.fixPwd("138", "pw", cb()), "mobile=138", "pass=pw");
	}

	@Test
	public void myProfile() throws Exception {
		// LoadInfo and loadInfo differ only in case and go to different routes.
		check("POST /app/home/myhome", () -> http.LoadInfo(cb()), "yhid=7", "code=c9");
		check("POST /app/home/tongzhi", () -> http.loadInfo(cb()), "yhid=7", "code=c9");
		check("POST /app/home/nickname", () -> http.modifyNickName("tom", cb()), "yhid=7", "code=c9", "username=tom");
		check("POST /app/home/phone", () -> http.ModifyPhoneNumSendCode("139", cb()), "yhid=7", "code=c9", "mobile=139");
		check("POST /app/home/editPhone", () -> http.ModifyPhoneNum("139", "1234", cb()), "yhid=7", "code=c9", "mobile=139", "yzm=1234");
		upload("POST /app/home/editPhoto", () -> http.FixHeadImg(image(), cb()), "name=\"img\"", "PNGDATA", "name=\"yhid\"", "name=\"code\"");
	}

	@Test
	public void addressesAndDelivery() throws Exception {
		check("POST /app/home/site", () -> http.LoadAddress("3", cb()), "yhid=7", "code=c9", "id=3");
		// Arguments map to shouhuoren, mobile, jiedao, sheng, shi, xian, moren, type and id, in
		// that order.
		check("POST /app/home/modification", () -> http.SaveAddress("tom", "139", "road", "p", "c", "a", "1", "2", "3", cb()), "yhid=7", "code=c9", "sheng=p",
				"shi=c", "xian=a", "shouhuoren=tom", "mobile=139", "jiedao=road", "moren=1", "type=2", "id=3");
		check("POST /app/home/remove", () -> http.DeleteAddress("3", cb()), "yhid=7", "code=c9", "id=3");
		// The argument order is swapped in the fields: the first argument "3" becomes siteid and
		// the second "4" becomes id.
		check("POST /app/home/peisong", () -> http.UpLoadShouHuoInfo("3", "4", cb()), "yhid=7", "code=c9", "id=4", "siteid=3");
		check("POST /app/home/accomplish", () -> http.LoadAccomplishOrder("4", cb()), "yhid=7", "code=c9", "id=4");
	}

	@Test
	public void myRecords() throws Exception {
		check("POST /app/home/myBuyList", () -> http.IndianaList("1", 2, cb()), "yhid=7", "code=c9", "type=1", "p=2");
		check("POST /app/home/orderlist", () -> http.LoadWinRecord(2, cb()), "yhid=7", "code=c9", "p=2");
		// Same route as LoadWinRecord; an id field replaces the page number p.
		check("POST /app/home/orderlist", () -> http.LoadWinRecordDetails("4", cb()), "yhid=7", "code=c9", "id=4");
		check("POST /app/home/getUserRecharge", () -> http.LoadRechargeRecord(2, cb()), "yhid=7", "code=c9", "p=2");
	}

	@Test
	public void postingMyShowOrder() throws Exception {
		check("POST /app/home/myShaidan", () -> http.MyBaskList(2, cb()), "yhid=7", "code=c9", "p=2");
		upload("POST /app/home/uploadimg", () -> http.UpLoadImg(image(), cb()), "name=\"img\"", "PNGDATA");
		// Arguments map as id, fileurl_tmp, shopid, title and content.
		check("POST /app/home/singleinsert", () -> http.SubmitShareBask("1", "a.jpg", "11", "t", "c", cb()), "yhid=7", "code=c9", "fileurl_tmp=a.jpg",
				"shopid=11", "title=t", "content=c", "id=1");
	}

	@Test
	public void otherUsersPages() throws Exception {
		check("POST /app/mobile/userindex", () -> http.LoadUserCenterInfo("8", cb()), "yhid=8");
		// now_yhid carries the logged-in user 7; yhid carries the viewed user 8.
		check("POST /app/mobile/getUserBuyList", () -> http.LoadUserCenter("8", "1", 2, cb()), "now_yhid=7", "yhid=8", "type=1", "p=2");
	}

	@Test
	public void pointsRedPacketsAndShareIncome() throws Exception {
		check("POST /app/home/duihuan", () -> http.LoadScoreValue(cb()));
		check("POST /app/home/getjifen", () -> http.LoadExchangScore("100", cb()), "yhid=7", "code=c9", "jifen=100");
		check("POST /app/home/hongbao", () -> http.LoadMyPacketInfo("1", cb()), "yhid=7", "code=c9", "status=1");
		check("POST /app/home/gethongbao", () -> http.LoadExchangeRedBeg("2", cb()), "yhid=7", "code=c9", "number=2");
		check("POST /app/home/record", () -> http.LoadMyExchangRecord(cb()), "yhid=7", "code=c9");
		check("POST /app/home/shareList", () -> http.loadMyIncome(cb()), "yhid=7", "code=c9");
		check("POST /app/home/share", () -> http.loadGeneralizeShare(share()), "yhid=7");
	}

	@Test
	public void cartAndCheckout() throws Exception {
		check("POST /app/cart/cartlist", () -> http.LoadCarList("11", cb()), "shopid=11", "yhid=7");
		check("POST /app/cart/pay", () -> http.LoadCarJiesuan("x", cb()), "yhid=7", "code=c9", "cart=x");
		check("POST /app/cart/paysubmit", () -> http.loadOrderSubmit("x", "h", "p", "m", cb()), "yhid=7", "code=c9", "cart=x", "hid=h", "pid=p", "mid=m");
		// Only ordernumber and id are asserted; the other arguments go unchecked.
		check("POST /app/cart/qiantai", () -> http.loadCallBack("n1", 1, "11", "h", "p", "m", cb()), "yhid=7", "code=c9", "ordernumber=n1", "id=11");
	}

	@Test
	public void recharge() throws Exception {
		check("POST /app/home/userrecharge", () -> http.loadRechargePayList(cb()), "yhid=7", "code=c9");
		check("POST /app/mobile/recharge", () -> http.loadRechargePayListTishi(share()));
		check("POST /app/home/addmoney", () -> http.loadRechargeSubmit("50", "2", cb()), "yhid=7", "code=c9", "money=50", "zhifu=2");
		check("POST /app/home/appcalback", () -> http.loadRechargeCallBack("n1", 1, cb()), "yhid=7", "code=c9", "order=n1", "status=1");
	}

	@Test
	public void appInfo() throws Exception {
		// type=1 is sent although it is not an argument.
		check("POST /app/home/version", () -> http.LoadVersion("1.0", cb()), "version=1.0", "type=1");
		check("POST /app/home/about", () -> http.loadAbout(cb()));
		check("POST /app/mobile/article", () -> http.loadQuestion(cb()));
	}

	@Test
	public void optionalFieldsAreLeftOutWhenUnset() throws Exception {
		// Exact set equality: the empty nickname and tid are not sent at all.
		assertEquals(Set.of("mobile=138", "password=pw", "code=1234"), sent("https POST /app/user/addUser", () -> http.reg("138", "pw", "", "1234", "", cb())));
		// From here on no user is logged in, so MyApp.uid-based fields such as yhid and logonuid
		// must be missing even though code is still c9.
		MyApp.uid = null;
		assertEquals(Set.of("id=11"), sent("POST /app/mobile/detail", () -> http.loadShopDetails("11", null, null, null, null, cb())));
		// Without a sid, the list goes to shaidan rather than sp_shaidan.
		assertEquals(Set.of("p=1"), sent("POST /app/shaidan/shaidan", () -> http.loadBaskList(1, null, cb())));
		assertEquals(Set.of("sd_id=5"), sent("POST /app/shaidan/detail", () -> http.loadBaskDetails("5", cb())));
		assertEquals(Set.of("shopid=11"), sent("POST /app/cart/cartlist", () -> http.LoadCarList("11", cb())));
	}

	@Test
	public void indianaDetailSendsMyIdUnlessTa() throws Exception {
		check("POST /app/mobile/buyDetail", () -> http.LoadIndanaDetailData("11", "8", "0", cb()), "shopid=11", "yhid=7");
	}
}
