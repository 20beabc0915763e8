/*
 * Registers named handlers on GatewayServer that read and change its shared JSON data, and report
 * errors by throwing GatewayServer.Fail with a message. GetValidationCode stores a random
 * six-digit code under "validations" keyed by phone, so a newer code replaces an older one.
 * checkCode finds the code by ValidationID, also requires the Phone when one is given, and deletes
 * the code so it works only once. New users get the first free VipId counting up from 1001 and are
 * appended to "users".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users: validation codes by phone (the latest per phone, under "validations"), sign-in, registration,
 * WeChat sign-in, binding a phone, user info and the push binding, on the seed's "users".
 */
public class Users {
	private final GatewayServer server;
	private final SecureRandom random = new SecureRandom();

	public Users(GatewayServer server) {
		this.server = server;
		server.on("GetValidationCode", p -> {
			String phone = p.getOrDefault("Phone", "");
			if (!phone.matches("1[3578]\\d{9}")) {
				throw new GatewayServer.Fail("请输入正确的手机号码");
			}
			JsonObject validation = new JsonObject();
			validation.addProperty("ValidationID", UUID.randomUUID().toString());
			validation.addProperty("Code", String.format("%06d", random.nextInt(1000000)));
			validations().add(phone, validation);
			return Collections.singletonMap("ValidationID", validation.get("ValidationID").getAsString());
		});
		server.on("LoginByValidation", p -> {
			JsonObject user = GatewayServer.user(server.data, "Phone", checkCode(p));
			if (user == null) {
				throw new GatewayServer.Fail("该手机号尚未注册");
			}
			return Collections.singletonMap("UserId", str(user, "VipId"));
		});
		server.on("Register", p -> {
			String phone = checkCode(p);
			if (GatewayServer.user(server.data, "Phone", phone) != null) {
				throw new GatewayServer.Fail("该手机号已注册");
			}
			return Collections.singletonMap("VipId", str(newUser(phone, ""), "VipId"));
		});
		server.on("BindPhone", p -> {
			JsonObject user = own(p);
			String phone = checkCode(p);
			JsonObject holder = GatewayServer.user(server.data, "Phone", phone);
			if (holder != null && holder != user) {
				throw new GatewayServer.Fail("该手机号已被其他用户绑定");
			}
			user.addProperty("Phone", phone);
			return Collections.singletonMap("VipId", str(user, "VipId"));
		});
		server.on("GetUserBasicInfo", p -> basicInfo(own(p)));
		server.on("GetUserBasicInfoByHXUserId", p -> {
			JsonObject user = GatewayServer.user(server.data, "HXUserID", p.getOrDefault("HXUserID", ""));
			if (user == null) {
				throw new GatewayServer.Fail("用户不存在");
			}
			return basicInfo(user);
		});
		server.on("GetUserInfo", p -> {
			JsonObject user = own(p), info = new JsonObject();
			for (String key : new String[] { "VipName", "Col1", "HeadImgUrl", "Col11", "col36", "VipLevel", "Status", "Phone" }) {
				info.add(key, user.get(key));
			}
			JsonArray appInfo = new JsonArray();
			appInfo.add(info);
			return Collections.singletonMap("AppInfo", appInfo);
		});
		server.on("WeiXinLogin", p -> {
			String code = p.getOrDefault("Code", "");
			if (code.isEmpty()) {
				throw new GatewayServer.Fail("微信授权失败");
			}
			JsonObject user = GatewayServer.user(server.data, "WeiXinCode", code);
			if (user == null) {
				user = newUser("", code);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("VipId", str(user, "VipId"));
			answer.put("IsCertification", !str(user, "Phone").isEmpty());
			return answer;
		});
		server.on("BindPush", p -> {
			JsonObject user = own(p), push = new JsonObject();
			for (String key : new String[] { "AppId", "ChannelId", "UserId" }) {
				push.addProperty(key, p.getOrDefault(key, ""));
			}
			user.add("Push", push);
			return null;
		});
	}

	private JsonObject validations() {
		if (!server.data.has("validations")) {
			server.data.add("validations", new JsonObject());
		}
		return server.data.getAsJsonObject("validations");
	}

	/** The phone whose latest code the request names and gives right; the code is then used up. */
	private String checkCode(Map<String, String> p) throws GatewayServer.Fail {
		for (Map.Entry<String, JsonElement> entry : validations().entrySet()) {
			JsonObject validation = entry.getValue().getAsJsonObject();
			if (str(validation, "ValidationID").equals(p.get("ValidationID"))) {
				if (!str(validation, "Code").equals(p.get("Code"))
						|| p.containsKey("Phone") && !entry.getKey().equals(p.get("Phone"))) {
					throw new GatewayServer.Fail("验证码错误");
				}
				validations().remove(entry.getKey());
				return entry.getKey();
			}
		}
		throw new GatewayServer.Fail("请先获取验证码");
	}

	private JsonObject own(Map<String, String> p) throws GatewayServer.Fail {
		JsonObject user = GatewayServer.user(server.data, "VipId", p.getOrDefault("VipId", ""));
		if (user == null) {
			throw new GatewayServer.Fail("用户不存在");
		}
		return user;
	}

	private JsonObject newUser(String phone, String weiXinCode) {
		int last = 1000;
		while (GatewayServer.user(server.data, "VipId", String.valueOf(last + 1)) != null) {
			last++;
		}
		String vipId = String.valueOf(last + 1);
		JsonObject user = new JsonObject();
		user.addProperty("VipId", vipId);
		user.addProperty("Phone", phone);
		for (String key : new String[] { "VipName", "Col1", "Company", "Position", "HeadImgUrl", "Col11", "col36" }) {
			user.addProperty(key, "");
		}
		user.addProperty("VipLevel", 0);
		user.addProperty("Status", 0);
		user.addProperty("HXUserID", "hx" + vipId);
		user.addProperty("HXPwd", UUID.randomUUID().toString().substring(0, 8));
		user.addProperty("WeiXinCode", weiXinCode);
		server.data.getAsJsonArray("users").add(user);
		return user;
	}

	/** The keys the sign-in screen and the chat's IMUser read. */
	private static Map<String, String> basicInfo(JsonObject user) {
		Map<String, String> info = new LinkedHashMap<String, String>();
		info.put("VipID", str(user, "VipId"));
		for (String key : new String[] { "HXUserID", "HXPwd", "VipName", "Company", "Position" }) {
			info.put(key, str(user, key));
		}
		info.put("VipNick", str(user, "VipName"));
		info.put("HeadImg", str(user, "HeadImgUrl"));
		return info;
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}
}
