package com.solbetor.finder.entities.queries.responses.payloads;

/**
 * This is base Wrapper class for all the JSON Response Payload
 *
 */
public class BasePayload {
}
