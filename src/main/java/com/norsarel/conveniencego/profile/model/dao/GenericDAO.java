package com.norsarel.conveniencego.profile.model.dao;

import java.io.Serializable;
import java.util.List;

/**
 * Defines the common operations of a DAO of any type.
 */
public interface GenericDAO <T, ID extends Serializable> {

    /**
     * The implementations here return null from save and update when a write fails or is not
     * supported.
     */
    List<T> findAll();

    T findById(ID id);

    T save(T object);

    void delete(T object);

    T update(T object);
}
