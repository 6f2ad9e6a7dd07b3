/*
 * Binds BaseResponse to SlidesPayload, giving a concrete class for a slides screen answer.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;

public class SlidesScreenResponse extends BaseResponse<SlidesPayload> {
}
