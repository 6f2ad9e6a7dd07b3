/*
 * Picks, for reward, payment and user information data, between a DAO that reads the user profile
 * and one backed by the SQLite database, based on whether the config enables profiles. Each call
 * builds a new DAO, so database DAOs open their helper on every call, using the schema version
 * fixed in their two-argument constructors.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.Context;

import com.norsarel.conveniencego.application.CongoContext;

public class DAOFactory {

    public static RewardDAO createRewardDAO(Context context) {
        CongoContext ctx = CongoContext.getInstance();
        if (ctx.getConfig().isProfileEnabled()) {
            return new RewardProfileDAO();
        } else {
            // The company id becomes the company name that is stored with inserted rows and
            // filters find queries.
            return new RewardDatabaseDAO(context, ctx.getCompany().getId());
        }
    }

    public static PaymentDAO createPaymentDAO(Context context) {
        CongoContext ctx = CongoContext.getInstance();
        if (ctx.getConfig().isProfileEnabled()) {
            return new PaymentProfileDAO();
        } else {
            return new PaymentDatabaseDAO(context, ctx.getCompany().getId());
        }
    }

    public static UserInformationDAO createUserInformationDAO(Context context) {
        CongoContext ctx = CongoContext.getInstance();
        if (ctx.getConfig().isProfileEnabled()) {
            return new UserInformationProfileDAO();
        } else {
            return new UserInformationDatabaseDAO(context, ctx.getCompany().getId());
        }
    }

}
