package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.starfactory.R;
import com.telnozo.starfactory.main.ui.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README): opens the app under Robolectric, its host, the way a user does - the Application and
 * the launcher activity of the manifest - with the backend replacement running, and prints each screen it reaches.
 * -Dstart.args=<phone> then signs in with that seed user (password 123456) on the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		try {
			Activity screen = Robolectric.buildActivity(ActivitySplash.class).setup().get();
			show(screen);
			String phone = System.getProperty("start.args", "").trim();
			while (screen != null) {
				Intent next = follow(screen, 20000);
				if (next == null) {
					break;
				}
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				show(screen);
				if (screen.findViewById(R.id.bt_welcome_enter) != null) {
					screen.findViewById(R.id.bt_welcome_enter).performClick();
				} else if (screen.findViewById(R.id.bt_login) != null && !phone.isEmpty()) {
					((EditText) screen.findViewById(R.id.et_telephone)).setText(phone);
					((EditText) screen.findViewById(R.id.et_password)).setText("123456");
					screen.findViewById(R.id.bt_login).performClick();
					phone = "";
				} else {
					follow(screen, 3000);
					show(screen);
					break;
				}
			}
		} finally {
			Backend.stop();
		}
	}

	/** Lets the screen run (its timers and network answers) until it opens another one, for up to ms. */
	private static Intent follow(Activity screen, long ms) throws InterruptedException {
		long deadline = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void show(Activity screen) {
		StringBuilder text = new StringBuilder();
		texts(screen.getWindow().getDecorView(), text);
		System.out.println("SCREEN " + screen.getClass().getName() + text);
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
