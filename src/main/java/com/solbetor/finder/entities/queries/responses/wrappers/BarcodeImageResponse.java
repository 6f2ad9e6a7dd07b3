/*
 * Binds BaseResponse to the barcode image payload, giving a concrete class to parse into.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;

public class BarcodeImageResponse extends BaseResponse<BarcodeImagePayload> {
}
