package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Home: the carousel (GetCarouselInfo), the raise types (GetRaiseType), the carousel's images and
 * a plain HTML page, titled from the seed's "pages" by its file name, for every page the app's
 * WebViews load under /HtmlApps/.
 */
public class Home {
	private final JsonObject home;

	public Home(GatewayServer server) {
		home = server.data.getAsJsonObject("home");
		server.on("GetCarouselInfo", params -> {
			JsonObject data = new JsonObject();
			data.add("CarouselInfo", home.get("carousel"));
			data.addProperty("PageCount", 1);
			data.addProperty("RowCount", home.getAsJsonArray("carousel").size());
			return data;
		});
		server.on("GetRaiseType", params -> {
			JsonObject data = new JsonObject();
			data.add("RaiseType", home.get("raiseTypes"));
			return data;
		});
		server.page("/Upload/Carousel/", (path, params, type) -> {
			type[0] = "image/png";
			return image(path.hashCode());
		});
		server.page("/HtmlApps/", (path, params, type) -> {
			type[0] = "text/html; charset=utf-8";
			return page(path, params).getBytes(StandardCharsets.UTF_8);
		});
	}

	/** The page's title comes from the seed; its body names what it was asked for. */
	private String page(String path, Map<String, String> params) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		JsonElement title = home.getAsJsonObject("pages").get(name);
		List<String> rows = new ArrayList<String>();
		for (Map.Entry<String, String> p : new TreeMap<String, String>(params).entrySet()) {
			rows.add("<li>" + p.getKey() + ": " + escape(p.getValue()) + "</li>");
		}
		String text = title == null ? name : title.getAsString();
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text + "</title></head><body><h1>"
				+ text + "</h1><ul>" + String.join("", rows) + "</ul></body></html>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] image(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
