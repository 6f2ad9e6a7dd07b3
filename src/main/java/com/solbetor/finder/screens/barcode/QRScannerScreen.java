/*
 * Scans barcodes with the camera through a Play Services barcode detector, or hands off to the
 * ZXing screen when that detector is not operational. Trackers report each new barcode to
 * handleBarcode through the static holder. The code is either returned to a Rewards caller as a
 * result, or sent to the server by ProcessScannedBarcodeQuery while the preview stops. The
 * response appears in a dialog whose dismissal posts a BarcodeScanSuccessEvent, and onEvent then
 * restarts the camera or finishes. Manual entry from the menu feeds handleBarcode the same way.
 */
package com.solbetor.finder.screens.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.R;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.queries.requests.ProcessScannedBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.BarcodeScanSuccessEvent;
import com.solbetor.finder.queries.ProcessScannedBarcodeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.camera.CameraSource;
import com.solbetor.finder.ui.camera.CameraSourcePreview;
import com.solbetor.finder.ui.camera.GraphicOverlay;
import com.solbetor.finder.utils.CameraUtils;
import com.solbetor.finder.utils.KeyboardUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ScannerUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import de.greenrobot.event.EventBus;

public class QRScannerScreen extends StandardActivity {

    private CameraSource cameraSource;
    private CameraSourcePreview preview;
    private GraphicOverlay<BarcodeGraphic> overlay;
    private Bundle startExtras;
    /**
     * The last response dialog, kept so that onResume can close it.
     */
    private MaterialDialog messageDialog;

    @Override
    protected void onNewExtras(Bundle extras) {
        View view = getLayoutInflater().inflate(R.layout.screen_barcode, null);
        rootLayout.addView(view);

        preview = (CameraSourcePreview) findViewById(R.id.preview);
        // The overlay must be looked up before createCameraSource, because the tracker factory
        // captures it.
        overlay = (GraphicOverlay<BarcodeGraphic>) findViewById(R.id.graphicOverlay);
        createCameraSource();
        // Registers this screen so that trackers can forward detections. It is cleared again in
        // onStop and onDestroy.
        StaticBarcodeActivityHolder.activity = this;

        // Kept for tryReturnToCaller, which looks for a CALLER_ACTIVITY extra.
        startExtras = getIntent().getExtras();
        enableDrawer();
    }

    @Override
    protected void onInitExtras(Bundle extras) {
    }

    @Override
    protected int getMenuResourceId() {
        return R.menu.qr_scanner_activity;
    }

    @Override
    public void onQueryResult(int id, BaseResponse<? extends BasePayload> baseResponse) {
        super.onQueryResult(id, baseResponse);
        if (id == ProcessScannedBarcodeQuery.queryId) {
            // On success, passing false means that dismissing the dialog ends the screen through
            // onEvent.
            this.showResponseMessage(baseResponse, false);
            postSlideDirtyEvent(SlideScheduleDependency.Type.Games);
        }
    }

    @Override
    public void onQueryError(int id, BaseResponse<? extends BasePayload> baseResponse) {
        super.onQueryError(id, baseResponse);
        if (id == ProcessScannedBarcodeQuery.queryId) {
            // On error, passing true means that dismissing the dialog restarts the camera for
            // another scan.
            this.showResponseMessage(baseResponse, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_manual) {
            showManualEntryDialog();
        }
        // super still runs for every item, including the manual entry action.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePreview();

        StaticBarcodeActivityHolder.activity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPreview();
        // Unregistered once hidden, so tracker sightings that arrive after this are dropped.
        StaticBarcodeActivityHolder.activity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A response dialog left open from before is closed before scanning resumes.
        dismissMessageDialog();
        startCameraSource();
    }

    /**
     * Returns true when the barcode was consumed, either by returning it to the caller or by
     * querying it. It returns false only for a null barcode.
     */
    public boolean handleBarcode(Barcode barcode) {
        boolean toReturn = false;
        if (barcode != null) {
            String code = barcode.displayValue;
            // The format code is mapped to a name through CameraUtils, and that name becomes the
            // request's barcode type.
            String codeType = CameraUtils.barcodeFormatNames.get(barcode.format);

            // If caller is intended to directly read barcode data when an activity is done, do that now and return
            if(tryReturnToCaller(barcode)) {
                return true;
            }

            // Query the barcode
            queryBarcode(code, codeType);

            // This method is reached from a tracker callback as well as from the manual entry
            // dialog, so stopping the preview is posted to the UI thread. The preview stays
            // stopped until onEvent or onResume starts it again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopPreview();
                }
            });

