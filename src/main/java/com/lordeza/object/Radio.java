package com.lordeza.object;

/**
 * A station: its code, name, icon, the package of its own app and its stream URL (played).
 * isPlayed is 1 while the station is the one playing, else 0.
 */
public class Radio {

	private int code;
	private String libelle;
	private int image;
	private String packageName;
	private String played;
	private int isPlayed = 0;

	public Radio(int code, String libelle, int image, String packageName, String played) {
		this.code = code;
		this.libelle = libelle;
		this.image = image;
		this.packageName = packageName;
		this.played = played;
	}

	public int getCode() {
		return code;
	}

	public String getLibelle() {
		return libelle;
	}

	public int getImage() {
		return image;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPlayed() {
		return played;
	}

	public int getIsPlayed() {
		return isPlayed;
	}

	public void setIsPlayed(int isPlayed) {
		this.isPlayed = isPlayed;
	}
}
