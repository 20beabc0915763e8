package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Founders' projects, under the seed's "projects": the option lists (rounds, industries, cities,
 * amounts, provinces with their cities), the projects ("list": each with its Team and History;
 * RoadShows keeps the applications to them), each user's events, the road-show message files and
 * what users forwarded, and uploaded logos (base64 by name).
 */
public class Projects {
	private static final String FILES = "http://gateway.example/Module/Files/";
	private final JsonObject seed;
	private final JsonObject projects;
	private final JsonArray list;

	public Projects(GatewayServer server) {
		seed = server.data;
		projects = server.data.getAsJsonObject("projects");
		list = projects.getAsJsonArray("list");
		server.on("GetRounds", params -> wrap("Rounddt", projects.get("rounds")));
		server.on("GetIndustries", params -> wrap("Industrydt", projects.get("industries")));
		server.on("GetCities", params -> wrap("Citys", projects.get("cities")));
		server.on("GetAmounts", params -> wrap("Amouents", projects.get("amounts")));
		server.on("GetAreas", this::areas);
		server.on("GetPoineeringList", this::search);
		server.on("GetMyPoineeringList", params -> {
			JsonArray mine = new JsonArray();
			for (JsonElement p : list) {
				if (str(p, "CreateBy").equals(params.get("VipId"))) {
					mine.add(row(p.getAsJsonObject()));
				}
			}
			return GatewayServer.page("poineeringList", mine, params, false);
		});
		server.on("GetPoineeringDetail", params -> {
			JsonObject p = find(params.get("PoineeringId"));
			JsonObject data = new JsonObject();
			data.add("poineeringObject", row(p));
			data.addProperty("ApplicationSatus", RoadShows.applicationStatus(seed, str(p, "PoineeringId"), params.get("VipId")));
			data.add("HXUserID", p.get("HXUserID"));
			data.add("TeamVipIds", p.get("TeamVipIds"));
			return data;
		});
		server.on("GetPoineeringTeam", params -> wrap("teamList", find(params.get("PoineeringId")).get("Team")));
		server.on("GetPoineeringHistory", params -> wrap("historyList", find(params.get("PoineeringId")).get("History")));
		// ApplyPoineering: RoadShows keeps the applications to a project.
		server.on("CreatePoineering", this::create);
		server.on("GetMyEventList", params -> {
			JsonArray events = new JsonArray();
			JsonElement own = projects.getAsJsonObject("events").get(params.get("VipId"));
			for (JsonElement e : own == null ? new JsonArray() : own.getAsJsonArray()) {
				if ("1111".equals(params.get("Status")) || str(e, "EventStatus").equals(params.get("Status"))) {
					events.add(e);
				}
			}
			return GatewayServer.page("EventListByTypeName", events, params, false);
		});
		server.on("GetRoadMessageList", params -> {
			JsonArray files = new JsonArray();
			for (JsonElement f : projects.getAsJsonArray("files")) {
				if (str(f, "ProjectId").equals(params.get("PoineeringId"))) {
					files.add(f);
				}
			}
			return wrap("Page", files);
		});
		server.on("ForwardMessage", params -> {
			String[] ids = new Gson().fromJson(params.get("MessageIds"), String[].class);
			JsonObject forwarded = projects.getAsJsonObject("forwarded");
			if (!forwarded.has(params.get("VipId"))) {
				forwarded.add(params.get("VipId"), new JsonArray());
			}
			for (String id : ids) {
				if (!fileIds().contains(id)) {
					throw new GatewayServer.Fail("文件不存在");
				}
			}
			for (String id : ids) {
				forwarded.getAsJsonArray(params.get("VipId")).add(id);
			}
			return null;
		});
		server.page("/Module/Upload.aspx", (path, params, type) -> {
			JsonObject uploads = projects.getAsJsonObject("uploads");
			String name = "logo" + (uploads.size() + 1) + ".png";
			uploads.addProperty(name, params.get("@body"));
			JsonObject answer = new JsonObject();
			answer.addProperty("code", 0);
			answer.addProperty("data", FILES + name);
			return answer.toString().getBytes(StandardCharsets.UTF_8);
		});
		server.page("/Module/Files/", (path, params, type) -> {
			String name = path.substring(path.lastIndexOf('/') + 1);
			JsonElement upload = projects.getAsJsonObject("uploads").get(name);
			if (upload != null) {
				type[0] = "image/png";
				return Base64.getDecoder().decode(upload.getAsString());
			}
			for (JsonElement p : list) {
				if (str(p, "ProjectPlan").equals(FILES + name)) {
					type[0] = "application/pdf";
					return ("%PDF-1.4\n% BP: " + str(p, "Title") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
				}
			}
			return null;
		});
	}

	/** Approved projects matching the title and every filter sent (comma lists; empty = any). */
	private Object search(Map<String, String> params) {
		List<String> cities = codes(params.get("CityCodes"));
		List<String> industries = codes(params.get("IndustryCodes"));
		List<String> rounds = codes(params.get("RoundCodes"));
		String[] amount = (params.get("Amount") + "-").split("-", -1);
		JsonArray found = new JsonArray();
		for (JsonElement e : list) {
			JsonObject p = e.getAsJsonObject();
			boolean industry = industries.isEmpty();
			for (String code : codes(str(p, "IndustryCode"))) {
				industry |= industries.contains(code);
			}
			if (p.get("Status").getAsInt() == 1 && str(p, "Title").contains(params.get("Title")) && industry
					&& (cities.isEmpty() || cities.contains(str(p, "CityCode")))
					&& (rounds.isEmpty() || rounds.contains(str(p, "RoundCode")))
					&& (amount[0].isEmpty() || Double.parseDouble(str(p, "FinancingAmountMax")) > Double.parseDouble(amount[0])
							&& (amount[1].isEmpty() || Double.parseDouble(str(p, "FinancingAmountMin")) < Double.parseDouble(amount[1])))) {
				found.add(row(p));
			}
		}
		return GatewayServer.page("poineeringList", found, params, false);
	}

	/** Provinces for ParentId "", else the province's cities. */
	private Object areas(Map<String, String> params) throws GatewayServer.Fail {
		JsonArray areas = new JsonArray();
		for (JsonElement province : projects.getAsJsonArray("provinces")) {
			if (params.get("ParentId").isEmpty()) {
				JsonObject item = new JsonObject();
				item.add("ID", province.getAsJsonObject().get("ID"));
				item.add("Text", province.getAsJsonObject().get("Text"));
				areas.add(item);
			} else if (str(province, "ID").equals(params.get("ParentId"))) {
				return wrap("citydt", province.getAsJsonObject().get("cities"));
			}
		}
		if (areas.isEmpty()) {
			throw new GatewayServer.Fail("没有该省份");
		}
		return wrap("citydt", areas);
	}

	/** Stores the user's new project, pending review, with its founder as its team. */
	private Object create(Map<String, String> params) throws GatewayServer.Fail {
		String vipId = params.get("VipId");
		if (vipId.isEmpty()) {
			throw new GatewayServer.Fail("请先登录");
		}
		JsonObject p = new JsonObject();
		p.addProperty("PoineeringId", "p" + (list.size() + 1));
		p.addProperty("Title", params.get("Title"));
		p.addProperty("CreateBy", vipId);
		p.addProperty("TeamVipIds", vipId);
		p.addProperty("Status", 0);
		p.addProperty("CaseStatus", "待审核");
		p.addProperty("RoundCode", params.get("RoundCode"));
		p.addProperty("RoundName", names(projects.getAsJsonArray("rounds"), "OptionValue", "OptionText", params.get("RoundCode")));
		p.addProperty("IndustryCode", params.get("IndustryCodes"));
		p.addProperty("IndustryName", names(projects.getAsJsonArray("industries"), "OptionValue", "OptionText", params.get("IndustryCodes")));
		p.addProperty("ProvinceCode", params.get("ProvinceId"));
		p.addProperty("CityCode", params.get("CityId"));
		String city = "";
		for (JsonElement province : projects.getAsJsonArray("provinces")) {
			if (str(province, "ID").equals(params.get("ProvinceId"))) {
				city = names(province.getAsJsonObject().getAsJsonArray("cities"), "ID", "Text", params.get("CityId"));
			}
		}
		p.addProperty("City", city);
		p.addProperty("CityName", city);
		p.addProperty("FinancingAmountMin", params.get("MoneyMin"));
		p.addProperty("FinancingAmountMax", params.get("MoneyMax"));
		try {
			p.addProperty("StockMin", Integer.parseInt(params.get("StockMin")));
			p.addProperty("StockMax", Integer.parseInt(params.get("StockMax")));
			Double.parseDouble(params.get("MoneyMin"));
			Double.parseDouble(params.get("MoneyMax"));
		} catch (NumberFormatException e) {
			throw new GatewayServer.Fail("金额和股份须为数字");
		}
		p.addProperty("Remark", params.get("Resource"));
		p.addProperty("Description", params.get("Research"));
		p.addProperty("StartTime", params.get("MilestoneDate"));
		p.addProperty("imgUrl", params.get("LogoUrl"));
		p.addProperty("ProjectPlan", "");
		p.addProperty("Score", 0);
		p.addProperty("IsShowFree", 0);
		p.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JsonObject founder = GatewayServer.user(seed, "VipId", vipId);
		if (founder == null) {
			founder = new JsonObject();
		}
		p.addProperty("HXUserID", str(founder, "HXUserID"));
		JsonObject member = new JsonObject();
		member.addProperty("VipId", vipId);
		member.addProperty("PoineeringId", str(p, "PoineeringId"));
		member.addProperty("Name", str(founder, "VipName"));
		member.addProperty("Position", str(founder, "Position"));
		member.addProperty("HeadImgUrl", str(founder, "HeadImgUrl"));
		member.addProperty("VipRemark", "");
		JsonArray team = new JsonArray();
		team.add(member);
		p.add("Team", team);
		p.add("History", new JsonArray());
		list.add(p);
		return wrap("PoineeringId", p.get("PoineeringId"));
	}

	private JsonObject find(String id) throws GatewayServer.Fail {
		for (JsonElement p : list) {
			if (str(p, "PoineeringId").equals(id)) {
				return p.getAsJsonObject();
			}
		}
		throw new GatewayServer.Fail("项目不存在");
	}

	private List<String> fileIds() {
		List<String> ids = new ArrayList<String>();
		for (JsonElement f : projects.getAsJsonArray("files")) {
			ids.add(str(f, "MessageId"));
		}
		return ids;
	}

	/** The project without its team and history. */
	private static JsonObject row(JsonObject p) {
		JsonObject row = p.deepCopy();
		row.remove("Team");
		row.remove("History");
		return row;
	}

	private static List<String> codes(String text) {
		List<String> codes = new ArrayList<String>(Arrays.asList(text == null ? new String[0] : text.split(",")));
		codes.remove("");
		return codes;
	}

	/** The comma-joined texts of the options whose values are in the comma list. */
	private static String names(JsonArray options, String value, String text, String values) {
		List<String> names = new ArrayList<String>();
		for (String code : codes(values)) {
			for (JsonElement option : options) {
				if (str(option, value).equals(code)) {
					names.add(str(option, text));
				}
			}
		}
		return String.join(",", names);
	}

	private static String str(JsonElement e, String key) {
		JsonElement v = e.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static JsonObject wrap(String key, JsonElement value) {
		JsonObject data = new JsonObject();
		data.add(key, value);
		return data;
	}
}
