/*
 * Lists the instances of a Windows performance counter object by running typeperf -qx and parsing
 * the instance names from the parenthesised part of each counter path. Before running the command
 * it settles the UI language and user locale, read from install ini files and cached in statics,
 * because they decide which charset the typeperf output is decoded with. setUserLanguage must run
 * before getOSLanguage, because the cp850 check there reads userLanguage.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.IniFile2;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class PerfmonData {
	private static String userLanguage = null;
	private static String locale = null;
	public static String syncString = new String("eg");
	/**
	 * True only when the JVM file encoding is cp850. This selects Latin-1 decoding for Spanish
	 * languages.
	 */
	private static boolean isCp850 = (System.getProperty("file.encoding") == null)?false:(System.getProperty("file.encoding").equalsIgnoreCase("cp850"))?true:false;

	/**
	 * Runs its body once per JVM under syncString. getOSLanguage is called here so that its result
	 * is written to the config ini.
	 */
	public static void setUserLanguage() {
		if(userLanguage == null) {
			synchronized (syncString) {
				if(userLanguage == null) {
					userLanguage = getUserLanguage();
					String osLanguage = getOSLanguage();
					if(osLanguage == null || osLanguage.length() ==0)
						osLanguage = "ENU";
				}
			}
		}
	}
	/**
	 * Uses the "UI Language code" from lib/eg_lang_info.ini. It falls back to the user.language
	 * system property if the file is absent, the value is empty, or reading fails.
	 */
	public static String getUserLanguage() {
		
		String lang = System.getProperty("user.language");
		
		String fileName = EgInstallInfo.getInstallDir()+"/"+"lib/eg_lang_info.ini";
		try {
			File rFile = new File(fileName);

			if (!rFile.exists()) {
				return lang;
			}
			IniFile2 egPropFile = new IniFile2(fileName);
			lang= egPropFile.getValue("OS_INFO","UI Language code");	
			if(lang == null || lang.length() <=0) {
				return System.getProperty("user.language");
			}
		} catch(Exception f) {
			return System.getProperty("user.language");
		}
		return lang;
	}
		
	/**
	 * Looks first for a cached value in agent/config/eg_osinfo.ini. Otherwise it runs
	 * eg_osinfo.exe, from lib or else bin, and takes the text after "=" on the last "Primary
	 * Language Code" line. It returns an empty string if none is found.
	 */
	public static String getOSLanguage() {
		
		String fileName = EgInstallInfo.getInstallDir()+"/"+"agent/config/eg_osinfo.ini";
		String lang = "";
		try {
			File rFile = new File(fileName);
			if (rFile.exists()) {
				IniFile2 egPropFile = new IniFile2(fileName);
				String iniLang = egPropFile.getValue("OSINFO","Language");	
				if(iniLang != null && iniLang.length() > 0)
					return iniLang;
			}
		} catch(Exception f) {}
			
		String egmsinfo = EgInstallInfo.getInstallDir()+"/lib/eg_osinfo.exe";
		File rFile = new File(egmsinfo);
		if(!rFile.exists()) {
			egmsinfo = EgInstallInfo.getInstallDir()+"/bin/eg_osinfo.exe";
			rFile = new File(egmsinfo);
		}
		if(rFile.exists()) {
			EgUtilities eu = EgUtilities.createInstance();
			ArrayList list = null;

			if ((isCp850) && (userLanguage.equalsIgnoreCase("es") || userLanguage.equalsIgnoreCase("ESN") || userLanguage.equalsIgnoreCase("ESM") || userLanguage.equalsIgnoreCase("ESP"))) {
					list = eu.getExecOutputLines(egmsinfo, "ISO-8859-1");
			} else {
					list = eu.getExecOutputLines(egmsinfo);
			}

			list= ((ArrayList)list.get(0));
			if(list != null && list.size() > 0) {
				for(int i=0; i<list.size(); ++i) {
					String line = (String)list.get(i);
					if(line.startsWith("Primary Language Code"))
						lang = line.substring(line.indexOf("=")+1,line.length());
				}
			}
			// Saves the discovered language back to the config ini, so later calls read it without
			// running the executable. Write errors are ignored.
			if(lang != null && lang.length() > 0) {
				try {
					String filePath = EgInstallInfo.getInstallDir()+"/"+"agent/config";
					rFile = new File(filePath);
					if(rFile.exists()) {
						IniFile2 prop = new IniFile2(fileName,true);
						prop.setValue("OSINFO","Language",lang);
						prop.saveFile();
					}
				}catch(Exception e) {

				}
			}
		}
	
		return lang;
	}


	/**
	 * Reads "User locale" from lib/eg_lang_info.ini. discoverInstances compares it with "ELL" to
	 * choose Greek decoding.
	 */
	public static String getLocale() {
		IniFile f = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini", false);
		String l = f.getValue("OS_INFO","User locale");
		return l;
	}

	/**
	 * Queries the local machine. "Localhost" matches the case-insensitive check, so no -s option
	 * is added.
	 */
	public static String[] discoverInstances (String counterQuery) {
		return discoverInstances(counterQuery, "Localhost");
	}

	/*
	 Given a Performance Counter object, find all the instances it has
	*/
	private static String[] discoverInstances(String counterQuery, String target) {
		// locale is filled once here without a lock. The language lookups go through their own
		// once-only paths.
		setUserLanguage();
		if (locale == null) {
			locale = getLocale();
		}
		EgJNIUtil.setUserLanguage();

		counterQuery = EgJNIUtil.getLocalePerfmon (counterQuery);

		EgUtilities eu = EgUtilities.createInstance();
		String selectCounter = "typeperf ";
		// Example: target "host1" and query "\X(*)\Y" build typeperf  -s "host1" -qx "\X(*)\Y".
		if(!target.equalsIgnoreCase("localhost")) {
			selectCounter += " -s \"" + target+"\"";
		}
		selectCounter += " -qx \"" + counterQuery+"\"";
		
		System.out.println(selectCounter);
		
		ArrayList list = new ArrayList();
		// Charset by language: Spanish on cp850 uses ISO-8859-1; Greek, or ENU with the ELL
		// locale, uses ISO-8859-7; ITA uses ISO8859_3; RUS uses Cp1251. Anything else uses the
		// default.
		if ((isCp850) && (userLanguage.equalsIgnoreCase("es") || userLanguage.equalsIgnoreCase("ESN") || userLanguage.equalsIgnoreCase("ESM") || userLanguage.equalsIgnoreCase("ESP"))) {
			list = eu.getExecOutputLines(selectCounter, "ISO-8859-1");
		} else if((userLanguage.equalsIgnoreCase("el") ||  userLanguage.equalsIgnoreCase("ENU")) && ("ELL".equalsIgnoreCase(locale))){
			list = eu.getExecOutputLines(selectCounter, "ISO-8859-7");
		}else if(userLanguage.equalsIgnoreCase("ITA")) {
			list = eu.getExecOutputLines(selectCounter, "ISO8859_3");
		}else if(userLanguage.equalsIgnoreCase("RUS")) {
			list = eu.getExecOutputLines(selectCounter, "Cp1251");
		}else{
			list = eu.getExecOutputLines(selectCounter);
		}
		String oids[] = parseOutput(list);
		return oids;
	}
	
	/**
	 * Returns null, never an empty array, for missing output or no matches.
	 */
	private static String[] parseOutput(ArrayList rawList) {
		String objRow = null;
		String objPreFix = null;
		boolean isObjPreFixSet = false;
		String objName = null;
		Vector vec = new Vector();
		if (rawList == null)
			return null;
		if (rawList.size() == 0)
			return null;
		ArrayList list = (ArrayList)rawList.get(0);
		if (list == null)
			return null;
		int size = list.size();
		if(size == 0)
			return null;
		for (int i =0; i < size  ; i++) {
			objRow = (String)list.get(i);
			if(objRow == null)
				continue;
			objRow = objRow.trim();
			if(objRow == null)
				continue;

			int ndx = objRow.indexOf("(");
			 int cdx = objRow.indexOf(")");
			// Lines without both "(" and ")" are skipped.
			if( (ndx < 0) || (cdx < 0) )  {// ignore bogus lines
				continue;
			}
			String rowSuffix = objRow.substring(cdx + 1);
			// The text after ")" on the first valid line becomes the counter suffix that every
			// later line must share.
			if (isObjPreFixSet == false) {
				objPreFix = rowSuffix;
				isObjPreFixSet = true;
			}
			objName = objRow.substring(ndx + 1, cdx);
			//if object name is changing, break
			if (!objPreFix.equals(rowSuffix)) break;
			//Add to the vector now
			vec.addElement(objName);
		}

		int objCnt = vec.size();
		if(objCnt <= 0)
			return null;

		String objs[] = new String[objCnt];
		for (int i =0; i < objCnt ; i++) {
			objs[i] = (String)vec.get(i);
		}

		return objs;
	}		
}
