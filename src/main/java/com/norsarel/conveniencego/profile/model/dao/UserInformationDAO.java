package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.util.List;

/**
 * Redeclares save, update and findAll with the same signatures; ids here are Integer rather than
 * Long.
 */
public interface UserInformationDAO extends GenericDAO<UserInformation, Integer> {
    public UserInformation save(UserInformation object);
    /**
     * @see GenericDAO#findAll
     * @return a list of all user information this DAO can find,
     *         if no data is found, an empty list is returned.
     */
    @Override
    public List<UserInformation> findAll();

    public UserInformation update(UserInformation object);

}
