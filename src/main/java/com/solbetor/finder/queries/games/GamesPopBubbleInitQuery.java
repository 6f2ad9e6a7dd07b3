/*
 * Starts a bubble-popping game and, before handing the reply on, downloads the image for each
 * prize it lists. deliverResponse casts the payload, starts a worker thread that fills in the
 * prize images, and only then passes the response to BaseQuery's deliverResponse. Receivers
 * therefore get prizes with images already set, but on that worker thread rather than the
 * caller's, and deliverResponse itself returns as soon as the thread starts.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.games.Prize;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesPopBubbleInitRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleInitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPopBubbleInitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.OldConnectionUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GamesPopBubbleInitQuery extends BaseQuery {
    private final GamesPopBubbleInitRequest request;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesPopBubbleInitQuery(Context context, QueryCallback delegate, GamesPopBubbleInitRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesPopBubbleInitRequest buildRequest() {
        return request;
    }

    @Override
    public void deliverResponse(final BaseResponse response) {
        // The cast expects a GamesPopBubbleInitPayload. Any other payload type throws
        // ClassCastException here, before the thread starts.
        final GamesPopBubbleInitPayload payload = (GamesPopBubbleInitPayload) response.getPayload();

        // Prize images are loaded on a background thread before the response is passed on.
        Thread th = new Thread() {
            @Override
            public void run() {
                // With no payload, the image step is skipped, but the response is still delivered.
                if (payload != null) {
                    List<Prize> prizes = payload.getPrizes();
                    for (Prize prize : prizes) {
                        // The second argument joins a fixed prefix, the context's class name and
                        // the slot. For context class x.MainActivity and slot 3 it is
                        // vegas_prize_x.MainActivity3.
                        prize.setPrizeImage(OldConnectionUtils.loadImage(prize.getPrizeImageUrl(), "vegas_prize_" + context.getClass().getName() + prize.getSlot(), context));
                    }
                }

                dispatchResponse(response);
            }
        };
        th.start();
    }

    /**
     * Inside the anonymous Thread, a plain super would refer to Thread's parent. run calls this
     * helper to reach BaseQuery's deliverResponse instead.
     */
    private void dispatchResponse(BaseResponse<? extends BasePayload> response) {
        super.deliverResponse(response);
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesPopBubbleInitResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/PopBubble/Init";
    }

    @Override
    protected int getQueryId() {
        return 93854239;
    }
}
