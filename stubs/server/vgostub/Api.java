package vgostub;

import static vgostub.StubServer.json;
import static vgostub.Util.o;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import vgostub.StubServer.Req;
import vgostub.StubServer.Resp;
import vgostub.Store.Ad;
import vgostub.Store.CoinLog;
import vgostub.Store.Deco;
import vgostub.Store.DecoGroup;
import vgostub.Store.Letter;
import vgostub.Store.Msg;
import vgostub.Store.Review;
import vgostub.Store.Share;
import vgostub.Store.User;
import vgostub.Store.Video;

/** The app's own API, /api/v1/... on every *.example host. */
final class Api {
	private Api() {
	}

	/** Paths that answer without an access token check (sign-in, public pages). */
	private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("user/login", "user/getMobileNumber",
			"user/imsiLogin", "share/detail", "share/personIndex", "feedback/submit"));
	/** Pages, answered as HTML and not signed by the app. */
	private static final Set<String> PAGES = new HashSet<String>(Arrays.asList("share/detail", "share/personIndex"));

	static Resp handle(Req r) throws Exception {
		String key = r.path.replaceFirst("^/api/v1/", "").replaceFirst("\\.do$", "").replaceFirst("/$", "");
		if (r.signError == null && !PAGES.contains(key)) return json(o("result", -2, "msg", "请求未签名"));
		if (r.signError != null && !r.signError.isEmpty()) return json(o("result", -2, "msg", "签名校验失败: " + r.signError));
		Store s = StubServer.store;
		synchronized (s) {
			String tok = r.has("accessToken") ? r.s("accessToken") : r.has("userToken") ? r.s("userToken") : r.s("u");
			User me = s.byToken(tok);
			if (!Util.empty(tok) && me == null && !OPEN.contains(key)) return expired();
			Object out = route(key, r, s, me);
			if (out instanceof Resp) return (Resp) out;
			if (out == null) return StubServer.notFound(r);
			return json(out);
		}
	}

	static Map<String, Object> ok() {
		return o("result", 0, "msg", "成功");
	}

	static Map<String, Object> fail(int code, String msg) {
		return o("result", code, "msg", msg);
	}

	static Resp expired() {
		return json(o("result", -103, "msg", "accessToken无效或已过期"));
	}

	private static Object route(String key, Req r, Store s, User me) throws Exception {
		int pageNo = r.i("pageNo", 1), pageSize = r.i("pageSize", 20);
		switch (key) {
		// ---------------------------------------------------------------- videos
		case "video/getVideoList":
			return videoList(r, s, me, pageNo, pageSize);
		case "video/listReview":
			return reviewList(r, s, me, pageNo, pageSize);
		case "video/add": {
			if (me == null) return expired();
			Video v = video(s, r.s("videoId"));
			if (v == null) return fail(1, "视频不存在");
			if (Util.empty(r.s("content").trim())) return fail(2, "评论内容不能为空");
			review(s, me, v, r.s("content"), 0, 0);
			v.reviewNum++;
			return ok();
		}
		case "video/transmit": {
			if (me == null) return expired();
			Video v = video(s, r.s("videoId"));
			if (v == null) return fail(1, "视频不存在");
			review(s, me, v, Util.empty(r.s("content")) ? "转发视频" : r.s("content"), 6, r.l("toUserId", 0));
			v.transmitNum++;
			return ok();
		}
		case "video/share": {
			if (me == null) return expired();
			Video v = video(s, r.s("videoId"));
			if (v == null) return fail(1, "视频不存在");
			Share sh = new Share();
			sh.id = s.next();
			sh.videoId = v.id;
			sh.userId = me.id;
			sh.count = Math.max(1, r.i("count", 1));
			sh.time = Util.now();
			s.shares.add(sh);
			v.shareNum += sh.count;
			return ok();
		}
		case "video/delete": {
			if (me == null) return expired();
			Video v = video(s, r.s("videoId"));
			for (Review f : new ArrayList<Review>(s.reviews)) {
				// a forward is deleted by its own id
				if (v == null && f.from == 6 && String.valueOf(f.id).equals(r.s("videoId"))) {
					if (f.userId != me.id) return fail(2, "只能删除自己的视频");
					s.reviews.remove(f);
					s.videos.get(f.videoId).transmitNum--;
					return ok();
				}
			}
			if (v == null) return fail(1, "视频不存在");
			if (v.userId != me.id) return fail(2, "只能删除自己的视频");
			v.deleted = true;
			return ok();
		}
		case "video/buy":
			return buy(r, s, me);
		case "video/submit": {
			if (me == null) return expired();
			boolean user = r.i("objType", 0) == 2;
			if (user ? s.byId(r.s("objId")) == null : video(s, r.s("objId")) == null) return fail(1, "举报对象不存在");
			s.reports.add(o("userId", me.id, "objType", r.i("objType", 0), "objId", r.s("objId"), "content",
					r.s("content"), "time", Util.now()));
			if (user) s.byId(r.s("objId")).reported++;
			else video(s, r.s("objId")).reported++;
			return ok();
		}
		case "video/create":
			return create(r, s, me);
		case "play/report": {
			Video v = video(s, r.s("v"));
			if (v == null) return fail(1, "视频不存在");
			v.vv++;
			if (me != null) v.players.add(me.id);
			return ok();
		}
		// ---------------------------------------------------------------- coins and score
		case "flowCoin/listDetail":
			if (me == null) return expired();
			if (r.has("objId") || r.has("operateType")) return rewards(r, s, me, pageNo, pageSize);
			return flows(s, me, pageNo, pageSize);
		case "flowCoin/grantCoin":
			return grant(r, s, me);
		case "score/getUserScore": {
			User u = r.has("userId") ? s.byId(r.s("userId")) : me;
			if (u == null) return fail(1, "用户不存在");
			int lv = u.score < 100 ? 1 : u.score < 300 ? 2 : 3;
			String[] names = { "", "新手", "达人", "红人" };
			int[] max = { 0, 100, 300, 99999 };
			return o("result", 0, "msg", "成功", "status", 1, "userId", u.id, "userScore", o("currentLevel", lv,
					"currentScores", u.score, "scoreLevel", o("id", lv, "maxnum", max[lv], "memo", names[lv], "name", names[lv])));
		}
		case "score/operateScore": {
			User u = r.has("userId") ? s.byId(r.s("userId")) : me;
			if (u == null) return fail(1, "用户不存在");
			int[] points = { 0, 5, 2, 10, 2, 1, 3, 2, 0, 3, 3 };
			int a = r.i("actionId", 0);
			int p = a >= 0 && a < points.length ? points[a] : 0;
			// a share (10) earns the video's creator the points
			if (a == 10 && video(s, r.s("objId")) != null) u = s.users.get(video(s, r.s("objId")).userId);
			u.score += p;
			if (a == 5 && video(s, r.s("objId")) != null) video(s, r.s("objId")).digNum++;
			return o("result", 0, "msg", p > 0 && a != 10 ? "积分+" + p : "");
		}
		case "market/validateInviteCode": {
			if (me == null) return expired();
			User owner = null;
			for (User u : s.users.values()) {
				if (u.inviteCode.equalsIgnoreCase(r.s("code").trim())) owner = u;
			}
			if (owner == null) return fail(1, "邀请码不存在");
			if (owner.id == me.id) return fail(2, "不能使用自己的邀请码");
			if (me.usedCode) return fail(3, "你已使用过邀请码");
			me.usedCode = true;
			s.coin(me, 10, 3, "使用邀请码奖励", owner.id, 0);
			s.coin(owner, 10, 3, "邀请好友奖励", me.id, 0);
			Map<String, Object> m = ok();
			m.put("coin", "10");
			return m;
		}
		case "activity/creditExchange":
			return Others.creditExchange(r, s, me);
		// ---------------------------------------------------------------- people
		case "friendship/create":
		case "friendship/destroy": {
			if (me == null) return expired();
			User u = s.byId(r.s("userId"));
			if (u == null) return fail(1, "用户不存在");
			if (u.id == me.id) return fail(2, "不能关注自己");
			if (key.endsWith("create")) me.follows.add(u.id);
			else me.follows.remove(u.id);
			return ok();
		}
		case "friendship/listFollowers":
		case "friendship/listFriends": {
			User who = r.has("userId") ? s.byId(r.s("userId")) : me;
			if (who == null) return me == null ? expired() : fail(1, "用户不存在");
			List<Object> list = new ArrayList<Object>();
			for (User u : s.users.values()) {
				boolean hit = key.endsWith("Followers") ? u.follows.contains(who.id) : who.follows.contains(u.id);
				if (hit) list.add(s.user(u, me));
			}
			return Store.page(list, pageNo, pageSize);
		}
		case "friendship/getRecommendFriends": {
			List<Object> list = new ArrayList<Object>();
			for (User u : s.users.values()) {
				if (me == null || (u.id != me.id && !me.follows.contains(u.id))) list.add(s.user(u, me));
			}
			return Store.page(list, pageNo, pageSize);
		}
		case "friendship/getMemtionMyReviews":
			return mentions(r, s, me, pageNo, pageSize);
		case "friendship/getLetters":
			return letters(r, s, me, pageNo, pageSize);
		case "friendship/sendLetters": {
			if (me == null) return expired();
			User to = s.byId(r.s("userId"));
			if (to == null) return fail(1, "用户不存在");
			if (Util.empty(r.s("content").trim())) return fail(2, "私信内容不能为空");
			Letter l = new Letter();
			l.id = s.next();
			l.from = me.id;
			l.to = to.id;
			l.type = r.i("type", 0);
			l.content = r.s("content");
			l.time = Util.now();
			s.letters.add(l);
			return ok();
		}
		case "friendship/checkRelationship": {
			if (me == null) return expired();
			Set<String> phones = new HashSet<String>(Arrays.asList(phones(r.s("userName")).split(",")));
			List<Object> list = new ArrayList<Object>();
			for (User u : s.users.values()) {
				if (u.id != me.id && phones.contains(u.account)) {
					Map<String, Object> m = s.user(u, me);
					// here "no relation" is -1 (the app's contact list reads it so)
					if (Integer.valueOf(0).equals(m.get("relationshipFlag"))) m.put("relationshipFlag", -1);
					list.add(m);
				}
			}
			return Store.page(list, 1, Math.max(1, list.size()));
		}
		case "search/search":
			return search(r, s, me, pageNo, pageSize);
		case "message/listMessage": {
			if (me == null) return expired();
			List<Object> list = new ArrayList<Object>();
			for (int i = s.msgs.size() - 1; i >= 0; i--) {
				Msg m = s.msgs.get(i);
				if (m.userId == 0 || m.userId == me.id) {
					list.add(o("id", String.valueOf(m.id), "name", m.name, "content", m.content, "createTime", m.time,
							"picUrl", m.picUrl, "url", m.url));
				}
			}
			return Store.page(list, pageNo, pageSize);
		}
		// ---------------------------------------------------------------- catalogue
		case "tag/listTags": {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < s.tags.size(); i++) list.add(tag(s, i));
			return Store.page(list, pageNo, pageSize);
		}
		case "category/getCategoryList": {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < s.categories.size(); i++) {
				list.add(o("id", String.valueOf(i + 1), "name", s.categories.get(i), "thumbPicUrl",
						Store.MEDIA + "cat/" + (i + 1) + ".png", "memo", s.categories.get(i), "weight", 100 - i));
			}
			return Store.page(list, pageNo, pageSize);
		}
		case "ad/getAppointAdList":
			return ads(r, s, me);
		case "ad/getAdList":
			return Others.adPage(r, s);
		case "share/detail":
			return Others.videoPage(r, s);
		case "share/personIndex":
			return Others.userPage(r, s);
		case "decoration/getDecorationGroupList":
			return decorationGroups(r, s, pageNo, pageSize, true);
		case "decoration/getGroups":
			return decorationGroups(r, s, pageNo, pageSize, false);
		case "decoration/getDecorations":
			return decorations(r, s, pageNo, pageSize);
		// ---------------------------------------------------------------- account
		case "user/login":
			return login(r, s, me);
		case "user/imsiLogin": {
			User u = imsiUser(s, r.s("imsi"));
			if (u == null) return fail(1, "无法识别本机号码");
			Map<String, Object> m = ok();
			m.put("userInfo", s.login(u, s.issueToken(u)));
			u.firstLogin = false;
			return m;
		}
		case "user/getMobileNumber": {
			User u = me != null ? me : imsiUser(s, r.s("imsi"));
			if (u == null) return fail(1, "无法识别本机号码");
			Map<String, Object> m = ok();
			m.put("mobile", u.account);
			return m;
		}
		case "user/update":
			return update(r, s, me);
		case "user/completeUserData": {
			Object m = update(r, s, me);
			if (!(m instanceof Map) || !Integer.valueOf(0).equals(((Map<?, ?>) m).get("result"))) return m;
			Map<String, Object> out = ok();
			out.put("userInfo", m);
			return out;
		}
		case "user/getAuthCode": {
			if (me == null) return expired();
			if (!r.s("mobile").matches("1\\d{10}")) return fail(1, "手机号码格式不正确");
			// the SMS gateway's stand-in: the code texted is the number's last six digits
			String code = r.s("mobile").substring(5);
			s.authCodes.put(me.id + ":" + r.s("mobile"), code);
			s.message(me.id, "验证码", "您绑定手机 " + r.s("mobile") + " 的验证码是 " + code + "，60秒内有效。", "");
			System.out.println("vgostub: auth code for " + r.s("mobile") + " is " + code);
			return ok();
		}
		case "user/bindMobile": {
			if (me == null) return expired();
			String code = s.authCodes.get(me.id + ":" + r.s("mobile"));
			if (code == null || !code.equals(r.s("captcha").trim())) return fail(1, "验证码错误");
			User other = s.byAccount(r.s("mobile"));
			if (other != null && other.id != me.id) return fail(2, "该手机号已绑定其他账号");
			s.authCodes.remove(me.id + ":" + r.s("mobile"));
			me.account = r.s("mobile");
			return ok();
		}
		case "feedback/submit": {
			Map<String, Object> f = new LinkedHashMap<String, Object>(r.p);
			f.put("time", Util.now());
			s.feedback.add(f);
			// the feedback service answers in plain text
			return new Resp(200, "text/plain;charset=UTF-8", Util.bytes("success"));
		}
		case "smartPipe/require": {
			if (me == null) return expired();
			String id = Util.md5(Util.bytes(me.id + ":" + r.s("IP") + ":" + System.nanoTime())).substring(0, 16);
			s.pipes.put(id, me.id);
			Map<String, Object> m = ok();
			m.put("correlationId", id);
			return m;
		}
		case "smartPipe/release":
			if (me == null) return expired();
			return s.pipes.remove(r.s("correlationId")) != null ? ok() : fail(1, "没有这个通道");
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	static Video video(Store s, String id) {
		Video v = s.videos.get(Util.toLong(id, -1));
		return v == null || v.deleted ? null : v;
	}

	private static Review review(Store s, User me, Video v, String content, int from, long toUserId) {
		Review rv = new Review();
		rv.id = s.next();
		rv.videoId = v.id;
		rv.userId = me.id;
		rv.toUserId = toUserId;
		rv.content = content;
		rv.from = from;
		rv.time = Util.now();
		s.reviews.add(rv);
		return rv;
	}

	private static Map<String, Object> reviewJson(Store s, Review rv, User viewer) {
		User u = s.users.get(rv.userId);
		Video v = s.videos.get(rv.videoId);
		User owner = s.users.get(v.userId);
		List<Object> child = new ArrayList<Object>();
		child.add(o("reviewUserInfo", s.user(u, viewer)));
		return o("reviewId", String.valueOf(rv.id), "contentId", String.valueOf(v.id), "videoId", String.valueOf(v.id),
				"reviewContent", rv.content, "userId", (int) u.id, "userNickName", u.nick, "userIconUrl", u.icon, "userFrom",
				u.city, "createTime", rv.time, "reviewFrom", rv.from, "videoName", v.name, "videoUserNickName", owner.nick,
				"childList", child, "thumbPicUrl", Store.MEDIA + "thumb/" + v.id + ".png");
	}

	private static Map<String, Object> reviewPage(Store s, List<Review> list, User viewer, int pageNo, int pageSize) {
		List<Object> items = new ArrayList<Object>();
		for (int i = list.size() - 1; i >= 0; i--) items.add(reviewJson(s, list.get(i), viewer));
		Map<String, Object> inner = Store.page(items, pageNo, pageSize);
		Map<String, Object> m = ok();
		m.put("reviewList", Util.json(o("list", inner.get("pageList"), "pageTurn", inner.get("pageTurn"))));
		return m;
	}

	private static Object reviewList(Req r, Store s, User me, int pageNo, int pageSize) {
		int from = r.i("reviewFrom", 0);
		if (from == 7) from = 0; // 7: the reviews a user wrote (the review tab of his page)
		List<Review> list = new ArrayList<Review>();
		User who = r.has("userId") ? s.byId(r.s("userId")) : null;
		for (Review rv : s.reviews) {
			if (s.videos.get(rv.videoId).deleted || rv.from != from) continue;
			if (who != null ? rv.userId == who.id : String.valueOf(rv.videoId).equals(r.s("videoId"))) list.add(rv);
		}
		return reviewPage(s, list, me, pageNo, pageSize);
	}

	private static Object mentions(Req r, Store s, User me, int pageNo, int pageSize) {
		if (me == null) return expired();
		List<Review> list = new ArrayList<Review>();
		for (Review rv : s.reviews) {
			Video v = s.videos.get(rv.videoId);
			if (v.deleted || rv.userId == me.id) continue;
			boolean mine = v.userId == me.id || rv.toUserId == me.id
					|| (!Util.empty(me.nick) && rv.content.contains("@" + me.nick));
			if (mine && (r.i("type", 0) != 1 || me.follows.contains(rv.userId))) list.add(rv);
		}
		return reviewPage(s, list, me, pageNo, pageSize);
	}

	private static List<Video> newest(Store s) {
		List<Video> list = new ArrayList<Video>(s.videos.values());
		Collections.reverse(list);
		return list;
	}

	private static Object videoList(Req r, Store s, User me, int pageNo, int pageSize) {
		int type = r.i("type", -1);
		User who = r.has("userId") ? s.byId(r.s("userId")) : me;
		List<Object> list = new ArrayList<Object>();
		if (type == 4) {
			for (int i = s.reviews.size() - 1; i >= 0; i--) {
				Review f = s.reviews.get(i);
				if (f.from == 6 && who != null && f.userId == who.id && !s.videos.get(f.videoId).deleted) list.add(s.forward(f, me));
			}
		} else if (type == 5) {
			Set<Long> seen = new HashSet<Long>();
			for (int i = s.shares.size() - 1; i >= 0; i--) {
				Share sh = s.shares.get(i);
				Video v = s.videos.get(sh.videoId);
				if (who != null && sh.userId == who.id && !v.deleted && seen.add(v.id)) list.add(s.video(v, me));
			}
		} else {
			String cat = r.s("category"), tags = r.s("tags");
			for (Video v : newest(s)) {
				if (v.deleted) continue;
				if ((type == 1 || r.has("userId")) && (who == null || v.userId != who.id)) continue;
				if (!Util.empty(cat) && !v.categorys.contains(cat)) continue;
				if (!Util.empty(tags) && !anyTag(v.tags, tags)) continue;
				if (Util.empty(cat) && Util.empty(tags) && r.i("recommend", -1) == 1 && v.recommend != 1) continue;
				list.add(s.video(v, me));
			}
		}
		Map<String, Object> m = Store.page(list, pageNo, pageSize);
		if (r.has("spaceId")) {
			Ad ad = firstAd(s, r.i("spaceId", 0));
			if (ad != null) {
				Map<String, Object> banner = adSchedule(ad);
				banner.put("clickUrl", ad.clickUrl);
				m.put("adSchedule", banner);
			}
		}
		return m;
	}

	private static boolean anyTag(String have, String want) {
		for (String w : want.replace("#", "").split("[,， ]")) {
			if (!w.isEmpty() && ("," + have + ",").contains("," + w + ",")) return true;
		}
		return false;
	}

	private static Object create(Req r, Store s, User me) {
		if (me == null) return expired();
		if (Util.empty(r.s("name").trim())) return fail(1, "视频标题不能为空");
		Others.EFile file = Others.file(r.l("videoCloudId", -1));
		if (file == null) return fail(2, "视频文件不存在");
		Video v = new Video();
		v.id = 2000 + s.videos.size() + 1;
		while (s.videos.containsKey(v.id)) v.id++;
		v.userId = me.id;
		v.name = r.s("name");
		v.memo = r.s("memo");
		v.tags = r.s("tags").replace("#", "");
		v.source = r.i("source", 0);
		v.feePrice = r.i("feePrice", 0);
		v.feeMode = r.i("feeMode", 2);
		v.maxGrantCoin = r.i("maxGrantCoin", 0);
		v.videoFileId = file.id;
		v.thumbFileId = r.l("thumbPicCloudId", 0);
		v.fileSize = file.size;
		v.location = me.city;
		v.createTime = Util.now();
		for (String c : s.categories) {
			if (v.tags.contains(c) || v.memo.contains(c)) v.categorys = c;
		}
		s.videos.put(v.id, v);
		me.score += 10;
		Map<String, Object> m = ok();
		m.put("videoId", String.valueOf(v.id));
		// an upload tagged for the running event (the "夏日挑战赛" ad) takes part in it
		boolean event = v.tags.contains("挑战") || v.memo.contains("挑战");
		m.put("effective", event ? 1 : 0);
		m.put("pageUrl", event ? "/event/4.html" : "");
		return m;
	}

	private static Object buy(Req r, Store s, User me) {
		if (me == null) return expired();
		Video v = video(s, r.s("videoId"));
		if (v == null) return fail(1, "视频不存在");
		if (v.buyers.contains(me.id) || v.userId == me.id) return fail(2, "你已购买过该视频");
		if (v.feePrice <= 0) return fail(3, "该视频无需购买");
		if (me.coin < v.feePrice) return fail(4, "流量币不足");
		User owner = s.users.get(v.userId);
		s.coin(me, -v.feePrice, 2, "购买视频《" + v.name + "》", owner.id, v.id);
		s.coin(owner, v.feePrice, 2, "视频《" + v.name + "》被购买", me.id, v.id);
		v.buyers.add(me.id);
		return ok();
	}

	private static Object grant(Req r, Store s, User me) {
		if (me == null) return expired();
		Video v = video(s, r.s("videoId"));
		if (v == null) return fail(1, "视频不存在");
		User from = s.byAccount(r.s("mobile")), to = s.byAccount(r.s("toMobile"));
		if (from == null || to == null) return fail(2, "用户不存在");
		int type = r.i("type", 2), coin = r.i("coin", 0);
		if (coin <= 0) return fail(3, "流量币数量不正确");
		if (type == 1) {
			if (to.id != me.id || from.id != v.userId) return fail(4, "只能领取自己的奖励");
			if (v.earners.contains(me.id)) return fail(5, "你已领取过该视频的奖励");
			coin = Math.min(coin, Math.max(0, -v.feePrice));
			if (coin == 0) return fail(6, "该视频没有奖励");
			if (from.coin < coin) return fail(7, "视频主人的流量币不足");
			v.earners.add(me.id);
			s.coin(from, -coin, 1, "观众看完视频《" + v.name + "》获得奖励", me.id, v.id);
			s.coin(me, coin, 1, "看完视频《" + v.name + "》获得奖励", from.id, v.id);
		} else {
			if (from.id != me.id) return fail(4, "只能用自己的流量币打赏");
			if (from.id == to.id) return fail(5, "不能打赏自己");
			if (v.maxGrantCoin > 0 && v.awardNum + coin > v.maxGrantCoin) return fail(6, "该视频的打赏已达上限");
			if (me.coin < coin) return fail(7, "流量币不足");
			s.coin(me, -coin, 4, "打赏视频《" + v.name + "》", to.id, v.id);
			s.coin(to, coin, 4, "视频《" + v.name + "》获得打赏", me.id, v.id);
			v.awardNum += coin;
		}
		Map<String, Object> m = ok();
		m.put("coin", String.valueOf(coin));
		return m;
	}

	private static Map<String, Object> flowData(Store s, CoinLog c, User viewer) {
		User other = s.users.get(c.otherId);
		Video v = s.videos.get(c.videoId);
		return o("id", String.valueOf(c.id), "memo", c.memo, "date", c.time, "coin", String.valueOf(c.coin), "operateType",
				c.kind, "userNickName", other == null ? "" : other.nick, "userIconUrl", other == null ? "" : other.icon,
				"thumbPicUrl", v == null ? "" : Store.MEDIA + "thumb/" + v.id + ".png", "video",
				v == null ? null : s.video(v, viewer));
	}

	@SuppressWarnings("unchecked")
	private static Object flows(Store s, User me, int pageNo, int pageSize) {
		List<CoinLog> mine = new ArrayList<CoinLog>();
		for (int i = s.coins.size() - 1; i >= 0; i--) {
			if (s.coins.get(i).userId == me.id) mine.add(s.coins.get(i));
		}
		Map<String, Object> page = Store.page(mine, pageNo, pageSize);
		Map<String, Map<String, Object>> months = new LinkedHashMap<String, Map<String, Object>>();
		for (Object x : (List<?>) page.get("pageList")) {
			CoinLog c = (CoinLog) x;
			String month = c.time.substring(0, 7);
			Map<String, Object> f = months.get(month);
			if (f == null) {
				f = o("monthly", month.substring(5), "inCome", 0, "expend", 0, "userResourceLogPageList", new ArrayList<Object>());
				months.put(month, f);
			}
			f.put(c.coin > 0 ? "inCome" : "expend", (Integer) f.get(c.coin > 0 ? "inCome" : "expend") + Math.abs(c.coin));
			((List<Object>) f.get("userResourceLogPageList")).add(flowData(s, c, me));
		}
		page.put("pageList", new ArrayList<Object>(months.values()));
		page.put("availableCoin", me.coin);
		return page;
	}

	private static Object rewards(Req r, Store s, User me, int pageNo, int pageSize) {
		long obj = r.l("objId", -1);
		int kind = r.i("operateType", 4);
		List<Object> list = new ArrayList<Object>();
		for (int i = s.coins.size() - 1; i >= 0; i--) {
			CoinLog c = s.coins.get(i);
			if (c.kind != kind || c.coin <= 0) continue;
			if (obj > 0 ? c.videoId == obj : c.userId == me.id) list.add(flowData(s, c, me));
		}
		return Store.page(list, pageNo, pageSize);
	}

	private static Object letters(Req r, Store s, User me, int pageNo, int pageSize) {
		if (me == null) return expired();
		List<Object> list = new ArrayList<Object>();
		if (r.has("userId")) {
			// one conversation, newest page first, each page oldest first; the viewer's own letters carry no sender
			long other = r.l("userId", -1);
			for (int i = s.letters.size() - 1; i >= 0; i--) {
				Letter l = s.letters.get(i);
				if ((l.from == me.id && l.to == other) || (l.from == other && l.to == me.id)) list.add(letter(s, l, me));
			}
			Map<String, Object> m = Store.page(list, pageNo, pageSize);
			Collections.reverse((List<?>) m.get("pageList"));
			return m;
		}
		// the inbox: the latest letter of each sender, followed ones (type 0) or strangers (type 1)
		Set<Long> seen = new HashSet<Long>();
		boolean strangers = r.i("type", 0) == 1;
		for (int i = s.letters.size() - 1; i >= 0; i--) {
			Letter l = s.letters.get(i);
			if (l.to != me.id || me.follows.contains(l.from) == strangers || !seen.add(l.from)) continue;
			list.add(letter(s, l, me));
		}
		return Store.page(list, pageNo, pageSize);
	}

	private static Map<String, Object> letter(Store s, Letter l, User viewer) {
		return o("id", String.valueOf(l.id), "content", l.content, "createTime", l.time, "type", l.type, "sendUserInfo",
				l.from == viewer.id ? null : s.user(s.users.get(l.from), viewer), "receiveUserInfo",
				s.user(s.users.get(l.to), viewer));
	}

	/** The phone list of checkRelationship: "p1,p2,..." gzipped, as a base-32 number (StringUtils.encodeBytes(b, 32)). */
	static String phones(String packed) {
		try {
			byte[] b = new BigInteger(packed.trim(), 32).toByteArray();
			if (b.length > 1 && b[0] == 0) b = Arrays.copyOfRange(b, 1, b.length);
			try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
				return Util.utf8(in.readAllBytes());
			}
		} catch (Exception e) {
			return "";
		}
	}

	private static Map<String, Object> tag(Store s, int i) {
		return o("id", i + 1, "name", s.tags.get(i), "children", "", "createTime", s.users.get(1L).createTime, "parentCategory",
				"", "parentId", 0, "status", 1, "thumbPicUrl", Store.MEDIA + "tag/" + (i + 1) + ".png", "visible", 1,
				"weight", 100 - i);
	}

	private static Object search(Req r, Store s, User me, int pageNo, int pageSize) {
		String k = r.s("keyword").trim().toLowerCase();
		List<Object> users = new ArrayList<Object>(), videos = new ArrayList<Object>(), tags = new ArrayList<Object>();
		if (!k.isEmpty()) {
			for (User u : s.users.values()) {
				if (u.nick.toLowerCase().contains(k) || u.account.contains(k)) users.add(s.user(u, me));
			}
			for (Video v : newest(s)) {
				if (!v.deleted && (v.name + " " + v.memo + " " + v.tags).toLowerCase().contains(k)) videos.add(s.video(v, me));
			}
			for (int i = 0; i < s.tags.size(); i++) {
				if (s.tags.get(i).toLowerCase().contains(k)) tags.add(tag(s, i));
			}
		}
		String type = r.s("type");
		if (type.equals("0")) return Store.page(users, pageNo, pageSize);
		if (type.equals("2")) return Store.page(tags, pageNo, pageSize);
		if (type.equals("1")) return Store.page(videos, pageNo, pageSize);
		List<Object> one = new ArrayList<Object>();
		one.add(o("userList", users.subList(0, Math.min(4, users.size())), "videoList",
				videos.subList(0, Math.min(10, videos.size())), "tagList", tags.subList(0, Math.min(5, tags.size()))));
		return Store.page(one, 1, 1);
	}

	static Ad firstAd(Store s, int spaceId) {
		for (Ad a : s.ads) {
			if (a.spaceId == spaceId) return a;
		}
		return null;
	}

	/** An ad; its clickUrl is a full url (the feed's banner schedule alone takes the portal path, see videoList). */
	static Map<String, Object> adItem(Ad a) {
		return o("id", String.valueOf(a.id), "name", a.name, "memo", a.memo, "adSpaceId", a.spaceId, "clickUrl",
				"http://portal.example" + a.clickUrl,
				"shortcutPicUrl", Store.MEDIA + "ad/" + a.id + ".png", "expireTime", a.expire, "totalCount", 1);
	}

	static Map<String, Object> adSchedule(Ad a) {
		Map<String, Object> m = adItem(a);
		m.put("startTime", Util.now());
		m.put("endTime", a.expire);
		return m;
	}

	private static Object ads(Req r, Store s, User me) {
		int space = r.i("spaceId", 0), size = Math.max(1, r.i("pageSize", 5));
		List<Object> items = new ArrayList<Object>();
		for (Ad a : s.ads) {
			if (a.spaceId == space) items.add(adItem(a));
		}
		List<Object> videos = new ArrayList<Object>();
		if (r.i("type", 1) != 0) {
			for (Video v : newest(s)) {
				if (!v.deleted && v.recommend == 1 && videos.size() + items.size() < size) videos.add(s.video(v, me));
			}
		}
		Map<String, Object> pl = o("adList", items.subList(0, Math.min(size, items.size())), "adPageTurn",
				Store.turn(1, size, items.size()), "videoList", videos, "videoPageTurn", Store.turn(1, size, videos.size()));
		if (!items.isEmpty()) pl.put("adSchedule", adSchedule(firstAd(s, space)));
		Map<String, Object> m = ok();
		m.put("pageList", pl);
		return m;
	}

	static Map<String, Object> decoItem(Store s, Deco d, String groupName) {
		return o("id", d.id, "name", d.name, "groups", groupName, "type", d.type, "memo", d.memo, "url",
				Store.MEDIA + "deco/" + d.id + ".zip", "thumbnailUrl", Store.MEDIA + "deco/" + d.id + ".png", "version",
				Float.parseFloat(d.version), "weight", d.weight, "hot", d.useCount, "useCount", d.useCount, "isNew", 1,
				"isHot", d.weight > 9 ? 1 : 0, "status", 1, "onLineStatus", 1, "startTime", 0, "createUserId", 1,
				"modifyUserId", 1, "createTime", s.users.get(1L).createTime, "modifyTime", s.users.get(1L).createTime);
	}

	private static Object decorationGroups(Req r, Store s, int pageNo, int pageSize, boolean withItems) {
		int type = r.i("type", -1);
		List<Object> list = new ArrayList<Object>();
		for (DecoGroup g : s.decoGroups) {
			if (type != -1 && g.type != type) continue;
			List<Object> items = new ArrayList<Object>();
			for (Deco d : s.decos) {
				if (d.groupId != g.id) continue;
				Map<String, Object> item = decoItem(s, d, g.name);
				// the music library plays a track as it downloads it: a plain audio file, not a package
				if (d.type == 1) item.put("url", Store.MEDIA + "deco/" + d.id + ".wav");
				items.add(item);
			}
			Map<String, Object> m = o("id", g.id, "name", g.name, "memo", g.memo, "type", g.type, "thumbnailUrl",
					Store.MEDIA + "deco/group" + g.id + ".png", "itemCount", items.size(), "status", 1, "isNew", 1,
					"isHot", 0, "useCount", 0, "weight", 100 - g.id % 100, "createUserId", 1, "modifyUserId", 1,
					"createTime", s.users.get(1L).createTime, "modifyTime", s.users.get(1L).createTime);
			if (withItems) m.put("decorationList", items);
			list.add(m);
		}
		return Store.page(list, pageNo, pageSize);
	}

	private static Object decorations(Req r, Store s, int pageNo, int pageSize) {
		List<Object> list = new ArrayList<Object>();
		for (DecoGroup g : s.decoGroups) {
			for (Deco d : s.decos) {
				if (d.groupId != g.id) continue;
				if (r.has("group") && !r.s("group").equals(String.valueOf(g.id)) && !r.s("group").equals(g.name)) continue;
				if (r.has("type") && !r.s("type").equals(String.valueOf(g.type))) continue;
				list.add(decoItem(s, d, g.name));
			}
		}
		return Store.page(list, pageNo, pageSize);
	}

	static User imsiUser(Store s, String imsi) {
		if (Util.empty(imsi)) return null;
		for (User u : s.users.values()) {
			if (imsi.equals(u.imsi)) return u;
		}
		String digits = "0000000" + imsi.replaceAll("\\D", "");
		if (digits.length() < 11) return null;
		User u = s.newUser("1891" + digits.substring(digits.length() - 7));
		u.imsi = imsi;
		return u;
	}

	/** A sign-in: an operator token from the sign-in host, an IMSI, an account and password, or our own token. */
	private static Object login(Req r, Store s, User me) {
		User u = Others.e189User(r);
		if (u == null && r.has("imsi")) u = imsiUser(s, r.s("imsi"));
		if (u == null && r.has("userName")) {
			User x = s.byAccount(r.s("userName"));
			if (x != null && x.password.equals(r.s("password"))) u = x;
		}
		if (u == null) u = me;
		if (u == null) return fail(-103, "登录信息无效");
		Map<String, Object> m = s.login(u, s.issueToken(u));
		u.firstLogin = false;
		return m;
	}

	private static Object update(Req r, Store s, User me) throws Exception {
		if (me == null) return expired();
		if (r.has("userId") && Util.toLong(r.s("userId"), -1) != me.id) return fail(1, "只能修改自己的资料");
		if (r.has("nickName")) {
			String nick = r.s("nickName").trim();
			for (User u : s.users.values()) {
				if (u.id != me.id && u.nick.equals(nick)) return fail(2, "昵称已被使用");
			}
			me.nick = nick;
		}
		if (r.has("gender")) me.gender = r.i("gender", me.gender);
		if (r.has("intro")) me.intro = r.s("intro");
		if (r.has("location")) {
			String[] loc = r.s("location").trim().split("\\s+", 2);
			me.province = loc[0];
			me.city = loc.length > 1 ? loc[1] : loc[0];
		}
		if (r.has("reviewPush")) me.reviewPush = r.i("reviewPush", 1);
		if (r.has("awardPush")) me.awardPush = r.i("awardPush", 1);
		if (r.has("transmitPush")) me.transmitPush = r.i("transmitPush", 1);
		if (r.has("recommendPush")) me.recommendPush = r.i("recommendPush", 1);
		if (r.has("iconCloudId") && Others.file(r.l("iconCloudId", -1)) != null) {
			me.icon = "http://edrive.example/download/" + r.l("iconCloudId", -1);
		}
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			me.icon = "http://edrive.example/download/" + Others.store(me, r.raw.get(f.getKey() + ".filename"), f.getValue()).id;
		}
		me.modifyTime = Util.now();
		Map<String, Object> m = s.login(me, r.s("accessToken"));
		return m;
	}
}
