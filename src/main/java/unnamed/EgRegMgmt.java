/*
 * Declares native registry reads backed by the EgRegMgmt library, which is loaded once when the
 * class initialises. Only getRegValueFor has Java code: it wraps a single hive, key and value into
 * one-element arrays for pullValuesFromRegistry and returns the first result.
 */
package unnamed;

public class EgRegMgmt {

	static {
		// If the library cannot be found, loading throws UnsatisfiedLinkError and the class cannot
		// be used.
		System.loadLibrary ("EgRegMgmt");
	}

	public native String[] pullValuesFromRegistry(String hiveKey[],
			String regKey[], String regVal[]);

	public native String[] getAllValuesForRegKey(String hiveKey, String regKey);

	public native String getValueFromRegistry(String hiveKey, String regKey,
			String regVal);

	public native String[] getDetailsOfODBCDrivers(String sunKey[]);

	public native String[] getSubKeysForRegKey(String hiveKey, String regkey);
	
	public native String getSystemRoot();

	// For an input key to get one Value For Windows
	public String getRegValueFor(String hiveKey,
			String regKey, String regVal) {
		String hiveKeyArr[] = new String[1];
		String regKeyArr[] = new String[1];
		String regValArr[] = new String[1];
		String[] outputVal = new String[1];
		hiveKeyArr[0] = hiveKey;
		regKeyArr[0] = regKey;
		regValArr[0] = regVal;

		if (hiveKeyArr != null && regKeyArr != null && regValArr != null) {
			outputVal = pullValuesFromRegistry(hiveKeyArr, regKeyArr, regValArr);
		} else
			outputVal[0] = "-";
		// The first element is the value for the one requested entry.
		return outputVal[0];
	}

	/**
	 * Prints every value under a fixed HKEY_LOCAL_MACHINE key, exercising getAllValuesForRegKey
	 * directly.
	 */
	public static void main(String args[]) {
		EgRegMgmt obj = new EgRegMgmt();
		String regKey = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
		String hiveKey1 = "HKEY_LOCAL_MACHINE";

		 String[] names1 = obj.getAllValuesForRegKey(hiveKey1, regKey);
		 System.out.println("before names.length");
		 int lenOfRegKeys1 = names1.length;
		 for(int keyNo1 = 0; keyNo1 < lenOfRegKeys1; keyNo1++)
		 {
		 String name1 = names1[keyNo1];
		 System.out.println(name1);
		 }
		 System.out.println("after names.length");
	}
	
}
