/*
 * Each request family is a stateless singleton returned by a static accessor. Every method funnels
 * into call or own, which pack a method name plus alternating key and value strings into a new
 * HashMap. own also stamps the signed-in user's id, read from GJApplication when the map is built,
 * so a map built before sign-in carries an empty VipId. Numbers become decimal strings and lists
 * become JSON through Gson before they go in. Screens hand these maps to the network layer from
 * their onStart, as CheckPhoneActivity does.
 */
package cn.obsaren.gaojin.mgr;

import android.content.Context;

import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.net.Things;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the form parameters of every gateway request. Each map names its server call under
 * "Method"; the signed-in user goes as "VipId" where the call is the user's own.
 */
public class MgrNet {
	/**
	 * Created once with the class and shared by every caller, which works because they hold no
	 * state.
	 */
	private static final UserNet USER = new UserNet();
	private static final PricesNet PRICES = new PricesNet();
	private static final NewsNet NEWS = new NewsNet();
	private static final ActivityNet ACTIVITY = new ActivityNet();
	private static final QueryNet QUERY = new QueryNet();

	public static UserNet User() {
		return USER;
	}

	public static PricesNet Prices() {
		return PRICES;
	}

	public static NewsNet News() {
		return NEWS;
	}

	public static ActivityNet Activity() {
		return ACTIVITY;
	}

	public static QueryNet Query() {
		return QUERY;
	}

