package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The person part of the backend: customer service's IM id, the current app version (against the
 * version the app runs), the download of that version's package, the share page and the settings'
 * about and line pages. Its data is seed.json's "person".
 */
public class Person {
	static final String HOST = "http://download.portal.example";

	public Person(final GatewayServer server) {
		// Customer service's IM id; an empty one while no customer service is set up.
		server.on("GetIMService", params -> {
			JsonElement vipId = person(server).get("ServiceVipId");
			JsonObject user = vipId == null ? null : GatewayServer.user(server.data, "VipId", vipId.getAsString());
			return Collections.singletonMap("HXUserID", user == null ? "" : user.get("HXUserID").getAsString());
		});
		server.on("GetAppVersion", params -> {
			JsonObject current = person(server).getAsJsonObject("AppVersion");
			String version = current.get("Version").getAsString();
			String running = params.get("Version") == null ? "" : params.get("Version");
			int update = compare(running, version) < 0 ? 1 : 0;
			Map<String, Object> app = new LinkedHashMap<String, Object>();
			app.put("Tip", current.get("Tip").getAsString());
			app.put("AppName", current.get("AppName").getAsString());
			app.put("DownLoadUrl", HOST + "/apk/" + apk(version));
			app.put("IsUpdate", update);
			app.put("IsForce", update == 1 && compare(running, current.get("MinVersion").getAsString()) < 0 ? 1 : 0);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("AppVersion", app);
			return data;
		});
		// The current version's package; older ones are no longer served.
		server.page("/apk/", (path, params, type) -> {
			String version = person(server).getAsJsonObject("AppVersion").get("Version").getAsString();
			if (!path.equals("/apk/" + apk(version))) {
				return null;
			}
			type[0] = "application/vnd.android.package-archive";
			return pack(version);
		});
		server.page("/share.html", (path, params, type) -> html(type, "创享家APP", "<a href=\"" + HOST + "/apk/"
				+ apk(person(server).getAsJsonObject("AppVersion").get("Version").getAsString()) + "\">下载创享家APP</a>"));
		server.page("/manage/book/", (path, params, type) -> {
			JsonElement page = person(server).getAsJsonObject("Pages").get(path.replace("/manage/book/", "").replace("/", ""));
			return page == null ? null : html(type, page.getAsJsonArray().get(0).getAsString(), page.getAsJsonArray().get(1).getAsString());
		});
	}

	private static JsonObject person(GatewayServer server) {
		return server.data.getAsJsonObject("person");
	}

	static String apk(String version) {
		return "chuangxiangjia_" + version + ".apk";
	}

	/** Compares dotted versions part by part as numbers ("1.10" is after "1.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/** The package of a version: a zip naming its version. */
	static byte[] pack(String version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	private static byte[] html(String[] type, String title, String body) {
		type[0] = "text/html; charset=utf-8";
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
