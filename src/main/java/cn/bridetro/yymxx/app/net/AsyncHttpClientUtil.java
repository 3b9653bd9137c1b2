/*
 * Wraps one shared asynchronous HTTP client and gives each mall backend endpoint its own method.
 * Each method builds form fields and fires a GET or POST, and the result reaches the caller only
 * through the passed callback. Callers get the object from getInstance, which creates the static
 * client on first use with a persistent cookie store and an optional system proxy. Session
 * identity is not stored here: most account methods read the static MyApp.uid and MyApp.code at
 * call time and send them as yhid and code. Every request is tagged with the context captured at
 * first creation, and cancelRequests uses that tag to abort them.
 */
package cn.bridetro.yymxx.app.net;

import android.content.Context;

import cn.bridetro.yymxx.app.MyApp;
import cn.bridetro.yymxx.app.dialog.LoadingDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;

/**
 * Holds no per-request state; each method only assembles parameters and hands the request to the
 * static client, so several calls can be in flight at once and their callbacks may come back in
 * any order.
 */
public class AsyncHttpClientUtil {

	/**
	 * Static, so all callers share one connection pool, proxy setting and cookie store; it is
	 * assigned only in the constructor and never reset in this class.
	 */
	private static AsyncHttpClient client = null;

	/**
	 * Context that tags every request for cancellation; it is set only when the constructor also
	 * creates the client, so it stays the context of the first caller.
	 */
	private Context mContext;

	/**
	 * Cached instance returned by getInstance; replaced only when it or the static client is null.
	 */
	private static AsyncHttpClientUtil instance;

	private LoadingDialog mLoadingDialog;

	/**
	 * Returns the cached instance, building it on first use; after that the argument is ignored.
	 * Example: a first call with context A creates the client and stores A, and a later call with
	 * context B returns the same object, which still tags requests with A.
	 */
	public static AsyncHttpClientUtil getInstance(Context mContext) {

		// Both are checked because client is static; the constructor fills in client and mContext
		// only when client is null, so a rebuild with a live client would leave mContext unset.
		if (instance == null || client == null)
			instance = new AsyncHttpClientUtil(mContext);

		return instance;
	}

	/**
	 * Private so that getInstance is the only way to create the object.
	 */
	private AsyncHttpClientUtil(Context mContext) {

		if (client == null) {
			// One client serves every endpoint below, so cookies, proxy and pool are common to all
			// calls.
			client = new AsyncHttpClient();
			// Cookies set by the server are kept across app restarts and sent automatically with
			// every later request from this client.
			client.setCookieStore(new PersistentCookieStore(mContext));
			// A proxy is set only when the JVM property http.proxyHost exists. The port falls back
			// to 80 when http.proxyPort is absent. A non-numeric port makes Integer.parseInt throw
			// NumberFormatException out of the constructor.
			if (System.getProperty("http.proxyHost") != null)
				client.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			// Assigned inside the null check, together with creating the client.
			this.mContext = mContext;
		}

	}

	/**
	 * Aborts every pending request tagged with mContext, interrupting ones already running because
	 * of the true flag; all methods here use that same tag, so one call cancels everything this
	 * class started.
	 */
	public void cancelRequests() {
		client.cancelRequests(mContext, true);
	}

	/**
	 * 轮播图请求
	 * 
	 * @param mCallback
	 */
	public void loadAds(DefaultAsyncCallback mCallback) {
		// Nothing is returned; the response reaches the caller only through mCallback.
		client.get(mContext, "http://www.mall.example/?/app/mobile/slides", mCallback);
	}

	/**
	 * 栏目请求
	 * 
	 * @param mCallback
	 */
	public void loadCates(DefaultAsyncCallback mCallback) {
		client.get(mContext, "http://www.mall.example/?/app/mobile/yyxb_column", mCallback);
	}

	/**
	 * 滚动信息请求
	 * 
	 * @param mCallback
	 */

	public void loadMsg(DefaultAsyncCallback mCallback) {
		// Like loadAds and loadCates, a GET with no parameters; the other parameterless endpoints
		// below use POST with null params instead.
		client.get(mContext, "http://www.mall.example/?/app/mobile/notice", mCallback);
	}

