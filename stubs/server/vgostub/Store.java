package vgostub;

import static vgostub.Util.o;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** The server's in-memory state, seeded by code at start. Callers lock on the store. */
final class Store {

	static final String MEDIA = "http://video.example/media/";
	/** An access token's life; -Dvgostub.tokenLife=<seconds> shortens it (to see tokens expire). */
	static final long TOKEN_LIFE = Long.getLong("vgostub.tokenLife", 30L * 24 * 3600) * 1000;

	static final class User {
		long id;
		String account, password, nick, icon, intro = "", city = "", province = "", birthday = "", mail = "", createTime,
				lastLogin, modifyTime, inviteCode, imsi = "";
		int gender = 2, coin, score, status = 1, reported, flowCoinCost, flowCoinEarn;
		int reviewPush = 1, awardPush = 1, transmitPush = 1, recommendPush = 1;
		boolean usedCode, firstLogin = true;
		Set<Long> follows = new LinkedHashSet<Long>();
	}

	static final class Video {
		long id, userId, videoFileId, thumbFileId;
		String name, memo = "", tags = "", categorys = "", createTime, location = "";
		int feeMode = 2, feePrice, maxGrantCoin, duration = 15, recommend, source;
		int reviewNum, transmitNum, awardNum, shareNum, digNum, treadNum, vv, reported;
		long fileSize = 1024 * 1024;
		boolean deleted;
		Set<Long> buyers = new LinkedHashSet<Long>(), earners = new LinkedHashSet<Long>(), players = new LinkedHashSet<Long>();
	}

	/** A review (from 0) or a forward with its words (from 6). */
	static final class Review {
		long id, videoId, userId, toUserId;
		String content, time;
		int from;
	}

	static final class Share {
		long id, videoId, userId;
		int count;
		String time;
	}

	/** One movement of coins on a user's account: coin > 0 in, < 0 out. kind 1 earn, 2 buy, 3 invite, 4 award. */
	static final class CoinLog {
		long id, userId, otherId, videoId;
		int coin, kind;
		String memo, time;
	}

	static final class Letter {
		long id, from, to;
		int type;
		String content, time;
	}

	static final class Msg {
		long id, userId;
		String name, content, picUrl = "", url = "", time;
	}

	static final class Ad {
		long id;
		int spaceId;
		String name, memo, clickUrl, expire;
	}

	static final class Deco {
		int id, groupId, type;
		String name, memo, version = "1.0";
		int weight, useCount;
	}

	static final class DecoGroup {
		int id, type;
		String name, memo;
	}

	static final class Token {
		long userId;
		long expires;
	}

	long seq = 1000;
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<Long, Video> videos = new LinkedHashMap<Long, Video>();
	final List<Review> reviews = new ArrayList<Review>();
	final List<Share> shares = new ArrayList<Share>();
	final List<CoinLog> coins = new ArrayList<CoinLog>();
	final List<Letter> letters = new ArrayList<Letter>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final List<Ad> ads = new ArrayList<Ad>();
	final List<String> categories = new ArrayList<String>();
	final List<String> tags = new ArrayList<String>();
	final List<DecoGroup> decoGroups = new ArrayList<DecoGroup>();
	final List<Deco> decos = new ArrayList<Deco>();
	final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
	final Map<String, String> authCodes = new LinkedHashMap<String, String>();
	final Map<String, Long> pipes = new LinkedHashMap<String, Long>();

	long next() {
		return ++seq;
	}

