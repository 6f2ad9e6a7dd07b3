/*
 * Binds BaseResponse to MessagesListPayload, so getPayload returns the messages and their counts
 * directly.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesListPayload;

public class MessagesListResponse extends BaseResponse<MessagesListPayload> {
}
