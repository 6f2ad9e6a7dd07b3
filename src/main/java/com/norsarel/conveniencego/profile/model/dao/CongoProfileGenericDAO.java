/*
 * Gives profile-backed DAOs the current user profile, taken from the CongoContext singleton when
 * each instance is built.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.CongoUserProfile;
import com.norsarel.conveniencego.application.CongoContext;

public abstract class CongoProfileGenericDAO {

    protected CongoUserProfile profile = CongoContext.getInstance().getUserProfile();
}
