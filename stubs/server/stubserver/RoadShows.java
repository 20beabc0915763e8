package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Road shows (seed key "roadShows"): the shows with their project (the "projects" part's) and
 * team, the users' applications to a project with their audit state, the investors' profiles
 * shown to the team, and the users' requests to hold a road show. Images: /roadshow/img/.
 */
public class RoadShows {
	private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private final JsonObject root, data;

	public RoadShows(GatewayServer server) {
		this(server.data);
		server.on("GetRoadShowList", this::list);
		server.on("GetRoadShowDetail", this::detail);
		server.on("ApplyPoineering", this::apply);
		server.on("GetApplicationList", this::applications);
		server.on("AuditApplication", this::audit);
		server.on("ApplyRoadShow", this::request);
		server.page("/roadshow/img/", (path, params, type) -> {
			type[0] = "image/png";
			BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(new Color(path.hashCode() & 0xFFFFFF));
			g.fillRect(0, 0, 60, 40);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		});
	}

	/** A user's application to a project: 0 pending, 1 approved, 2 rejected, 3 none. */
	public static int applicationStatus(JsonObject data, String poineeringId, String vipId) {
		JsonObject application = new RoadShows(data).application(poineeringId, vipId);
		return application == null ? 3 : application.get("Status").getAsInt();
	}

	RoadShows(JsonObject root) {
		this.root = root;
		data = root.getAsJsonObject("roadShows");
	}

	/** Type "1": shows not yet ended, soonest first; "2": ended ones, latest first. */
	private Object list(Map<String, String> p) throws GatewayServer.Fail {
		String type = p.get("Type");
		if (!"1".equals(type) && !"2".equals(type)) {
			throw new GatewayServer.Fail("路演类型错误");
		}
		LocalDateTime now = LocalDateTime.now();
		List<JsonObject> shows = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("shows")) {
			JsonObject show = e.getAsJsonObject();
			if (time(show, "EndTime").isBefore(now) == "2".equals(type)) {
				shows.add(show);
			}
		}
		Comparator<JsonObject> byBegin = Comparator.comparing(s -> time(s, "BeiginTime"));
		shows.sort("1".equals(type) ? byBegin : byBegin.reversed());
		JsonArray rows = new JsonArray();
		for (JsonObject show : shows) {
			JsonObject row = show.deepCopy();
			row.remove("RoadShowDesc");
			row.addProperty("imgUrl", show.get("ProjectImg").getAsString());
			row.addProperty("DateDif", dateDif(show, now));
			row.addProperty("RowNum", rows.size() + 1);
			rows.add(row);
		}
		return GatewayServer.page("RoadShowList", rows, p, false);
	}

	private static String dateDif(JsonObject show, LocalDateTime now) {
		if (time(show, "EndTime").isBefore(now)) {
			return "已结束";
		}
		if (!time(show, "BeiginTime").isAfter(now)) {
			return "路演中";
		}
		long days = Duration.between(now.toLocalDate().atStartOfDay(),
				time(show, "BeiginTime").toLocalDate().atStartOfDay()).toDays();
		return days == 0 ? "今天开始" : days + "天后开始";
	}

	/** The show with the user's application status and the project's application counts. */
	private Object detail(Map<String, String> p) throws GatewayServer.Fail {
		JsonObject show = show(p.get("RoadShowId")).deepCopy();
		String pid = show.get("PoineeringId").getAsString();
		JsonObject application = application(pid, p.get("VipId"));
		show.addProperty("ApplicationSatus", application == null ? 3 : application.get("Status").getAsInt());
		show.addProperty("AuthCount", applications(pid, -1).size());
		show.addProperty("PassCount", applications(pid, 1).size());
		JsonObject answer = new JsonObject();
		answer.add("RoadShowDetail", show);
		return answer;
	}

	/** A new or a refused application goes (back) to pending review. */
	private Object apply(Map<String, String> p) throws GatewayServer.Fail {
		String pid = p.get("PoineeringId"), vipId = p.get("VipId");
		if (vipId == null || vipId.isEmpty()) {
			throw new GatewayServer.Fail("请先登录");
		}
		if (project(pid) == null) {
			throw new GatewayServer.Fail("项目不存在");
		}
		if (team(pid).contains(vipId)) {
			throw new GatewayServer.Fail("不能申请自己的项目");
		}
		JsonObject application = application(pid, vipId);
		if (application != null && application.get("Status").getAsInt() == 1) {
			throw new GatewayServer.Fail("您的申请已通过");
		}
		if (application == null) {
			application = new JsonObject();
			application.addProperty("PoineeringId", pid);
			application.addProperty("VipId", vipId);
			data.getAsJsonArray("applications").add(application);
		}
		application.addProperty("Status", 0);
		JsonObject answer = new JsonObject();
		answer.addProperty("ApplicationResult", 1);
		return answer;
	}

	/** Status "0": pending applicants; "1": audited ones with their result; for the team only. */
	private Object applications(Map<String, String> p) throws GatewayServer.Fail {
		String pid = p.get("PoineeringId");
		checkTeam(pid, p.get("VipId"));
		List<JsonObject> list = applications(pid, -1);
		boolean pending = "0".equals(p.get("Status"));
		list.removeIf(a -> (a.get("Status").getAsInt() == 0) != pending);
		JsonArray rows = new JsonArray();
		for (JsonObject application : list) {
			JsonObject row = profile(application.get("VipId").getAsString());
			row.addProperty("BPstatus", application.get("Status").getAsInt());
			row.addProperty("rownum", rows.size() + 1);
			rows.add(row);
		}
		JsonObject answer = counts(pid);
		answer.add("ApplicationList", GatewayServer.page("ApplicationList", rows, p, false).get("ApplicationList"));
		return answer;
	}

	/** Type "1" approves, "2" rejects a pending application; only the project's team audits. */
	private Object audit(Map<String, String> p) throws GatewayServer.Fail {
		String pid = p.get("PoineeringId"), type = p.get("Type");
		checkTeam(pid, p.get("VipId"));
		if (!"1".equals(type) && !"2".equals(type)) {
			throw new GatewayServer.Fail("审核类型错误");
		}
		JsonObject application = application(pid, p.get("ApplicantId"));
		if (application == null) {
			throw new GatewayServer.Fail("申请不存在");
		}
		if (application.get("Status").getAsInt() != 0) {
			throw new GatewayServer.Fail("该申请已审核");
		}
		application.addProperty("Status", Integer.parseInt(type));
		JsonObject answer = counts(pid);
		answer.addProperty("AuditResult", 1);
		return answer;
	}

	/** A request to hold a road show for one of the user's approved projects at the picked time. */
	private Object request(Map<String, String> p) throws GatewayServer.Fail {
		String title = p.get("Title"), vipId = p.get("VipId");
		JsonObject project = null;
		for (JsonElement e : root.getAsJsonObject("projects").getAsJsonArray("list")) {
			JsonObject candidate = e.getAsJsonObject();
			if (candidate.get("Title").getAsString().equals(title)
					&& team(candidate.get("PoineeringId").getAsString()).contains(vipId)) {
				project = candidate;
			}
		}
		if (project == null) {
			throw new GatewayServer.Fail("没有这个项目");
		}
		if (project.get("Status").getAsInt() != 1) {
			throw new GatewayServer.Fail("项目通过审核后才能申请路演");
		}
		try {
			LocalDateTime.parse(p.get("Time"), PICKED);
		} catch (RuntimeException e) {
			throw new GatewayServer.Fail("路演时间格式不正确");
		}
		JsonArray requests = data.getAsJsonArray("requests");
		for (JsonElement e : requests) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("PoineeringId").getAsString().equals(project.get("PoineeringId").getAsString())
					&& r.get("Status").getAsInt() == 0) {
				throw new GatewayServer.Fail("该项目的路演申请正在审核");
			}
		}
		JsonObject request = new JsonObject();
		request.add("PoineeringId", project.get("PoineeringId"));
		request.addProperty("Title", title);
		request.addProperty("Time", p.get("Time"));
		request.addProperty("VipId", vipId);
		request.addProperty("ApplyDate", LocalDate.now().toString());
		request.addProperty("Status", 0);
		requests.add(request);
		return request;
	}

	private JsonObject show(String roadShowId) throws GatewayServer.Fail {
		for (JsonElement e : data.getAsJsonArray("shows")) {
			if (e.getAsJsonObject().get("RoadShowId").getAsString().equals(roadShowId)) {
				return e.getAsJsonObject();
			}
		}
		throw new GatewayServer.Fail("路演不存在");
	}

	/** The project's team: its TeamVipIds among the projects, and those of its road shows. */
	private List<String> team(String pid) {
		List<String> team = new ArrayList<String>();
		JsonObject project = project(pid);
		if (project != null) {
			team.addAll(Arrays.asList(project.get("TeamVipIds").getAsString().split(",")));
		}
		for (JsonElement e : data.getAsJsonArray("shows")) {
			JsonObject show = e.getAsJsonObject();
			if (show.get("PoineeringId").getAsString().equals(pid)) {
				team.addAll(Arrays.asList(show.get("TeamVipIds").getAsString().split(",")));
			}
		}
		return team;
	}

	/** The project (seed "projects", list) with that id, or null. */
	private JsonObject project(String pid) {
		for (JsonElement e : root.getAsJsonObject("projects").getAsJsonArray("list")) {
			if (e.getAsJsonObject().get("PoineeringId").getAsString().equals(pid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void checkTeam(String pid, String vipId) throws GatewayServer.Fail {
		if (!team(pid).contains(vipId)) {
			throw new GatewayServer.Fail("只有项目团队成员可以查看和审核申请");
		}
	}

	private JsonObject application(String pid, String vipId) {
		for (JsonElement e : data.getAsJsonArray("applications")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("PoineeringId").getAsString().equals(pid) && a.get("VipId").getAsString().equals(vipId)) {
				return a;
			}
		}
		return null;
	}

	/** The project's applications in the given state (-1: all), in the order they came. */
	private List<JsonObject> applications(String pid, int status) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("applications")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("PoineeringId").getAsString().equals(pid)
					&& (status < 0 || a.get("Status").getAsInt() == status)) {
				list.add(a);
			}
		}
		return list;
	}

	private JsonObject counts(String pid) {
		JsonObject counts = new JsonObject();
		counts.addProperty("UnAuditedCount", applications(pid, 0).size());
		counts.addProperty("AuditedCount", applications(pid, 1).size() + applications(pid, 2).size());
		return counts;
	}

	/** A user (an applicant, an attendee) as others see them: the user's card, completed by their investor profile. */
	JsonObject profile(String vipId) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "VipName", "Company", "Position", "HeadImgUrl", "IndustryName", "RoundName" }) {
			row.addProperty(key, "");
		}
		row.addProperty("VipId", vipId);
		List<JsonElement> cards = new ArrayList<JsonElement>(data.getAsJsonArray("investors").asList());
		JsonObject user = GatewayServer.user(root, "VipId", vipId);
		if (user != null) {
			cards.add(0, user);
		}
		for (JsonElement e : cards) {
			JsonObject card = e.getAsJsonObject();
			if (card.get("VipId").getAsString().equals(vipId)) {
				for (String key : row.keySet().toArray(new String[0])) {
					if (card.has(key) && !card.get(key).isJsonNull()) {
						row.add(key, card.get(key));
					}
				}
			}
		}
		return row;
	}

	private static LocalDateTime time(JsonObject show, String key) {
		return LocalDateTime.parse(show.get(key).getAsString());
	}
}
