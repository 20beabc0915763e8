package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Member query: the pickers' option lists and the search over the members (seed key "Query":
 * "options" by list, "members" with their values under the columns the app filters by).
 */
public class Query {
	private final GatewayServer server;

	public Query(GatewayServer server) {
		this.server = server;
		server.on("GetDataCollList", this::options);
		server.on("GetSchoolFriendsByChioce", this::search);
	}

	private JsonObject query() {
		return server.data.getAsJsonObject("Query");
	}

	/** Options by ControllType ("6" by OptionName); classes ("103") only of the lesson in ParentId, if given. */
	private Object options(Map<String, String> p) throws GatewayServer.Fail {
		String type = p.get("ControllType");
		JsonArray list = query().getAsJsonObject("options").getAsJsonArray("6".equals(type) ? p.get("OptionName") : type);
		if (list == null) {
			throw new GatewayServer.Fail("没有这类选项");
		}
		String parent = p.get("ParentId");
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			if ("103".equals(type) && parent != null && !parent.isEmpty() && !parent.equals(o.get("parentId").getAsString())) {
				continue;
			}
			Map<String, String> item = new LinkedHashMap<String, String>();
			item.put("id", o.get("id").getAsString());
			item.put("text", o.get("text").getAsString());
			items.add(item);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("queryList", items);
		return data;
	}

	/** Members matching every filter (text fields "1" by part, options by id), one page of them. */
	private Object search(Map<String, String> p) {
		List<Map<String, String>> things = new Gson().fromJson(p.get("Things"),
				new TypeToken<List<Map<String, String>>>() {}.getType());
		JsonArray found = new JsonArray();
		for (JsonElement e : query().getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			boolean all = things != null && !things.isEmpty();
			for (int i = 0; all && i < things.size(); i++) {
				Map<String, String> t = things.get(i);
				JsonElement v = m.get(t.get("Column"));
				String value = v == null ? null : v.getAsString();
				all = value != null && ("1".equals(t.get("Type")) ? value.contains(t.get("Value")) : value.equals(t.get("Value")));
			}
			if (all) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "VIPID", "HeadImgUrl", "VipName", "CourseInfoName", "Col11" }) {
					row.addProperty(key, m.get(key).getAsString());
				}
				found.add(row);
			}
		}
		if (found.isEmpty()) {
			return new GatewayServer.Said(Map.of("IsSearch", false),
					things == null || things.isEmpty() ? "请至少选择一个查询条件" : "没有找到符合条件的会员");
		}
		JsonObject data = GatewayServer.page("AlumniList", found, p, false);
		data.addProperty("IsSearch", true);
		data.addProperty("rowCount", found.size());
		return data;
	}
}
