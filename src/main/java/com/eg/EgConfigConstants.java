package com.eg;

import java.io.File;

/** Constants used when building paths to the configuration files of monitored servers. */
public class EgConfigConstants {

	/** The separator of this host's file names. */
	public static final String FILE_SEPARATOR = File.separator;
}
