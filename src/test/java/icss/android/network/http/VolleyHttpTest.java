package icss.android.network.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.example.wordvideo.AppTestBase;
import com.video.VideoApplication;
import com.video.uitl.User;

import icss.android.network.linstener.TextLinstener;

import java.util.Collections;

import okhttp3.Call;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Form POSTs reach the server; the dialog form shows its dialog until the answer; clear cancels one screen's calls. */
public class VolleyHttpTest extends AppTestBase {
	private final String[] got = new String[2];

	private void sms(VolleyHttp http, int slot, String mobile) {
		http.HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=getSMSVerifyCode", listener(slot),
				Collections.singletonMap("mobile", mobile));
	}

	private TextLinstener listener(final int slot) {
		return new TextLinstener() {
			public void onresponse(String response) { got[slot] = response; }

			public void onerrorResponse(Call call, Exception e, int id) { got[slot] = "error " + e; }
		};
	}

	@Test
	public void dialogShowsUntilAnswer() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new VolleyHttp(a).HttppostString(User.url + "/index.php?mod=site&name=api&do=users&op=getSMSVerifyCode",
				listener(0), Collections.singletonMap("mobile", "13911112222"), "", "获取中");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		await(() -> got[0] != null);
		assertTrue(got[0], got[0].contains("\"code\":\"1\""));
		assertFalse(dialog.isShowing());
		assertNotNull(server.smsCode("13911112222"));
	}

	@Test
	public void clearCancelsOnlyThatScreensRequests() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Activity b = Robolectric.buildActivity(Activity.class).setup().get();
		VolleyHttp http = new VolleyHttp(a);
		synchronized (server) { // the server answers only after both calls are out and a's is cancelled
			sms(http, 0, "13911113333");
			http.setContext(b);
			sms(http, 1, "13911114444");
			http.clear(a);
		}
		await(() -> got[1] != null && VideoApplication.getClient().dispatcher().runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got[1], got[1].contains("\"code\":\"1\""));
		assertNull(got[0]);
	}
}
