/*
 * Tests the road-show request screen. Wheels pick a date and time, and apply_btn sends a request
 * that the stub server appends to roadShows.requests. The screen then finishes with a success
 * toast. A second request while the first is still pending, and a request for an unapproved
 * project, must show no toast, must not finish and must add no request. goBack still closes the
 * screen.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.ui.widget.wheelview.WheelView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class ApplyRoadActivityTest extends GJTestCase {
	/**
	 * Always signs in as 1001; the name extra picks the project and is shown as the title.
	 */
	private ApplyRoadActivity open(String project) {
		signIn("1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyRoadActivity.class)
				.putExtra("name", project).putExtra("time", "2026-01-01");
		return Robolectric.buildActivity(ApplyRoadActivity.class, intent).setup().get();
	}

	private static WheelView wheel(ApplyRoadActivity activity, int id) {
		return (WheelView) activity.findViewById(id);
	}

	/** Picks next year, 31 January then February (the day follows the month), 09:55 and applies. */
	@Test
	public void thePickedDateAndTimeAreSentAndTheScreenCloses() throws Exception {
		ApplyRoadActivity activity = open("明远智能家居");
		assertEquals("明远智能家居", ((TextView) activity.findViewById(R.id.my_tv_project_title)).getText().toString());
		// The order matters: day 31 is set while January is selected, and February is picked
		// afterwards, so the day has to follow the month down to February's last day.
		wheel(activity, R.id.year).getChildAt(3).performClick();
		wheel(activity, R.id.month).setCurrentItem(0);
		wheel(activity, R.id.day).setCurrentItem(30);
		wheel(activity, R.id.month).getChildAt(3).performClick();
		wheel(activity, R.id.hour).setCurrentItem(9);
		wheel(activity, R.id.min).setCurrentItem(11);
		activity.findViewById(R.id.apply_btn).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		JsonObject request = requests().get(0).getAsJsonObject();
		// Next year's February ends on 29 when the year is divisible by 4 and on 28 otherwise.
		// Hour item 9 reads 09, and minute item 11 must read 55.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertEquals(year + "-02-" + (year % 4 == 0 ? 29 : 28) + " 09:55", request.get("Time").getAsString());
		assertEquals("p1", request.get("PoineeringId").getAsString());
		assertEquals("明远智能家居", request.get("Title").getAsString());
		assertEquals("1001", request.get("VipId").getAsString());
	}

	@Test
	public void aSecondRequestWhileTheFirstIsPendingAndOneForAnUnapprovedProjectAreRefused() throws Exception {
		ApplyRoadActivity first = open("明远智能家居");
		first.findViewById(R.id.apply_btn).performClick();
		waitFor(() -> first.isFinishing());
		ShadowToast.reset();
		ApplyRoadActivity second = open("明远智能家居"), unapproved = open("乐学英语");
		second.findViewById(R.id.apply_btn).performClick();
		unapproved.findViewById(R.id.apply_btn).performClick();
		// Success would show as a finish or a toast, so with nothing to wait for the test simply
		// lets one second pass.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertFalse(second.isFinishing() || unapproved.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		// Only the first request reached the server.
		assertEquals(1, requests().size());
		assertTrue(second.findViewById(R.id.goBack).performClick());
		assertTrue(second.isFinishing());
	}

	private JsonArray requests() {
		return server.data.getAsJsonObject("roadShows").getAsJsonArray("requests");
	}
}
