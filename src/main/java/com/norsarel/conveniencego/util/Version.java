package com.norsarel.conveniencego.util;

/**
 * A dotted version number such as "2.3.3.1".
 */
public class Version {

	private final int[] parts;

	private Version(int[] parts) {
		this.parts = parts;
	}

	/**
	 * @throws NumberFormatException if a part is not a number.
	 */
	public static Version parse(String text) {
		String[] pieces = text.split("\\.");
		int[] parts = new int[pieces.length];
		for (int i = 0; i < pieces.length; i++) {
			parts[i] = Integer.parseInt(pieces[i]);
		}
		return new Version(parts);
	}

	public String getDisplayVersion() {
		StringBuilder sb = new StringBuilder();
		for (int part : parts) {
			sb.append(sb.length() == 0 ? "" : ".").append(part);
		}
		return sb.toString();
	}
}
