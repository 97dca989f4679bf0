// Stand-in for the app's backend server (the real one cannot be had).
// It serves the app's API from the data file stubs/data.json and computes every answer from the request.
package com.lorrotix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

	private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private static byte[] png;

	private final HttpServer server;
	private final JsonObject data;
	private final String base;
	// sign-ins made: phone + "/" + day
	private final Set<String> signins = new HashSet<String>();

	private StubServer(int port) throws IOException {
		String file = System.getProperty("stub.data", "stubs/data.json");
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public String url() {
		return base + "/api/";
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", image());
			} else if (path.startsWith("/page/")) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + path.substring(6) + "</title></head><body><p>"
						+ path.substring(6) + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/update")) {
				JsonObject d = new JsonObject();
				d.addProperty("version", data.get("version").getAsString());
				d.addProperty("url", base + "/page/app.apk");
				json(ex, ok(d));
			} else if (path.startsWith("/api/")) {
				JsonObject r = api(path.substring(5), form(ex));
				if (r == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					json(ex, r);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// the API calls; null = unknown path
	private JsonObject api(String call, Map<String, String> p) {
		String[] known = { "Account/AccountQuery", "Account/getUserInfo", "Account/GetSignIn", "Account/AccountMore",
				"Account/AccountInfo", "Goods/getGoodsNum", "Goods/GetTBMenu", "Goods/GetTBRecomment", "Goods/GetTBCommody",
				"Goods/GetTBListCommody", "Goods/GetTBCommodyDital", "Goods/GetTBCoupon", "Goods/GetAllGoods", "Datk/getQuanLink" };
		if (!List.of(known).contains(call))
			return null;
		String action = call.substring(call.indexOf('/') + 1);
		String phone = p.getOrDefault("phone", "");
		String agent = data.get("agent_id").getAsString();
		if (!agent.equals(p.get("agent_id")) || !md5(action + phone + data.get("sign_key").getAsString() + agent).equals(p.get("sign")))
			return fail("签名错误");
		JsonObject account = null;
		if (call.equals("Account/AccountQuery") || call.equals("Account/getUserInfo") || call.equals("Account/GetSignIn")) {
			for (JsonElement e : data.getAsJsonArray("accounts"))
				if (e.getAsJsonObject().get("phone").getAsString().equals(phone))
					account = e.getAsJsonObject();
			if (account == null)
				return fail("账户不存在");
		}
		switch (action) {
		case "AccountQuery": {
			JsonObject d = new JsonObject();
			for (String k : new String[] { "balance", "gold", "valid_date", "package" })
				if (account.has(k))
					d.add(k, account.get(k));
			return ok(d);
		}
		case "getUserInfo": {
			JsonObject d = new JsonObject();
			d.add("nickname", account.get("nickname"));
			d.add("icon", account.get("icon"));
			return ok(d);
		}
		case "GetSignIn": {
			synchronized (signins) {
				if (!signins.add(phone + "/" + LocalDate.now()))
					return fail("今天已经签到过了");
			}
			JsonObject d = new JsonObject();
			d.addProperty("remark", "签到成功，获得" + data.get("sign_reward").getAsString() + "元");
			return ok(d);
		}
		case "AccountMore":
			return ok(data.get("links"));
		case "AccountInfo": {
			JsonObject d = data.getAsJsonObject("found").deepCopy();
			d.addProperty("update_url", base + "/update");
			return ok(d);
		}
		case "getGoodsNum": {
			JsonObject d = new JsonObject();
			d.addProperty("num", String.valueOf(data.getAsJsonArray("goods").size()));
			return ok(d);
		}
		case "GetTBMenu":
			return ok(data.get("cates"));
		case "GetTBRecomment": {
			JsonArray a = new JsonArray();
			for (JsonObject g : goods())
				if (g.has("recommend"))
					a.add(g);
			return ok(a);
		}
		case "GetTBCommody":
		case "GetTBListCommody": {
			String str = p.getOrDefault("str", ""), id = p.getOrDefault("id", "");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : goods())
				if (action.equals("GetTBCommody") ? g.get("D_title").getAsString().contains(str) : g.get("cid").getAsString().equals(id))
					list.add(g);
			sort(list, p.getOrDefault("order", ""));
			int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("page_size"), 14));
			JsonArray a = new JsonArray();
			for (int i = (page - 1) * size; i < list.size() && i < page * size; i++)
				a.add(list.get(i));
			if (a.size() == 0)
				return result(4009, "没有更多数据", null);
			return ok(a);
		}
		case "GetTBCommodyDital": {
			JsonObject g = find(p.get("id"));
			return g == null ? fail("商品不存在") : ok(g);
		}
		case "GetTBCoupon": {
			JsonObject g = find(p.get("id"));
			if (g == null || g.get("Quan_price").getAsString().isEmpty())
				return fail("该商品暂无优惠券");
			return coupon(g.get("GoodsID").getAsString());
		}
		case "GetAllGoods": {
			String str = p.getOrDefault("str", "");
			JsonObject d = new JsonObject();
			for (JsonElement e : data.getAsJsonArray("allgoods"))
				if (e.getAsJsonObject().get("d_title").getAsString().contains(str))
					d.add(String.valueOf(d.size()), full(e.getAsJsonObject(), "allgoods_default"));
			return d.size() == 0 ? fail("没有找到相关商品") : ok(d);
		}
		case "getQuanLink": {
			String gid = p.getOrDefault("gid", "");
			for (JsonElement e : data.getAsJsonArray("allgoods")) {
				JsonObject g = e.getAsJsonObject();
				if (g.get("goodsid").getAsString().equals(gid) && num(g.get("quan_jine").getAsString(), 0) > 0) {
					return coupon(gid);
				}
			}
			return result(0, "该商品暂无优惠券", new JsonPrimitive(""));
		}
		}
		return null;
	}

	// the coupon page of a goods id
	private JsonObject coupon(String goodsId) {
		JsonObject d = new JsonObject();
		d.addProperty("url", "https://uland.taobao.com/coupon/edetail?itemId=" + goodsId);
		return ok(d);
	}

	// the goods in the answer shape
	private List<JsonObject> goods() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("goods")) {
			JsonObject g = full(e.getAsJsonObject(), "goods_default");
			double org = Double.parseDouble(g.get("Org_Price").getAsString());
			String quan = g.get("Quan_price").getAsString();
			g.addProperty("Price", String.format("%.2f", quan.isEmpty() ? org : org - Double.parseDouble(quan)));
			g.addProperty("Detail", base + "/page/detail" + g.get("ID").getAsString());
			list.add(g);
		}
		return list;
	}

	private JsonObject find(String id) {
		for (JsonObject g : goods())
			if (g.get("ID").getAsString().equals(id))
				return g;
		return null;
	}

	// a copy with the defaults filled in
	private JsonObject full(JsonObject o, String defaults) {
		JsonObject g = o.deepCopy();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject(defaults).entrySet())
			if (!g.has(e.getKey()))
				g.add(e.getKey(), e.getValue());
		return g;
	}

	private static void sort(List<JsonObject> list, String order) {
		Comparator<JsonObject> c;
		switch (order) {
		case "popular":
			c = Comparator.comparingDouble(g -> -val(g, "Popular"));
			break;
		case "newest":
			c = Comparator.comparingDouble(g -> -val(g, "Add_time"));
			break;
		case "sales":
			c = Comparator.comparingDouble(g -> -val(g, "Sales_num"));
			break;
		case "price1":
			c = Comparator.comparingDouble(g -> val(g, "Org_Price"));
			break;
		case "price2":
			c = Comparator.comparingDouble(g -> -val(g, "Org_Price"));
			break;
		default:
			return;
		}
		list.sort(c);
	}

	private static double val(JsonObject g, String key) {
		return Double.parseDouble(g.get(key).getAsString());
	}

	private static int num(String s, int def) {
		try {
			return (int) Double.parseDouble(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	private JsonObject ok(JsonElement d) {
		return result(1, "ok", d);
	}

	private JsonObject fail(String msg) {
		return result(0, msg, null);
	}

	private JsonObject result(int code, String msg, JsonElement d) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		if (d != null)
			r.add("data", d);
		return r;
	}

	// the form fields of the query and the body
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : ((q == null ? "" : q) + "&" + body).split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private void json(HttpExchange ex, JsonObject r) throws IOException {
		// stored paths become absolute addresses
		String s = gson.toJson(r).replace("\"/img/", "\"" + base + "/img/").replace("\"/page/", "\"" + base + "/page/");
		send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// one plain placeholder picture, made once
	private static synchronized byte[] image() throws IOException {
		if (png == null) {
			System.setProperty("java.awt.headless", "true");
			BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xF0, 0x80, 0x30));
			g.fillRect(0, 0, 60, 60);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
