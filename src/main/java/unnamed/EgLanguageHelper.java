/*
 * Works out a character-encoding name from two ini files in the install's lib directory and
 * publishes it through the static fields encoding and isDone. A language code from the OS_INFO
 * section of eg_lang_info.ini picks the key that is looked up in eg_encode.ini.
 */
package unnamed;

import com.eg.IniFile;

public class EgLanguageHelper {

	
	public EgLanguageHelper() {
		
	}
	/**
	 * This becomes true only when a non-empty encoding is found; otherwise encoding keeps its
	 * previous value.
	 */
	public static boolean isDone = false;
	public static String encoding=null;
	/**
	 * The method is synchronized on the class, so concurrent callers run the lookup one at a time.
	 */
	public static synchronized void getEncodingFormat() {
		try {
			
			IniFile egLangInFile = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini",false);
			IniFile egEncodeFile = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini",false);
			String primaryLangCode=egLangInFile.getValue("OS_INFO", "Primary Language Code");
			String userLocale=egLangInFile.getValue("OS_INFO", "User Locale");
			String UILangCode=egLangInFile.getValue("OS_INFO", "UI Language code");
			String resultencoding=null;
			// A missing locale, or "-", is treated as empty.
			if(userLocale == null || userLocale.equalsIgnoreCase("-"))userLocale="";
			if(primaryLangCode!=null && primaryLangCode.length()>0)
			{
				primaryLangCode=primaryLangCode.trim();
				if(userLocale!=null && userLocale.length()>0)
				userLocale=userLocale.trim();
				resultencoding="";
				// An "ENU" primary code gives way to the UI language code when that code exists;
				// for example, primary "ENU" with UI "JPN" looks up ENCODING_FORMAT/JPN.
				if(primaryLangCode.equalsIgnoreCase("ENU") && UILangCode!=null)
				{
					primaryLangCode=UILangCode;
				}
				// If the code is still "ENU", the user locale becomes the lookup key, unless the
				// locale is also "ENU".
				if(primaryLangCode.equalsIgnoreCase("ENU") && !userLocale.equalsIgnoreCase("ENU"))
				{
					resultencoding = egEncodeFile.getValue("ENCODING_FORMAT", userLocale);
				}
				else 
				{
					if(primaryLangCode.equalsIgnoreCase("FRA"))
					{
						// French reads the "query" key of its own FRA section instead of
						// ENCODING_FORMAT.
						resultencoding = egEncodeFile.getValue("FRA", "query");
					}else
						resultencoding = egEncodeFile.getValue("ENCODING_FORMAT", primaryLangCode);
				}
				
				if(resultencoding!=null && resultencoding.length()>0)
				{
					resultencoding=resultencoding.trim();
					encoding = resultencoding;
					isDone = true;
				}
				
				
			}
			
		}catch (Exception e) {
			System.out.println("[EgLanguageHelper] Exception occured while find the Primary Language Code : " + e);
			// Any exception resets isDone, but encoding keeps its earlier value.
			isDone = false;
		}
	}
}
