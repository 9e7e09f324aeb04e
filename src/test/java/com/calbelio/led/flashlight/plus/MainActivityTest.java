/*
 * Robolectric tests of MainActivity's flashlight behaviour, checking flash mode, preview and
 * release state on the shadow camera, plus the button and lock images. Each test builds the
 * activity through start, which sets the camera's supported flash modes before setup() runs the
 * activity's lifecycle. Taps and menu actions then drive the activity, and the assert helpers read
 * its camera and image views.
 */
package com.calbelio.led.flashlight.plus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The camera is opened only to set its supported modes and is released again; the activity
	 * opens its own camera inside setup().
	 */
	static ActivityController<MainActivity> start(String... flashModes) {
		Camera camera = Camera.open();
		shadowOf(camera.getParameters()).setSupportedFlashModes(flashModes);
		camera.release();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// An ACTION_UP performs the click through a message posted to the main looper, so idling
		// is needed before any assertion sees the click's effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertLit(MainActivity activity, String mode) {
		assertEquals(mode, activity.camera.getParameters().getFlashMode());
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertFalse(shadowOf(activity.camera).isReleased());
	}

	static void assertImage(int drawable, ImageView view) {
		assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	static void menu(MainActivity activity) {
		// Invokes the lock/unlock menu item directly, without opening the options panel.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_lockunlock, 0);
	}

	@Test
	public void launchLightsTheFlashInTheModeTheCameraLists() {
		// With "auto", "on" and "off" listed the activity picks "on"; with only "off" it uses
		// "torch", and with "on" and "torch" it picks "torch".
		MainActivity activity = start("auto", "on", "off").get();
		assertLit(activity, "on");
		assertImage(R.drawable.button1, activity.button);
		assertImage(R.drawable.unlocked, activity.locked);
		assertLit(start("off").get(), "torch");
		assertLit(start("on", "torch").get(), "torch");
		Camera noFlash = Camera.open();
		// With no supported flash modes left, the activity must not start a preview.
		noFlash.getParameters().remove("flash-mode-values");
		noFlash.release();
		assertFalse(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get().camera).isPreviewing());
	}

	@Test
	public void tapsOnTheButtonTurnTheFlashOffAndOn() {
		MainActivity activity = start("torch").get();
		tap(activity.button);
		assertEquals("off", activity.camera.getParameters().getFlashMode());
		assertFalse(shadowOf(activity.camera).isPreviewing());
		assertImage(R.drawable.button2, activity.button);
		tap(activity.button);
		assertLit(activity, "torch");
		assertImage(R.drawable.button1, activity.button);
	}

	@Test
	public void lockIconAndMenuToggleTheLockInStep() {
		MainActivity activity = start("torch").get();
		tap(activity.locked);
		assertImage(R.drawable.locked, activity.locked);
		// While locked, the tap leaves the button image at button1; after the menu unlocks, the
		// next tap turns it to button2.
		tap(activity.button);
		assertImage(R.drawable.button1, activity.button);
		menu(activity);
		assertImage(R.drawable.unlocked, activity.locked);
		tap(activity.button);
		assertImage(R.drawable.button2, activity.button);
		menu(activity);
		assertImage(R.drawable.locked, activity.locked);
		tap(activity.locked);
		assertImage(R.drawable.unlocked, activity.locked);
	}

	@Test
	public void leavingReleasesTheCameraUnlessLocked() {
		ActivityController<MainActivity> controller = start("torch");
		MainActivity activity = controller.get();
		Camera first = activity.camera;
		// Pausing while unlocked turns the flash off and releases the camera, and resuming lights
		// a camera again.
		controller.pause();
		assertTrue(shadowOf(first).isReleased());
		assertEquals("off", first.getParameters().getFlashMode());
		controller.resume();
		assertLit(activity, "torch");
		controller.pause().stop().restart().resume();
		assertLit(activity, "torch");
		tap(activity.locked);
		Camera held = activity.camera;
		// Once locked, pause and stop keep the same camera lit, and only destroy releases it.
		controller.pause().stop();
		assertSame(held, activity.camera);
		assertLit(activity, "torch");
		controller.destroy();
		assertTrue(shadowOf(held).isReleased());
	}

	@Test
	public void backFinishesAndClearsTheLock() {
		ActivityController<MainActivity> controller = start("torch");
		tap(controller.get().locked);
		// Back finishes the activity and clears the lock, so the pause that follows releases the
		// camera.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.pause();
		assertTrue(shadowOf(controller.get().camera).isReleased());
	}
}
