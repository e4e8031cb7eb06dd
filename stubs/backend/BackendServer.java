// Stand-in: the backend replacement for the app's real server and its image host (see the class comment below).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * STAND-IN: the backend replacement for the app's real server (api.recruit.example and its image host), which
 * cannot be had here. A small HTTP server on the JDK's com.sun.net.httpserver that answers ../../../shared/api.md
 * (§1-§14) for real: accounts, sessions by cookie (Path=/), resumes, searches over its data, applications,
 * favourites, messages, certification records, image upload and serving, the apk version check and download, and
 * crash logs. State lives in memory and is seeded from ONE data file, seed.json next to this file (resource
 * "/backend/seed.json"); dates in the seed are offsets from server start / reset(). SMS and e-mail are not sent:
 * the code (or new password) is printed as "[SMS] &lt;phone&gt; &lt;purpose&gt; &lt;code&gt;" / "[MAIL] &lt;email&gt; &lt;text&gt;" and
 * codes are kept per phone and purpose (register / password / cert).
 *
 * URLs: API  http://127.0.0.1:PORT/Personal/&lt;Endpoint&gt;.aspx (endpoint file name matched case-insensitively),
 *       image host  http://127.0.0.1:PORT/uploadify.aspx (uploaded files served at /PersonalFiles/&lt;uuid&gt;.jpg),
 *       apk  http://127.0.0.1:PORT/apk/findjob.apk (404 until setApk).
 * Run: java backend.BackendServer [port]  (else system property findjob.port, default 18080); it prints the app
 * settings -Dfindjob.host=... -Dfindjob.imagehost=... and runs until killed.
 *
 * Public Java API (for tests in the same JVM):
 *   static BackendServer start(int port)   listen on 127.0.0.1 (0 = any free port), seeded
 *   int port();  void reset()  (back to the seed state: data, sessions, codes, files, logs, apk)
 *   String lastCode(String phone, String purpose)   latest unused SMS code, purpose "register"/"password"/"cert"
 *   void dropSessions()                             forget all sessions (the app then sees APILoginStatus -2)
 *   void setApkVersion(int version, int force)      getnewapkversion answers it with path "127.0.0.1:PORT/apk/findjob.apk"
 *   void setApk(byte[] bytes)                       bytes served at /apk/findjob.apk (null = 404)
 *   List&lt;String&gt; errorLogs()                        saved crash logs, each "yyyy-MM-dd HH:mm:ss &lt;log&gt;"
 *   List&lt;String[]&gt; feedbacks()                      feedbacks, each {telphone, Content, time}
 *   Map&lt;String,Object&gt; account(String phone)         live account record (keys as in seed.json: password, basic,
 *                                                   intent, evaluate, edu, work, auth, inbox, downloads, ...), or null
 *   String addMessage(String phone, String title, String content)   new unread inbox message, returns its id
 *   void addDownload(String phone, String companyId)                new resume download (receivetime now)
 */