	Store() {
		String[] cats = { "搞笑", "萌宠", "美食", "旅行", "音乐", "运动", "游戏", "时尚", "生活", "电影", "科技", "校园" };
		for (String c : cats) categories.add(c);
		String[] tg = { "日常", "猫咪", "街拍", "自拍", "宝宝", "健身", "吃货", "风景", "唱歌", "舞蹈" };
		for (String t : tg) tags.add(t);
		String[][] people = { { "小视", "广东", "广州", "爱拍短视频的上班族" }, { "阿杰", "广东", "深圳", "跑步和吉他" },
				{ "木子", "上海", "上海", "美食博主" }, { "大熊", "北京", "北京", "宠物控" }, { "Momo", "四川", "成都", "旅行中" },
				{ "旅行家", "云南", "昆明", "一直在路上" } };
		long t0 = System.currentTimeMillis() - 20L * 24 * 3600 * 1000;
		for (int i = 0; i < people.length; i++) {
			User u = new User();
			u.id = i + 1;
			u.account = "1890000000" + (i + 1);
			u.password = "123456";
			u.nick = people[i][0];
			u.province = people[i][1];
			u.city = people[i][2];
			u.intro = people[i][3];
			u.gender = i % 2;
			u.icon = MEDIA + "avatar/" + u.id + ".png";
			u.coin = 100;
			u.score = 50 * (i + 1);
			u.inviteCode = "V" + (100 + u.id);
			u.createTime = u.lastLogin = u.modifyTime = Util.date(t0 + i * 3600000L);
			u.firstLogin = false;
			users.put(u.id, u);
		}
		long[][] follows = { { 1, 2 }, { 1, 3 }, { 2, 1 }, { 3, 1 }, { 4, 2 }, { 5, 6 }, { 6, 5 }, { 3, 4 } };
		for (long[] f : follows) users.get(f[0]).follows.add(f[1]);
		String[][] vids = { { "1", "下班路上的晚霞", "0", "风景,日常", "0" }, { "2", "晨跑十公里", "5", "健身", "0" },
				{ "3", "红烧肉的做法", "2", "吃货", "5" }, { "4", "我家猫会开门", "1", "猫咪", "0" }, { "5", "川西自驾第一天", "3", "风景", "-5" },
				{ "6", "吉他弹唱", "4", "唱歌", "0" }, { "7", "街头舞蹈快闪", "7", "舞蹈,街拍", "0" }, { "8", "宝宝第一次走路", "8", "宝宝,日常", "0" },
				{ "9", "洱海骑行", "3", "风景", "-3" }, { "10", "火锅测评", "2", "吃货", "3" }, { "11", "狗狗接飞盘", "1", "猫咪", "0" },
				{ "12", "办公室搞笑日常", "0", "日常,自拍", "0" } };
		long owner[] = { 1, 2, 3, 4, 5, 2, 6, 1, 6, 3, 4, 5 };
		for (int i = 0; i < vids.length; i++) {
			Video v = new Video();
			v.id = 2000 + i + 1;
			v.userId = owner[i];
			v.name = vids[i][1];
			v.memo = v.name + "，欢迎围观";
			v.categorys = cats[Integer.parseInt(vids[i][2])];
			v.tags = vids[i][3];
			v.feePrice = Integer.parseInt(vids[i][4]);
			v.feeMode = v.feePrice == 0 ? 0 : 1;
			v.recommend = i % 3 == 0 ? 1 : 0;
			v.createTime = Util.date(t0 + (i + 10) * 3600000L * 20);
			v.vv = 20 + 7 * i;
			v.digNum = i;
			v.location = users.get(v.userId).city;
			videos.put(v.id, v);
		}
		String[] words = { "太好看了", "学到了", "哈哈哈哈", "求背景音乐", "去过这里，很美", "赞一个" };
		for (int i = 0; i < 10; i++) {
			Video v = videos.get(2001L + i % 6);
			Review r = new Review();
			r.id = next();
			r.videoId = v.id;
			r.userId = 1 + (i + 2) % 6;
			r.content = words[i % words.length];
			r.time = Util.date(t0 + (300 + i) * 3600000L);
			reviews.add(r);
			v.reviewNum++;
		}
		Letter l = new Letter();
		l.id = next();
		l.from = 2;
		l.to = 1;
		l.content = "周末一起去跑步吗？";
		l.time = Util.date(t0 + 400 * 3600000L);
		letters.add(l);
		Letter l2 = new Letter();
		l2.id = next();
		l2.from = 5;
		l2.to = 1;
		l2.content = "你的晚霞视频拍得真好";
		l2.time = Util.date(t0 + 401 * 3600000L);
		letters.add(l2);
		Video sunset = videos.get(2001L);
		coin(users.get(2L), -5, 4, "打赏视频《" + sunset.name + "》", 1, sunset.id);
		coin(users.get(1L), 5, 4, "视频《" + sunset.name + "》获得打赏", 2, sunset.id);
		sunset.awardNum += 5;
		message(0, "欢迎来到视信", "拍下身边的精彩，分享给朋友。", "/event/welcome.html");
		message(0, "流量币活动", "打赏与被打赏都能赚取流量币。", "/event/coins.html");
		String[][] adDefs = { { "61", "首页活动", "/event/1.html" }, { "66", "精选推荐", "/event/2.html" },
				{ "67", "发现精选", "/event/3.html" }, { "67", "夏日挑战赛", "/event/4.html" }, { "65", "启动页", "/event/splash.html" } };
		for (String[] a : adDefs) {
			Ad ad = new Ad();
			ad.id = next();
			ad.spaceId = Integer.parseInt(a[0]);
			ad.name = a[1];
			ad.memo = a[1] + "，点击查看";
			ad.clickUrl = a[2];
			ad.expire = Util.date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
			ads.add(ad);
		}
		// group type 0: watermarks and effects, 1: music; item type 0 watermark, 1 music, 2 effects
		String[][] groups = { { "心情", "0", "0" }, { "电影", "0", "0" }, { "宠物", "0", "0" }, { "特效", "0", "2" },
				{ "轻音乐", "1", "1" }, { "欢快", "1", "1" } };
		for (int g = 0; g < groups.length; g++) {
			DecoGroup dg = new DecoGroup();
			dg.id = 300 + g;
			dg.name = groups[g][0];
			dg.type = Integer.parseInt(groups[g][1]);
			dg.memo = dg.name + "素材";
			decoGroups.add(dg);
			for (int k = 0; k < 3; k++) {
				Deco d = new Deco();
				d.id = 400 + g * 10 + k;
				d.groupId = dg.id;
				d.type = Integer.parseInt(groups[g][2]);
				d.name = dg.name + (k + 1);
				d.memo = d.name;
				d.weight = 10 - k;
				decos.add(d);
			}
		}
	}

