/*
 * Fallback scanner that drives the ZXing capture activity instead of the camera detector. Starting
 * the screen launches a scan. onActivityResult finishes on cancel, returns the code to a Rewards
 * caller, or sends it to the server with ProcessScannedBarcodeQuery. Dismissing the response
 * dialog posts a BarcodeScanSuccessEvent, and onEvent either finishes or launches another scan.
 */
package com.solbetor.finder.screens.barcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.queries.requests.ProcessScannedBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.BarcodeScanSuccessEvent;
import com.solbetor.finder.queries.ProcessScannedBarcodeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.ScannerUtils;

import de.greenrobot.event.EventBus;

import jim.h.common.android.lib.zxing.CaptureActivity;
import jim.h.common.android.lib.zxing.ScannerResponseActivity;
import jim.h.common.android.lib.zxing.config.ZXingLibConfig;
import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;
import jim.h.common.android.lib.zxing.integrator.IntentResult;

public class ZXingScannerScreen extends StandardActivity implements ScannerResponseActivity {
    @Override
    protected void onInitExtras(Bundle extras) {
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        IntentIntegrator.initiateScan(this, new ZXingLibConfig());
        enableDrawer();
    }

    @Override
    public void onManualInputRequested(CaptureActivity activity) {
        // The dialog is built against the capture activity that asked for manual input.
        DialogFactory.createManualInputDialog(this, activity).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parsed result may be null, and both branches below check it before use.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // Cancelling the capture activity, such as by backing out of the scanner, ends this screen
        // too.
        if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }

        // Mirrors QRScannerScreen's return path. A Rewards caller gets the code as BARCODE_DATA,
        // with UPC-E expanded first, and no query is made.
        if (result != null && "Rewards".equals(getIntent().getStringExtra("CALLER_ACTIVITY"))) {
            String code = result.getContents();
            if ("UPC_E".equals(result.getFormatName())) {
                code = ScannerUtils.expandUpcE(code);
            }
            setResult(RESULT_OK, new Intent().putExtra("BARCODE_DATA", code));
            finish();
            return;
        }

        if (result != null)
            startQuery(result.getContents(), result.getFormatName());
    }

    private void startQuery(String code, String type) {
        disableButtons(getScreenName());
        // Besides disabling buttons, an empty progress view is shown while the query runs.
        showEmptyProgress();
        new ProcessScannedBarcodeQuery(this, this, buildRequest(code, type)).execute();
    }

    @Override
    public void onQueryResult(int id, BaseResponse<? extends BasePayload> baseResponse) {
        super.onQueryResult(id, baseResponse);
        if (id == ProcessScannedBarcodeQuery.queryId) {
            showResultDialog(id, baseResponse, false);
            postSlideDirtyEvent(SlideScheduleDependency.Type.Games);
        }
    }

    @Override
    public void onQueryError(int id, BaseResponse<? extends BasePayload> baseResponse) {
        super.onQueryError(id, baseResponse);
        // No id check is made here, because showResultDialog applies it.
        showResultDialog(id, baseResponse, true);
    }

    /**
     * The flag is passed unchanged into the event posted on dismissal. onQueryResult passes false,
     * so onEvent finishes the screen. onQueryError passes true, so onEvent starts a new scan.
     */
    private void showResultDialog(int id, BaseResponse<? extends BasePayload> baseResponse, final boolean success) {
        if (id == ProcessScannedBarcodeQuery.queryId) {
            try {
                DialogFactory.createBackKeyDialog(baseResponse.getMessage(), activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        EventBus.getDefault().post(new BarcodeScanSuccessEvent(success));
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private ProcessScannedBarcodeRequest buildRequest(String code, String type) {
        ProcessScannedBarcodeRequest request = new ProcessScannedBarcodeRequest(this);
        request.setScannedBarcodeType(type);
        request.setScannedBarcodeCode(code);
        // The id string from GamesController, with "-1" as the supplied default, is parsed to an
        // int.
        request.setGameUserId(Integer.parseInt(GamesController.getGameUserId(this, "-1")));
        return request;
    }

    /**
     * Receives the dismissal event. False finishes the screen; true starts a fresh ZXing scan with
     * a new config.
     */
    public void onEvent(BarcodeScanSuccessEvent event) {
        if (!event.getSuccess())
            finish();
        else
            IntentIntegrator.initiateScan(this, new ZXingLibConfig());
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
