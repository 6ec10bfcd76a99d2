/*
 * Stand-in for the app's backend server (the maker's server cannot be had here).
 * A small working replacement on the JDK's com.sun.net.httpserver with its own in-memory state and the product data file
 * stubs/server/products.json. Requests: HTTP POST form-urlencoded UTF-8 to /<MethodName>; the field loginmemberid names
 * the logged-in member. Verification codes are not sent by SMS or voice: they are written to the log and kept (lastCode).
 * Also serves /img/<rrggbb>.png (solid-colour images) and /app.apk (the offered update).
 */
package nornezo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request goes through handle, which answers the image and update paths itself and otherwise
 * merges query and body fields with form and runs call while holding this server's lock, so the
 * backend methods see one consistent state. An unknown method gives 404, and any exception gives
 * 500 with its text. start keeps one listening instance across class loaders through a system
 * property that holds the stopper. reset reloads the product file and the seed data. Friend and
 * secret-friend links are stored as "id|id" keys built by pair, so either member finds them.
 * Product opening times are alertin milliseconds after the last reset.
 */
public final class StandInServer {
	private static final String[] MEMBER_KEYS = {"memberid", "username", "gender", "mobile", "isadult", "idtp", "idnum", "email",
			"birthdayname", "expressaddress", "qqopenid", "balance", "havesuile", "havetb02", "nickname", "pictureflag", "truename"};
	private static final int[] GB_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722,
			3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
	private static final String OWNER = "nornezo.stub.StandInServer.stop";
	private static StandInServer running;

	private final HttpServer http;
	private final Runnable stopper = this::stop;
	private final Random random = new SecureRandom();
	private final Map<String, Map<String, String>> members = new LinkedHashMap<>(); // by member id
	private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(); // "mobile|type" -> code
	private final Set<String> verified = new HashSet<>(); // mobiles whose type-1 code was checked (may reset password)
	private final Set<String> friends = new HashSet<>(), secrets = new HashSet<>(); // "id|id" pairs, smaller id first
	private final List<Map<String, String>> requests = new ArrayList<>(); // pushed messages: id, from, to, type, message, plancode, done
	private final List<Map<String, String>> cards = new ArrayList<>(); // code (coupon_use), plancode, owner, used (Y/N)
	private final List<Map<String, String>> orders = new ArrayList<>(); // policy, member, plancode, coupon_use, scanresult, from, to
	private final Map<String, String> shareCoupons = new HashMap<>(); // share account -> coupon code
	private final List<Map<String, String>> charges = new ArrayList<>();
	private JSONObject data;
	private long resetAt;
	private int nextMemberId, nextRequestId;
	private volatile String update;

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		reset();
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1:port, or returns the one already running. One started by another class loader
	 *  (another Robolectric sandbox) is stopped first, so that the port is free. */
	public static synchronized StandInServer start(int port) {
		try {
			if (running != null) return running;
			Object owner = System.getProperties().get(OWNER);
			if (owner instanceof Runnable) ((Runnable) owner).run();
			running = new StandInServer(port);
			System.getProperties().put(OWNER, running.stopper);
			return running;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
		}
	}