	Msg message(long userId, String name, String content, String url) {
		Msg m = new Msg();
		m.id = next();
		m.userId = userId;
		m.name = name;
		m.content = content;
		m.url = Util.empty(url) ? "" : "http://portal.example" + url;
		m.picUrl = MEDIA + "msg/" + m.id + ".png";
		m.time = Util.now();
		msgs.add(m);
		return m;
	}

	String issueToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		Token k = new Token();
		k.userId = u.id;
		k.expires = System.currentTimeMillis() + TOKEN_LIFE;
		tokens.put(t, k);
		u.lastLogin = Util.now();
		return t;
	}

	/** The token's user, or null for an unknown or expired token. */
	User byToken(String t) {
		Token k = t == null ? null : tokens.get(t);
		if (k == null) return null;
		if (k.expires < System.currentTimeMillis()) {
			tokens.remove(t);
			return null;
		}
		return users.get(k.userId);
	}

	User byAccount(String account) {
		for (User u : users.values()) {
			if (u.account.equals(account) || u.nick.equals(account) || !u.mail.isEmpty() && u.mail.equals(account)) return u;
		}
		return null;
	}

	User byId(String id) {
		return users.get(Util.toLong(id, -1));
	}

	User newUser(String account) {
		User u = new User();
		u.id = users.size() + 1;
		while (users.containsKey(u.id)) u.id++;
		u.account = account;
		u.password = "123456";
		u.nick = "";
		u.icon = "";
		u.inviteCode = "V" + (100 + u.id);
		u.createTime = u.lastLogin = u.modifyTime = Util.now();
		u.coin = 20;
		users.put(u.id, u);
		return u;
	}

	int videoCount(long userId) {
		int n = 0;
		for (Video v : videos.values()) {
			if (v.userId == userId && !v.deleted) n++;
		}
		return n;
	}

	int followerCount(long userId) {
		int n = 0;
		for (User u : users.values()) {
			if (u.follows.contains(userId)) n++;
		}
		return n;
	}

	/** 0 none, 1 the viewer follows him, 2 he follows the viewer, 3 both. */
	int relation(User viewer, User u) {
		if (viewer == null || viewer.id == u.id) return 0;
		return (viewer.follows.contains(u.id) ? 1 : 0) | (u.follows.contains(viewer.id) ? 2 : 0);
	}

	int count(long userId, int from) {
		int n = 0;
		for (Review r : reviews) {
			if (r.userId == userId && r.from == from) n++;
		}
		return n;
	}

	/** The JSON of UserInfoTable.UserInfoData (and, flat, of the login UserInfo). */
	Map<String, Object> user(User u, User viewer) {
		int award = 0, share = 0, dig = 0, tread = 0, play = 0;
		for (Video v : videos.values()) {
			if (v.userId == u.id && !v.deleted) {
				award += v.awardNum;
				dig += v.digNum;
				tread += v.treadNum;
				play += v.vv;
			}
		}
		for (Share s : shares) {
			if (s.userId == u.id) share++;
		}
		return o("id", String.valueOf(u.id), "name", u.nick, "userIcon", u.icon, "userNickName", u.nick, "accountName",
				u.account, "followNum", u.follows.size(), "followerNum", followerCount(u.id), "playNum", play, "videoNum",
				videoCount(u.id), "reviewNum", count(u.id, 0), "lastLoginTime", u.lastLogin, "modifyTime", u.modifyTime,
				"createTime", u.createTime, "status", u.status, "flowCoinCost", u.flowCoinCost, "flowCoinEarn",
				u.flowCoinEarn, "mail", u.mail, "zhusername", u.account, "mobilename", u.account, "birthday", u.birthday,
				"intro", u.intro, "city", u.city, "province", u.province, "gender", u.gender, "videoNotPassNum", 0,
				"awardNum", award, "treadNum", tread, "digNum", dig, "transmitNum", count(u.id, 6), "shareNum", share,
				"expiresIn", TOKEN_LIFE / 1000, "inviteCode", u.inviteCode, "usedCode", u.usedCode, "isNew",
				u.firstLogin, "relationshipFlag", relation(viewer, u));
	}

	/** The flat UserInfo of a sign-in: the user's fields, his access token and his settings. */
	Map<String, Object> login(User u, String token) {
		Map<String, Object> m = o("result", 0, "msg", "成功", "accessToken", token, "atExpiresIn", TOKEN_LIFE / 1000);
		m.putAll(user(u, null));
		m.put("coin", u.coin);
		m.put("address", u.province + u.city);
		m.put("aliasname", u.nick);
		m.put("firstLogin", u.firstLogin);
		m.put("awardPush", u.awardPush);
		m.put("reviewPush", u.reviewPush);
		m.put("transmitPush", u.transmitPush);
		m.put("recommendPush", u.recommendPush);
		m.put("userReportedTimes", u.reported);
		m.put("videoReportedTimes", 0);
		return m;
	}

	/** The JSON of Video.VideoData as the viewer sees it. */
	Map<String, Object> video(Video v, User viewer) {
		String base = MEDIA + "video/" + v.id;
		return o("id", String.valueOf(v.id), "userId", String.valueOf(v.userId), "name", v.name, "memo", v.memo,
				"createTime", v.createTime, "feeMode", v.feeMode, "feePrice", v.feePrice, "awardNum", v.awardNum,
				"transmitNum", v.transmitNum, "reviewNum", v.reviewNum, "shareNum", v.shareNum, "digNum", v.digNum,
				"treadNum", v.treadNum, "duration", v.duration, "fileSize", v.fileSize, "location", v.location, "tags",
				v.tags, "categorys", v.categorys, "recommendStatus", v.recommend, "shareMode", 1, "shareKey",
				"v" + v.id, "shortUrl", "http://share.example/api/v1/share/detail?videoId=" + v.id, "url270p",
				base + "_270.mp4", "url360p", base + "_360.mp4", "url1080p", base + "_1080.mp4", "pieceFlowerUrl720p",
				base + "_360.mp4", "pieceFlowerUrl1080p", base + "_1080.mp4", "pieceDuration", "5", "thumbPicUrl",
				MEDIA + "thumb/" + v.id + ".png", "thumbSpecialPicUrl", MEDIA + "thumb/" + v.id + ".png", "templetId",
				"", "orgId", "1", "auditTime", v.createTime, "auditUserId", "0", "modifyUserId", "0", "longitude", 0,
				"latitude", 0, "transVideoId", 0, "sourceVideoId", "0", "videoPlaySum", playSum(v), "buy",
				viewer != null && (v.buyers.contains(viewer.id) || viewer.id == v.userId), "grant",
				viewer != null && v.earners.contains(viewer.id), "isPlay", false, "userInfo",
				user(users.get(v.userId), viewer));
	}

	Map<String, Object> playSum(Video v) {
		String vv = String.valueOf(v.vv);
		return o("videoId", String.valueOf(v.id), "vvTotal", vv, "vvMonthly", vv, "vvWeekly", v.vv, "vvDaily", v.vv,
				"uvTotal", String.valueOf(v.players.size()), "uvMonthly", String.valueOf(v.players.size()), "uvWeekly",
				v.players.size(), "uvDaily", v.players.size(), "playTimeTotal", v.vv * v.duration, "playTimeMonthly",
				v.vv * v.duration, "playTimeWeekly", String.valueOf(v.vv * v.duration), "playTimeDaily",
				String.valueOf(v.vv * v.duration), "netFlowTotal", String.valueOf(v.vv * v.fileSize), "flowCoinTotal",
				String.valueOf(v.awardNum), "reportedTimes", String.valueOf(v.reported), "modifyTime", Util.now());
	}

	/** A forward shown in the forwarder's list: the source video with the forward's own id and time. */
	Map<String, Object> forward(Review f, User viewer) {
		Video v = videos.get(f.videoId);
		Map<String, Object> m = video(v, viewer);
		m.put("transVideoId", f.id);
		m.put("transCreateTime", f.time);
		m.put("sourceVideoId", String.valueOf(v.id));
		m.put("memo", f.content);
		m.put("sourceUserInfo", user(users.get(v.userId), viewer));
		m.put("userInfo", user(users.get(f.userId), viewer));
		return m;
	}

	/** One page of a list and its PageTurn. */
	static Map<String, Object> page(List<?> all, int pageNo, int pageSize, Object... head) {
		if (pageSize <= 0) pageSize = 20;
		if (pageNo <= 0) pageNo = 1;
		int from = Math.min(all.size(), (pageNo - 1) * pageSize), to = Math.min(all.size(), from + pageSize);
		Map<String, Object> m = o("result", 0, "msg", "成功");
		for (int i = 0; i + 1 < head.length; i += 2) m.put((String) head[i], head[i + 1]);
		m.put("pageList", new ArrayList<Object>(all.subList(from, to)));
		m.put("pageTurn", turn(pageNo, pageSize, all.size()));
		return m;
	}

	static Map<String, Object> turn(int pageNo, int pageSize, int rows) {
		int count = Math.max(1, (rows + pageSize - 1) / pageSize);
		return o("currentPage", pageNo, "pageCount", count, "pageSize", pageSize, "rowCount", rows, "firstPage", 1,
				"lastPage", count, "nextPage", Math.min(count, pageNo + 1), "prePage", Math.max(1, pageNo - 1));
	}

	void coin(User u, int amount, int kind, String memo, long other, long videoId) {
		u.coin += amount;
		if (amount > 0) u.flowCoinEarn += amount;
		else u.flowCoinCost -= amount;
		CoinLog c = new CoinLog();
		c.id = next();
		c.userId = u.id;
		c.coin = amount;
		c.kind = kind;
		c.memo = memo;
		c.otherId = other;
		c.videoId = videoId;
		c.time = Util.now();
		coins.add(c);
	}
}