public class BackendServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final long DAY = 86400000L, HOUR = 3600000L;
	private static final String COOKIE = "ASP.NET_SessionId";
	/** Job-state labels; the index is the code (api.md §4 header[2]). */
	private static final String[] JOB_STATES = { "考虑换工作", "正在找工作", "不想找工作" };
	/** The funcs that need a session (sess=yes), per endpoint. */
	private static final Map<String, String> SESSION_FUNCS = Map.of(
			"personalcenter", " resetpaw getdeliverylist deldelivery getfavoritelist delfavorite getfollowlist getinbox"
					+ " inboxsetnoread delinbox inboxdetail getnewinbox getnewfollow ",
			"resumemanage", " getnamejobstatus changejobstate getbasic savebasic geteduexp saveeduexp getworkexp"
					+ " saveworkexp getjobintent savejobintent getevaluate saveevaluate refreshresume ",
			"authentication", " getauthen vcode photoauthen identityauthen eduauthen skillauthen ",
			"postdetail", " delive favorite ");

	private final HttpServer http;
	private final Random random = new Random();

	// state (guarded by this)
	private long now0;
	private Map<String, Object> data;
	private final Map<String, Map<String, Object>> regions = new HashMap<>(), industries = new HashMap<>(),
			jobTypes = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<String> errorLogs = new ArrayList<>();
	private final List<String[]> feedbacks = new ArrayList<>();
	private int apkVersion, apkForce;
	private String apkPath;
	private byte[] apk;
	private Map<String, String> req = new HashMap<>();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		reset();
	}

	// ---------------------------------------------------------------- public API

	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("backend: cannot listen on port " + port, e);
		}
	}

	public static void main(String[] args) throws Exception {
		BackendServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("findjob.port", "18080")));
		System.out.println("backend replacement listening on http://127.0.0.1:" + s.port() + "/");
		System.out.println("-Dfindjob.host=http://127.0.0.1:" + s.port() + "/Personal/ -Dfindjob.imagehost=http://127.0.0.1:"
				+ s.port() + "/uploadify.aspx");
		Thread.currentThread().join();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/seed.json"), UTF_8)) {
			data = (Map<String, Object>) plain(JsonParser.parseReader(r));
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("backend: resource /backend/seed.json missing or unreadable", e);
		}
		now0 = System.currentTimeMillis() / 1000 * 1000;
		regions.clear();
		industries.clear();
		jobTypes.clear();
		index(list(data, "regions"), regions, "");
		index(list(data, "industries"), industries, "");
		index(list(data, "jobTypes"), jobTypes, "");
		for (String k : new String[] { "posts", "parttime" })
			for (Map<String, Object> m : list(data, k))
				stamp(m);
		for (Map<String, Object> a : accounts())
			for (String k : new String[] { "inbox", "downloads", "deliveries", "favourites" })
				for (Map<String, Object> m : list(a, k)) {
					stamp(m);
					if (k.equals("inbox"))
						m.put("sender", s(company(s(m, "companyid")), "companyname"));
				}
		sessions.clear();
		codes.clear();
		lastIds.clear();
		files.clear();
		errorLogs.clear();
		feedbacks.clear();
		apkVersion = 1;
		apkForce = 0;
		apkPath = "";
		apk = null;
	}

	public synchronized String lastCode(String phone, String purpose) {
		return codes.get(phone + "|" + purpose);
	}

	public synchronized void dropSessions() {
		sessions.clear();
	}

	public synchronized void setApkVersion(int version, int force) {
		apkVersion = version;
		apkForce = force;
		apkPath = "127.0.0.1:" + port() + "/apk/findjob.apk";
	}

	public synchronized void setApk(byte[] bytes) {
		apk = bytes;
	}

	public synchronized List<String> errorLogs() {
		return new ArrayList<>(errorLogs);
	}

	public synchronized List<String[]> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	public synchronized Map<String, Object> account(String phone) {
		return find(accounts(), "phone", phone);
	}

	public synchronized String addMessage(String phone, String title, String content) {
		String id = String.valueOf(newId("inbox", "messageid"));
		list(account(phone), "inbox").add(0, row("messageid", id, "companyid", "", "sender",
				s(list(data, "companies").get(0), "companyname"), "title", title, "content", content, "isread", "0",
				"time", System.currentTimeMillis()));
		return id;
	}

	public synchronized void addDownload(String phone, String companyId) {
		list(account(phone), "downloads").add(0, row("companyid", companyId, "time", System.currentTimeMillis()));
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), lower = path.toLowerCase(Locale.ROOT);
			byte[] body = ex.getRequestBody().readAllBytes();
			if (lower.endsWith("/uploadify.aspx")) {
				upload(ex, body);
			} else if (lower.endsWith(".aspx")) {
				Map<String, String> p = form(new String(body, UTF_8));
				String ep = lower.substring(lower.lastIndexOf('/') + 1, lower.length() - 5);
				Object reply;
				synchronized (this) {
					req = p;
					reply = api(ep, v("func"), ex);
				}
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
			} else {
				byte[] f;
				synchronized (this) {
					f = path.equals("/apk/findjob.apk") ? apk : files.get(path);
				}
				if (f == null)
					send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				else
					send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", f);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", "error".getBytes(UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String kv : s.split("&"))
			if (!kv.isEmpty()) {
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
		return m;
	}

	/** §11: stores the multipart part "Filedata" and answers the jsonp-like text. */
	private void upload(HttpExchange ex, byte[] body) throws IOException {
		byte[] img = multipart(body, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"))).get("Filedata");
		String reply = "imgRes({'Status':'Error'})";
		if (img != null && img.length > 0) {
			String name = "/PersonalFiles/" + UUID.randomUUID() + ".jpg";
			synchronized (this) {
				files.put(name, img);
			}
			reply = "imgRes({'Status':'Success','Url':'http://" + ex.getRequestHeaders().getFirst("Host") + name + "'})";
		}
		send(ex, 200, "text/html; charset=utf-8", reply.getBytes(UTF_8));
	}

	/** Minimal multipart/form-data reader: part name to raw bytes. */
	private static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!b.find())
			return parts;
		String s = new String(body, ISO_8859_1), delim = "--" + b.group(1);
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		int pos = s.indexOf(delim);
		while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
			int start = s.indexOf("\r\n", pos) + 2, next = s.indexOf("\r\n" + delim, start), h = s.indexOf("\r\n\r\n", start);
			if (start < 2 || next < 0 || h < 0 || h > next)
				break;
			Matcher m = name.matcher(s.substring(start, h));
			if (m.find())
				parts.put(m.group(1), s.substring(h + 4, next).getBytes(ISO_8859_1));
			pos = next + 2;
		}
		return parts;
	}

	// ---------------------------------------------------------------- the funcs

	private String v(String key) {
		String s = req.get(key);
		return s == null ? "" : s;
	}

	private Object api(String ep, String func, HttpExchange ex) {
		Map<String, Object> a = user(ex);
		if (a == null && SESSION_FUNCS.getOrDefault(ep, "").contains(" " + func + " "))
			return row("APILoginStatus", -2, "status", "-4", "Msg", "请先登录个人账号");
		switch (ep + "/" + func) {
		// §1 loginOperation
		case "loginoperation/login": {
			Map<String, Object> u = find(accounts(), "phone", v("UserName"));
			if (u == null)
				u = accountByEmail(v("UserName"));
			if (u == null || !s(u, "password").equals(v("Password")))
				return row("Status", 0, "Msg", "用户名或密码错误", "Data", List.of(row("userid", "")));
			if (v("JobState").matches("[012]"))
				map(u, "basic").put("jobstate", v("JobState"));
			startSession(ex, u);
			return row("Status", 1, "Data", List.of(row("userid", s(u, "userid"))));
		}
		case "loginoperation/findpassword": {
			Map<String, Object> u = account(v("TelPhone"));
			if (u == null || !useCode(v("TelPhone"), "password", v("Vcode")))
				return row("Status", 0, "Msg", "验证码错误");
			u.put("password", newPassword());
			System.out.println("[SMS] " + v("TelPhone") + " newpassword " + s(u, "password"));
			return row("Status", 1);
		}
		case "loginoperation/findpasswordbyemail": {
			Map<String, Object> u = accountByEmail(v("Email"));
			if (u == null)
				return row("Status", 0, "Msg", "该邮箱未注册");
			u.put("password", newPassword());
			System.out.println("[MAIL] " + v("Email") + " 您的新密码是 " + s(u, "password"));
			return row("Status", 1);
		}
		// §2 CreateAccount
		case "createaccount/sendvcode":
			if (account(v("phonenum")) != null)
				return row("Status", 0, "Msg", "该手机号已注册");
			sendCode(v("phonenum"), "register");
			return row("Status", 2100);
		case "createaccount/sendvcodeforpassword":
			if (account(v("phonenum")) == null)
				return row("Status", 0, "Msg", "该手机号未注册");
			sendCode(v("phonenum"), "password");
			return row("Status", 2100);
		case "createaccount/phoneregister":
			return register(ex);
		case "createaccount/feedback":
			if (!v("telphone").matches("1\\d{10}"))
				return row("Status", 0, "Msg", "手机号码格式不正确");
			feedbacks.add(new String[] { v("telphone"), v("Content"), fmt(System.currentTimeMillis()) });
			return row("Status", 1, "Msg", "提交成功");
		// §3 PersonalCenter
		case "personalcenter/resetpaw":
			if (!s(a, "password").equals(v("prepsw")))
				return row("Status", 0, "Msg", "原密码错误");
			a.put("password", v("newpsw"));
			return row("Status", 3993);
		case "personalcenter/getdeliverylist": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : newest(list(a, "deliveries"))) {
				Map<String, Object> po = post(s(d, "offerid"));
				rows.add(row("consigneeid", s(d, "consigneeid"), "offerid", s(d, "offerid"), "title", s(po, "title"),
						"companyname", companyName(po), "receivetime", fmt(t(d)), "read", s(d, "read")));
			}
			return page(rows, n(v("pageindex"), 0), v("pagesize"));
		}
		case "personalcenter/deldelivery":
			return remove(a, "deliveries", "consigneeid", v("deliveryid"));
		case "personalcenter/getfavoritelist": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> f : newest(list(a, "favourites"))) {
				Map<String, Object> po = post(s(f, "offerid"));
				rows.add(row("postlistid", s(f, "postlistid"), "offerid", s(f, "offerid"), "title", s(po, "title"),
						"companyname", companyName(po), "areanamelist", area(s(po, "regionid"), " "), "releasestatus",
						s(po, "releasestatus"), "offerendtime", fmt(endTime(po))));
			}
			return page(rows, n(v("pageindex"), 0), v("pagesize"));
		}
		case "personalcenter/delfavorite":
			return remove(a, "favourites", "postlistid", v("favoriteid"));
		case "personalcenter/getfollowlist":
			return page(follows(a, 0), n(v("pageindex"), 0), v("pagesize"));
		case "personalcenter/getinbox": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : newest(list(a, "inbox")))
				rows.add(row("messageid", s(m, "messageid"), "title", s(m, "title"), "sender", s(m, "sender"), "date",
						fmt(t(m)), "isread", s(m, "isread")));
			return page(rows, n(v("pageindex"), 0), v("pagesize"));
		}
		case "personalcenter/inboxsetnoread":
		case "personalcenter/inboxdetail": {
			Map<String, Object> m = find(list(a, "inbox"), "messageid", v(func.equals("inboxdetail") ? "inboxid" : "noreadid"));
			if (m == null)
				return row("Status", 0, "Msg", "消息不存在");
			m.put("isread", func.equals("inboxdetail") ? "1" : "0");
			if (func.equals("inboxsetnoread"))
				return row("Status", 1);
			return row("val", List.of(row("title", s(m, "title"), "date", fmt(t(m)), "content", s(m, "content"))));
		}
		case "personalcenter/delinbox":
			return remove(a, "inbox", "messageid", v("messageid"));
		case "personalcenter/getnewinbox": {
			int count = 0;
			for (Map<String, Object> m : list(a, "inbox"))
				if (s(m, "isread").equals("0") && m.get("reported") == null) {
					m.put("reported", true);
					count++;
				}
			return row("NewMessages", count);
		}
		case "personalcenter/getnewfollow":
			return row("val", follows(a, parseTime(v("followtime"))));
		// §4 ResumeManage
		case "resumemanage/getnamejobstatus": {
			Map<String, Object> b = map(a, "basic");
			int unread = 0;
			for (Map<String, Object> m : list(a, "inbox"))
				if (s(m, "isread").equals("0"))
					unread++;
			return row("header", s(map(a, "auth"), "photourl") + "," + s(b, "peoplename").replace(",", "，") + ","
					+ stateLabel(s(b, "jobstate")) + "," + s(b, "verify"), "noreadmessage", unread == 0 ? "" : "" + unread);
		}
		case "resumemanage/changejobstate":
			if (!v("JobState").matches("[012]"))
				return row("Status", 0, "Msg", "求职状态错误");
			map(a, "basic").put("jobstate", v("JobState"));
			return row("Status", 1);
		case "resumemanage/getbasic": {
			Map<String, Object> b = map(a, "basic"), au = map(a, "auth");
			Map<String, Object> r = pick(b, "peoplename", "title", "sex", "jobstate", "telphone", "contactemail", "dgree",
					"workyear", "censusid", "birthday", "peoplefileid", "verify", "verifyreason", "emailverify");
			r.put("census", String.join("  ", path(s(b, "censusid"))));
			r.put("peoplefile", String.join("  ", path(s(b, "peoplefileid"))));
			r.put("telverify", s(au, "phoneaut"));
			r.put("identityverify", s(au, "identityaut"));
			return row("val", List.of(r));
		}
		case "resumemanage/savebasic": {
			for (String k : new String[] { "Sex", "Record", "WorkYear", "JobState" })
				if (n(v(k), -1) < 0)
					return row("Status", 0, "Msg", "资料不完整");
			String[] keys = { "peoplename", "PeopleName", "sex", "Sex", "telphone", "Tel", "contactemail", "Email", "dgree",
					"Record", "workyear", "WorkYear", "censusid", "Census", "peoplefileid", "PeopleFile", "title", "Title",
					"jobstate", "JobState" };
			Map<String, Object> b = map(a, "basic");
			for (int i = 0; i < keys.length; i += 2)
				b.put(keys[i], v(keys[i + 1]));
			b.put("birthday", birthday(v("Birthday")));
			b.put("verify", "1");
			b.put("verifyreason", "");
			return row("Status", 1);
		}
		case "resumemanage/geteduexp":
			return entries(a, "edu", "id", "collegename", "major", "drgee", "startdate", "enddate", "describe", "secretrate",
					"verify", "verifymessage", "certificateverify");
		case "resumemanage/getworkexp":
			return entries(a, "work", "id", "companyname", "companypost", "startdate", "enddate", "companyscope",
					"companytype", "companyindustry", "companyindustryid", "describe", "secretrate", "verify", "verifymessage");
		case "resumemanage/saveeduexp":
			return save(a, "edu", "collegename", "College", "major", "Major", "drgee", "Drgee", "startdate", "StandDateUp",
					"enddate", "StandDateLast", "describe", "Describe", "secretrate", "SecretRate");
		case "resumemanage/saveworkexp":
			return save(a, "work", "companyname", "WorkCompany", "companypost", "WorkPost", "startdate", "WorkDateUp",
					"enddate", "WorkDateLast", "companyscope", "CompanyScope", "companytype", "CompanyType",
					"companyindustryid", "CompanyIndustryId", "describe", "WorkDescribe", "secretrate", "SecretRate");
		case "resumemanage/getjobintent":
			return pick(map(a, "intent"), "IntentPost", "IntentIndustry", "IntentRegion", "Salary", "StartJob", "VerifyMessage");
		case "resumemanage/savejobintent": {
			Map<String, Object> i = map(a, "intent");
			i.put("IntentPost", pair(jobTypes, v("job")));
			i.put("IntentIndustry", pair(industries, v("industry")));
			i.put("IntentRegion", pair(regions, v("region")));
			i.put("Salary", v("salary"));
			i.put("StartJob", v("startjob"));
			i.put("VerifyMessage", "");
			return row("Status", 1);
		}
		case "resumemanage/getevaluate":
			return pick(map(a, "evaluate"), "Assessment", "VerifyMessage");
		case "resumemanage/saveevaluate":
			map(a, "evaluate").put("Assessment", v("Assessment"));
			map(a, "evaluate").put("VerifyMessage", "");
			return row("Status", 1);
		case "resumemanage/refreshresume":
			a.put("refreshtime", fmt(System.currentTimeMillis()));
			return row("Status", 1);
		// §5 OptionData
		case "optiondata/getopenedcitysite": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Object id : (List<?>) data.get("openedCities"))
				rows.add(row("regionid", id, "regionname", s(regions.get(id), "name")));
			return row("val", rows);
		}
		case "optiondata/search":
			return row("T1", nodes(list(regions.get(v("RegionID")), "children"), "RegionID", "RegionName").get("val"),
					"T2", labels("salaries", 1, "Salary"), "T3", labels("degrees", 0, "Degree"), "T4",
					labels("workYears", 0, "WorkExperience"));
		case "optiondata/getroots":
			return nodes(list(data, "regions"), "regionid", "regionname");
		case "optiondata/getcitys":
		case "optiondata/getdistrict":
			return nodes(list(regions.get(v("RegionID")), "children"), "regionid", "regionname");
		case "optiondata/getindustrycategory":
			return nodes(list(data, "industries"), "industryid", "industryname");
		case "optiondata/getindustrycategoryone":
			return nodes(list(industries.get(v("IndustryCategoryID")), "children"), "industryid", "industryname");
		case "optiondata/getjobtype":
			return nodes(list(data, "jobTypes"), "jobid", "jobname");
		case "optiondata/getjobtypeone":
		case "optiondata/getjobtypetwo":
			return nodes(list(jobTypes.get(v("JobTypeID")), "children"), "jobid", "jobname");
		// §6 GetBackendSource
		case "getbackendsource/getrecommend":
			return row("val", list(data, "recommend"));
		case "getbackendsource/gethotconcurrent":
			return row("val", list(data, "hotConcurrent"));
		// §7 GetPost
		case "getpost/getpostlist":
		case "getpost/gettagpost": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> po : newest(list(data, "posts"))) {
				String add = s(po, "addtreatment") + "000";
				if (!live(po) || !within(s(po, "regionid"), v("RegionID"))
						|| !(s(po, "title").contains(v("Word")) || companyName(po).contains(v("Word")))
						|| (v("ADDTreatmeant").equals("1") && !add.startsWith("11"))
						|| (func.equals("gettagpost") && !s(company(s(po, "companyid")), "tag").equals(v("TagID")))
						|| !is(v("Salary"), s(po, "salary")) || !is(v("Degree"), s(po, "degree"))
						|| !is(v("WorkExperience"), s(po, "workexperience")))
					continue;
				rows.add(row("offerid", s(po, "offerid"), "title", s(po, "title"), "companyname", companyName(po),
						"regionid", s(po, "regionid"), "areastreet", s(regions.get(s(po, "regionid")), "name"),
						"salaryname", salaryName(po), "refreshdatatospan", span(t(po)), "isaddeat", add.substring(0, 1),
						"isaddlive", add.substring(1, 2), "isaddcar", add.substring(2, 3)));
			}
			return page(rows, n(v("PageIndex"), 1) - 1, v("PageSize"));
		}
		// §8 GetConcurrentPost
		case "getconcurrentpost/getpostlist": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> pt : newest(list(data, "parttime"))) {
				String rid = s(pt, "regionid");
				if (!within(rid, v("RegionID")) || !within(rid, v("SubRegionID")) || !s(pt, "title").contains(v("Word"))
						|| !onDays(s(pt, "weekdays"), v("WeekIndex")))
					continue;
				rows.add(row("parttimeid", s(pt, "parttimeid"), "title", s(pt, "title"), "partaddress",
						s(regions.get(rid), "name") + " " + s(pt, "partplace"), "regionid", rid, "salaryname",
						s(pt, "salary"), "validdatefrom", fmt(t(pt))));
			}
			return page(rows, n(v("PageIndex"), 1) - 1, v("PageSize"));
		}
		// §9 PostDetail
		case "postdetail/appgetpostdetail": {
			Map<String, Object> po = post(v("OfferID"));
			if (po == null)
				return row("Status", 0, "Msg", "职位不存在");
			Map<String, Object> c = company(s(po, "companyid"));
			return row("val", List.of(row("offerid", s(po, "offerid"), "title", s(po, "title"), "degree",
					label("degrees", s(po, "degree"), 0), "workexperience", label("workYears", s(po, "workexperience"), 0),
					"sex", s(po, "sex"), "offernum", s(po, "offernum"), "persontype", s(po, "persontype"), "salary",
					salaryName(po), "refreshdatato", fmt(t(po)).substring(0, 10), "companyname", s(c, "companyname"),
					"workplace", area(s(po, "regionid"), ""), "companyfax", s(c, "fax"), "addtreatment",
					s(po, "addtreatment"), "describecontent", s(po, "describecontent"), "companywebpage", s(c, "webpage"),
					"companyaddress", s(c, "address"), "companypostalcode", s(c, "postalcode"), "linkmantel",
					s(po, "linkmantel"), "linkmancellphone", s(po, "linkmancellphone"), "linkmanemail",
					s(po, "linkmanemail"), "companyid", s(po, "companyid"), "lat", s(po, "lat"), "lng", s(po, "lng"))));
		}
		case "postdetail/appconcurrentdetail": {
			Map<String, Object> pt = find(list(data, "parttime"), "parttimeid", v("PartTimeID"));
			if (pt == null)
				return row("Status", 0, "Msg", "职位不存在");
			Map<String, Object> r = pick(pt, "title", "partplace", "salary", "paytype", "jobtimetostring", "islong",
					"categoryname", "employeenum", "employeesex", "contenthtml", "linkman", "linkmantel", "companyid");
			r.put("regionname", s(regions.get(s(pt, "regionid")), "name"));
			r.put("startdatetostring", fmt(now0 + n(s(pt, "startInDays"), 0) * DAY).substring(0, 10));
			r.put("overdatetostring", fmt(now0 + n(s(pt, "overInDays"), 0) * DAY).substring(0, 10));
			r.put("companyaddress", s(company(s(pt, "companyid")), "address"));
			return row("val", List.of(r));
		}
		case "postdetail/appgetcompanydetail": {
			Map<String, Object> c = company(v("CompanyID"));
			if (c == null)
				return row("Status", 0, "Msg", "企业不存在");
			return row("val", List.of(pick(c, "companyname", "companyindustryname", "employeenum", "companytype",
					"registeredcapital", "introductionhtml", "webpage", "address", "postalcode", "fax", "email", "tel",
					"mobilephone")));
		}
		case "postdetail/companyoffers": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> po : newest(list(data, "posts")))
				if (live(po) && s(po, "companyid").equals(v("CompanyID")))
					rows.add(row("offerid", s(po, "offerid"), "title", s(po, "title"), "companyname", companyName(po),
							"workplace", String.join("", path(s(po, "regionid"))), "salary", salaryName(po), "refreshdate",
							fmt(t(po))));
			return row("val", rows);
		}
		case "postdetail/companyconcurrent": {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> pt : newest(list(data, "parttime")))
				if (s(pt, "companyid").equals(v("CompanyID")))
					rows.add(row("parttimeid", s(pt, "parttimeid"), "title", s(pt, "title"), "partplace",
							s(pt, "partplace"), "salary", s(pt, "salary"), "validdatefrom", fmt(t(pt))));
			return row("val", rows);
		}
		case "postdetail/delive": {
			if (post(v("OfferID")) == null)
				return row("status", "0", "Msg", "职位不存在");
			if (list(a, "edu").isEmpty() && list(a, "work").isEmpty())
				return row("status", "-2", "Msg", "请完善您的简历后再申请");
			List<Map<String, Object>> ds = list(a, "deliveries");
			Map<String, Object> d = find(ds, "offerid", v("OfferID"));
			if (d == null)
				d = row("consigneeid", String.valueOf(newId("deliveries", "consigneeid")), "offerid", v("OfferID"));
			ds.remove(d);
			d.put("read", "0");
			d.put("time", System.currentTimeMillis());
			ds.add(0, d);
			return row("status", "1", "Msg", "申请成功");
		}
		case "postdetail/favorite": {
			if (post(v("OfferID")) == null)
				return row("status", "0", "Msg", "职位不存在");
			List<Map<String, Object>> fs = list(a, "favourites");
			if (find(fs, "offerid", v("OfferID")) != null)
				return row("status", "-2", "Msg", "该职位已收藏");
			fs.add(0, row("postlistid", String.valueOf(newId("favourites", "postlistid")), "offerid", v("OfferID"), "time",
					System.currentTimeMillis()));
			return row("status", "1", "Msg", "收藏成功");
		}
		// §10 Authentication
		case "authentication/getauthen": {
			Map<String, Object> au = map(a, "auth");
			Map<String, Object> r = pick(au, "phone", "phoneaut", "identitynumber", "identityaut", "identityphoto", "photoaut",
					"photourl");
			for (String k : new String[] { "phoneaut", "identityaut", "photoaut" })
				r.put(k, n(s(au, k), 0));
			List<Map<String, Object>> edu = new ArrayList<>(), skill = new ArrayList<>();
			for (Map<String, Object> e : list(a, "edu"))
				edu.add(row("id", s(e, "id"), "college", s(e, "collegename"), "verify", n(s(e, "certificateverify"), 0),
						"url", s(e, "url")));
			for (Map<String, Object> k : list(au, "skillaut"))
				skill.add(row("id", s(k, "id"), "skillname", s(k, "skillname"), "verify", n(s(k, "verify"), 0), "url",
						s(k, "url")));
			r.put("eduaut", edu);
			r.put("skillaut", skill);
			return r;
		}
		case "authentication/vcode":
			if (v("type").equals("sendvcode")) {
				sendCode(v("phonenum"), "cert");
				return row("Status", 2100);
			}
			if (!v("type").matches("verifycode|rebind") || !useCode(v("phonenum"), "cert", v("vcode")))
				return row("Status", 0, "Msg", "验证码不正确");
			if (v("type").equals("verifycode")) {
				map(a, "auth").put("phone", v("phonenum"));
				map(a, "basic").put("telphone", v("phonenum"));
			}
			map(a, "auth").put("phoneaut", v("type").equals("verifycode") ? 2 : 0);
			return row("Status", 2103);
		case "authentication/photoauthen":
			map(a, "auth").put("photourl", v("url"));
			map(a, "auth").put("photoaut", 1);
			return row("Status", 2100);
		case "authentication/identityauthen":
			map(a, "auth").put("identitynumber", v("value"));
			map(a, "auth").put("identityphoto", v("url"));
			map(a, "auth").put("identityaut", 1);
			return row("Status", 2100);
		case "authentication/eduauthen":
		case "authentication/skillauthen": {
			boolean edu = func.equals("eduauthen");
			Map<String, Object> e = find(edu ? list(a, "edu") : list(map(a, "auth"), "skillaut"), "id", v("value"));
			if (e == null)
				return row("Status", 0, "Msg", "记录不存在");
			e.put("url", v("url"));
			e.put(edu ? "certificateverify" : "verify", edu ? "1" : (Object) 1);
			return row("Status", 2100);
		}
		// §12 GetApkVersion, §14 SaveErrorLog
		case "getapkversion/getnewapkversion":
			return row("apkversion", apkVersion, "path", apkPath, "force", apkForce);
		case "saveerrorlog/saveerrorlog":
			errorLogs.add(fmt(System.currentTimeMillis()) + " " + v("log"));
			return row("Status", 1);
		default:
			return row("Status", 0, "Msg", "unknown func");
		}
	}

	/** §2 phoneregister: a new account with basic info and intent from the form, everything else empty. */
	private Object register(HttpExchange ex) {
		String phone = v("TelPhone");
		if (account(phone) != null)
			return row("Status", 0, "Msg", "该手机号已注册");
		if (!useCode(phone, "register", v("VCode")))
			return row("Status", 0, "Msg", "验证码错误");
		Map<String, Object> u = row("userid", String.valueOf(newId("accounts", "userid")), "phone", phone, "password",
				v("Password"));
		u.put("basic", row("peoplename", v("UserName"), "title", v("Title"), "sex", v("Sex"), "jobstate", v("JobState"),
				"telphone", phone, "contactemail", v("Email"), "dgree", v("Degree"), "workyear", v("Experience"), "censusid",
				v("Root"), "birthday", birthday(v("Birthday")), "peoplefileid", v("Domicile"), "verify", "1",
				"verifyreason", "", "emailverify", "0"));
		u.put("intent", row("IntentPost", joinIntent(v("PostName"), v("Post")), "IntentIndustry",
				joinIntent(v("IndustryName"), v("Industry")), "IntentRegion", joinIntent(v("WorkPlaceName"), v("WorkPlace")),
				"Salary", v("Salary"), "StartJob", v("StartJobDate"), "VerifyMessage", ""));
		u.put("evaluate", row("Assessment", "", "VerifyMessage", ""));
		for (String k : new String[] { "edu", "work", "inbox", "downloads", "deliveries", "favourites" })
			u.put(k, new ArrayList<Map<String, Object>>());
		u.put("auth", row("phone", phone, "phoneaut", 0, "identitynumber", "", "identityaut", 0, "identityphoto", "",
				"photoaut", 0, "photourl", "", "skillaut", new ArrayList<Map<String, Object>>()));
		accounts().add(u);
		startSession(ex, u);
		return row("Status", 1, "Msg", "注册成功");
	}

	/** geteduexp/getworkexp: with ID that entry, without ID all entries (creation order). */
	private Object entries(Map<String, Object> a, String kind, String... keys) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> e : list(a, kind))
			if (v("ID").isEmpty() || s(e, "id").equals(v("ID"))) {
				Map<String, Object> r = pick(e, keys);
				r.put("id", n(s(e, "id"), 0));
				rows.add(r);
			}
		return !v("ID").isEmpty() && rows.isEmpty() ? row("Status", 0, "Msg", "记录不存在") : row("val", rows);
	}

	/** saveeduexp/saveworkexp: ID "0" creates, else updates; fields = pairs of (stored key, param name). */
	private Object save(Map<String, Object> a, String kind, String... fields) {
		Map<String, Object> e;
		if (n(v("ID"), 0) == 0) {
			e = row("id", newId(kind, "id"));
			if (kind.equals("edu")) {
				e.put("certificateverify", "0");
				e.put("url", "");
			}
			list(a, kind).add(e);
		} else if ((e = find(list(a, kind), "id", v("ID"))) == null)
			return row("Status", 0, "Msg", "记录不存在");
		for (int i = 0; i < fields.length; i += 2)
			e.put(fields[i], v(fields[i + 1]));
		if (kind.equals("work")) {
			e.put("companyindustryid", stripComma(s(e, "companyindustryid")));
			e.put("companyindustry", pair(industries, s(e, "companyindustryid")).split("\\|")[0]);
		}
		e.put("verify", "1");
		e.put("verifymessage", "");
		return row("Status", 1);
	}

	private Object remove(Map<String, Object> a, String kind, String key, String id) {
		Map<String, Object> m = find(list(a, kind), key, id);
		if (m == null)
			return row("Status", 0, "Msg", "删除失败");
		list(a, kind).remove(m);
		return row("Status", 1, "Msg", "删除成功");
	}

	/** Downloads received after the given time (second precision), newest first, as getfollowlist rows. */
	private List<Map<String, Object>> follows(Map<String, Object> a, long after) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> d : newest(list(a, "downloads")))
			if (t(d) / 1000 > after / 1000) {
				Map<String, Object> c = company(s(d, "companyid"));
				rows.add(row("companyid", s(d, "companyid"), "companyname", s(c, "companyname"), "companyindu",
						s(c, "companyindustryname"), "companyscale", s(c, "employeenum"), "companytype",
						s(c, "companytype"), "receivetime", fmt(t(d))));
			}
		return rows;
	}

	/** A paged list (page size 15 unless sent): no rows on that page omits val. */
	private static Object page(List<Map<String, Object>> rows, int index, String size) {
		int per = n(size, 15) > 0 ? n(size, 15) : 15, from = index * per;
		if (index < 0 || from >= rows.size())
			return row("Status", 0, "Msg", "暂无数据");
		return row("val", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + per))));
	}

	private Map<String, Object> nodes(List<Map<String, Object>> list, String idKey, String nameKey) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> m : list)
			rows.add(row(idKey, s(m, "id"), nameKey, s(m, "name")));
		return row("val", rows);
	}

	private List<Map<String, Object>> labels(String list, int base, String key) {
		List<Map<String, Object>> rows = new ArrayList<>();
		List<?> l = (List<?>) data.get(list);
		for (int i = 0; i < l.size(); i++)
			rows.add(row("ID", String.valueOf(i + base), key, l.get(i)));
		return rows;
	}

	private String label(String list, String id, int base) {
		List<?> l = (List<?>) data.get(list);
		int i = n(id, -1) - base;
		return i >= 0 && i < l.size() ? String.valueOf(l.get(i)) : "";
	}

	// ---------------------------------------------------------------- data helpers

	private List<Map<String, Object>> accounts() {
		return list(data, "accounts");
	}

	/** The account whose current contactemail is email (none for ""). */
	private Map<String, Object> accountByEmail(String email) {
		Map<String, Object> u = null;
		if (!email.isEmpty())
			for (Map<String, Object> x : accounts())
				if (s(map(x, "basic"), "contactemail").equals(email))
					u = x;
		return u;
	}

	private Map<String, Object> user(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : h.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1]))
					return find(accounts(), "userid", sessions.get(kv[1]));
			}
		return null;
	}

	private void startSession(HttpExchange ex, Map<String, Object> u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, s(u, "userid"));
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
	}

	private void sendCode(String phone, String purpose) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "|" + purpose, code);
		System.out.println("[SMS] " + phone + " " + purpose + " " + code);
	}

	private boolean useCode(String phone, String purpose, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone + "|" + purpose)))
			return false;
		codes.remove(phone + "|" + purpose);
		return true;
	}

	private String newPassword() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 6; i++)
			b.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		return b.toString();
	}

	/** Next id of a record kind, above every id the seed or earlier calls used. */
	private int newId(String kind, String key) {
		int max = lastIds.getOrDefault(kind, 0);
		for (Map<String, Object> a : accounts())
			for (Map<String, Object> m : kind.equals("accounts") ? List.of(a) : list(a, kind))
				max = Math.max(max, n(s(m, key), 0));
		lastIds.put(kind, max + 1);
		return max + 1;
	}

	private Map<String, Object> post(String id) {
		return find(list(data, "posts"), "offerid", id);
	}

	private Map<String, Object> company(String id) {
		return find(list(data, "companies"), "companyid", id);
	}

	private String companyName(Map<String, Object> po) {
		return s(company(s(po, "companyid")), "companyname");
	}

	private String salaryName(Map<String, Object> po) {
		String l = label("salaries", s(po, "salary"), 1);
		return l.endsWith("以上") ? l.replace("以上", "元以上") : l + "元";
	}

	private long endTime(Map<String, Object> po) {
		return now0 + n(s(po, "endInDays"), 60) * DAY;
	}

	private boolean live(Map<String, Object> po) {
		return s(po, "releasestatus").equals("1") && endTime(po) > System.currentTimeMillis();
	}

	/** Region names from the province down to id. */
	private List<String> path(String id) {
		LinkedList<String> l = new LinkedList<>();
		for (Map<String, Object> r = regions.get(id); r != null; r = regions.get(s(r, "parent")))
			l.addFirst(s(r, "name"));
		return l;
	}

	/** City and district names, e.g. "宁波 鄞州区". */
	private String area(String id, String sep) {
		List<String> l = path(id);
		return String.join(sep, l.subList(Math.max(0, l.size() - 2), l.size()));
	}

	private boolean within(String id, String area) {
		if (area.isEmpty())
			return true;
		for (String x = id; !x.isEmpty(); x = s(regions.get(x), "parent"))
			if (x.equals(area))
				return true;
		return false;
	}

	/** "names|ids" from comma ids (names resolved, joined with "+"), or "" when no id. */
	private static String pair(Map<String, Map<String, Object>> index, String ids) {
		List<String> names = new ArrayList<>(), list = new ArrayList<>();
		for (String id : ids.split(","))
			if (!id.trim().isEmpty()) {
				list.add(id.trim());
				names.add(index.containsKey(id.trim()) ? s(index.get(id.trim()), "name") : id.trim());
			}
		return list.isEmpty() ? "" : String.join("+", names) + "|" + String.join(",", list);
	}

	private static String joinIntent(String names, String ids) {
		ids = stripComma(ids);
		return names.isEmpty() || ids.isEmpty() ? "" : names + "|" + ids;
	}

	private static String stripComma(String ids) {
		return ids.endsWith(",") ? ids.substring(0, ids.length() - 1) : ids;
	}

	private static String stateLabel(String code) {
		int i = n(code, -1);
		return i >= 0 && i < JOB_STATES.length ? JOB_STATES[i] : "";
	}

	/** "1990年 1月 15日" or "1990-01-15" to "1990-1-15"; anything else as sent. */
	private static String birthday(String s) {
		String[] d = s.replaceAll("[^0-9]+", " ").trim().split(" ");
		if (d.length != 3)
			return s;
		return n(d[0], 0) + "-" + n(d[1], 0) + "-" + n(d[2], 0);
	}

	private static boolean onDays(String days, String wanted) {
		if (wanted.trim().isEmpty())
			return true;
		List<String> d = Arrays.asList(days.split(","));
		for (String w : wanted.split(","))
			if (d.contains(w.trim()))
				return true;
		return false;
	}

	private static boolean is(String filter, String value) {
		return filter.isEmpty() || filter.equals(value);
	}

	private String span(long t) {
		long d = (System.currentTimeMillis() - t) / DAY;
		return d <= 0 ? "今天" : d + "天前";
	}

	private static String fmt(long t) {
		return FMT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()));
	}

	private static long parseTime(String s) {
		try {
			return LocalDateTime.parse(s.trim(), FMT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Seed offsets (daysAgo, hoursAgo) to an absolute "time". */
	private void stamp(Map<String, Object> m) {
		m.put("time", now0 - n(s(m, "daysAgo"), 0) * DAY - n(s(m, "hoursAgo"), 0) * HOUR);
	}

	private static long t(Map<String, Object> m) {
		return ((Number) m.get("time")).longValue();
	}

	private static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		List<Map<String, Object>> c = new ArrayList<>(l);
		c.sort(Comparator.comparingLong(BackendServer::t).reversed());
		return c;
	}

	private static void index(List<Map<String, Object>> nodes, Map<String, Map<String, Object>> into, String parent) {
		for (Map<String, Object> node : nodes) {
			node.put("parent", parent);
			into.put(s(node, "id"), node);
			index(list(node, "children"), into, s(node, "id"));
		}
	}

	private static Object plain(JsonElement e) {
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				m.put(x.getKey(), plain(x.getValue()));
			return m;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<>();
			for (JsonElement x : e.getAsJsonArray())
				l.add(plain(x));
			return l;
		}
		JsonPrimitive p = e.getAsJsonPrimitive();
		return p.isNumber() ? (Object) p.getAsInt() : p.getAsString();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		Object l = m == null ? null : m.get(key);
		return l instanceof List ? (List<Map<String, Object>>) l : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Map<String, Object> m, String key) {
		return (Map<String, Object>) m.get(key);
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, String key, String value) {
		for (Map<String, Object> m : l)
			if (s(m, key).equals(value))
				return m;
		return null;
	}

	private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys)
			r.put(k, s(m, k));
		return r;
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String s(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static int n(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}
}
