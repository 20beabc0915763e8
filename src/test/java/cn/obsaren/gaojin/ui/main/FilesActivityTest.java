/*
 * Checks the screen that lists a project's road show files and forwards the chosen ones to the
 * signed-in user. The first test loads three rows and checks name and size text, the
 * empty-selection toast, tap toggling, row recycling and the forwarded ids stored in the server
 * data. The other tests cover a list that fails to load and a start with no project id.
 */
package cn.obsaren.gaojin.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.GJTestCase;

import com.obsaren.chuangxiangjia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.GatewayServer;

public class FilesActivityTest extends GJTestCase {
	@Test
	public void chosenRoadShowFilesAreForwardedToMe() throws Exception {
		signIn("1001");
		FilesActivity activity = Robolectric.buildActivity(FilesActivity.class,
				new Intent().putExtra("projectId", "p1")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("商业计划书.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.file_name)).getText().toString());
		// Sizes are shortened to an M or K suffix, as rows 0 and 1 show.
		assertEquals("2.0M", ((TextView) list.getChildAt(0).findViewById(R.id.file_size)).getText().toString());
		assertEquals("50K", ((TextView) list.getChildAt(1).findViewById(R.id.file_size)).getText().toString());
		activity.submitClick(null);
		assertEquals("至少选择一项！", ShadowToast.getTextOfLatestToast());

		// Row 2 is tapped three times, and an odd count leaves it chosen, so rows 0 and 2 are what
		// gets submitted.
		list.getChildAt(0).performClick();
		list.getChildAt(2).performClick();
		list.getChildAt(2).performClick();
		list.getChildAt(2).performClick();
		assertTrue(list.getChildAt(0).findViewById(R.id.select).isSelected());
		// A row recycled from a chosen file shows the next file as not chosen.
		ListAdapter adapter = list.getAdapter();
		// Row 0's view is reused for position 1. The chosen flag must be set again from the data,
		// not carried over from the recycled view.
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		assertFalse(row.findViewById(R.id.select).isSelected());
		// ... and bound again for the chosen file, it shows the file as chosen.
		assertTrue(adapter.getView(0, row, list).findViewById(R.id.select).isSelected());

		activity.submitClick(null);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		// The forwarded ids are those of rows 0 and 2, in list order, stored under the user's id.
		assertEquals("[\"m1\",\"m3\"]", server.data.getAsJsonObject("projects").getAsJsonObject("forwarded").get("1001").toString());
	}

	@Test
	public void submittingWhenTheListFailedToLoadAsksForAChoice() throws Exception {
		signIn("1001");
		// Every list request now fails, so the list stays empty and a submit has nothing chosen.
		server.on("GetRoadMessageList", p -> { throw new GatewayServer.Fail("加载失败"); });
		FilesActivity activity = Robolectric.buildActivity(FilesActivity.class,
				new Intent().putExtra("projectId", "p1")).setup().get();
		activity.submitClick(null);
		assertEquals("至少选择一项！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutAProjectTheScreenCloses() {
		// With no projectId extra the screen finishes as soon as it starts.
		assertTrue(Robolectric.buildActivity(FilesActivity.class).setup().get().isFinishing());
	}
}
