package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

/** An answer that carries no payload. */
public class EmptyResponse extends BaseResponse<BasePayload> {
}
