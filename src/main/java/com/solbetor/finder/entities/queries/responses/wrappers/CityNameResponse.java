/*
 * Binds BaseResponse to CityNamePayload, so getPayload returns the matching places directly.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.CityNamePayload;

public class CityNameResponse extends BaseResponse<CityNamePayload> {
}
