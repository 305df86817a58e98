package com.eg.apm;

public enum APMLanguage {
	/**
	 * Each constant identifies the monitored application's language.
	 */
	JAVA, // identifies Java type
	NODEJS // identifies NodeJS type
}
