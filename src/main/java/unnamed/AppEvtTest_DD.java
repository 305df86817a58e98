package unnamed;

import java.util.Vector;

/**
 * Publishes the per-severity detail lines that AppEvtTest collected.
 */
public class AppEvtTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	
	public AppEvtTest_DD(String str){
		super(str);
	}

	/**
	 * The first character of param5 is always dropped, whatever it is, for example "+App" becomes
	 * "App"; an empty param5 throws.
	 */
	public void Information_count_dd(String agentName, String testType, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, EgTest testObj){
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = param5;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddInformationHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			// Lines are stored with "~*~" between fields; they are rewritten only when the
			// configured separator differs.
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		// Upload is reached only when there was at least one detail line.
		uploadStatus = uploadResults(agentName, testType, param2, param3, param4, param5, param6, param7, param8);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as Information_count_dd, using the warning table.
	 */
	public void Warning_count_dd(String agentName, String testType, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, EgTest testObj){
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = param5;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddWarningHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(agentName, testType, param2, param3, param4, param5, param6, param7, param8);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as Information_count_dd, using the error table.
	 */
	public void Error_count_dd(String agentName, String testType, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, EgTest testObj){
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = param5;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddErrorHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(agentName, testType, param2, param3, param4, param5, param6, param7, param8);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as Information_count_dd, using the critical table.
	 */
	public void Critical_count_dd(String agentName, String testType, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, EgTest testObj){
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = param5;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddCriticalHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(agentName, testType, param2, param3, param4, param5, param6, param7, param8);
		if(!uploadStatus)
			return;
	}

	/**
	 * Same steps as Information_count_dd, using the verbose table.
	 */
	public void Verbose_count_dd(String agentName, String testType, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, EgTest testObj){
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = param5;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddVerboseHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(agentName, testType, param2, param3, param4, param5, param6, param7, param8);
		if(!uploadStatus)
			return;
	}
	
}