	public static void main(String[] args) {
		System.out.println("[stand-in] listening on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 18088).port());
	}

	public void stop() {
		synchronized (StandInServer.class) {
			http.stop(0);
			if (running == this) running = null;
			System.getProperties().remove(OWNER, stopper);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Back to the data file and the seed: members 10001 小明 13800000001, 10002 小红 13800000002, 10003 Tom 13800000003
	 *  (password 123456 each); 10001 is a friend of 10002 (also secret friends) and of 10003; cards: 10001 2×P2001 + TB02,
	 *  10002 P2001. */
	public synchronized void reset() {
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/products.json")), UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data file stubs/server/products.json unreadable", e);
		}
		members.clear(); codes.clear(); lastCodes.clear(); verified.clear(); friends.clear(); secrets.clear();
		requests.clear(); cards.clear(); orders.clear(); shareCoupons.clear(); charges.clear();
		resetAt = System.currentTimeMillis();
		nextMemberId = 10001; nextRequestId = 1; update = null;
		addMember("13800000001", "123456").put("nickname", "小明");
		addMember("13800000002", "123456").put("nickname", "小红");
		addMember("13800000003", "123456").put("nickname", "Tom");
		members.get("10002").put("gender", "F");
		friends.add("10001|10002"); friends.add("10001|10003"); secrets.add("10001|10002");
		giveCard("10001", "P2001"); giveCard("10001", "P2001"); giveCard("10001", "TB02"); giveCard("10002", "P2001");
	}

	/** Offers an update (UpdateSystemForHeiBanCha answers it, /app.apk serves it); null withdraws it. */
	public synchronized void offerUpdate(String message) {
		update = message;
	}

	/** The last code made for that mobile and type ("0" register, "1" password reset, "2" login), or null. */
	public synchronized String lastCode(String mobile, String type) {
		return lastCodes.get(mobile + "|" + type);
	}

	/** A copy of the member's record (member keys plus password, picture, phone), or null. */
	public synchronized Map<String, String> member(String mobile) {
		Map<String, String> m = byMobile(mobile), copy = m == null ? null : new LinkedHashMap<>(m);
		if (copy != null) copy.put("havetb02", hasTb02(m));
		return copy;
	}

	public synchronized Set<String> friendsOf(String memberId) {
		return partners(friends, memberId);
	}

	public synchronized Set<String> secretFriendsOf(String memberId) {
		return partners(secrets, memberId);
	}

	/** Cards the member holds: maps with code (coupon_use) and plancode. */
	public synchronized List<Map<String, String>> cardsOf(String memberId) {
		return cards.stream().filter(c -> c.get("owner").equals(memberId)).map(LinkedHashMap::new).collect(Collectors.toList());
	}

	public synchronized int acturalcount(String tasklistid) {
		JSONObject p = task(tasklistid);
		return p == null ? -1 : Integer.parseInt(p.getString("acturalcount"));
	}

	/** Empties a product list ("today" or "tomorrow") until the next reset. */
	public synchronized void emptyList(String list) {
		data.put(list, new com.alibaba.fastjson.JSONArray());
	}

	/** Copies of the insurance orders (SubmitInsuranceOrder): policy, member, plancode, coupon_use, scanresult, from, to. */
	public synchronized List<Map<String, String>> orders() {
		return orders.stream().map(LinkedHashMap::new).collect(Collectors.toList());
	}

	/** Copies of all pushed messages (PushMessageToSingle): id, from, to, type, message, plancode, done ("Y"/"N"). */
	public synchronized List<Map<String, String>> requests() {
		return requests.stream().map(LinkedHashMap::new).collect(Collectors.toList());
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		int status = 200;
		String type = "text/plain; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath().substring(1), host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
			if (path.matches("img/[0-9a-fA-F]{6}\\.png")) {
				BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
				int rgb = Integer.parseInt(path.substring(4, 10), 16);
				for (int y = 0; y < 100; y++) for (int x = 0; x < 160; x++) image.setRGB(x, y, rgb);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				body = out.toByteArray();
				type = "image/png";
			} else if (path.equals("app.apk") && update != null) {
				body = ("stand-in update package: " + update).getBytes(UTF_8);
				type = "application/vnd.android.package-archive";
			} else {
				Map<String, String> f = form(ex.getRequestURI().getRawQuery());
				f.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
				String reply;
				synchronized (this) {
					reply = call(path, f, members.get(f.get("loginmemberid")), base);
				}
				if (reply == null) status = 404;
				body = (reply == null ? "no such method: " + path : reply).getBytes(UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> f = new HashMap<>();
		if (text != null && !text.isEmpty())
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8).trim());
			}
		return f;
	}

