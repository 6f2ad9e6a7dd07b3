/*
 * Carries a user's id, name and enabled flag. Equality and hash code rest on the id alone, so two
 * instances with the same id but different names are equal and hash alike.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class UserInformation implements Serializable {

	private static final long serialVersionUID = -9154483072595853150L;

	private long id;
	private String name;
	private boolean enabled;

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof UserInformation ? ((UserInformation) obj).getId() == getId() : super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Uses the Long hash of the id, e.g. id 7 gives 7.
		return new Long(getId()).hashCode();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
