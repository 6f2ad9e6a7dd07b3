/*
 * Binds BaseResponse to MobileAppConfigurations, so the payload is the app configuration itself.
 */
package com.solbetor.finder.entities.queries.responses.wrappers;

import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;

public class ConfigurationsResponse extends BaseResponse<MobileAppConfigurations> {
}