	/**
	 * 商品列表
	 * 
	 * @param Order
	 *            排序
	 * @param p
	 * @param mCallback
	 */
	public void loadShopList(String Order, String p, DefaultAsyncCallback mCallback) {
		// Order and p are sent exactly as the caller formats them. glist is also the endpoint of
		// loadSearchList and loadClassifyList, which differ from this call only in the fields they
		// send.
		RequestParams par = new RequestParams();
		par.put("order", Order);
		par.put("p", p);
		// Debug print of the whole field set to standard output; most methods below log their par
		// the same way before sending.
		System.out.println("-------商品列表par ：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/glist", par, mCallback);
	}

	/**
	 * 问题列表
	 * 
	 * @param mCallback
	 */

	public void loadQuestion(DefaultAsyncCallback mCallback) {
		// Passing null params sends a POST with no form fields.
		client.post(mContext, "http://www.mall.example/?/app/mobile/article", null, mCallback);
	}

	/**
	 * 商品详情
	 * 
	 * @param id
	 *            商品详情
	 * @param prizeId
	 *            可为null，为null时不发送
	 * @param mCallback
	 */
	public void loadShopDetails(String id, String prizeId, String qishu, String sid, String biaoshi, DefaultAsyncCallback mCallback) {
		// Only id is always sent; each optional value is added only when non-null, so the server
		// sees the field absent rather than empty.
		RequestParams par = new RequestParams();
		par.put("id", id);
		if (prizeId != null) {
			// The prizeId argument goes under the key yhid, the key other methods use for the user
			// id.
			par.put("yhid", prizeId);
		}
		if (biaoshi != null) {
			par.put("biaoshi", biaoshi);
		}
		if (sid != null) {
			par.put("sid", sid);
		}
		if (qishu != null) {
			par.put("qishu", qishu);
		}
		// Added only when a user is logged in, under logonuid, separate from the yhid key that
		// carries prizeId here.
		if (MyApp.uid != null) {
			par.put("logonuid", MyApp.uid);
		}
		System.out.println("----------商品详情par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/detail", par, mCallback);
	}

	/**
	 * 所有记录
	 * 
	 * @param shopid
	 *            商品的id
	 * @param p
	 *            页码
	 * @param mCallback
	 */
	public void loadAllRecord(String shopid, int p, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("shopid", shopid);
		// The int page is turned into text; p=2 is sent as "2".
		par.put("p", String.valueOf(p));
		System.out.println("-----------所有参与记录par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/buyrecords", par, mCallback);
	}

	/**
	 * 往期揭晓
	 * 
	 * @param sid
	 * @param mCallback
	 */
	public void loadBefore(String sid, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("sid", sid);
		System.out.println("-----------往期揭晓par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/agoshop", par, mCallback);
	}

	/**
	 * 热搜关键字
	 * 
	 * @param mCallback
	 */
	public void loadHotSearch(DefaultAsyncCallback mCallback) {
		// No form fields, the same as loadFind and the other null-params calls.
		client.post(mContext, "http://www.mall.example/?/app/mobile/search", null, mCallback);
	}

	public void loadFind(DefaultAsyncCallback mCallback) {
		client.post(mContext, "http://www.mall.example/?/app/mobile/find", null, mCallback);
	}

	/**
	 * 晒单
	 * 
	 * @param p
	 * @param sid
	 *            当从商品那里跳转到晒单页面时，sid不为空否则为空
	 * @param mCallback
	 */
	public void loadBaskList(int p, String sid, DefaultAsyncCallback mCallback) {
		// Page is always sent, and yhid is sent only when a user is logged in.
		RequestParams par = new RequestParams();
		par.put("p", String.valueOf(p));
		if (MyApp.uid != null) {
			par.put("yhid", MyApp.uid);
		}

		// The endpoint depends only on sid. With sid="15" and p=1 the request goes to sp_shaidan
		// carrying p, sid and yhid if logged in. With sid null it goes to shaidan without sid.
		if (sid != null) {
			par.put("sid", sid);
			client.post(mContext, "http://www.mall.example/?/app/shaidan/sp_shaidan", par, mCallback);
		} else {
			client.post(mContext, "http://www.mall.example/?/app/shaidan/shaidan", par, mCallback);
		}
		// Printed after the post call returns, so this line is logged before any response arrives.
		System.out.println("-----------晒单分享par ：" + par);
	}

