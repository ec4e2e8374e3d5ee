// State and rules of the stand-in for the app's server (stubserver), for running and testing here:
// accounts, verify codes, recharge orders, brands, searches and their records, news; all in memory.
package stubserver;

import static stubserver.Json.m;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance per server. Money is kept in fen (long) and sent as yuan. Every entry point is
 * synchronized, so calls see and change the state one at a time.
 */
final class Store {

	static final Set<String> SERVICES = new HashSet<String>(Arrays.asList("userservice.ashx",
			"brandservice.ashx", "commonservice.ashx", "searchservice.ashx", "couponservice.ashx",
			"rechargeservice.ashx", "focusimagservice.ashx", "upgradeservice.ashx"));
	/** Record status values (the index), as the records screens name them. */
	static final String[] STATUS = { "正在查询", "查询成功", "订单驳回", "查询无记录", "查询失败" };
	private static final String[] NOTES = { "查询正在进行中，结果出来后会显示在这里。", "查询成功。",
			"订单已驳回，费用已退回账户余额。", "未查到该车辆的记录，费用已退回账户余额。", "查询失败，费用已退回账户余额。" };
	/** Search kinds; a record's OrderType is the index: 0 BY, 1 BX, 2 TC (both). */
	private static final String[] TITLES = { "4S维修保养查询", "保险理赔查询", "保养和理赔查询" };
	private static final long BX_COST = 1000, TC_COST = 2500;
	private static final long CODE_TTL = 10 * 60 * 1000;
	private static final int LATEST_VERSION = 1;
	private static final String PHONE = "1\\d{10}";
	private static final String SEED_TIME = "2025-01-01 08:00:00";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter KEY = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final Pattern DETAILS = Pattern.compile("/app/(by|bx)details-(\\d+)\\.html");
	private static final Pattern NEWS = Pattern.compile("/news/(\\d+)\\.html");

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final List<Brand> brands = new ArrayList<Brand>();
	/** name, short name, "1" when insurance records can be searched there */
	private final List<String[]> provinces = new ArrayList<String[]>();
	/** id, title, publish time, body; newest first */
	private final List<String[]> news = new ArrayList<String[]>();
	/** id, title, purchase fen, arrival fen */
	private final List<String[]> coupons = new ArrayList<String[]>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<Record> records = new ArrayList<Record>();
	/** user id, text, time */
	private final List<String[]> feedback = new ArrayList<String[]>();
	/** registration ids of every device that sent SubmitPhoneInfo */
	private final Set<String> devices = new HashSet<String>();
	private int nextUser = 10000;
	private int nextOrder = 1;

