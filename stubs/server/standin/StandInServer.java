// Stand-in for the app's backend server (absent from the project): HTTP, request signing,
// dispatch, uploaded files and content pages. State lives in Data; handlers in UserApi/EventApi.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

	static final String SECRET = "daldarex-standin-secret";
	static int port;
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		ensureStarted(args.length > 0 ? Integer.parseInt(args[0]) : 8377);
	}

	public static synchronized void ensureStarted(int p) {
		if (server != null) return;
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
		} catch (BindException e) {
			return; // already bound: assume a stand-in runs there
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		port = p;
		try {
			String seed = System.getProperty("standin.seed", "stubs/server/seed.json");
			Data.load(JSON.parseObject(new String(Files.readAllBytes(new File(seed).toPath()), "UTF-8")));
		} catch (Exception e) {
			s.stop(0);
			throw new RuntimeException("cannot read seed", e);
		}
		s.createContext("/", StandInServer::handle);
		s.setExecutor(Executors.newFixedThreadPool(4));
		s.start();
		server = s;
		System.out.println("stand-in server on http://127.0.0.1:" + p + "/");
	}

	static String base() {
		return "http://127.0.0.1:" + port + "/";
	}

	private static void handle(HttpExchange ex) {
		try {
			// the raw request target: "//User/getVcode" (sent by two screens) must not parse as an authority
			String target = ex.getRequestURI().toString();
			String path = URLDecoder.decode(target.replaceAll("[?#].*$", "").replaceAll("^/+", ""), "UTF-8");
			if (path.startsWith("Uploads/")) {
				byte[] b;
				synchronized (Data.LOCK) {
					b = Data.files.get(path.substring(8));
				}
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
				return;
			}
			if (path.startsWith("Page/")) {
				String html;
				synchronized (Data.LOCK) {
					html = Data.page(path.substring(5));
				}
				if (html == null) send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				else send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
				return;
			}
			Map<String, String> p = new HashMap<>();
			parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1) : null, p);
			parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
			JSONObject reply;
			if (!path.equals("upload") && !path.equals("Activity/typeList") && !signOk(p)) {
				reply = Data.err("40001", "签名错误");
			} else {
				synchronized (Data.LOCK) {
					reply = dispatch(path, p);
				}
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 200, "application/json; charset=utf-8",
						Data.err("50000", "服务器错误").toJSONString().getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static JSONObject dispatch(String path, Map<String, String> p) {
		JSONObject r = UserApi.handle(path, p);
		if (r == null) r = EventApi.handle(path, p);
		return r != null ? r : Data.err("40004", "接口不存在");
	}

	static boolean signOk(Map<String, String> p) {
		String time = p.get("time"), sign = p.get("sign");
		if (time == null || sign == null) return false;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
			if (e.getKey().equals("time") || e.getKey().equals("sign")) continue;
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append(md5(SECRET + time));
		return md5(sb.toString()).equals(sign.toLowerCase());
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void parseForm(String s, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** A solid-colour PNG, the stand-in picture for the seed's image names. */
	static byte[] placeholderPng(int w, int h, int rgb) {
		try {
			byte[] raw = new byte[h * (1 + w * 3)];
			for (int y = 0, i = 0; y < h; y++) {
				raw[i++] = 0;
				for (int x = 0; x < w; x++) {
					raw[i++] = (byte) (rgb >> 16);
					raw[i++] = (byte) (rgb >> 8);
					raw[i++] = (byte) rgb;
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw);
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!d.finished()) z.write(buf, 0, d.deflate(buf));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
			java.nio.ByteBuffer hdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
			hdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			chunk(png, "IHDR", hdr.array());
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes("US-ASCII");
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 c = new CRC32();
		c.update(t);
		c.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
	}
}
