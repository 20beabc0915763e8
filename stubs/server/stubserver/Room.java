package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

/**
 * The road-show rooms (seed "rooms", by RoadShowId): who is present, the lecture stream that the
 * road show's team (TeamVipIds) posts, the questions with the team's answers, each user's scores on
 * the rating items ("roomScoreTypes"); and the voice, picture and file downloads (/v1/audio,
 * /v1/image, /v1/file) from the seed's "roomFiles" (base64 by id).
 */
public class Room {
	private final GatewayServer server;

	public Room(GatewayServer server) {
		this.server = server;
		server.on("EntryRoom", params -> {
			JsonArray present = room(params).getAsJsonArray("Present");
			if (!present.contains(new JsonPrimitive(vip(params)))) {
				present.add(vip(params));
			}
			return count(present);
		});
		server.on("LeaveRoom", params -> {
			JsonArray present = room(params).getAsJsonArray("Present");
			present.remove(new JsonPrimitive(vip(params)));
			return count(present);
		});
		server.on("GetLectureList", params -> page(room(params).getAsJsonArray("Lectures"), params));
		server.on("GetQuestionList", params -> page(room(params).getAsJsonArray("Questions"), params));
		server.on("PostLecture", params -> {
			JsonObject room = room(params);
			speaker(room, params, "只有路演方可以发布路演内容");
			JsonObject lecture = message(room, params);
			lecture.addProperty("MessageId", lecture.get("Id").getAsString());
			lecture.add("Position", user(params).get("Position"));
			room.getAsJsonArray("Lectures").add(lecture);
			return lecture;
		});
		server.on("PostQuestion", params -> {
			JsonObject room = room(params);
			JsonObject question = message(room, params);
			question.addProperty("QuestionId", question.get("Id").getAsString());
			question.addProperty("ReplayNum", "0");
			question.add("AnswerList", new JsonArray());
			room.getAsJsonArray("Questions").add(question);
			return question;
		});
		server.on("PostAnswer", params -> {
			JsonObject room = room(params);
			speaker(room, params, "只有路演方可以回答");
			for (JsonElement q : room.getAsJsonArray("Questions")) {
				JsonObject question = q.getAsJsonObject();
				if (question.get("QuestionId").getAsString().equals(params.get("QuestionId"))) {
					JsonObject answer = message(room, params);
					answer.addProperty("AnswerId", params.get("QuestionId"));
					question.getAsJsonArray("AnswerList").add(answer);
					question.addProperty("ReplayNum", String.valueOf(question.getAsJsonArray("AnswerList").size()));
					return answer;
				}
			}
			throw new GatewayServer.Fail("问题不存在");
		});
		server.on("GetRoomPersonList", params -> {
			JsonObject room = room(params);
			JsonArray persons = new JsonArray();
			for (JsonElement vipId : room.getAsJsonArray("Present")) {
				JsonObject person = new RoadShows(server.data).profile(vipId.getAsString());
				person.addProperty("Type", teamMember(room, vipId.getAsString()) ? "1" : "2");
				persons.add(person);
			}
			return persons;
		});
		server.on("GetScoreList", params -> {
			JsonObject room = room(params);
			JsonObject mine = room.getAsJsonObject("Scores").getAsJsonObject(vip(params));
			JsonArray items = new JsonArray();
			for (JsonElement t : server.data.getAsJsonArray("roomScoreTypes")) {
				JsonObject item = t.getAsJsonObject().deepCopy();
				String id = item.get("ScoreTypeId").getAsString();
				item.addProperty("Score", mine != null && mine.has(id) ? mine.get(id).getAsInt() : 0);
				items.add(item);
			}
			return items;
		});
		server.on("SubmitScore", params -> {
			JsonObject room = room(params);
			JsonObject scores = new JsonObject();
			for (String pair : params.getOrDefault("Scores", "").split(",")) {
				String[] kv = pair.split(":");
				if (kv.length == 2 && kv[1].matches("[1-5]")) {
					scores.addProperty(kv[0], Integer.parseInt(kv[1]));
				}
			}
			for (JsonElement t : server.data.getAsJsonArray("roomScoreTypes")) {
				if (!scores.has(t.getAsJsonObject().get("ScoreTypeId").getAsString())) {
					throw new GatewayServer.Fail("请为每一项打分");
				}
			}
			room.getAsJsonObject("Scores").add(vip(params), scores);
			return scores;
		});
		for (String kind : new String[] { "audio", "image", "file" }) {
			server.page("/v1/" + kind + "/", (path, params, type) -> {
				JsonElement file = server.data.getAsJsonObject("roomFiles").get(path.substring(path.lastIndexOf('/') + 1));
				type[0] = kind.equals("image") ? "image/png" : kind.equals("audio") ? "audio/amr" : "application/octet-stream";
				return file == null ? null : Base64.getDecoder().decode(file.getAsString());
			});
		}
	}

