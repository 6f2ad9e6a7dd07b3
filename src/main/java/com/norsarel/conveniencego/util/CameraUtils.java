/*
 * Opens the default camera briefly to report whether its current focus mode is auto, logs the
 * current and supported focus modes, and releases the camera afterwards.
 */
package com.norsarel.conveniencego.util;

import android.content.Context;
import android.hardware.Camera;

import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.Arrays;
import java.util.List;

public class CameraUtils {

	private static final String tag = CameraUtils.class.getCanonicalName();

	private CongoLog log;
	private Context context;

	public CameraUtils(Context context){
		log = CongoLog.getInstance();
		this.context = context;
	}

	/**
	 * Returns true only if the opened camera's current focus mode equals FOCUS_MODE_AUTO; the
	 * supported modes are only logged. Returns false when no camera opens or when any exception is
	 * thrown, including one from Camera.open.
	 */
	public boolean hasAutoFocus() {

		boolean returnValue = false;

		Camera camera = null;

		try {

			camera = Camera.open();

			if (camera != null) {

				Camera.Parameters cameraParms = camera.getParameters();

				String focusMode = cameraParms.getFocusMode();
				List<String> supportedFocusList = cameraParms
						.getSupportedFocusModes();

				returnValue = Camera.Parameters.FOCUS_MODE_AUTO
						.equals(focusMode);

				log.logInfo(tag, "focusMode = " + focusMode
						+ ", supportedFocusModes = "
						+ Arrays.toString(supportedFocusList.toArray()));
			} else {
				log.logInfo(tag, "No camera opened");
			}
		} catch (Exception e) {
			log.logError(tag, "Error grabbing camera info", e);
			if (camera != null) {
				camera.release();
			}
		}

		finally {
			if (camera != null){

				camera.release();
			}
		}

		return returnValue;
	}
}
