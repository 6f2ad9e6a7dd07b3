/*
 * Binds BaseResponse to MenuPayload, so getPayload returns the menu without a cast.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;

public class MenuResponse extends BaseResponse<MenuPayload> {
}
