/*
 * Adds no fields of its own and carries only what BaseRequest holds.
 */
package com.solbetor.finder.entities.queries.requests;

public class SocialMediaUpdateStatusRequest extends BaseRequest {
}
