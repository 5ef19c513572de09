package com.km.gallerywithstickerlibrary.gallery;

/**
 * Stand-in for the picture picker library's extra keys, which no registry serves. The app sets
 * these options to false; the stand-in picker offers none of them and reads none.
 */
public class a_2 {
	public static final String c = "c";
	public static final String d = "d";
	public static final String i = "i";
}
