package com.obvator.thor2;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void activityStarts() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.gameview));
	}
}
