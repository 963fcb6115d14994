/*
 * Tests the two camera screens with a camera shadow that delivers a black JPEG at the picture size
 * set in the camera's parameters. One test photographs homework from the profile and checks the
 * upload, its listing and the stored picture's cropped size. The other takes a word picture and
 * checks the saved file's size. Each test clears the static previewing flag, opens a camera
 * screen, waits for the preview to start and then presses the shutter.
 */
package com.video.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.ListView;

import backend.State;
import com.example.wordvideo.AppTestBase;
import com.example.wordvideo.R;
import com.video.activity.CameraPreviewActivity;
import com.video.activity.HomeworkUploadActivity;
import com.video.activity.MyActivity;
import com.video.activity.ScanWordPreviewReleaseActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Registers HostCamera in place of the default camera shadow for every test in this class.
 */
@Config(shadows = CameraTest.HostCamera.class)
public class CameraTest extends AppTestBase {
	/** The host's camera, which hands over a JPEG of the chosen picture size as a device does. */
	@Implements(Camera.class)
	public static class HostCamera extends ShadowCamera {
		/**
		 * Static because the test cannot reach the shadow instance behind the app's Camera. Tests
		 * reset it to false before opening a camera screen.
		 */
		static volatile boolean previewing;
		@RealObject Camera real;

		@Implementation
		protected void startPreview() {
			// Keeps the base shadow's preview handling, then raises the flag that the tests wait
			// on.
			super.startPreview();
			previewing = true;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Uses the size the app configured on the camera, so the JPEG has the dimensions the
			// app asked for.
			Camera.Size size = real.getParameters().getPictureSize();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB), "jpg", out);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Only the jpeg callback is called. The shutter and raw callbacks are ignored.
			jpeg.onPictureTaken(out.toByteArray(), real);
		}
	}

	@Test
	public void homeworkIsTakenUploadedAndListed() throws Exception {
		logIn("13800000001", "123456");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.wode_zy).performClick();
		HomeworkUploadActivity list = Robolectric.buildActivity(HomeworkUploadActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		// An empty list shows the no-homework text. Waiting for it ensures the first load has
		// finished before the camera is opened.
		await(() -> text(list.getWindow().getDecorView()).contains("暂无作业"));

		HostCamera.previewing = false;
		list.findViewById(R.id.homework_camera_btn).performClick();
		CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The shutter is pressed only once the preview has started, as on a device.
		await(() -> HostCamera.previewing);
		camera.findViewById(R.id.btn_shutter).performClick();
		await(camera::isFinishing);

		// Builds the list screen from the intent the camera screen started, and expects it to show
		// the new upload.
		HomeworkUploadActivity back = Robolectric.buildActivity(HomeworkUploadActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
		await(() -> ((ListView) back.findViewById(R.id.homework_listview)).getCount() == 1);
		// The listed homework shows today's date in yyyy-MM-dd form.
		await(() -> text(back.getWindow().getDecorView()).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		List<State.Homework> held = server.state().users.get(0).homework;
		assertEquals(1, held.size());
		// the centre of the 800x600 picture, upright: the framed 300x200 dp of a 320x470 screen
		BufferedImage picture = ImageIO.read(new ByteArrayInputStream(server.state().uploads.get(held.get(0).picture)));
		// The expected numbers match scaling the frame by 800 / 470 ≈ 1.702: 300 dp gives 510 and
		// 200 dp gives 340 once fractions are dropped.
		assertEquals(510, picture.getWidth());
		assertEquals(340, picture.getHeight());
	}

	@Test
	public void shutterSavesTheWordPictureAndReturnsOk() throws Exception {
		HostCamera.previewing = false;
		ScanWordPreviewReleaseActivity scan = Robolectric.buildActivity(ScanWordPreviewReleaseActivity.class,
				new Intent().putExtra("courseId", "3")).setup().get();
		await(() -> HostCamera.previewing);
		scan.findViewById(R.id.btn_shutter).performClick();
		await(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		// The word picture is read back from wordScan.jpg in the external storage directory.
		BufferedImage word = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "wordScan.jpg"));
		// 600 x 800 is the 800 x 600 picture turned upright, with no cropping on this path.
		assertEquals(600, word.getWidth());
		assertEquals(800, word.getHeight());
	}
}
