package com.eg;

/** The Java installation the agent runs on, for the Java programs it starts. */
public class EgJavaHome {

	public static String getJavaHome() {
		return System.getProperty("java.home");
	}
}