	/** One method of the app's backend; null for an unknown one. me = the logged-in member or null. */
	private String call(String method, Map<String, String> f, Map<String, String> me, String base) {
		String mobile = f.getOrDefault("mobile", ""), type = f.getOrDefault("type", ""), code = f.getOrDefault("code", "");
		String fid = f.getOrDefault("friendmemberid", ""), planCode = f.getOrDefault("plancode", "");
		Map<String, String> other = members.get(fid), m = byMobile(mobile);
		long now = System.currentTimeMillis();
		switch (method) {
		case "UpdateSystemForHeiBanCha":
			return update == null ? json("Status", "false", "Message", "", "Remark", "")
					: json("Status", "true", "Message", update, "Remark", base + "/app.apk");
		case "GetAvailableTask": {
			List<Map<String, String>> mine = me == null ? List.of() : requests.stream()
					.filter(r -> r.get("to").equals(me.get("memberid"))).collect(Collectors.toList());
			JSONObject notice = data.getJSONObject("notice");
			return json("Status", "true", "TokenId", me == null ? 0 : untilNextOpening(now),
					"Remark", mine.isEmpty() ? "0" : mine.get(mine.size() - 1).get("id"),
					"Remark2", String.valueOf(mine.stream().filter(r -> r.get("done").equals("N")).count()),
					"Remark3", now, "disCount", notice == null ? "" : JSON.toJSONString(ordered("message",
					notice.getString("message"), "url", absolute(base, notice.getString("url")), "title", notice.getString("title"))), "Message", products("today", base, now));
		}
		case "GetAvalableTaskTomorrow":
			return json("Status", "true", "Message", products("tomorrow", base, now));
		case "SendMessageCode":
		case "SendSpeechVerificationCode":
			if (!mobile.matches("1\\d{10}")) return "请输入正确的手机号码";
			if (!type.matches("[012]")) return "验证码类型错误";
			if (type.equals("0") && m != null) return "该手机号码已注册";
			if (!type.equals("0") && m == null) return "该手机号码还未注册";
			String made = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile + "|" + type, made);
			lastCodes.put(mobile + "|" + type, made);
			System.out.println("[stand-in] code for " + mobile + " type " + type + ": " + made);
			return "true";
		case "CheckMessageCode":
			if (m == null) return "该手机号码还未注册";
			if (!useCode(mobile, "1", code)) return "验证码错误或已失效";
			verified.add(mobile);
			return "true";
		case "ChangePassword": {
			String password = f.getOrDefault("newpassword", "");
			if (m == null) return "该手机号码还未注册";
			if (!password.matches("\\S{6,16}")) return "密码长度应为6-16位";
			if (f.getOrDefault("mode", "").equals("0") ? !verified.remove(mobile)
					: !m.get("password").equals(f.getOrDefault("oldpassword", ""))) return "请先验证手机号码或输入正确的原密码";
			m.put("password", password);
			return "true";
		}
		case "UserRegister": {
			String password = f.getOrDefault("password", "");
			if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
			if (m != null) return fail("该手机号码已注册");
			if (!password.matches("\\S{6,16}")) return fail("密码长度应为6-16位");
			if (!useCode(mobile, "0", code)) return fail("验证码错误或已失效");
			m = addMember(mobile, password);
			m.put("username", "游客" + m.get("memberid")); // a new member is a guest (游客)
			return json("Status", "true", "Message", memberJson(m), "Remark", "");
		}
		case "UserLogin":
			if (m == null) return fail("该手机号码还未注册");
			if (!m.get("password").equals(f.getOrDefault("password", ""))) return fail("手机号码或密码错误");
			return json("Status", "true", "Message", memberJson(m), "Remark", "");
		case "UserLoginByMobile":
			if (m == null) return fail("该手机号码还未注册");
			if (!useCode(mobile, "2", code)) return fail("验证码错误或已失效");
			return json("Status", "true", "Message", memberJson(m), "Remark", "");
		case "GetMemmberFriendList": {
			if (me == null) return fail("请先登录");
			List<Map<String, String>> list = new ArrayList<>();
			for (String id : partners(friends, me.get("memberid"))) {
				Map<String, String> fr = members.get(id);
				list.add(ordered("issharepolicy", secrets.contains(pair(id, me.get("memberid"))) ? "Y" : "N",
						"alphabet", alphabet(fr.get("nickname")), "gender", fr.get("gender"), "memberid", id,
						"pictureflag", fr.get("pictureflag"), "mobile", fr.get("mobile"), "nickname", fr.get("nickname")));
			}
			return json("Status", "true", "Message", JSON.toJSONString(list));
		}
		case "GetPayInfo": {
			String payType = f.getOrDefault("paytype", "");
			JSONObject p = plan(f.getOrDefault("orderextra", ""));
			if (me == null) return fail("请先登录");
			if (!payType.equals("alipay") && !payType.equals("wxpay")) return fail("不支持的支付方式");
			if (p == null) return fail("产品不存在");
			String chargeNum = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (charges.size() + 1);
			Map<String, String> charge = ordered("chargenum", chargeNum, "productname", p.getString("productplanname"),
					"premium", p.getString("actualpremium"), "url", base + "/notify",
					"wxid", payType.equals("wxpay") ? "wx" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) : "");
			charges.add(charge);
			return json("Status", "true", "Message", JSON.toJSONString(charge));
		}
		case "GetPlanCodeCondition": {
			JSONObject p = plan(planCode);
			if (p == null) return fail("产品不存在");
			return json("Status", "true", "Message", p.getString("productplanname"), "Remark", JSON.toJSONString(ordered(
					"plancode", planCode, "productplanname", p.getString("productplanname"), "premium", p.getString("premium"),
					"actualpremium", p.getString("actualpremium"), "period", p.getString("period"),
					"inputpictures", p.getString("inputpictures"))));
		}
		case "GetCouponCodeByShare": {
			String account = f.getOrDefault("shareaccount", "");
			JSONObject p = plan(planCode);
			if (account.isEmpty()) return fail("分享信息不完整");
			if (shareCoupons.containsKey(account)) return fail("该分享已领取过优惠码");
			if (p == null) return fail("产品不存在");
			String coupon = "YH" + String.format("%08d", random.nextInt(100000000));
			shareCoupons.put(account, coupon);
			return json("Status", "true", "Message", coupon, "Remark", p.getString("productplanname"));
		}
		case "RobTask": {
			JSONObject p = task(f.getOrDefault("tasklistid", ""));
			if (me == null) return json("Status", "false", "Message", "请先登录", "Remark", "登录后即可参与抢险");
			if (p == null || p.getString("inputcondition").matches("CLASS|ADVERTIS|TOMORROW"))
				return json("Status", "false", "Message", "该活动不存在", "Remark", "请返回首页查看其他产品");
			if (p.getString("inputcondition").equals("BUY"))
				return json("Status", "false", "Message", p.getString("productplanname") + "需购买", "Remark", "请在产品详情页购买");
			if (opensAt(p) > now) return json("Status", "false", "Message", "活动尚未开始",
					"Remark", "开抢时间: " + new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(opensAt(p))));
			int count = Integer.parseInt(p.getString("acturalcount"));
			if (count >= Integer.parseInt(p.getString("maxcount")))
				return json("Status", "false", "Message", "很遗憾，" + p.getString("productplanname") + "已被抢光了", "Remark", "下次早点来哦");
			p.put("acturalcount", String.valueOf(count + 1));
			return json("Status", "true", "Message", "恭喜您抢到" + p.getString("productplanname"),
					"Remark", giveCard(me.get("memberid"), p.getString("plancode")));
		}
		case "DeleteFriendRelation":
			if (me == null) return "请先登录";
			if (!friends.remove(pair(fid, me.get("memberid")))) return "对方不是您的好友";
			secrets.remove(pair(fid, me.get("memberid")));
			return "true";
		case "DeleteConnectFriend":
			if (me == null) return fail("请先登录");
			if (!secrets.remove(pair(fid, me.get("memberid")))) return fail("对方不是您的密友");
			return json("Status", "true", "Message", "已解除密友关系");
		case "PushMessageToSingle": {
			String message = f.getOrDefault("message", ""), myId = me == null ? "" : me.get("memberid");
			boolean isFriend = friends.contains(pair(fid, myId));
			if (me == null) return fail("请先登录");
			if (other == null || other == me) return fail("该会员不存在");
			if (!type.matches("[1234]")) return fail("消息类型错误");
			if (type.equals("1") && isFriend) return fail("对方已经是您的好友");
			if (!type.equals("1") && !isFriend) return fail("对方还不是您的好友");
			if (type.equals("3") && secrets.contains(pair(fid, myId))) return fail("对方已经是您的密友");
			if (message.isEmpty() || type.equals("4") && planCode.isEmpty()) return fail("消息内容不能为空");
			Optional<Map<String, String>> asked = requests.stream().filter(r -> r.get("from").equals(fid)
					&& r.get("to").equals(myId) && r.get("type").equals(type) && r.get("done").equals("N")).findFirst();
			boolean joined = (type.equals("1") || type.equals("3")) && asked.isPresent();
			requests.add(ordered("id", String.valueOf(nextRequestId++), "from", myId, "to", fid, "type", type,
					"message", message, "plancode", planCode, "done", joined ? "Y" : "N"));
			if (!joined) return json("Status", "true", "Message", "发送成功");
			asked.get().put("done", "Y");
			(type.equals("1") ? friends : secrets).add(pair(fid, myId));
			return json("Status", "true", "Message", type.equals("1") ? "你们已成为好友" : "你们已成为密友");
		}
		case "GetFriendsCardList":
			return other == null ? "" : cardList(fid);
		case "GetOtherMemberInfoByMemberID":
			return other == null ? "" : json("Message", JSON.toJSONString(ordered("nickname", other.get("nickname"),
					"mobile", other.get("mobile"), "gender", other.get("gender"), "pictureflag", other.get("pictureflag"))),
					"Remark", other.get("picture"));
		case "GetMemberInfoByMobile":
			if (me == null) return fail("请先登录");
			if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
			if (m == null) return fail("该手机号码还未注册");
			return json("Status", "true", "Message", JSON.toJSONString(ordered("memberid", m.get("memberid"),
					"nickname", m.get("nickname"), "mobile", mobile, "gender", m.get("gender"),
					"pictureflag", m.get("pictureflag"), "picture", m.get("picture"))), "Remark", cardList(m.get("memberid")));
		case "GiveAwayCoupontoFriend": {
			String couponUse = f.getOrDefault("couponuse", ""), messageId = f.getOrDefault("messageid", "");
			if (me == null) return fail("请先登录");
			if (other == null) return fail("该会员不存在");
			if (!friends.contains(pair(fid, me.get("memberid")))) return fail("对方还不是您的好友");
			Optional<Map<String, String>> card = cards.stream().filter(c -> c.get("owner").equals(me.get("memberid"))
					&& c.get("code").equals(couponUse)).findFirst();
			if (card.isEmpty()) return fail("权卡不存在或已赠送");
			card.get().put("owner", fid);
			requests.stream().filter(r -> r.get("id").equals(messageId) && r.get("to").equals(me.get("memberid")))
					.forEach(r -> r.put("done", "Y"));
			return json("Status", "true", "Message", "赠送成功");
		}
		case "UploadHeadImage": {
			String image = f.getOrDefault("image", "").replaceAll("\\s", "");
			if (me == null) return fail("请先登录");
			try {
				if (Base64.getDecoder().decode(image).length == 0) return fail("请选择头像图片");
			} catch (IllegalArgumentException e) {
				return fail("头像图片格式不正确");
			}
			me.put("picture", image);
			me.put("pictureflag", String.valueOf(now));
			return json("Status", "true", "Message", "头像上传成功");
		}
		case "UpdateNickName": {
			String nickname = f.getOrDefault("nickname", "");
			if (me == null) return fail("请先登录");
			if (nickname.isEmpty() || nickname.length() > 16) return fail("昵称应为1-16个字");
			me.put("nickname", nickname);
			return json("Status", "true", "Message", "昵称修改成功");
		}
		case "UpdateMemberInfo": {
			String docType = f.getOrDefault("documenttype", ""), docNumber = f.getOrDefault("documentnumber", "");
			String sex = f.getOrDefault("sex", ""), birthday = f.getOrDefault("birthday", ""), email = f.getOrDefault("email", "");
			String gender = sex.equals("男") || sex.equals("M") ? "M" : sex.equals("女") || sex.equals("F") ? "F" : "";
			if (me == null) return fail("请先登录");
			if (f.getOrDefault("truename", "").isEmpty()) return fail("请输入真实姓名");
			if (docType.isEmpty() || docNumber.isEmpty() || docType.equals("身份证") && !docNumber.matches("\\d{15}|\\d{17}[\\dXx]"))
				return fail("请输入正确的证件号码");
			if (gender.isEmpty()) return fail("请选择性别");
			if (!birthday.matches("\\d{4}年\\d{2}月\\d{2}日")) return fail("请输入正确的出生日期");
			if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("请输入正确的邮箱地址");
			me.putAll(ordered("truename", f.get("truename"), "idtp", docType, "idnum", docNumber.toUpperCase(), "gender", gender,
					"birthdayname", birthday, "expressaddress", f.getOrDefault("mailingaddress", ""),
					"phone", f.getOrDefault("phone", ""), "email", email));
			return json("Status", "true", "Message", "个人信息保存成功");
		}
		case "SubmitInsuranceOrder": {
			String couponUse = f.getOrDefault("coupon_use", "");
			JSONObject p = plan(planCode);
			if (me == null) return fail("请先登录");
			if (p == null) return fail("产品不存在");
			if (me.get("truename").isEmpty() || me.get("idnum").isEmpty()) return fail("请先完善个人信息");
			Optional<Map<String, String>> card = cards.stream().filter(c -> c.get("owner").equals(me.get("memberid"))
					&& c.get("code").equals(couponUse) && c.get("plancode").equals(planCode) && c.get("used").equals("N")).findFirst();
			if (card.isEmpty()) return fail("权卡不存在或已使用");
			card.get().put("used", "Y");
			SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
			String from = day.format(new Date(now + 86400000L)), to = day.format(new Date(now + Long.parseLong(p.getString("period")) * 86400000L));
			String policy = "BD" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%04d", orders.size() + 1);
			orders.add(ordered("policy", policy, "member", me.get("memberid"), "plancode", planCode, "coupon_use", couponUse,
					"scanresult", f.getOrDefault("scanresult", ""), "from", from, "to", to));
			return json("Status", "true", "Message", p.getString("productplanname") + "投保成功\\n保单号：" + policy
					+ "\\n保险期间：" + from + "至" + to);
		}
		default:
			return null;
		}
	}

	private Map<String, String> addMember(String mobile, String password) {
		String id = String.valueOf(nextMemberId++);
		Map<String, String> m = new LinkedHashMap<>();
		for (String key : MEMBER_KEYS) m.put(key, "");
		m.putAll(ordered("memberid", id, "mobile", mobile, "gender", "M", "isadult", "Y", "balance", "0", "havesuile", "N",
				"password", password, "picture", "", "phone", ""));
		members.put(id, m);
		return m;
	}

	private Map<String, String> byMobile(String mobile) {
		return members.values().stream().filter(m -> m.get("mobile").equals(mobile)).findFirst().orElse(null);
	}

	private String memberJson(Map<String, String> m) {
		Map<String, String> o = new LinkedHashMap<>();
		for (String key : MEMBER_KEYS) o.put(key, m.get(key));
		o.put("havetb02", hasTb02(m));
		return JSON.toJSONString(o);
	}

	private String hasTb02(Map<String, String> m) {
		return cards.stream().anyMatch(c -> c.get("owner").equals(m.get("memberid")) && c.get("plancode").equals("TB02")) ? "Y" : "N";
	}

	private boolean useCode(String mobile, String type, String code) {
		return !code.isEmpty() && codes.remove(mobile + "|" + type, code);
	}

	/** Returns the new card's code (its coupon_use). */
	private String giveCard(String owner, String planCode) {
		String code = "CU" + String.format("%08d", random.nextInt(100000000));
		cards.add(ordered("code", code, "plancode", planCode, "owner", owner, "used", "N"));
		return code;
	}

	private String cardList(String owner) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		cards.stream().filter(c -> c.get("owner").equals(owner)).forEach(c -> counts.merge(c.get("plancode"), 1, Integer::sum));
		List<Map<String, String>> list = new ArrayList<>();
		counts.forEach((code, n) -> list.add(ordered("planname", plan(code) == null ? code : plan(code).getString("productplanname"),
				"plancode", code, "count", String.valueOf(n))));
		return JSON.toJSONString(list);
	}

	private List<JSONObject> items(String list) {
		return data.getJSONArray(list).stream().map(o -> (JSONObject) o).collect(Collectors.toList());
	}

	private JSONObject plan(String planCode) {
		List<JSONObject> all = new ArrayList<>(items("today"));
		all.addAll(items("tomorrow"));
		return all.stream().filter(p -> p.getString("plancode").equals(planCode)).findFirst().orElse(null);
	}

	private JSONObject task(String taskListId) {
		return items("today").stream().filter(p -> p.getString("tasklistid").equals(taskListId)).findFirst().orElse(null);
	}

	/** TokenId (rob token): ms until the next of today's products opens, the time after which the app reloads its home
	 *  data; 0 when none is ahead. */
	private long untilNextOpening(long now) {
		return items("today").stream().mapToLong(this::opensAt).filter(t -> t > now).map(t -> t - now).min().orElse(0);
	}

	private long opensAt(JSONObject p) {
		long in = p.getLongValue("alertin");
		return in > 0 ? resetAt + in : 0;
	}

	/** The product list as JSON text with the keys the app reads; alerttime = opening time while still ahead, else 0. */
	private String products(String list, String base, long now) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JSONObject p : items(list)) {
			Map<String, Object> o = new LinkedHashMap<>(p);
			o.remove("alertin");
			o.remove("inputpictures");
			for (String key : new String[] {"img1", "img2", "openurl"}) o.put(key, absolute(base, p.getString(key)));
			o.put("alerttime", opensAt(p) > now ? opensAt(p) : 0L);
			out.add(o);
		}
		return JSON.toJSONString(out);
	}

	private static String absolute(String base, String url) {
		return url.startsWith("/") ? base + url : url;
	}

	private static Set<String> partners(Set<String> pairs, String id) {
		Set<String> out = new TreeSet<>();
		for (String p : pairs) {
			String[] ab = p.split("\\|");
			if (ab[0].equals(id)) out.add(ab[1]);
			else if (ab[1].equals(id)) out.add(ab[0]);
		}
		return out;
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	/** Index letter of a nickname: its first Latin letter, or the pinyin initial of a common (GB2312 level-1) hanzi, else "#". */
	private static String alphabet(String name) {
		if (name.isEmpty()) return "#";
		char c = Character.toUpperCase(name.charAt(0));
		if (c >= 'A' && c <= 'Z') return String.valueOf(c);
		byte[] b = name.substring(0, 1).getBytes(java.nio.charset.Charset.forName("GB2312"));
		int code = b.length == 2 ? ((b[0] & 0xff) - 160) * 100 + (b[1] & 0xff) - 160 : 0;
		for (int i = GB_LETTERS.length() - 1; i >= 0; i--)
			if (code >= GB_STARTS[i] && code < GB_STARTS[GB_STARTS.length - 1]) return GB_LETTERS.substring(i, i + 1);
		return "#";
	}

	private static Map<String, String> ordered(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	private static String json(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return JSON.toJSONString(m);
	}

	private static String fail(String message) {
		return json("Status", "false", "Message", message);
	}
}
