/*
 * A one-screen flashlight keeps a single Camera, lights it by setting a flash mode and starting
 * the preview, and darkens it by setting the mode off and stopping the preview. The button toggles
 * the light and tracks it in status. The lock icon or menu item disables the button and sets lock.
 * While lock is set, the lifecycle callbacks leave the camera held and lit. When unlocked, pausing
 * releases the camera and the restart or resume callbacks reopen it before relighting.
 */
package com.calbelio.led.flashlight.plus;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	AdView adView;
	ImageView button;
	ImageView locked;
	boolean status = true; // true -> flash on, false -> flash off
	boolean needCamaraOpen = false;
	/**
	 * When true, onPause, onRestart and onResume skip all camera work, so the light survives
	 * leaving the screen.
	 */
	boolean lock = false;

	public static SurfaceView preview;
	public static SurfaceHolder mHolder;
    boolean holderStatus = false;
	boolean holderRestart = false;

	/**
	 * Runs when the activity instance is constructed, before onCreate. params is read once here
	 * and reused for every later setParameters call, including after the camera is reopened.
	 */
	Camera camera = Camera.open();
	Camera.Parameters params = camera.getParameters();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Look up the AdView as a resource and load a request.
	    adView = this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("YOUR_TEST_DEVICE_ID")
	        .build();
	    adView.loadAd(adRequest);

		// The light comes on as soon as the screen is created; status starts true to match.
		setFlashLight();

		button = this.findViewById(R.id.ivButton);
		locked = this.findViewById(R.id.ivLock);
		button.setOnClickListener(this);
		locked.setOnClickListener(this);

	}

    /**
     * Prefers torch mode, then flash-on, and falls back to torch. The mode is applied before the
     * preview starts, and the off path in onClick stops the preview again.
     * A camera that lists no flash modes is left dark.
     */
    public void setFlashLight()  {

        List<String> pList = camera.getParameters().getSupportedFlashModes();

        if(pList == null) {
            return;
        }

        if(pList.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else if(pList.contains(Camera.Parameters.FLASH_MODE_ON)) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }

        camera.setParameters(params);

        camera.startPreview();
    }

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
		
		// Unlocked: the light goes off and the camera is released. needCamaraOpen tells onResume
		// to open a fresh one.
		if (!lock) {
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.stopPreview();
			camera.release();

			status = false;
			needCamaraOpen = true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// After a stop, onRestart reopens the camera and clears the flag, so the onResume that
		// follows does not open it a second time.
		if (!lock) {
			camera = Camera.open();

			needCamaraOpen = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();

		// A locked camera is still held here; release it so the next instance can open it.
		if (lock) {
			camera.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();

		if (!lock) {
			
			// Still set only when onRestart did not run, for example after a pause without a stop.
			if (needCamaraOpen) {
				camera = Camera.open();

				needCamaraOpen = false;
			}

			setFlashLight();
			button.setImageResource(R.drawable.button1);

			status = true;

		}
		

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// super.onBackPressed finishes the activity. Clearing lock lets the onPause that follows
		// switch the light off and release the camera, so onDestroy does not release it again.
		lock = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_lockunlock: {
			
			// The button's clickability doubles as the lock state. The ivLock branch in onClick
			// toggles it the same way.
			if (button.isClickable()) {
				
				button.setClickable(false);
				lock = true;
				locked.setImageResource(R.drawable.locked);

			} else {

				button.setClickable(true);
				lock = false;
				locked.setImageResource(R.drawable.unlocked);

			}
			break;
		}
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_main, menu);

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivButton: {
		
			// The off path stops the preview. The on path relies on setFlashLight to reapply the
			// mode and restart the preview.
			if (status) {
				button.setImageResource(R.drawable.button2);

				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				camera.stopPreview();

				status = false;

			} else {
				button.setImageResource(R.drawable.button1);

				setFlashLight();
				status = true;

			}
			break;
		}
        case R.id.ivLock: {
            if (button.isClickable()) {
                button.setClickable(false);
                lock = true;
                locked.setImageResource(R.drawable.locked);
            } else {
                button.setClickable(true);
                lock = false;
                locked.setImageResource(R.drawable.unlocked);
            }
            break;
        }
		default:
			break;
		}

	}

}
