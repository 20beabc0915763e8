package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * News, events, recent reviews and each user's favourites (seed key "news": types, news,
 * eventTypes, events, reviews, bookmarks {VipId, Type 2 event / 3 news, Id}), paged by the
 * PageIndex and PageSize the app sends.
 */
public class News {
	private final JsonObject data;

	public News(GatewayServer server) {
		data = server.data.getAsJsonObject("news");
		server.on("GetNewsTypeList", p -> one("NewsTypeList", list("types")));
		server.on("GetNewsList", p -> page(p, "NewsList", list("news"), is("NewsType", p.get("NewsTypeId"))));
		server.on("GetTopNewsList", p -> one("NewsList",
				filter(list("news"), is("NewsType", p.get("NewsTypeId")).and(is("IsDefault", "1")))));
		server.on("GetEventsTypeList", p -> one("EventsTypeList", list("eventTypes")));
		server.on("GetEventListByTypeName", p -> page(p, "EventListByTypeName", list("events"),
				is("TypeTitle", p.get("TypeName"))));
		server.on("GetReviewEventList", p -> page(p, "NewsList", list("reviews"), e -> true));
		server.on("GetBookMarkList", p -> {
			String vipId = p.get("VipId");
			if (vipId == null || vipId.isEmpty()) {
				throw new GatewayServer.Fail("请先登录");
			}
			boolean events = "2".equals(p.get("Type"));
			if (!events && !"3".equals(p.get("Type"))) {
				throw new GatewayServer.Fail("收藏类型不正确");
			}
			JsonArray marked = new JsonArray();
			for (JsonElement mark : filter(list("bookmarks"), is("VipId", vipId).and(is("Type", p.get("Type"))))) {
				marked.addAll(filter(list(events ? "events" : "news"),
						is(events ? "EventID" : "NewsId", mark.getAsJsonObject().get("Id").getAsString())));
			}
			return page(p, "BookMarkList", marked, e -> true);
		});
	}

	private JsonArray list(String key) {
		return data.getAsJsonArray(key);
	}

	private static Predicate<JsonObject> is(String key, String value) {
		return o -> o.has(key) && o.get(key).getAsString().equals(value);
	}

	private static JsonArray filter(JsonArray all, Predicate<JsonObject> keep) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			if (keep.test(e.getAsJsonObject())) {
				out.add(e);
			}
		}
		return out;
	}

	private static Map<String, Object> one(String key, Object value) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put(key, value);
		return answer;
	}

	/** The page of the kept items at PageIndex (from 0) of PageSize, with PageCount. */
	private static JsonObject page(Map<String, String> p, String key, JsonArray all,
			Predicate<JsonObject> keep) throws GatewayServer.Fail {
		int index, size;
		try {
			index = Integer.parseInt(p.get("PageIndex"));
			size = Integer.parseInt(p.get("PageSize"));
		} catch (NumberFormatException e) {
			throw new GatewayServer.Fail("分页参数不正确");
		}
		if (index < 0 || size <= 0) {
			throw new GatewayServer.Fail("分页参数不正确");
		}
		return GatewayServer.page(key, filter(all, keep), p, false);
	}
}
