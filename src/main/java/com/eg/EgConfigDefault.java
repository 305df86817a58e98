package com.eg;

import java.io.File;
import java.util.ArrayList;

/** 
 * this class takes care of fetching the details from eg_config_default.ini
 * access to the file is synchronized to allow thread safe access
 */
public class EgConfigDefault {

	/**
	 * This string is also the lock shared by every read and reload, so renaming or reassigning it
	 * changes which threads exclude each other.
	 */
	private static String strConfigDefaultSection = "CONFIG_DEFAULT";
	private static IniFile configDefaultFilePtr;
	private static File configDefaultFile;
	private static String configDefaultFileName;
	private static String whoami = null;
	private static long lastSize = 0L;
	public static long lastModifiedTime;
	private static EgConfigDefault object = null;

	/**
	 * Not synchronized; two first callers may each construct an instance, but the constructor's
	 * static whoami check makes only the first one load the file.
	 */
	public static EgConfigDefault getInstance(String whoami) {
		if (object == null) {
			object = new EgConfigDefault(whoami);
		}
		return object;
	}

	public static void main(String args[]) {
		EgConfigDefault ega = EgConfigDefault.getInstance("agent");
		String server = ega.getDefaultValue("WLConfigCluster_cf", "Cluster_weight");
		System.out.println("Value ==" + server);

		server = ega.getDefaultValue("8.1.1.0", "WLConfigCluster_cf", "Cluster_weight");
		System.out.println("Value ==" + server);
	}

	/**
	 * Double-checked on the static whoami, so the file is loaded once per JVM and later callers'
	 * whoamip is ignored.
	 */
	private EgConfigDefault(String whoamip) {
		if (whoami == null) {
			synchronized (strConfigDefaultSection) {
				if (whoami != null) {
					return;
				}
				configDefaultFileName = "C:\\egurkha\\agent\\config\\eg_config_default.ini";
				configDefaultFilePtr = new IniFile(configDefaultFileName);
				configDefaultFile = new File(configDefaultFileName);
				// whoami must be set before lastModified and lastSize below, which dereference it.
				EgConfigDefault.whoami = whoamip;
				lastModifiedTime = lastModified();
				lastSize = lastSize();
			}
		}
	}

	/**
	 * Only "agent", case-insensitive, reads the File directly; any other role asks IniFile for the
	 * timestamp.
	 */
	public long lastModified() {
		if (whoami.equalsIgnoreCase("agent")) {
			return configDefaultFile.lastModified();
		} else {
			return IniFile.getLastModified(configDefaultFileName);
		}
	}

	public long lastSize() {
		if (whoami.equalsIgnoreCase("agent")) {
			return configDefaultFile.length();
		} else {
			return IniFile.getLastSize(configDefaultFileName);
		}
	}

	/**
	 * method to check whether the change time or size of eg_config_default.ini changed
	 * and reload it if so; this method is thread safe
	 * @return boolean true if changed else false
	 */
	public boolean checkForUpdate() {
		// A change in either timestamp or size triggers a reload, so an edit that keeps the same
		// size within the same timestamp tick goes unseen.
		synchronized (strConfigDefaultSection) {
			long currentTime = lastModified();
			long size = lastSize();
			if (currentTime != lastModifiedTime || lastSize != size) {
				// These reread the file instead of reusing currentTime and size, so a write
				// landing between the two reads is recorded without its own reload.
				lastModifiedTime = lastModified();
				lastSize = lastSize();
				configDefaultFilePtr = new IniFile(configDefaultFileName);
				return true;
			}
			return false;
		}
	}

