package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.CongoUserProfileImpl;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user information from the user profile.
 */
public class UserInformationProfileDAO extends CongoProfileGenericDAO implements UserInformationDAO {

    /**
     * Replaced on every findAll call, so it holds only the most recent result.
     */
    List<UserInformation> informations = new ArrayList<>();

    public UserInformationProfileDAO() {
        super();
    }


    /**
     * @see GenericDAO#findAll
     * @return a list holding the user information of the current profile.
     */
    @Override
    public List<UserInformation> findAll() {
        // Reads the profile from CongoContext on every call, not the profile field captured at
        // construction.
        CongoUserProfileImpl p = CongoContext.getInstance().getUserProfile();
        informations = new ArrayList<>();
        UserInformation info = new UserInformation();
        // The single entry always has id 1, so findById matches only 1.
        info.setId(1);
        // The enabled flag comes from isGuest and the name from the account id. The objects are
        // rebuilt on each call, so changes made to them are not kept.
        info.setEnabled(p.isGuest());
        info.setName(p.getAccountId());
        informations.add(info);
        return informations;
    }

    /**
     * @see GenericDAO#findById(Object)
     * @param id the Id of the user information that needs to be found.
     * @return the user information with the given Id if found, null if it could
     *         not be found.
     */
    @Override
    public UserInformation findById(Integer id) {
        // Each lookup calls findAll and builds a new entry.
        for (UserInformation i : findAll()) {
            if (i.getId() == id) {
                return i;
            }
        }
        return null;
    }


    @Override
        public UserInformation save(UserInformation object) {
        // Writes are not supported; save and update return null.
        return null;
    }

    @Override
    public void delete(UserInformation object) {
        //Do nothing.
    }

    @Override
    public UserInformation update(UserInformation object) {
        return null;
    }
}
