/*
 * Shared ad unit IDs, read as static fields by MainActivity's ad code.
 */
package com.valmeria.jlpttest;

public class Global {
	public  static String ADMOD_FULLSCREEN = "ca-app-pub-0000000000000000/1111111111";
	/**
	 * MainActivity's fullscreen interstitial loads with this ID.
	 */
	public  static String ADMOD_FULLSCREEN_DEMO = "ca-app-pub-0000000000000000/2222222222";
	public  static String AD_UNIT_ID = "ca-app-pub-0000000000000000/3333333333";
}
