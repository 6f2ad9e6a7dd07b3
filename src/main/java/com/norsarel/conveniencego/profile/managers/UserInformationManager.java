/*
 * Keeps a single UserInformation record, a name plus an enabled flag, loaded once per process and
 * written back through the DAO on every change. When storage holds none, a disabled record with an
 * empty name is created and saved.
 */
package com.norsarel.conveniencego.profile.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDAO;

import java.util.List;

public class UserInformationManager {

	private UserInformation info;
	private Context context;
	private UserInformationDAO userInformationDao;
	/**
	 * Set only when an existing record was found, never for a newly created one.
	 */
	private boolean loaded;
	
	private static UserInformationManager instance;
	
	private UserInformationManager(Context context) {
		this.context = context;
		userInformationDao = DAOFactory.createUserInformationDAO(context);
		loadInfo();
	}
	
	public static synchronized UserInformationManager getInstance(Context context) {
		if (instance == null) {
			if (context instanceof Application) {
				instance = new UserInformationManager(context);
			} else if (context instanceof Activity) {
				instance = new UserInformationManager(context.getApplicationContext());
			} else throw new RuntimeException("Context must be Application or Activity");
		}
		return instance;
	}
	
	private void loadInfo() {
		List<UserInformation> infos = userInformationDao.findAll();
		if (!infos.isEmpty()) {
			// Only the first stored record is used; any others are ignored.
			info = infos.get(0);
			loaded = true;
		} else {
			info = new UserInformation();
			info.setEnabled(false);
			info.setName("");
			info = userInformationDao.save(info);
		}
	}
	
	public UserInformation getInfo() {
		return info;
	}

	/**
	 * The object the DAO returns replaces the held one, so later getInfo calls see what update
	 * gave back.
	 */
	public void saveText(String info) {
		this.info.setName(info);
		this.info = userInformationDao.update(this.info);
	}

	public void saveFlag(boolean isOn) {
		this.info.setEnabled(isOn);
		this.info = userInformationDao.update(this.info);
	}

}
