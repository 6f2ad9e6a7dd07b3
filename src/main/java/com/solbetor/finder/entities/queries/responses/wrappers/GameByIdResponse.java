/*
 * Binds BaseResponse to GameEntryPayload, giving a concrete class for one game's answer.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.games.GameEntryPayload;

public class GameByIdResponse extends BaseResponse<GameEntryPayload> {
}