	/** The room of the road show (the "roadShows" part's, by RoadShowId), opened on first use. */
	private JsonObject room(Map<String, String> params) throws GatewayServer.Fail {
		if (vip(params).isEmpty()) {
			throw new GatewayServer.Fail("请先登录");
		}
		String id = params.getOrDefault("RoadShowId", "");
		for (JsonElement show : server.data.getAsJsonObject("roadShows").getAsJsonArray("shows")) {
			if (show.getAsJsonObject().get("RoadShowId").getAsString().equals(id)) {
				JsonObject rooms = server.data.getAsJsonObject("rooms");
				if (!rooms.has(id)) {
					JsonObject room = new JsonObject();
					room.addProperty("NextId", 1);
					for (String list : new String[] { "Present", "Lectures", "Questions" }) {
						room.add(list, new JsonArray());
					}
					room.add("Scores", new JsonObject());
					rooms.add(id, room);
				}
				JsonObject room = rooms.getAsJsonObject(id);
				room.add("TeamVipIds", show.getAsJsonObject().get("TeamVipIds"));
				return room;
			}
		}
		throw new GatewayServer.Fail("路演不存在");
	}

	private static String vip(Map<String, String> params) {
		return params.getOrDefault("VipId", "");
	}

	private static JsonObject count(JsonArray present) {
		JsonObject data = new JsonObject();
		data.addProperty("PersonCount", present.size());
		return data;
	}

	private static boolean teamMember(JsonObject room, String vipId) {
		return Arrays.asList(room.get("TeamVipIds").getAsString().split(",")).contains(vipId);
	}

	private static void speaker(JsonObject room, Map<String, String> params, String refusal) throws GatewayServer.Fail {
		if (!teamMember(room, vip(params))) {
			throw new GatewayServer.Fail(refusal);
		}
	}

	/** The newest messages come first in pages: page 0 holds the last PageSize ones, in time order. */
	private static JsonObject page(JsonArray all, Map<String, String> params) {
		JsonObject data = GatewayServer.page("Page", all, params, true);
		data.addProperty("PageIndex", Integer.parseInt(params.get("PageIndex")));
		data.addProperty("PageCount", Math.max(1, data.get("PageCount").getAsInt()));
		return data;
	}

	/** A new message of the room from the user: its content, type and the poster's card. */
	private JsonObject message(JsonObject room, Map<String, String> params) throws GatewayServer.Fail {
		String content = params.getOrDefault("MessageContent", "").trim();
		if (content.isEmpty()) {
			throw new GatewayServer.Fail("内容不能为空");
		}
		int id = room.get("NextId").getAsInt();
		room.addProperty("NextId", id + 1);
		JsonObject user = user(params);
		JsonObject message = new JsonObject();
		message.addProperty("Id", String.valueOf(id));
		message.addProperty("LectureId", params.get("RoadShowId"));
		message.addProperty("Poster", vip(params));
		message.add("VipName", user.get("VipName"));
		message.add("Company", user.get("Company"));
		message.add("HeadImg", user.get("HeadImgUrl"));
		message.addProperty("MessageContent", content);
		message.addProperty("ContentType", Integer.parseInt(params.getOrDefault("ContentType", "1")));
		message.addProperty("PostTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return message;
	}

	/** The user's card as others see it (empty texts for one not there). */
	private JsonObject user(Map<String, String> params) {
		return new RoadShows(server.data).profile(vip(params));
	}
}
