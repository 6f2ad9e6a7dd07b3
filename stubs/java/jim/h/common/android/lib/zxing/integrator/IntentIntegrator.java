// Stand-in for the jim.h zxing library's jim.h.common.android.lib.zxing.integrator.IntentIntegrator: starts its
// CaptureActivity for a result and reads that result.
package jim.h.common.android.lib.zxing.integrator;

import android.app.Activity;
import android.content.Intent;

import jim.h.common.android.lib.zxing.CaptureActivity;
import jim.h.common.android.lib.zxing.ScannerResponseActivity;
import jim.h.common.android.lib.zxing.config.ZXingLibConfig;

public final class IntentIntegrator {
    private static final int REQUEST_CODE = 0x0ba7;
    public static ScannerResponseActivity scannerResponseActivity;

    public static void initiateScan(Activity activity, ZXingLibConfig config) {
        scannerResponseActivity = activity instanceof ScannerResponseActivity ? (ScannerResponseActivity) activity : null;
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE);
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || intent == null) return null;
        return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
    }
}
