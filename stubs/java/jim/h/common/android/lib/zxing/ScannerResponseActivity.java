// Stand-in for the jim.h zxing library's jim.h.common.android.lib.zxing.ScannerResponseActivity: the scanning
// activity, asked by the CaptureActivity for a code typed in by hand.
package jim.h.common.android.lib.zxing;

public interface ScannerResponseActivity {
    void onManualInputRequested(CaptureActivity activity);
}
