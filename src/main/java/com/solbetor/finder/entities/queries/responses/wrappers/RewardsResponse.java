/*
 * Binds BaseResponse to RewardsPayload, giving a concrete class to parse rewards answers into.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;

public class RewardsResponse extends BaseResponse<RewardsPayload> {
}