	/**
	 * 晒单详情
	 * 
	 * @param id
	 * @param mCallback
	 */
	public void loadBaskDetails(String id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// The bask id is sent as sd_id, and yhid is added only when a user is logged in.
		par.put("sd_id", id);
		if (MyApp.uid != null) {
			par.put("yhid", MyApp.uid);
		}
		System.out.println("-----------晒单详情par ：" + par);
		client.post(mContext, "http://www.mall.example/?/app/shaidan/detail", par, mCallback);
	}

	/**
	 * 晒单评论列表
	 * 
	 * @param sdId
	 * @param mCallback
	 */
	public void loadBaskComment(String sdId, int p, DefaultAsyncCallbackShare mCallback) {
		// Takes a DefaultAsyncCallbackShare rather than a DefaultAsyncCallback; the client accepts
		// either as the response handler.
		RequestParams par = new RequestParams();
		par.put("sd_id", sdId);
		par.put("p", String.valueOf(p));
		System.out.println("-----------晒单评论列表par ：" + par);
		client.post(mContext, "http://www.mall.example/?/app/shaidan/comment", par, mCallback);
	}

	/**
	 * Sends MyApp.uid and MyApp.code whatever they hold, with none of the null checks used in
	 * loadBaskDetails.
	 */
	public void loadBaskAddComment(String sdId, String content, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("sd_id", sdId);
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("content", content);
		System.out.println("-----------晒单添加评论par ：" + par);
		client.post(mContext, "http://www.mall.example/?/app/shaidan/addcomment", par, mCallback);
	}