	/**
	 * method to get the value of a given varaible from eg_config_default.ini
	 * this method is thread safe and looks up the key levelone:leveltwo in the CONFIG_DEFAULT section
	 * @param  levelone first level of the key
	 * @param  leveltwo is the variable for which the value is needed
	 * @return String vaule in config_default.ini for the given variable else null
	 */
	public String getDefaultValue(String levelone, String leveltwo) {
		// Runs before argument checks, so even calls rejected for blank input may reload the file.
		checkForUpdate();
		String val = "";
		if (levelone != null && levelone.trim().length() != 0) {
			if (leveltwo != null && leveltwo.trim().length() != 0) {
				synchronized (strConfigDefaultSection) {
					// For example levelone "WLConfigCluster_cf" and leveltwo "Cluster_weight" give
					// the key "WLConfigCluster_cf:Cluster_weight".
					val = configDefaultFilePtr.getValue(strConfigDefaultSection, levelone + ":" + leveltwo);
				}
				// An empty value and a missing key both come back as null.
				if (val == null || val.length() == 0) {
					return null;
				} else {
					return val;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * method to get the value of a given varaible from eg_config_default.ini
	 * this method is thread safe and looks up the key levelone:leveltwo in the given section
	 * @param  refersection is the section to use
	 * @param  levelone first level of the key
	 * @param  leveltwo is the variable for which the value is needed
	 * @return String vaule in config_default.ini for the given variable else null
	 */
	public String getDefaultValueEx(String refersection, String levelone, String leveltwo) {
		checkForUpdate();
		String val = "";
		// All three parts must be non-blank; any blank or null part yields null without a lookup.
		if (refersection != null && refersection.trim().length() != 0) {
			if (levelone != null && levelone.trim().length() != 0) {
				if (leveltwo != null && leveltwo.trim().length() != 0) {
					synchronized (strConfigDefaultSection) {
						val = configDefaultFilePtr.getValue(refersection, levelone + ":" + leveltwo);
					}
					if (val == null || val.length() == 0) {
						return null;
					} else {
						return val;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * method to get the value of a given varaible from eg_config_default.ini
	 * this method is thread safe and looks up the key leveltwo(levelone):levelthree in the CONFIG_DEFAULT section
	 * @param  levelone is the qualifier placed in brackets after leveltwo
	 * @param  leveltwo is the type for which the value is needed, usually a class name
	 * @param  levelthree is the variable for which the value is needed
	 * @return String vaule in config_default.ini for the given variable else null
	 */
	public String getDefaultValue(String levelone, String leveltwo, String levelthree) {
		checkForUpdate();
		String val = "";
		if (levelone == null || levelone.trim().length() == 0) {
			return null;
		}
		if (leveltwo != null && leveltwo.trim().length() != 0) {
			if (levelthree != null && levelthree.trim().length() != 0) {
				synchronized (strConfigDefaultSection) {
					val = configDefaultFilePtr.getValue(strConfigDefaultSection, leveltwo + "(" + levelone + "):" + levelthree);
				}
				if (val == null || val.length() == 0) {
					return null;
				} else {
					return val;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * method to get the value of a given varaible from eg_config_default.ini
	 * this method is thread safe and looks up the key leveltwo(levelone):levelthree in the given section
	 * @param  suffixsection is the section to use
	 * @param  levelone is the qualifier placed in brackets after leveltwo
	 * @param  leveltwo is the type for which the value is needed, usually a class name
	 * @param  levelthree is the variable for which the value is needed
	 * @return String vaule in config_default.ini for the given variable else null
	 */
	public String getDefaultValueEx(String suffixsection, String levelone, String leveltwo, String levelthree) {
		checkForUpdate();
		String val = "";
		if (suffixsection == null || suffixsection.trim().length() == 0) {
			return null;
		}
		if (levelone != null && levelone.trim().length() != 0) {
			if (leveltwo != null && leveltwo.trim().length() != 0) {
				if (levelthree != null && levelthree.trim().length() != 0) {
					synchronized (strConfigDefaultSection) {
						// Same key shape as the three-part getDefaultValue, but read from
						// suffixsection instead of CONFIG_DEFAULT.
						val = configDefaultFilePtr.getValue(suffixsection, leveltwo + "(" + levelone + "):" + levelthree);
					}
					if (val == null || val.length() == 0) {
						return null;
					} else {
						return val;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * method to look up the default values for the entries which are marked as "-"
	 * the WebLogic_server qualifier and this class name are used for the lookup
	 * @param  arr list of values to check
	 */
	public void checkDefaultValue(ArrayList arr) {
		if (arr == null || arr.size() == 0) {
			return;
		}
		String places = "WebLogic_server";
		String fields = "";
		// Entry i of arr pairs with placesarr[i], so arr longer than four with a "-" past index 3
		// throws ArrayIndexOutOfBoundsException.
		String placesarr[] = { "Replication_group", "Preferred_secondary_group", "Cluster_weight" ,"Interface_address" };
		int sizearr = arr.size();

		EgConfigDefault egconfig = getInstance("agent");
		if (egconfig == null) {
			return;
		}
		for (int i = 0; i < sizearr; i++) {
			// A null entry here throws NullPointerException; a default that is found replaces the "-" entry.
			if (((String) arr.get(i)).equals("-")) {
				fields = egconfig.getDefaultValue(places, getClass().getName(), placesarr[i]);
				if (fields != null) {
					arr.set(i, fields);
				}
			}
		}
	}
}