	/**
	 * keyValues alternate key and value: call("GetNewsList", "NewsTypeId", null, "PageIndex", "1")
	 * gives Method=GetNewsList, NewsTypeId="" and PageIndex=1. A trailing key with no value is
	 * dropped because the loop needs i + 1 in range, and a repeated key keeps its last value.
	 */
	static HashMap<String, String> call(String method, String... keyValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Method", method);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * VipId is put after the pairs, so it overrides any VipId passed in, and it is "" when nobody
	 * is signed in; GJApplication.onCreate must have run, or newInstance is null.
	 */
	static HashMap<String, String> own(String method, String... keyValues) {
		HashMap<String, String> map = call(method, keyValues);
		map.put("VipId", GJApplication.newInstance().getUserId_2());
		return map;
	}

	public static class UserNet {
		public HashMap<String, String> getCodeByPhones(String phone) {
			return call("GetValidationCode", "Phone", phone);
		}

		public HashMap<String, String> getCodeByPhone(String phone) {
			return call("GetValidationCode", "Phone", phone);
		}

		public HashMap<String, String> getUserByValidation(String validationId, String code) {
			return call("LoginByValidation", "ValidationID", validationId, "Code", code);
		}

		public HashMap<String, String> getReg(String phone, String code, String validationId) {
			return call("Register", "Phone", phone, "Code", code, "ValidationID", validationId);
		}

		public HashMap<String, String> getBindPhone(String phone, String code, String validationId) {
			return own("BindPhone", "Phone", phone, "Code", code, "ValidationID", validationId);
		}

		public HashMap<String, String> getUserBasicInfo() {
			return own("GetUserBasicInfo");
		}

		/**
		 * Uses call, so the vipId given is asked for instead of the signed-in user.
		 */
		public HashMap<String, String> getUserBasicInfo(String vipId) {
			return call("GetUserBasicInfo", "VipId", vipId);
		}

		public HashMap<String, String> getUserBasicInfoByHXUserId(String hxUserId) {
			return call("GetUserBasicInfoByHXUserId", "HXUserID", hxUserId);
		}

		public HashMap<String, String> getUserInfo() {
			return own("GetUserInfo");
		}

		/**
		 * The three token maps use the same Method-plus-pairs shape, with a fixed grant_type in
		 * the first two.
		 */
		public HashMap<String, String> get_ACCESS_TOKEN(String code) {
			return call("access_token", "code", code, "grant_type", "authorization_code");
		}

		public HashMap<String, String> refresh_ACCESS_TOKEN(String refreshToken) {
			return call("refresh_token", "refresh_token", refreshToken, "grant_type", "refresh_token");
		}

		public HashMap<String, String> CHECK_ACCESS_TOKEN(String accessToken, String openid) {
			return call("auth", "access_token", accessToken, "openid", openid);
		}

		public HashMap<String, String> getIMService() {
			return own("GetIMService");
		}

		public HashMap<String, String> getImg() {
			return call("GetCarouselInfo");
		}

		/**
		 * Same server call as PricesNet.getCollectAction, which takes the type as a string instead
		 * of an int.
		 */
		public HashMap<String, String> getBookMarkList(int type, int pageIndex, int pageSize) {
			return own("GetBookMarkList", "Type", String.valueOf(type), "PageIndex",
					String.valueOf(pageIndex), "PageSize", String.valueOf(pageSize));
		}

		/**
		 * versionName comes from the package manager; if the lookup throws or versionName is null,
		 * the server gets an empty Version.
		 */
		public HashMap<String, String> getUpdate(Context context) {
			String version = "";
			try {
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
			return call("GetAppVersion", "Version", version);
		}
	}

	public static class PricesNet {
		public HashMap<String, String> getWeiXinLogin(String code) {
			return call("WeiXinLogin", "Code", code);
		}

		/**
		 * A null argument, such as a GJConstants.Global field before a successful bind, is sent as
		 * "".
		 */
		public HashMap<String, String> getBaiDuBing(String appId, String channelId, String userId) {
			return own("BindPush", "AppId", appId, "ChannelId", channelId, "UserId", userId);
		}

		public HashMap<String, String> getPriceType() {
			return call("GetRaiseType");
		}

		public HashMap<String, String> getCollectAction(String type, int pageIndex, int pageSize) {
			return own("GetBookMarkList", "Type", type, "PageIndex", String.valueOf(pageIndex),
					"PageSize", String.valueOf(pageSize));
		}

		public HashMap<String, String> getLoadShow(int pageIndex, int pageSize, String type) {
			return own("GetRoadShowList", "PageIndex", String.valueOf(pageIndex), "PageSize",
					String.valueOf(pageSize), "Type", type);
		}

		public HashMap<String, String> getRoadDetail(String roadShowId) {
			return own("GetRoadShowDetail", "RoadShowId", roadShowId);
		}

		public HashMap<String, String> getApply(String poineeringId) {
			return own("ApplyPoineering", "PoineeringId", poineeringId);
		}

		public HashMap<String, String> getRoadApply(String title, String time) {
			return own("ApplyRoadShow", "Title", title, "Time", time);
		}

		public HashMap<String, String> getApplyIng(String poineeringId, String status, int pageIndex, int pageSize) {
			return own("GetApplicationList", "PoineeringId", poineeringId, "Status", status, "PageIndex",
					String.valueOf(pageIndex), "PageSize", String.valueOf(pageSize));
		}

		/**
		 * Built with call but adds VipId as a pair, so it ends up like own. getApplyCheck("7",
		 * "31", "1") gives PoineeringId=7, ApplicantId=31, Type=1 and VipId set to the signed-in
		 * user's id.
		 */
		public HashMap<String, String> getApplyCheck(String poineeringId, String vipId, String type) {
			return call("AuditApplication", "PoineeringId", poineeringId, "ApplicantId", vipId, "Type", type,
					"VipId", GJApplication.newInstance().getUserId_2());
		}

		/**
		 * Filters left null go as "" rather than being left out, so every key is always present.
		 */
		public HashMap<String, String> getEntrepreneus(String title, String cityCodes, String industryCodes,
				String roundCodes, String amount, int pageIndex, int pageSize) {
			return own("GetPoineeringList", "Title", title, "CityCodes", cityCodes, "IndustryCodes",
					industryCodes, "RoundCodes", roundCodes, "Amount", amount, "PageIndex",
					String.valueOf(pageIndex), "PageSize", String.valueOf(pageSize));
		}

		public HashMap<String, String> getMyRound() {
			return call("GetRounds");
		}

		public HashMap<String, String> getMyINtrust() {
			return call("GetIndustries");
		}

		public HashMap<String, String> getAdress() {
			return call("GetCities");
		}

		public HashMap<String, String> getMoney() {
			return call("GetAmounts");
		}

		public HashMap<String, String> getEntrepreneusDetail(String poineeringId) {
			return own("GetPoineeringDetail", "PoineeringId", poineeringId);
		}

		public HashMap<String, String> getEntrepreneusTeamDetail(String poineeringId) {
			return call("GetPoineeringTeam", "PoineeringId", poineeringId);
		}

		public HashMap<String, String> getEntrepreneusTrad(String poineeringId) {
			return call("GetPoineeringHistory", "PoineeringId", poineeringId);
		}

		public HashMap<String, String> getCreateAdress(String parentId) {
			return call("GetAreas", "ParentId", parentId);
		}

		public HashMap<String, String> getMyProject(int pageIndex, int pageSize) {
			return own("GetMyPoineeringList", "PageIndex", String.valueOf(pageIndex), "PageSize",
					String.valueOf(pageSize));
		}

		public HashMap<String, String> getCreate(String title, String resource, String logoUrl,
				String milestoneDate, String provinceId, String cityId, String industryCodes, String roundCode,
				String moneyMax, String moneyMin, String stockMax, String stockMin, String research) {
			return own("CreatePoineering", "Title", title, "Resource", resource, "LogoUrl", logoUrl,
					"MilestoneDate", milestoneDate, "ProvinceId", provinceId, "CityId", cityId, "IndustryCodes",
					industryCodes, "RoundCode", roundCode, "MoneyMax", moneyMax, "MoneyMin", moneyMin,
					"StockMax", stockMax, "StockMin", stockMin, "Research", research);
		}
	}

	public static class NewsNet {
		public HashMap<String, String> getNewsTypeList() {
			return call("GetNewsTypeList");
		}

		/**
		 * Goes through own, so VipId is sent; getTopList below goes through call and sends none.
		 */
		public HashMap<String, String> getNewsList(String typeId, int pageIndex, int pageSize) {
			return own("GetNewsList", "NewsTypeId", typeId, "PageIndex", String.valueOf(pageIndex),
					"PageSize", String.valueOf(pageSize));
		}

		public HashMap<String, String> getTopList(String typeId) {
			return call("GetTopNewsList", "NewsTypeId", typeId);
		}
	}

	public static class ActivityNet {
		public HashMap<String, String> GetEventsTypeList() {
			return call("GetEventsTypeList");
		}

		public HashMap<String, String> getRecentEventsList(int pageIndex, int pageSize, String typeName) {
			return own("GetEventListByTypeName", "PageIndex", String.valueOf(pageIndex), "PageSize",
					String.valueOf(pageSize), "TypeName", typeName);
		}

		public HashMap<String, String> getReviewEventList(int pageIndex, int pageSize) {
			return own("GetReviewEventList", "PageIndex", String.valueOf(pageIndex), "PageSize",
					String.valueOf(pageSize));
		}

		public HashMap<String, String> getSpace(int pageIndex, int pageSize, int status) {
			return own("GetMyEventList", "PageIndex", String.valueOf(pageIndex), "PageSize",
					String.valueOf(pageSize), "Status", String.valueOf(status));
		}
	}

	public static class QueryNet {
		/**
		 * A null parentId is sent as "".
		 */
		public HashMap<String, String> getDataCollList(String controllType, String optionName, String parentId) {
			return call("GetDataCollList", "ControllType", controllType, "OptionName", optionName, "ParentId",
					parentId);
		}

		/**
		 * things becomes a JSON array through Gson. One Things("Region", "City", "5", "2") goes as
		 * [{"Name":"Region","Column":"City","Value":"5","Type":"2"}], and the whole array travels
		 * as the single Things value.
		 */
		public HashMap<String, String> getSchoolFriendsByChioce(int pageIndex, int pageSize, List<Things> things) {
			return own("GetSchoolFriendsByChioce", "PageIndex", String.valueOf(pageIndex), "PageSize",
					String.valueOf(pageSize), "Things", new Gson().toJson(things));
		}

		public HashMap<String, String> getRoadMessageList(String projectId) {
			return call("GetRoadMessageList", "PoineeringId", projectId);
		}

		/**
		 * The message ids are sent as a JSON array such as ["a","b"], with the VipId given; the
		 * signed-in user is not added.
		 */
		public HashMap<String, String> forwardMessage(List<String> messageIds, String vipId) {
			return call("ForwardMessage", "MessageIds", new Gson().toJson(messageIds), "VipId", vipId);
		}
	}
}