	/**
	 * 添加点赞
	 * 
	 * @param mCallback
	 */
	public void loadBaskParise(String sdId, DefaultAsyncCallback mCallback) {
		// Same session fields as loadBaskAddComment, with only the bask id added.
		RequestParams par = new RequestParams();
		par.put("sd_id", sdId);
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("-----------晒单点赞par ：" + par);
		client.post(mContext, "http://www.mall.example/?/app/shaidan/dian_zan", par, mCallback);
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 * @param mCallback
	 */
	public void SendSMS(String mobile, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("mobile", mobile);
		System.out.println("------------发送验证par：" + par);
		// Code request for registration. Password recovery uses sendSMSfind and sendSMScode, which
		// post to other endpoints.
		client.post(mContext, "http://www.mall.example/?/app/user/sendCode", par, mCallback);// sendCode
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 * @param password
	 * @param name
	 * @param acode
	 * @param recommend
	 * @param mCallback
	 */
	public void reg(String phone, String password, String name, String acode, String recommend, DefaultAsyncCallback mCallback) {
		// name and recommend are compared with equals, so they must not be null. An empty string
		// drops the nickname or tid field, while phone, password and acode are always sent.
		RequestParams par = new RequestParams();
		if (!name.equals("")) {
			par.put("nickname", name);
		}
		par.put("mobile", phone);
		par.put("password", password);
		par.put("code", acode);
		if (!recommend.equals("")) {
			par.put("tid", recommend);
		}
		// Prints only the label and not par, so the password does not reach the log; login and
		// fixPwd do the same.
		System.out.println("-----------注册par ：");
		// Uses the https scheme, as do login and fixPwd, the three calls that carry a password;
		// every other endpoint here uses http.
		client.post(mContext, "https://www.mall.example/?/app/user/addUser", par, mCallback);
	}

	/**
	 * 简单登录
	 * 
	 * @param loginName
	 * @param password
	 * @param mCallback
	 */
	public void login(String loginName, String password, DefaultAsyncCallback mCallback) {
		// Sends credentials only. Any cookie the server sets is kept by the persistent cookie
		// store. This class never assigns MyApp.uid or MyApp.code; it only reads them.
		RequestParams par = new RequestParams();
		par.put("mobile", loginName);
		par.put("password", password);
		System.out.println("---------登陆par：");
		client.post(mContext, "https://www.mall.example/?/app/user/userLogin", par, mCallback);
	}

	/**
	 * 登出
	 * 
	 * @param uid
	 * @param code
	 * @param mCallback
	 */
	public void logout(String uid, String code, DefaultAsyncCallback mCallback) {
		// Unlike the other account calls, takes uid and code as arguments instead of reading
		// MyApp.
		RequestParams par = new RequestParams();
		par.put("yhid", uid);
		par.put("code", code);
		client.post(mContext, "http://www.mall.example/?/app/user/cook_end", par, mCallback);
	}

	/**
	 * 短信找回密码
	 * 
	 * @param phone
	 * @param mCallback
	 */
	public void sendSMSfind(String phone, DefaultAsyncCallback mCallback) {
		// The recovery methods are independent calls with no shared state here; any order between
		// sendSMSfind, sendSMScode, CheckCode and fixPwd is left to the caller.
		RequestParams par = new RequestParams();
		par.put("mobile", phone);
		System.out.println("-----------修改，检查号码par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/user/findpass", par, mCallback);
	}

	/**
	 * 找回密码，重新发送验证码
	 * 
	 * @param phone
	 * @param mCallback
	 */
	public void sendSMScode(String phone, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("mobile", phone);
		System.out.println("-----------修改，发验证码par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/user/send_code", par, mCallback);
	}

	/**
	 * 检测验证码
	 * 
	 * @param phone
	 * @param acode
	 * @param mCallback
	 */
	public void CheckCode(String phone, String acode, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("mobile", phone);
		// The verification code travels as yzm, because the key code in other requests carries
		// MyApp.code.
		par.put("yzm", acode);
		System.out.println("---------------检测验证码par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/user/_checkcode", par, mCallback);
	}

	public void fixPwd(String phone, String password, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("mobile", phone);
		// The new password is sent under pass, not password as in reg and login, and the request
		// is keyed only by mobile.
		par.put("pass", password);
		System.out.println("-----------修改，修改密码par：");
		client.post(mContext, "https://www.mall.example/?/app/user/editpass", par, mCallback);
	}

	public void modifyNickName(String nickname, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The new nickname goes under the key username.
		par.put("username", nickname);
		client.post(mContext, "http://www.mall.example/?/app/home/nickname", par, mCallback);
	}

	/**
	 * 修改手机时，发送验证码
	 * 
	 * @param phonenumber
	 * @param mCallback
	 */
	public void ModifyPhoneNumSendCode(String phonenumber, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Sends the new number together with the session fields; ModifyPhoneNum then adds the code
		// as yzm on a different endpoint.
		par.put("mobile", phonenumber);
		System.out.println("-----------修改手机号码 发送验证码" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/phone", par, mCallback);
	}

	/**
	 * 提交验证码修改手机号码
	 * 
	 * @param phonenumber
	 * @param acode
	 * @param mCallback
	 */
	public void ModifyPhoneNum(String phonenumber, String acode, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("mobile", phonenumber);
		par.put("yzm", acode);
		System.out.println("-----------修改手机号码" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/editPhone", par, mCallback);
	}

	/**
	 * 用户我的晒单列表
	 */
	public void MyBaskList(int pgnm, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Page number converted to text as in the other paged calls.
		par.put("p", String.valueOf(pgnm));
		client.post(mContext, "http://www.mall.example/?/app/home/myShaidan", par, mCallback);
	}

	/**
	 * 修改头像的接口InputStream is
	 * 
	 * @param is
	 * @param mCallback
	 */
	public void FixHeadImg(InputStream is, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// par holds the stream itself, so it is read when the request body is sent, not during
		// this call.
		par.put("img", is);
		System.out.println("----------修改头像：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/editPhoto", par, mCallback);
	}

	/**
	 * 上传图片
	 * 
	 * @param is
	 * @param mCallback
	 */
	public void UpLoadImg(InputStream is, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// Only the image is sent, with no yhid or code.
		par.put("img", is);
		System.out.println("----------上传图片：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/uploadimg", par, mCallback);
	}

	/**
	 * 保存／修改 地址
	 * 
	 * @param Adname
	 * @param Adnumber
	 * @param Adaddress
	 * @param province
	 *            省份
	 * @param city
	 *            城市
	 * @param area
	 *            区域
	 * @param isDefaultAd
	 *            是否默认地址
	 * @param mCallback
	 */
	public void SaveAddress(String Adname, String Adnumber, String Adaddress, String province, String city, String area, String isDefaultAd, String type, String id,
			DefaultAsyncCallback mCallback) {
		// All eleven fields are always put, including type and id, so one endpoint serves both
		// saving and modifying, with type and id passed through unchanged.
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("sheng", province);
		par.put("shi", city);
		par.put("xian", area);
		par.put("shouhuoren", Adname);
		par.put("mobile", Adnumber);
		par.put("jiedao", Adaddress);
		par.put("moren", isDefaultAd);
		par.put("type", type);
		par.put("id", id);
		System.out.println("----------保存/修改 par:" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/modification", par, mCallback);
	}

	/**
	 * 我夺宝记录列表
	 * 
	 * @param type
	 *            类型
	 * @param pgnm
	 * @param mCallback
	 */
	public void IndianaList(String type, int pgnm, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// type is forwarded as given alongside the session fields and page.
		par.put("type", type);
		par.put("p", String.valueOf(pgnm));
		System.out.println("----------夺宝记录" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/myBuyList", par, mCallback);
	}

	/**
	 * 关键字，搜索商品
	 * 
	 * @param search
	 *            关键字
	 * @param pgnm
	 *            页码
	 * @param mCallback
	 */
	public void loadSearchList(String search, int pgnm, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("search", search);
		// Passes pgnm through the int overload of put, where sibling methods convert with
		// String.valueOf; both send the same decimal text.
		par.put("p", pgnm);
		client.post(mContext, "http://www.mall.example/?/app/mobile/glist", par, mCallback);
	}

	/**
	 * 分类列表获取
	 * 
	 * @param cateid
	 *            （分类id）
	 * @param pgnm
	 *            页码
	 * @param mCallback
	 */
	public void loadClassifyList(String cateid, int pgnm, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// The category id, together with the page, selects the list on the shared glist endpoint.
		par.put("cateid", cateid);
		par.put("p", String.valueOf(pgnm));
		System.out.println("----------分类列表par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/glist", par, mCallback);
	}

	/**
	 * 请求个人资料
	 * 
	 * @param mCallback
	 */
	public void LoadInfo(DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("----------个人资料par" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/myhome", par, mCallback);
	}

	/**
	 * 请求分类数据
	 * 
	 * @param mCallback
	 */
	public void loadClassify(DefaultAsyncCallback mCallback) {
		client.post(mContext, "http://www.mall.example/?/app/mobile/category", null, mCallback);
	}

	/**
	 * 请求 夺宝详细数据
	 * 
	 * @param mCallback
	 */
	public void LoadIndanaDetailData(String shop_id, String user_id, String ta, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("shopid", shop_id);
		// ta must not be null. Only the exact string "1" sends user_id as yhid; any other value
		// sends MyApp.uid. Example: ta="1" with user_id="42" sends yhid=42, while ta="0" sends
		// MyApp.uid and ignores user_id.
		if (ta.equals("1")) {
			par.put("yhid", user_id);
		} else {
			par.put("yhid", MyApp.uid);
		}
		System.out.println("-----------夺宝详情par" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/buyDetail", par, mCallback);
	}

	/**
	 * 请求 夺宝 揭晓号码
	 * 
	 * @param mCallback
	 */
	public void LoadIndanaNumberData(String id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// Only the id is sent, with no user fields.
		par.put("id", id);
		System.out.println("-------夺宝号码par" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/buynumber", par, mCallback);
	}

	/**
	 * 请求 中奖纪录
	 * 
	 * @param mCallback
	 */
	public void LoadWinRecord(int p, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("p", String.valueOf(p));
		System.out.println("-------中奖纪录par" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/orderlist", par, mCallback);
	}

	/**
	 * 请求 中奖详情
	 * 
	 * @param mCallback
	 */
	public void LoadWinRecordDetails(String id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("id", id);
		System.out.println("----++++中奖纪录详情par" + par);
		// Same orderlist endpoint as LoadWinRecord; the request differs only in sending id instead
		// of p.
		client.post(mContext, "http://www.mall.example/?/app/home/orderlist", par, mCallback);
	}

	/**
	 * 请求 版本更新
	 * 
	 * @param version
	 *            当前版本号
	 * @param mCallback
	 */
	public void LoadVersion(String version, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("version", version);
		// type is fixed to "1" for every version check.
		par.put("type", "1");
		System.out.println("----------升级par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/version", par, mCallback);
	}

	/**
	 * 个人中心任务
	 * 
	 * @param id
	 * @param type
	 *            状态
	 * @param mCallback
	 */
	public void LoadUserCenter(String id, String type, int pgnm, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// now_yhid is always MyApp.uid while yhid carries the id argument, so viewing one's own
		// page sends the same id under both keys.
		par.put("now_yhid", MyApp.uid);
		par.put("yhid", id); // 用户id
		par.put("type", type);
		par.put("p", String.valueOf(pgnm));
		System.out.println("----------个人中心par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/getUserBuyList", par, mCallback);
	}

	/**
	 * 最新揭晓
	 * 
	 * @param p
	 * @param mCallback
	 */
	public void LoadNew(String p, DefaultAsyncCallbackShare mCallback) {
		RequestParams par = new RequestParams();
		// The page arrives already as a string and is sent unchanged.
		par.put("p", p);
		System.out.println("----------最新揭晓par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/lottery", par, mCallback);
	}

	/**
	 * 购物车清单页
	 * 
	 * @param shopid
	 * @param mCallback
	 */
	public void LoadCarList(String shopid, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("shopid", shopid);
		// yhid is sent only when logged in, so the cart list can be requested anonymously by
		// shopid alone.
		if (MyApp.uid != null) {
			par.put("yhid", MyApp.uid);
		}
		System.out.println("----------购物车清单页par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/cart/cartlist", par, mCallback);
	}

	/**
	 * Differs from LoadInfo only in letter case; this one posts the same yhid and code fields to
	 * tongzhi, while LoadInfo posts to myhome.
	 */
	public void loadInfo(DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		client.post(mContext, "http://www.mall.example/?/app/home/tongzhi", par, mCallback);
	}

	public void LoadAddress(String id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// id is forwarded unchanged alongside the session fields.
		par.put("id", id);
		System.out.println("----------地址列表" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/site", par, mCallback);
	}

	public void DeleteAddress(String id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The address id to remove goes under id, the same key LoadAddress uses.
		par.put("id", id);
		System.out.println("----------删除地址" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/remove", par, mCallback);
	}

	/**
	 * 充值记录
	 * 
	 * @param p
	 *            页码
	 * @param mCallback
	 */
	public void LoadRechargeRecord(int p, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// Page number converted to text.
		par.put("p", String.valueOf(p));
		System.out.println("----------充值记录par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/getUserRecharge", par, mCallback);
	}

	/**
	 * 我的红包
	 * 
	 * @param type
	 *            状态
	 * @param mCallback
	 */
	public void LoadMyPacketInfo(String type, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The type argument is sent under the key status.
		par.put("status", type);
		System.out.println("-----我的红包" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/hongbao", par, mCallback);
	}

	/**
	 * 图文详情
	 * 
	 * @param id
	 * @param mCallback
	 */
	public void LoadContentDet(String id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("shopid", id);
		System.out.println("--------图文详情par:" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/content", par, mCallback);
	}

	/**
	 * 别的人的个人中心 获取
	 * 
	 * @param id
	 * @param mCallback
	 */
	public void LoadUserCenterInfo(String id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// yhid here is the other user's id from the argument, and no code is sent.
		par.put("yhid", id);
		System.out.println("---------------别人的个人中心par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/userindex", par, mCallback);
	}

	/**
	 * 积分兑换
	 * 
	 * @param score
	 *            兑换的积分数量
	 * @param mCallback
	 */
	public void LoadExchangScore(String score, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The amount is sent as the string given, under jifen.
		par.put("jifen", score);
		System.out.println("------------兑换积分par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/getjifen", par, mCallback);
	}

	/**
	 * 兑换红包
	 * 
	 * @param exchangeNum
	 *            兑换数量
	 * @param mCallback
	 */
	public void LoadExchangeRedBeg(String exchangeNum, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The count is sent under number alongside the session fields.
		par.put("number", exchangeNum);
		System.out.println("------------兑换红包par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/gethongbao", par, mCallback);
	}

	/**
	 * 我的兑换记录
	 * 
	 * @param mCallback
	 */
	public void LoadMyExchangRecord(DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("++++++我的兑换par" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/record", par, mCallback);
	}

	/**
	 * 关于我们
	 * 
	 * @param mCallback
	 */
	public void loadAbout(DefaultAsyncCallback mCallback) {
		// No form fields.
		client.post(mContext, "http://www.mall.example/?/app/home/about", null, mCallback);
	}

	public void LoadCount(String shopid, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// Only the shop id is sent, with no user fields.
		par.put("shopid", shopid);
		System.out.println("---------计算详情par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/calResult", par, mCallback);
	}

	/**
	 * 获取地址
	 * 
	 * @param mCallback
	 */
	public void loadOpenPirze(DefaultAsyncCallback mCallback) {
		// No form fields.
		client.post(mContext, "http://www.mall.example/?/app/mobile/getURL", null, mCallback);
	}

	public void loadGeneralizeShare(DefaultAsyncCallbackShare mCallback) {
		RequestParams par = new RequestParams();
		// Sends MyApp.uid without code.
		par.put("yhid", MyApp.uid);
		client.post(mContext, "http://www.mall.example/?/app/home/share", par, mCallback);
	}

	public void UpLoadShouHuoInfo(String site_id, String record_id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// record_id goes under id and site_id under siteid.
		par.put("id", record_id);
		par.put("siteid", site_id);
		System.out.println("++++++确定地址par" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/peisong", par, mCallback);
	}

	public void LoadAccomplishOrder(String record_id, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("id", record_id);
		client.post(mContext, "http://www.mall.example/?/app/home/accomplish", par, mCallback);
	}

	public void SubmitShareBask(String id, String imgPath, String shopID, String title, String content, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// imgPath is sent as plain text under fileurl_tmp, not as file content.
		par.put("fileurl_tmp", imgPath);
		par.put("shopid", shopID);
		par.put("title", title);
		par.put("content", content);
		par.put("id", id);
		System.out.println("++++++添加晒单par" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/singleinsert", par, mCallback);
	}

	/**
	 * 购物车结算
	 * 
	 * @param shopinfo
	 * @param mCallback
	 */
	public void LoadCarJiesuan(String shopinfo, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The cart description is forwarded as one string, unparsed.
		par.put("cart", shopinfo);
		System.out.println("----------购物清单结算par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/cart/pay", par, mCallback);
	}

	/**
	 * 结算支付提交
	 * 
	 * @param shopinfo
	 * @param hongbaoID
	 *            hid 选择的红包值。
	 * @param payID
	 *            pid 支付选择
	 * @param moneyID
	 *            mid
	 * @param mCallback
	 */
	public void loadOrderSubmit(String shopinfo, String hongbaoID, String payID, String moneyID, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("cart", shopinfo);
		// The red packet, payment and money choices map to hid, pid and mid.
		par.put("hid", hongbaoID);
		par.put("pid", payID);
		par.put("mid", moneyID);
		System.out.println("----------结算支付提交par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/cart/paysubmit", par, mCallback);
	}

	/**
	 * 订单提交回调
	 * 
	 * @param ordernumber
	 * @param status
	 * @param mCallback
	 */
	public void loadCallBack(String ordernumber, int status, String shopid, String hongbaoID, String payID, String moneyID, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("ordernumber", ordernumber);
		// The shopid argument is sent under the key id.
		par.put("id", shopid);
		System.out.println("----------订单提交回调par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/cart/qiantai", par, mCallback);
	}

	/**
	 * 充值支付列表
	 * 
	 * @param mCallback
	 */
	public void loadRechargePayList(DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		System.out.println("-----------充值支付列表par ：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/userrecharge", par, mCallback);
	}

	/**
	 * 提示信息
	 */
	public void loadRechargePayListTishi(DefaultAsyncCallbackShare mCallback) {
		RequestParams par = new RequestParams();
		// An empty RequestParams is used instead of null; the POST still carries no form fields.
		System.out.println("-----------充值支付列表par ：" + par);
		client.post(mContext, "http://www.mall.example/?/app/mobile/recharge", par, mCallback);
	}

	/**
	 * 充值提交
	 * 
	 * @param money
	 * @param zhifu
	 *            支付选择
	 * @param mCallback
	 */
	public void loadRechargeSubmit(String money, String zhifu, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		par.put("money", money);
		par.put("zhifu", zhifu);
		System.out.println("----------充值提交par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/addmoney", par, mCallback);
	}

	/**
	 * 充值提交回调
	 * 
	 * @param ordernumber
	 * @param status
	 * @param mCallback
	 */
	public void loadRechargeCallBack(String ordernumber, int status, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);
		// The order number goes under order, unlike loadCallBack, which uses ordernumber.
		par.put("order", ordernumber);
		// status is converted to text; 1 is sent as "1".
		par.put("status", String.valueOf(status));
		System.out.println("----------充值提交回调par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/appcalback", par, mCallback);
	}

	/**
	 * 积分兑换比例
	 * 
	 * @param mCallback
	 */
	public void LoadScoreValue(DefaultAsyncCallback mCallback) {
		// No form fields.
		client.post(mContext, "http://www.mall.example/?/app/home/duihuan", null, mCallback);
	}

	/**
	 * 我的分享收益
	 * 
	 * @param mCallback
	 */
	public void loadMyIncome(DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		par.put("yhid", MyApp.uid);
		par.put("code", MyApp.code);

		// Only the session fields are sent.
		client.post(mContext, "http://www.mall.example/?/app/home/shareList", par, mCallback);
	}

	/**
	 * 第三方登录
	 * 
	 * @param openid
	 *            open_id
	 * @param uid
	 *            用户ID
	 * @param nickname
	 * @param profileImage
	 *            头像地址
	 * @param loginType
	 *            登录类型
	 * @param mCallback
	 */
	public void ThirdLogin(String openid, String uid, String nickname, String profileImage, int loginType, DefaultAsyncCallback mCallback) {
		// No MyApp fields are read; the uid argument is sent as uid rather than yhid, and
		// loginType is converted to text.
		RequestParams par = new RequestParams();
		par.put("openid", openid);
		par.put("uid", uid);
		par.put("nickname", nickname);
		par.put("profileImage", profileImage);
		par.put("loginType", String.valueOf(loginType));
		System.out.println("---------第三方登录par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/user/callback", par, mCallback);

	}

	public void LoadGuess(DefaultAsyncCallbackShare mCallback) {
		// No form fields.
		client.post(mContext, "http://www.mall.example/?/app/mobile/userlike", null, mCallback);
	}

	public void loadShare(String sid, DefaultAsyncCallback mCallback) {
		RequestParams par = new RequestParams();
		// Sends MyApp.uid with no null check and no code.
		par.put("yhid", MyApp.uid);
		par.put("sid", sid);
		System.out.println("---------商品详情分享par：" + par);
		client.post(mContext, "http://www.mall.example/?/app/home/detaile_share", par, mCallback);
	}
}
