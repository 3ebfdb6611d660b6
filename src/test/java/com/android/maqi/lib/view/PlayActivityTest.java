/*
 * Opens the library's PlayActivity under Robolectric and checks which views are shown at first
 * start. It then sets up two other TestActivity screens from different packages to see that they
 * start without failing. Each screen is set up through resume before it is checked. The first two
 * are taken down again through pause, stop and destroy.
 */
package com.android.maqi.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import com.example.tiaomandemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/** The player library's demo screen, with the ids of com.example.tiaomandemo.R, and the play package's and the base package's test screens open. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	@Test
	public void demoScreenOpensWithItsLayout() {
		ActivityController<PlayActivity> demo = Robolectric.buildActivity(PlayActivity.class).setup();
		PlayActivity screen = demo.get();
		// At first start the reader and a progress bar are visible, while the page view and the
		// top menu stay hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.readerView1).getVisibility());
		assertTrue(screen.findViewById(R.id.readerView1) instanceof ReaderView);
		assertEquals(View.GONE, screen.findViewById(R.id.pageView).getVisibility());
		assertTrue(screen.findViewById(R.id.pageView) instanceof PageView);
		assertEquals(View.VISIBLE, ((ProgressBar) screen.findViewById(R.id.progressBar1)).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.topmenu_layout).getVisibility());
		demo.pause().stop().destroy();

		// Only getting through the whole lifecycle is tested here; no view of this screen is
		// checked.
		Robolectric.buildActivity(com.talmemex.android.cartoondxd.comic.play.TestActivity.class).setup().pause().stop().destroy();
		com.evbetia.frame.TestActivity frameTest = Robolectric.buildActivity(com.evbetia.frame.TestActivity.class).setup().get();
		assertTrue(frameTest.findViewById(R.id.readerView1) instanceof ReaderView);
		// Android shows the options menu only when onCreateOptionsMenu returns true.
		assertTrue(frameTest.onCreateOptionsMenu(new RoboMenu(frameTest)));
	}
}
