/*
 * Serializable snapshot of three version numbers copied from a Version and printed as
 * major.configuration.releaseNo.
 */
package com.solbetor.finder.entities.configuration;

import com.solbetor.finder.objects.models.Version;

import java.io.Serializable;

public class OpenStoreVersion implements Serializable {
	private double				major;
	private int					releaseNo;
	private int					configuration;

	public OpenStoreVersion(Version version) {
		// releaseNo takes the build version and configuration takes the patch version.
		this.major = version.getVersion();
		this.releaseNo = version.getBuildVersion();
		this.configuration = version.getPatchVersion();
	}

	public double getMajor() {
		return major;
	}

	public void setMajor(double major) {
		this.major = major;
	}

	public int getReleaseNo() {
		return releaseNo;
	}

	public void setReleaseNo(int releaseNo) {
		this.releaseNo = releaseNo;
	}

	public int getConfiguration() {
		return configuration;
	}

	public void setConfiguration(int configuration) {
		this.configuration = configuration;
	}

	@Override
	public String toString() {
		return major + "." + configuration + "." + releaseNo;
	}

}
