// Stand-in for the jim.h zxing library's jim.h.common.android.lib.zxing.CaptureActivity: reads a given image as the
// ZXing scanner stand-in does; when nothing was read it asks the scanning activity for manual input, whose result
// comes back through its handler (a message holding the result intent).
package jim.h.common.android.lib.zxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

public class CaptureActivity extends com.google.zxing.client.android.CaptureActivity {
    private final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.obj instanceof Intent) {
            setResult(RESULT_OK, (Intent) message.obj);
            finish();
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing() && IntentIntegrator.scannerResponseActivity != null) {
            IntentIntegrator.scannerResponseActivity.onManualInputRequested(this);
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
