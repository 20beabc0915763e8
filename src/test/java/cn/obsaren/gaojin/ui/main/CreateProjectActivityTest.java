/*
 * Fills in the create-project form step by step. It checks the warning each incomplete submit
 * shows, the province and city dialog, the round and industry grids, the logo pick-crop-upload
 * chain and the start-date dialog. It then checks the project the stub server stores. submit
 * returns the toast that each click on creat_btn produces. A second test checks the address when
 * the province is changed after a city was chosen.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;
import cn.obsaren.gaojin.entry.CreateCityBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateProjectActivityTest extends GJTestCase {
	/**
	 * Set by each test before type or submit use it.
	 */
	private CreateProjectActivity activity;

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Resets toasts first so the returned text is the one caused by this click.
	 */
	private String submit() throws Exception {
		ShadowToast.reset();
		activity.findViewById(R.id.creat_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aFilledFormWithItsLogoIsStoredPendingReview() throws Exception {
		signIn("1001");
		activity = Robolectric.buildActivity(CreateProjectActivity.class).setup().get();
		GridView rounds = (GridView) activity.findViewById(R.id.grid_simple);
		GridView industries = (GridView) activity.findViewById(R.id.gridview);
		// Both grids fill from the server: five rounds and six industries.
		waitFor(() -> rounds.getChildCount() == 5 && industries.getChildCount() == 6);
		assertEquals(activity.getString(R.string.warn1), submit());
		type(R.id.pro_edit1, "绿色能源");
		type(R.id.pro_edit2, "光伏专利");
		type(R.id.pro_edit3, "储能电池");

		activity.findViewById(R.id.pro_address_click).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner provinces = (Spinner) dialog.findViewById(R.id.provace_sp);
		Spinner cities = (Spinner) dialog.findViewById(R.id.provace_city);
		// The city spinner starts with one entry. Selecting province index 2 loads two cities, and
		// city index 1 gives the address text in the form province-city.
		waitFor(() -> cities.getCount() == 1);
		provinces.getOnItemSelectedListener().onItemSelected(provinces, null, 2, 2);
		waitFor(() -> cities.getCount() == 2);
		cities.getOnItemSelectedListener().onItemSelected(cities, null, 1, 1);
		dialog.findViewById(R.id.address_create_btn).performClick();
		assertEquals("广东省-深圳", ((TextView) activity.findViewById(R.id.pro_address_click)).getText().toString());

		type(R.id.monkey_min, "100");
		type(R.id.monkey_max, "200");
		type(R.id.stock_min, "5");
		type(R.id.stock_max, "10");
		// With round, industries, logo and start date still unset, submit answers with warn7.
		assertEquals(activity.getString(R.string.warn7), submit());
		// Round child 1 must be stored as RoundCode 2.
		rounds.getChildAt(1).findViewById(R.id.rb).performClick();
		waitFor(() -> true);
		// Positions 0, 3, 5 and 1 are clicked in that order; the IndustryName assertion below
		// fixes which names are stored.
		for (int i : new int[] { 0, 3, 5, 1 }) {
			industries.performItemClick(industries.getChildAt(i), i, i);
		}

		activity.findViewById(R.id.company_logo).performClick();
		// The logo takes two results: a picked content URI, then a cropped 32x32 bitmap in the
		// data extra. The upload follows and must add exactly one upload on the server.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap logo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", logo));
		TextView status = (TextView) activity.findViewById(R.id.upload_status);
		waitFor(() -> "上传成功".equals(status.getText().toString()));
		assertEquals(1, server.data.getAsJsonObject("projects").getAsJsonObject("uploads").size());

		activity.findViewById(R.id.pro_time_click).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 9 is the tenth month, shown as 10.
		date.updateDate(2015, 9, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2015-10-01".equals(((TextView) activity.findViewById(R.id.pro_time_click)).getText().toString()));
		// The successful submit finishes the screen, and the project is the last entry of
		// projects.list with Status 0, pending review.
		assertEquals("数据提交成功，待审核", submit());
		assertTrue(activity.isFinishing());
		JsonArray list = server.data.getAsJsonObject("projects").getAsJsonArray("list");
		JsonObject created = list.get(list.size() - 1).getAsJsonObject();
		assertEquals("绿色能源", created.get("Title").getAsString());
		assertEquals("1001", created.get("CreateBy").getAsString());
		assertEquals(0, created.get("Status").getAsInt());
		assertEquals("2", created.get("RoundCode").getAsString());
		assertEquals("互联网,智能硬件,金融", created.get("IndustryName").getAsString());
		assertEquals("深圳", created.get("City").getAsString());
		assertEquals(5, created.get("StockMin").getAsInt());
		assertEquals("2015-10-01", created.get("StartTime").getAsString());
		assertEquals("http://gateway.example/Module/Files/logo1.png", created.get("imgUrl").getAsString());
	}

	@Test
	public void anotherProvinceShowsTheCityItKeeps() throws Exception {
		signIn("1001");
		activity = Robolectric.buildActivity(CreateProjectActivity.class).setup().get();
		activity.findViewById(R.id.pro_address_click).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner provinces = (Spinner) dialog.findViewById(R.id.provace_sp);
		Spinner cities = (Spinner) dialog.findViewById(R.id.provace_city);
		waitFor(() -> cities.getCount() == 1);
		// setSelection goes through the spinner's own selection dispatch, unlike the direct
		// listener calls in the first test.
		provinces.setSelection(2);
		waitFor(() -> cities.getCount() == 2);
		cities.setSelection(1);
		// Changing province reloads the city list; the address must use the city selected after
		// that reload.
		provinces.setSelection(3);
		waitFor(() -> "杭州".equals(((CreateCityBean) cities.getItemAtPosition(0)).Text));
		dialog.findViewById(R.id.address_create_btn).performClick();
		assertEquals("浙江省-" + ((CreateCityBean) cities.getSelectedItem()).Text,
				((TextView) activity.findViewById(R.id.pro_address_click)).getText().toString());
	}
}
