package com.ixdetia.findjob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the backend replacement, launches
 * LauncherActivity in its host until MainActivity shows, and prints the texts on screen.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		Activity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		System.out.println("== LauncherActivity: " + texts(splash.getWindow().getDecorView()));
		waitFor(() -> {
			advance(500);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		MainActivity main = next(splash, MainActivity.class);
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("== MainActivity, index page: " + texts(main.getWindow().getDecorView()));
		main.getSlidingMenu().toggle();
		System.out.println("== MainActivity, left menu: " + texts(main.getWindow().getDecorView()));
		main.getSlidingMenu().showSecondaryMenu();
		System.out.println("== MainActivity, right menu: " + texts(main.getWindow().getDecorView()));
	}
}