            toReturn = true;
        } else {
            LogUtils.logDebug(this.getLocalClassName(), "barcode data is null");
        }

        return toReturn;
    }

    private void createCameraSource() {
        // A single multiprocessor runs a separate tracker from BarcodeTrackerFactory for each
        // barcode it sees.
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).build();
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(overlay);
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        // When this is false, cameraSource stays null and the screen hands off to the ZXing
        // scanner below.
        if (barcodeDetector.isOperational()) {
            cameraSource = new CameraSource.Builder(this, barcodeDetector)
                    .setRequestedPreviewSize(1600, 1024).setRequestedFps(15.0f)
                    .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK).setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE).build();
        } else {
            // The detector is not available, fall back to the ZXing scanner
            startActivity(new Intent(this, ZXingScannerScreen.class).putExtras(getIntent())
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
            stopPreview();
            releasePreview();
            finish();
        }
    }

    private void startCameraSource() throws SecurityException {
        // Missing Play Services only shows the resolution dialog, with request code 9001. Starting
        // the preview is still attempted afterwards.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }

        // cameraSource is null when the detector was not operational or when an earlier start
        // failed.
        if (cameraSource != null)
            try {
                preview.start(cameraSource, overlay);
            } catch (Exception ex) {
                LogUtils.logException(this.getLocalClassName(), ex );
                // A failed start releases and drops the source, so later resumes skip starting the
                // camera.
                cameraSource.release();
                cameraSource = null;
            }
    }

    private void queryBarcode(String code, String codeType) {
        disableButtons(getScreenName());
        new ProcessScannedBarcodeQuery(this, this, buildRequest(code, codeType)).execute();
    }

    private ProcessScannedBarcodeRequest buildRequest(String code, String type) {
        ProcessScannedBarcodeRequest request = new ProcessScannedBarcodeRequest(this);
        request.setScannedBarcodeType(type);
        request.setScannedBarcodeCode(code);
        // The id string from GamesController, with "-1" as the supplied default, is parsed to an
        // int, so "-1" becomes -1.
        request.setGameUserId(Integer.parseInt(GamesController.getGameUserId(this, "-1")));
        return request;
    }

    /**
     * Receives the event posted when a response dialog is dismissed. False finishes the screen;
     * true restarts the camera for another scan.
     */
    public void onEvent(BarcodeScanSuccessEvent event) {
        if (!event.getSuccess())
            finish();
        else
            startCameraSource();
    }

    private void releasePreview() {
        if (preview != null) {
            preview.release();
        }
    }

    private void stopPreview() {
        if (preview != null) {
            preview.stop();
        }
    }

    private boolean tryReturnToCaller(Barcode barcode)
    {
        // If caller is intended to directly read barcode data when an activity is done, do that now and return
        if(startExtras != null) {
            String callerActivity = startExtras.getString("CALLER_ACTIVITY");
            // Only a Rewards caller receives the raw code. Any other caller gets the server query
            // instead.
            if(callerActivity != null && callerActivity.equals("Rewards")) {
                Intent returnIntent = new Intent();

                // Check if this is UPC-E.
                if(barcode.format == Barcode.UPC_E) {
                    String fullBarcode = ScannerUtils.expandUpcE(barcode.displayValue);
                    returnIntent.putExtra("BARCODE_DATA", fullBarcode);
                }
                else {
                    returnIntent.putExtra("BARCODE_DATA", barcode.displayValue);
                }

                setResult(Activity.RESULT_OK, returnIntent);
                // Finishing delivers the result to the caller.
                finish();

                return true;
            }
        }

        return false;
    }

    private void showManualEntryDialog() {
        // Stop the camera preview while the user enters a code manually.
        stopPreview();

        // Display the manual barcode entry dialog
        new MaterialDialog.Builder(this).title(getAppSettings().getScannerManualInputTitle())
                .positiveText(getAppSettings().getOkString()).input("", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Each link of the chain is checked before the typed text is read.
                        if (dialog != null && dialog.getInputEditText() != null && dialog.getInputEditText().getText() != null) {
                            String barcodeNumber = dialog.getInputEditText().getText().toString();
                            // Empty input only shows a toast, and nothing is queried.
                            if (ValidationUtils.isEmpty(barcodeNumber)) {
                                ToastFactory.showToastOnUiThread(QRScannerScreen.this, "barcode_scanner|manual_input|empty_input",
                                        QRScannerScreen.this.application.getSettings().getSettingsId());
                            } else {
                                Barcode barcode = new Barcode();

                                // Non-standard format value marking a manually entered code
                                barcode.displayValue = barcodeNumber;
                                barcode.format = 200;
                                // Goes through handleBarcode like a camera detection, so a Rewards
                                // caller gets the typed code back directly.
                                handleBarcode(barcode);
                            }
                        }
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // On any dismissal the keyboard is hidden and the camera stopped at the
                        // top of this method is restarted.
                        KeyboardUtils.hideKeyboard(activity);
                        startCameraSource();
                    }
                }).show();
    }

    private void showResponseMessage(BaseResponse<? extends BasePayload> response, final boolean scanAgain) {
        // Stored in messageDialog so that onResume can close it. scanAgain is carried into the
        // event posted on dismissal.
        messageDialog = DialogFactory.createBuilder(this).content(response.getMessage())
                .positiveText(getAppSettings().getOkString()).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.getDefault().post(new BarcodeScanSuccessEvent(scanAgain));
                    }
                }).show();
    }

    private void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();
    }

    @Override
    public String getStyleId() {
        return "Scanner";
    }

    @Override
    protected String getScreenName() {
        return "Barcode Scanner";
    }
}
