/*
 * Looks up localized message text for a locale from a UTF-8 properties file under the install
 * directory, and caches each locale's parsed table in a static map. getAgentCommandSearch first
 * calls checkAndClearResourcesCache, which drops a locale's table once its load time is more than
 * fifteen times EgConfigInfo.msecPerMin milliseconds old. If no table is cached, getBundle loads
 * it and the load time is recorded. The message is then read under the key "section#key", while
 * English locales just get the key back. The test method and main instead print every entry of a
 * classpath ResourceBundle.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
* VmgResources Manager
*/
public class VmgResources
{
	//	            language      value
    private static Hashtable htResources = new Hashtable();

	// language      time
    private static Hashtable lastTime = new Hashtable();

	/*
	Command string Search(i18n)
	Action : VMG messages search(i18n)
	Return Value : English: Same /I18n: search message
	*/
	public static String getAgentCommandSearch(String section, String key, String locale)
	{
		try
		{
			// A null or empty locale returns null before the English check, so the caller gets
			// null rather than the key.
			if(locale == null || locale.length() == 0)
			{
				return null;
			}

			// English, Return Value
			if (locale.equalsIgnoreCase("ENU") || locale.startsWith("en_")
				|| locale == null || locale.length()==0)
			{
				// "ENU" in any case, or any locale starting with "en_", counts as English and
				// returns the key unchanged.
				return key;
			}

			// This runs before the cache read so that an expired table is dropped here and
			// reloaded below.
			checkAndClearResourcesCache(locale);

			// Entries are stored under the section and key joined by '#', e.g. "netstat /s" and
			// "Active Opens" give "netstat /s#Active Opens".
			String keyWithGroup = section + "#" + key;
			String rtn = "";
			// Locale lowercases the language and has no country, so l.toString() is just the
			// lowercased language, e.g. "KO" gives the suffix "ko".
			Locale l = new Locale(locale, "");
			Hashtable bd = (Hashtable)htResources.get(locale);

			if (bd == null)
			{
				bd = getBundle(EgInstallInfo.getInstallDir()+"/lib/vmgfiles/" + "vmg_resources", l.toString());

				if (bd == null)
				{
					// When no file exists for the locale, nothing is cached, so the file is probed
					// again on the next call.
					return null;
				}

				htResources.put(locale, bd);
				// The expiry check measures a table's age from this load time.
				lastTime.put(locale, new Long(System.currentTimeMillis()));
			}

			// An entry missing from the table yields null.
			rtn = (String)bd.get(keyWithGroup);
			return rtn;
		} catch(Exception ex){
			System.out.println("[VmgResources]"+ex.getMessage());
		}
		
		return null;
	}

	/**
	 * Reads fileNameNoExt + "_" + lowercased suffix + ".properties" and splits each line at its
	 * first '='. Text before the '=' is the key and text after it is the value, with no trimming,
	 * so "a = b" stores key "a " and value " b". Lines without '=' are skipped, and a later
	 * duplicate key overwrites an earlier one. Returns null if the file is absent.
	 */
	public static Hashtable getBundle(String fileNameNoExt, String fileNameSuffix) {
		String fileName = fileNameNoExt + "_" + fileNameSuffix.toLowerCase() + ".properties";

    	File file = new File(fileName);

    	if (!file.exists()) return null;
    	
		Hashtable bundle = new Hashtable();
		String key = "";
		String value = "";
		int equQualPos = 0;
		BufferedReader reader = null;
		
		try {
			// 파일 라인 데로 읽기 시작한다.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
			String line;

			boolean isFirstLine = true;
		    while ((line = reader.readLine()) != null)
		    {
				// 첫줄의 UTF-8의 BOM 처리
				if (isFirstLine) {
					isFirstLine = false;
					// A UTF-8 BOM survives decoding as U+FEFF, so it is stripped from the first
					// line to keep the first key clean.
					char[] buf = {'\ufeff'};
					if(line != null) {
						char[] c=line.toCharArray();
						if(c.length!=0) {
							if (c[0]==buf[0]) {
								line = line.substring(1);
							}
						}
					}
				}

				// = 위치를 가져온다.
				equQualPos = line.indexOf("=");
				if(equQualPos<0)
				{
					continue;
				}

				key = line.substring(0, equQualPos);
				value = line.substring(equQualPos+1);
				bundle.put(key, value);
		    }
		    reader.close();
		    reader = null;
		} catch (Exception ex) {
			// On a read failure the entries parsed so far are still returned, and the caller
			// caches them.
			ex.printStackTrace();
			try {
				if (reader != null) reader.close();
			} catch (Exception eio) {}
		}
		return bundle;
	}
	

	/**
	 * Synchronized so that checks on the two shared maps do not interleave. A locale with no
	 * recorded load time never expires.
	 */
	public static synchronized void checkAndClearResourcesCache(String locale) {
		long now = System.currentTimeMillis();
		int milli = 15;
		long diffRes = milli * EgConfigInfo.msecPerMin;
		
		Long prev = (Long)lastTime.get(locale);
		if (prev == null) {return;}
		
		// Only the table is removed. Its lastTime entry stays and is overwritten when the table is
		// reloaded.
		if(  (now - prev.longValue()) > diffRes) {
			htResources.remove(locale);
		}
	}

    public static void test_getAgentCommandSearch(String section, String key, String locale) {
    	String section_r, key_r;

    	if(locale == null || locale.length() == 0) {
    		return;
    	}
    	// English, Return Value
		if (locale.equalsIgnoreCase("ENU") || locale.startsWith("en_")) {
			System.out.println(section + "=" + key);
			return;
		}

		section_r =  replaceSpaceWithDot(section);
		key_r = replaceSpaceWithDot(key);
		String keyWithGroup = section_r + "#" + key_r;


		Locale l = new Locale(locale, "");

		// Loads "vmg_resources" from the classpath through ResourceBundle, not from the file read
		// by getBundle, and prints every key=value pair.
		ResourceBundle rb = ResourceBundle.getBundle("vmg_resources", l);

		Enumeration enu = rb.getKeys();

		while (enu.hasMoreElements()) {
			key = (String) enu.nextElement();
			section = rb.getString(key);
			System.out.println(key + "=" + section);
		}

		return;
    }

    /**
     * Joins the whitespace-separated tokens with '#', e.g. "Active Opens" becomes "Active#Opens".
     * A single-token string is returned as given, including any surrounding spaces. A blank string
     * gives "".
     */
    public static String replaceSpaceWithDot (String str) {
    	String rtnValue = "";
    	StringTokenizer st = new StringTokenizer(str);
    	int cnt = st.countTokens();
    	if (cnt == 1) {
    		return str;
    	} else {
    		for (int i = 0; i < cnt; i++) {
    			if (i == (cnt-1)) {
    				rtnValue += st.nextToken();
    			} else {
    				rtnValue += st.nextToken() + "#";
    			}
    		}
    	}
    	return rtnValue;
    }

    public static void main(String[] args) {

        // args[0] is the locale, so running with no arguments throws
        // ArrayIndexOutOfBoundsException.
        VmgResources.test_getAgentCommandSearch("netstat /s", "Active Opens", args[0]);
    }




}
