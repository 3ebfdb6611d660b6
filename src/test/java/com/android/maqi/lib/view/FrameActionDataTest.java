/*
 * A single test parses a two-scene chapter with Gson into FileStructure and passes it to
 * FrameActionData.initCartoonData. It then asserts the page count and each page's state, size and
 * page number.
 */
package com.android.maqi.lib.view;

import static org.junit.Assert.assertEquals;

import com.android.maqi.lib.bean.FileStructure;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A chapter's JSON turned into pages: still pages take the first step's size, animated ones the screen's. */
@RunWith(RobolectricTestRunner.class)
public class FrameActionDataTest {

	@Test
	public void stillAndAnimatedPages() {
		// Scene one has one frame with a single step. Scene two has two frames whose final steps
		// start at 12.7 and 30.
		String json = "{\"MSence\":["
				+ "{\"Width\":720,\"Height\":1280,\"MFrame\":[{\"Pic\":\"a.png\",\"Animate\":[{\"Stime\":0,\"W\":640,\"H\":900}]}]},"
				+ "{\"Width\":720,\"Height\":1280,\"MFrame\":["
				+ "{\"Pic\":\"b.png\",\"Animate\":[{\"Stime\":0,\"W\":100,\"H\":100},{\"Stime\":12.7,\"W\":100,\"H\":100}]},"
				+ "{\"Pic\":\"c.png\",\"Animate\":[{\"Stime\":0,\"W\":50,\"H\":50},{\"Stime\":30,\"W\":50,\"H\":50}]}]}]}";
		FileStructure chapter = new Gson().fromJson(json, FileStructure.class);

		ArrayList<ViewData> pages = FrameActionData.initCartoonData(chapter);

		assertEquals(2, pages.size());
		assertEquals(ViewData.SINGLE_FRAME, pages.get(0).stateValue);
		assertEquals(640, pages.get(0).width);
		assertEquals(900, pages.get(0).height);
		// stateValue 30 matches the final Stime of c.png, not the 12.7 of b.png.
		assertEquals(30, pages.get(1).stateValue);
		assertEquals(720, pages.get(1).width);
		assertEquals(1280, pages.get(1).height);
		// The second page, at list index 1, carries pagenum 1.
		assertEquals(1, pages.get(1).pagenum);
	}
}