	static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Failure(String message) {
			super(message, null, false, false);
		}
	}

	static final class Account {
		String id, phone, password, created;
		long ordinary, present;
		int byCount, bxCount, deviceType;
		final List<String> devices = new ArrayList<String>();
		final List<Map<String, Object>> purchases = new ArrayList<Map<String, Object>>();
	}

	static final class Brand {
		String id, name, letter, wmi, start, end, parent;
		long cost;
		int needPlate, status;
		boolean usual;

		/**
		 * The app's rule: start to end inclusive, past midnight when end is before start. "24:00"
		 * (minute 1440) is never reached, so 24:00-24:00 means closed all day.
		 */
		boolean open(int minute) {
			int s = minutes(start), e = minutes(end);
			return s <= e ? s <= minute && minute <= e : minute >= s || minute <= e;
		}
	}

	static final class Code {
		String code;
		long expires;
	}

	static final class Order {
		String key, userId, coupon;
		long amount, arrival;
		boolean paid;
	}

	static final class Record {
		int id, type, status, loss, insurance;
		String userId, brandId, brandName, vin, plate, time;
		long amount;
		String[] lines = new String[0];
		Map<String, Object> purchase;
	}

	Store() {
		seed();
	}

	synchronized String call(Map<String, String> p) {
		String method = s(p, "Method");
		try {
			switch (method) {
			case "Login": {
				Account a = byPhone(s(p, "phonenumber"));
				need(!s(p, "password").isEmpty(), "请输入密码");
				need(s(p, "password").equals(a.password), "密码错误");
				return ok("登录成功", userJson(a));
			}
			case "GetUserInfo":
				return ok("获取成功", userJson(byPhone(s(p, "phonenumber"))));
			case "SendVerifySMSForRegister":
				need(find(s(p, "phonenumber")) == null, "该手机号已注册");
				return sendCode("reg", s(p, "phonenumber"));
			case "CheckVerifyCodeForRegister":
				checkCode("reg", s(p, "phonenumber"), s(p, "vcode"), false);
				return ok("验证码正确", null);
			case "RegisterNewUser":
				return register(p);
			case "SendVerifySMSForForgetPassword":
				return sendCode("pwd", byPhone(s(p, "phonenumber")).phone);
			case "CheckVerifyCodeForForgetPassword":
				checkCode("pwd", s(p, "phonenumber"), s(p, "vcode"), false);
				return ok("验证码正确", null);
			case "ReSetPassword": {
				Account a = byPhone(s(p, "phonenumber"));
				need(!s(p, "password").isEmpty(), "请输入新密码");
				checkCode("pwd", a.phone, s(p, "vcode"), true);
				a.password = s(p, "password");
				return ok("密码已重置", null);
			}
			case "SendVerifySMSForChangePhone":
				return sendCode("chg", s(p, "phonenumber"));
			case "ChangePhone":
				return changePhone(p);
			case "NewRecharge":
				return newRecharge(p);
			case "PurchaseHistory": {
				List<Object> rows = new ArrayList<Object>(user(p).purchases);
				java.util.Collections.reverse(rows);
				return ok("获取成功", rows);
			}
			case "SubmitFeedback": {
				need(!s(p, "feedback").isEmpty(), "请输入反馈内容");
				if (!s(p, "userid").isEmpty()) user(p);
				feedback.add(new String[] { s(p, "userid"), s(p, "feedback"), now() });
				return ok("提交成功，感谢您的反馈", null);
			}
			case "SubmitPhoneInfo": {
				String reg = s(p, "registrationId");
				need(!reg.isEmpty(), "缺少设备注册号");
				devices.add(reg);
				// The app sends it at start, before any login: then only the device is recorded.
				if (s(p, "userid").isEmpty()) return ok("提交成功", null);
				Account a = user(p);
				a.devices.remove(reg);
				a.devices.add(reg);
				a.deviceType = toInt(s(p, "deviceType"), 0);
				return ok("提交成功", null);
			}
			case "RemoveDeviceInfo":
				user(p).devices.remove(s(p, "registrationId"));
				return ok("设备已移除", null);
			case "GetCouponList": {
				List<Object> list = new ArrayList<Object>();
				for (String[] c : coupons) {
					list.add(m("CouponId", c[0], "CouponTitle", c[1], "Remarks", "充值" + money(c[2]) + "元，到账"
							+ money(c[3]) + "元", "Status", 1, "PurchaseAmount", money(c[2]), "ArrivalAmount",
							money(c[3]), "CreateTime", SEED_TIME));
				}
				return ok("获取成功", list);
			}
			case "GetCommonlyUsedBrandList":
				return ok("获取成功", brandList(b -> b.usual));
			case "GetTierBrandList":
				return ok("获取成功", brandList(b -> b.parent.isEmpty()));
			case "GetSubBrandList": {
				Brand parent = brand(s(p, "brandid"));
				return ok("获取成功", brandList(b -> b.parent.equals(parent.id)));
			}
			case "GetBrandByVIN":
				return brandByVin(s(p, "vin").toUpperCase(Locale.ROOT));
			case "GetLimitedProvinceList": {
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < provinces.size(); i++) {
					String[] pr = provinces.get(i);
					list.add(m("ProvinceId", String.valueOf(i + 1), "ProvinceName", pr[0], "ShortName", pr[1],
							"IsQueryInsurance", pr[2].equals("1")));
				}
				return ok("获取成功", list);
			}
			case "GetFocusImageList": {
				int top = toInt(s(p, "topnumber"), 0);
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < 4 && (top <= 0 || i < top); i++) {
					list.add(m("ImgUrl", "/images/focus-" + (i + 1) + ".png", "Content", news.get(i)[1], "InfoId",
							news.get(i)[0]));
				}
				return ok("获取成功", list);
			}
			case "GetNews": {
				int size = toInt(s(p, "pagesize"), 10), index = toInt(s(p, "pageindex"), 1);
				need(size > 0 && index > 0, "分页参数不正确");
				List<Object> list = new ArrayList<Object>();
				for (int i = (index - 1) * size; i < news.size() && i < index * size; i++) {
					list.add(m("Id", news.get(i)[0], "Title", news.get(i)[1], "PublishTime", news.get(i)[2]));
				}
				return ok("获取成功", list);
			}
			case "BYSearchRequest":
				return search(0, p);
			case "BXSearchRequest":
				return search(1, p);
			case "TCSearchRequest":
				return search(2, p);
			case "BYSearchList":
				return ok("获取成功", grouped(recordsOf(p, 0)));
			case "BXSearchList": {
				List<Object> list = new ArrayList<Object>();
				for (Record r : recordsOf(p, 1)) list.add(recordJson(r));
				return ok("获取成功", list);
			}
			case "GetOrderList":
				return ok("获取成功", grouped(recordsOf(p, -1)));
			case "GetSearchSetting": {
				long min = Long.MAX_VALUE;
				for (Brand b : brands) if (b.status == 1) min = Math.min(min, b.cost);
				return ok("获取成功", Arrays.asList(m("SearchType", "BYSearch", "Cost", min / 100.0, "IsEnable", true),
						m("SearchType", "BXSearch", "Cost", BX_COST / 100.0, "IsEnable", true),
						m("SearchType", "TCSearch", "Cost", TC_COST / 100.0, "IsEnable", true)));
			}
			case "GetUpgradePackage": {
				String msg = toInt(s(p, "version"), 0) < LATEST_VERSION ? "发现新版本" : "当前已是最新版本";
				return ok(msg, m("Version", LATEST_VERSION, "Message", msg, "PackageUrl", ""));
			}
			default:
				return fail(method.isEmpty() ? "缺少Method参数" : "未知的方法：" + method);
			}
		} catch (Failure f) {
			return fail(f.getMessage());
		}
	}

	/**
	 * A payment notice for a trade key: credits an unpaid order once. False for an unknown key.
	 */
	synchronized boolean paid(String key, String channel) {
		Order o = key == null ? null : orders.get(key.trim());
		if (o == null) return false;
		if (!o.paid) credit(o, channel, LocalDateTime.now());
		return true;
	}

	/** Whether a device sent SubmitPhoneInfo with this registration id. */
	synchronized boolean hasDevice(String registrationId) {
		return devices.contains(registrationId);
	}

	/**
	 * The HTML page for a lower-case path, or null.
	 */
	synchronized String page(String path) {
		Matcher mt = DETAILS.matcher(path);
		if (mt.matches()) return details(mt.group(1).equals("by") ? 0 : 1, toInt(mt.group(2), 0));
		mt = NEWS.matcher(path);
		if (mt.matches()) {
			for (String[] n : news) {
				if (n[0].equals(mt.group(1))) return html(n[1], "<p class=\"t\">" + n[2] + "</p><p>" + esc(n[3]) + "</p>");
			}
			return null;
		}
		if (path.equals("/app/aboutus.html")) {
			return html("关于我们", "<p>本应用帮助车主按车架号查询车辆的4S店维修保养记录和保险理赔记录，按次付费，从预存余额中扣除。</p>"
					+ "<p>客服时间：每天 9:00-18:00。</p>");
		}
		if (path.equals("/app/agreement.html")) {
			return html("用户协议", "<p>1. 用户应保证所查询车辆的信息真实，并对查询结果的使用负责。</p>"
					+ "<p>2. 每次查询按页面所示价格从账户余额中扣费；查询无记录、查询失败或订单驳回时，费用退回账户余额。</p>"
					+ "<p>3. 充值余额不可提现；优惠券赠送的金额只能用于查询。</p>"
					+ "<p>4. 我们不会向第三方透露用户的手机号码和查询记录。</p>");
		}
		return null;
	}

	// ---- accounts and codes ----

	private String register(Map<String, String> p) {
		String phone = s(p, "phonenumber");
		need(phone.matches(PHONE), "请输入正确的手机号码");
		need(find(phone) == null, "该手机号已注册");
		need(!s(p, "password").isEmpty(), "请输入密码");
		checkCode("reg", phone, s(p, "vcode"), true);
		return ok("注册成功", userJson(newAccount(phone, s(p, "password"), now())));
	}

	private String changePhone(Map<String, String> p) {
		Account a = byPhone(s(p, "phonenumber"));
		need(s(p, "password").equals(a.password), "密码错误");
		String np = s(p, "newphonenumber");
		need(np.matches(PHONE), "请输入正确的新手机号码");
		need(find(np) == null, "该手机号已注册");
		// The code may have been sent to the new phone or to the old one.
		checkCode("chg", codes.containsKey("chg" + np) ? np : a.phone, s(p, "vcode"), true);
		a.phone = np;
		return ok("手机号已更换", userJson(a));
	}

	private String sendCode(String purpose, String phone) {
		need(phone.matches(PHONE), "请输入正确的手机号码");
		Code c = new Code();
		c.code = SmsGateway.send(phone);
		c.expires = System.currentTimeMillis() + CODE_TTL;
		codes.put(purpose + phone, c);
		return ok("验证码已发送", null);
	}

	private void checkCode(String purpose, String phone, String vcode, boolean use) {
		need(!vcode.isEmpty(), "请输入验证码");
		Code c = codes.get(purpose + phone);
		need(c != null && c.code.equals(vcode), "验证码错误");
		need(System.currentTimeMillis() < c.expires, "验证码已过期，请重新获取");
		if (use) codes.remove(purpose + phone);
	}

	private Account newAccount(String phone, String password, String time) {
		Account a = new Account();
		a.id = String.valueOf(nextUser++);
		a.phone = phone;
		a.password = password;
		a.created = time;
		accounts.put(a.id, a);
		return a;
	}

	private Account find(String phone) {
		for (Account a : accounts.values()) if (a.phone.equals(phone)) return a;
		return null;
	}

	private Account byPhone(String phone) {
		need(!phone.isEmpty(), "请输入手机号码");
		Account a = find(phone);
		need(a != null, "该手机号未注册");
		return a;
	}

	private Account user(Map<String, String> p) {
		String id = s(p, "userid");
		need(!id.isEmpty(), "请先登录");
		Account a = accounts.get(id);
		need(a != null, "用户不存在，请重新登录");
		return a;
	}

	private Map<String, Object> userJson(Account a) {
		return m("UserId", a.id, "MobilePhone", a.phone, "MobilePhoneLocation", "中国大陆", "OrdinaryBalance",
				a.ordinary / 100.0, "PresentBalance", a.present / 100.0, "FreezingAmount", "0.00", "IPAddress",
				"127.0.0.1", "IPLocation", "本机", "CreateTime", a.created, "UpdateUser", a.id, "UpdateTime", a.created,
				"ActiveFlg", true, "BYSearchCount", a.byCount, "BXSearchCount", a.bxCount, "DeviceType", a.deviceType,
				"RegistrationId", a.devices.isEmpty() ? "" : a.devices.get(a.devices.size() - 1));
	}

	// ---- recharge ----

	private String newRecharge(Map<String, String> p) {
		Account a = user(p);
		long amount = fen(s(p, "amount"));
		need(amount > 0, "请输入正确的充值金额");
		String[] coupon = null;
		if (!s(p, "couponid").isEmpty()) {
			for (String[] c : coupons) if (c[0].equals(s(p, "couponid"))) coupon = c;
			need(coupon != null, "优惠券不存在");
			need(Long.parseLong(coupon[2]) == amount, "充值金额与优惠券不符");
		}
		return ok("订单已生成", order(a, amount, coupon, LocalDateTime.now()).key);
	}

	private Order order(Account a, long amount, String[] coupon, LocalDateTime when) {
		Order o = new Order();
		o.key = when.format(KEY) + String.format("%04d", nextOrder++);
		o.userId = a.id;
		o.amount = amount;
		o.arrival = coupon == null ? amount : Long.parseLong(coupon[3]);
		o.coupon = coupon == null ? "" : coupon[1];
		orders.put(o.key, o);
		return o;
	}

	/** The amount goes to OrdinaryBalance, a coupon's extra to PresentBalance. */
	private void credit(Order o, String channel, LocalDateTime when) {
		o.paid = true;
		Account a = accounts.get(o.userId);
		a.ordinary += o.amount;
		a.present += o.arrival - o.amount;
		a.purchases.add(m("Title", "账户充值", "SubTitle", channel, "Amount", money(o.arrival), "Retunded", false,
				"PurchaseTime", when.format(TIME), "Remark",
				o.coupon.isEmpty() ? "" : o.coupon + "，赠送" + money(o.arrival - o.amount) + "元"));
	}

	// ---- brands ----

	private Brand brand(String id) {
		need(!id.isEmpty(), "请选择品牌");
		for (Brand b : brands) if (b.id.equals(id)) return b;
		throw new Failure("品牌不存在");
	}

	private List<Object> brandList(Predicate<Brand> which) {
		List<Object> list = new ArrayList<Object>();
		for (Brand b : brands) if (which.test(b)) list.add(brandJson(b));
		return list;
	}

	private Map<String, Object> brandJson(Brand b) {
		boolean subs = false;
		for (Brand x : brands) subs |= x.parent.equals(b.id);
		return m("BrandId", b.id, "BrandName", b.name, "LOGO", "/images/brand-" + b.id + ".png", "QueryCost",
				money(b.cost), "FirstLetter", b.letter, "NeedPlateNumber", b.needPlate, "SearchStartTime", b.start,
				"SearchEndTime", b.end, "Status", b.status, "IsCommonlyUsed", b.usual, "SequenceNumber", b.id,
				"CreateUser", "admin", "CreateTime", SEED_TIME, "UpdateUser", "admin", "UpdateTime", SEED_TIME,
				"ActiveFlg", true, "HasSubBrands", subs);
	}

	private String brandByVin(String vin) {
		need(vin.length() >= 3, "请输入车架号前3位");
		List<Object> list = new ArrayList<Object>();
		for (Brand b : brands) {
			if (Arrays.asList(b.wmi.split(",")).contains(vin.substring(0, 3))) {
				list.add(brandJson(b));
				break;
			}
		}
		return ok(list.isEmpty() ? "未能识别品牌，请手动选择" : "识别成功", list);
	}

	// ---- searches and records ----

	private String search(int type, Map<String, String> p) {
		Record r = search(type, user(p), s(p, "BrandId"), s(p, "PlateNumber"), s(p, "VIN"), s(p, "VINImage"),
				LocalDateTime.now());
		return ok("查询已提交", m("RequestId", String.valueOf(r.id), "Amount", money(r.amount), "Status", r.status));
	}

	/**
	 * Checks, charges (PresentBalance first, then OrdinaryBalance) and makes a record in progress.
	 */
	private Record search(int type, Account a, String brandId, String plate, String vin, String image,
			LocalDateTime when) {
		vin = vin.toUpperCase(Locale.ROOT);
		plate = plate.toUpperCase(Locale.ROOT);
		need(vin.matches("[A-Z0-9]{17}") || !image.isEmpty(), "请正确输入17位车架号");
		Brand b = type == 0 || !brandId.isEmpty() ? brand(brandId) : null;
		if (b != null) {
			need(b.status == 1, "您选择的品牌暂时不能查询");
			need(b.open(when.getHour() * 60 + when.getMinute()), "您选择的品牌不在可查询时间段（" + b.start + "-" + b.end + "）");
			need(b.needPlate == 0 || !plate.isEmpty(), "请输入车牌号码");
		}
		need(type == 0 || !plate.isEmpty(), "请输入车牌号码");
		if (!plate.isEmpty()) {
			String[] pr = null;
			for (String[] x : provinces) if (plate.startsWith(x[1])) pr = x;
			need(pr != null && (plate.length() == 7 || plate.length() == 8), "请正确输入车牌号码");
			need(type == 0 || pr[2].equals("1"), pr[0] + "暂不支持保险理赔查询");
		}
		long cost = type == 0 ? b.cost : type == 1 ? BX_COST : TC_COST;
		need(a.present + a.ordinary >= cost, "余额不足，请先充值");
		long fromPresent = Math.min(a.present, cost);
		a.present -= fromPresent;
		a.ordinary -= cost - fromPresent;
		if (type != 1) a.byCount++;
		if (type != 0) a.bxCount++;
		Record r = new Record();
		r.id = records.size() + 1;
		r.type = type;
		r.userId = a.id;
		r.brandId = b == null ? "" : b.id;
		r.brandName = b == null ? TITLES[type] : b.name;
		r.vin = vin;
		r.plate = plate;
		r.time = when.format(TIME);
		r.amount = cost;
		r.purchase = m("Title", TITLES[type], "SubTitle", b == null ? plate : b.name, "Amount", money(-cost),
				"Retunded", false, "PurchaseTime", r.time, "Remark", vin.isEmpty() ? "车架号图片" : "车架号 " + vin);
		a.purchases.add(r.purchase);
		records.add(r);
		return r;
	}

	/**
	 * Ends a record (used by the seed): rejected, empty or failed ones are refunded to OrdinaryBalance.
	 */
	private void finish(Record r, int status, int loss, String... lines) {
		r.status = status;
		r.loss = loss;
		r.insurance = r.type == 0 ? 0 : lines.length;
		r.lines = lines;
		if (status >= 2) {
			accounts.get(r.userId).ordinary += r.amount;
			r.purchase.put("Retunded", true);
		}
	}

	/**
	 * The user's records, newest first. list 0: BY and TC; 1: BX and TC; -1: all, by orderType.
	 */
	private List<Record> recordsOf(Map<String, String> p, int list) {
		Account a = user(p);
		String brand = s(p, "brandid"), status = s(p, "status"), type = s(p, "orderType");
		List<Record> out = new ArrayList<Record>();
		for (Record r : records) {
			if (r.userId.equals(a.id) && (list < 0 || r.type == list || r.type == 2)
					&& (brand.isEmpty() || brand.equals("-1") || brand.equals(r.brandId))
					&& (status.isEmpty() || status.equals(String.valueOf(r.status)))
					&& (type.isEmpty() || type.equals(String.valueOf(r.type)))) {
				out.add(r);
			}
		}
		out.sort((x, y) -> x.time.equals(y.time) ? y.id - x.id : y.time.compareTo(x.time));
		return out;
	}

	/** Groups by month: [{"Group":"2025年03月","Items":[...]}]. */
	private static List<Object> grouped(List<Record> list) {
		Map<String, List<Object>> groups = new LinkedHashMap<String, List<Object>>();
		for (Record r : list) {
			String month = r.time.substring(0, 4) + "年" + r.time.substring(5, 7) + "月";
			groups.computeIfAbsent(month, k -> new ArrayList<Object>()).add(recordJson(r));
		}
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet()) out.add(m("Group", e.getKey(), "Items", e.getValue()));
		return out;
	}

	private static Map<String, Object> recordJson(Record r) {
		return m("RequestId", String.valueOf(r.id), "TCRequestId", r.type == 2 ? String.valueOf(r.id) : "",
				"BrandName", r.brandName, "Amount", money(r.amount), "RequestTime", r.time, "Status", r.status,
				"OrderType", r.type, "VIN", r.vin, "PlateNumber", r.plate, "LossCount", r.loss, "InsuranceCount",
				r.insurance);
	}

	private String details(int kind, int id) {
		Record r = id >= 1 && id <= records.size() ? records.get(id - 1) : null;
		if (r == null || (r.type != kind && r.type != 2)) return null;
		StringBuilder sb = new StringBuilder("<table>");
		row(sb, "品牌", r.brandId.isEmpty() ? "—" : r.brandName);
		row(sb, "车架号", r.vin.isEmpty() ? "（图片）" : r.vin);
		row(sb, "车牌号", r.plate.isEmpty() ? "—" : r.plate);
		row(sb, "查询时间", r.time);
		row(sb, "查询费用", money(r.amount) + "元");
		row(sb, "状态", STATUS[r.status]);
		if (kind == 1) {
			row(sb, "出险次数", String.valueOf(r.loss));
			row(sb, "记录条数", String.valueOf(r.insurance));
		}
		sb.append("</table>");
		if (r.lines.length == 0) {
			sb.append("<p>").append(NOTES[r.status]).append("</p>");
		} else {
			sb.append("<h3>").append(kind == 0 ? "维修保养明细" : "保险理赔明细").append("</h3><ul>");
			for (String line : r.lines) sb.append("<li>").append(esc(line)).append("</li>");
			sb.append("</ul>");
		}
		return html(kind == 0 ? "4S维修保养记录" : "保险理赔记录", sb.toString());
	}

	private static void row(StringBuilder sb, String name, String value) {
		sb.append("<tr><td class=\"t\">").append(name).append("</td><td>").append(esc(value)).append("</td></tr>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title><style>"
				+ "body{font-family:sans-serif;margin:12px;color:#333}table{border-collapse:collapse;width:100%}"
				+ "td{border-bottom:1px solid #ddd;padding:6px}.t{color:#888}</style></head><body><h2>" + esc(title)
				+ "</h2>" + body + "</body></html>";
	}

	// ---- helpers ----

	private static String ok(String message, Object obj) {
		return Json.write(m("Result", 1, "Message", message, "ReturnObj", obj));
	}

	private static String fail(String message) {
		return Json.write(m("Result", 0, "Message", message, "ReturnObj", null));
	}

	private static void need(boolean ok, String message) {
		if (!ok) throw new Failure(message);
	}

	/** A parameter, trimmed; missing and null are both "". */
	private static String s(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	private static int toInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Yuan text to fen; -1 when it is not a number of yuan with at most 2 decimals. */
	private static long fen(String yuan) {
		try {
			return new BigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.UNNECESSARY).longValueExact();
		} catch (ArithmeticException | NumberFormatException e) {
			return -1;
		}
	}

	private static String money(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	private static String money(String fen) {
		return money(Long.parseLong(fen));
	}

	private static int minutes(String hm) {
		String[] x = hm.split(":");
		return Integer.parseInt(x[0]) * 60 + Integer.parseInt(x[1]);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- seed ----

	private void seed() {
		// id|name|first letter|WMI codes|cost|needs plate|start|end|status|usual|parent
		String[] seedBrands = { "1|奥迪|A|WAU,LFV|20|0|0:00|23:59|1|1|", "2|宝马|B|WBA,LBV|25|1|0:00|23:59|1|1|",
				"3|奔驰|B|WDD,LE4|30|0|24:00|24:00|1|0|", "4|本田|B|JHM|20|0|0:00|23:59|1|0|",
				"5|丰田|F|JTD|20|0|0:00|23:59|1|0|", "6|大众|D|WVW,LSV|15|0|0:00|23:59|1|1|",
				"7|福特|F|LVS|18|0|0:00|23:59|0|0|", "8|别克|B|LSG|18|1|9:00|17:30|1|1|",
				"9|广汽本田|G|LHG|20|0|0:00|23:59|1|1|4", "10|东风本田|D|LVH|20|0|0:00|23:59|1|0|4",
				"11|一汽丰田|Y|LTV|22|1|0:00|23:59|1|0|5", "12|广汽丰田|G|LVG|22|0|0:00|23:59|1|0|5" };
		for (String line : seedBrands) {
			String[] f = line.split("\\|", -1);
			Brand b = new Brand();
			b.id = f[0];
			b.name = f[1];
			b.letter = f[2];
			b.wmi = f[3];
			b.cost = Long.parseLong(f[4]) * 100;
			b.needPlate = Integer.parseInt(f[5]);
			b.start = f[6];
			b.end = f[7];
			b.status = Integer.parseInt(f[8]);
			b.usual = f[9].equals("1");
			b.parent = f[10];
			brands.add(b);
		}
		String noInsurance = "西藏 青海 新疆";
		for (String pr : ("北京:京 天津:津 上海:沪 重庆:渝 河北:冀 山西:晋 内蒙古:蒙 辽宁:辽 吉林:吉 黑龙江:黑 江苏:苏 浙江:浙 "
				+ "安徽:皖 福建:闽 江西:赣 山东:鲁 河南:豫 湖北:鄂 湖南:湘 广东:粤 广西:桂 海南:琼 四川:川 贵州:贵 云南:云 "
				+ "西藏:藏 陕西:陕 甘肃:甘 青海:青 宁夏:宁 新疆:新").split(" ")) {
			String[] f = pr.split(":");
			provinces.add(new String[] { f[0], f[1], noInsurance.contains(f[0]) ? "0" : "1" });
		}
		String[] seedNews = { "春季用车保养要点|气温回升，建议检查轮胎气压、雨刮和空调滤芯，并及时更换冬季用过的防冻液。",
				"如何看懂4S店保养记录|保养记录里的里程、日期和项目能反映车辆的使用情况，买二手车时尤其值得查看。",
				"二手车查验的五个步骤|核对车架号和行驶证，查询维保记录和出险记录，最后再做实车检测。",
				"车架号（VIN）是什么|车架号由17位字母和数字组成，前3位是世界制造厂识别代号，可以用来识别品牌。",
				"保险理赔记录能说明什么|出险次数和理赔金额可以帮助判断车辆是否发生过较大事故。",
				"雨季行车安全提示|雨天路滑，请降低车速、保持车距，涉水后及时检查刹车。",
				"新能源汽车保养有何不同|新能源汽车无需更换机油，但要定期检查电池、电机冷却液和制动系统。",
				"轮胎多久需要更换|一般行驶5至6万公里或使用5年左右更换轮胎，胎纹深度低于1.6毫米必须更换。",
				"机油更换周期怎么定|矿物油约5000公里、半合成油约7500公里、全合成油约10000公里，以保养手册为准。",
				"夏季空调使用小贴士|上车后先开窗通风再开空调，定期清洗空调滤芯可以减少异味。",
				"车辆年检需要准备什么|带好行驶证、交强险保单副本和身份证，年检前先处理完违章。",
				"冬季用车注意事项|检查蓄电池和防冻液，冷车启动后怠速片刻再行驶。" };
		for (int i = seedNews.length; i >= 1; i--) {
			String[] f = seedNews[i - 1].split("\\|");
			news.add(new String[] { String.valueOf(i), f[0], String.format("2025-03-%02d 09:00:00", 8 + i), f[1] });
		}
		coupons.add(new String[] { "1", "充100送10", "10000", "11000" });
		coupons.add(new String[] { "2", "充200送30", "20000", "23000" });
		coupons.add(new String[] { "3", "充500送100", "50000", "60000" });

		// The seeded account went through the same steps as any user: a recharge, then searches.
		Account a = newAccount("13800000000", "123456", "2025-01-02 09:00:00");
		credit(order(a, 20000, coupons.get(1), at("2025-01-02T09:05")), "支付宝", at("2025-01-02T09:06"));
		finish(search(0, a, "1", "", "LFV2A21K7F3012345", "", at("2025-01-10T10:00")), 1, 0,
				"2023-05-12　8,520公里　首次保养：更换机油、机油滤清器",
				"2024-01-20　18,230公里　常规保养：更换机油、空气滤清器、空调滤清器",
				"2024-09-03　27,960公里　维修：更换前刹车片");
		finish(search(0, a, "2", "京A12345", "LBVNU79047SB12345", "", at("2025-02-14T15:30")), 3, 0);
		finish(search(0, a, "9", "", "LHGCR2650E8012345", "", at("2025-02-20T11:00")), 2, 0);
		finish(search(1, a, "", "沪B54321", "LSVAU2180N2123456", "", at("2025-03-01T09:30")), 1, 1,
				"2023-11-08　交强险、商业险投保", "2024-11-06　交强险、商业险续保", "2024-06-15　出险：追尾事故，理赔3,200元");
		search(1, a, "", "京A12345", "LBVNU79047SB12345", "", at("2025-03-05T14:00"));
		search(0, a, "6", "", "LSVNV2182E2123456", "", at("2025-03-08T16:20"));
		finish(search(2, a, "11", "粤B88888", "LTVBG864X8A012345", "", at("2025-03-10T10:45")), 4, 0);
	}

	private static LocalDateTime at(String iso) {
		return LocalDateTime.parse(iso);
	}
}
