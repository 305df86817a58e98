/*
 * Supplies one detailed-diagnosis handler per severity measure of HvIntgratAdmLogTest, and every
 * handler follows the same steps. Each handler looks up a Vector of stored lines in the test's
 * matching dd*Hash, replaces the "~*~" separator with fieldSep when the two differ, adds each line
 * with addLine and then calls uploadResults. When no lines are stored for the key, nothing is
 * added or uploaded. All handlers write the shared uploadStatus field.
 */
package unnamed;

import java.util.Vector;

public class HvIntgratAdmLogTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call from any handler. Every upload
	 * overwrites it.
	 */
	boolean uploadStatus = false;
	public HvIntgratAdmLogTest_DD(String name) {
		super(name);
	}

	/**
	 * The test argument must be an HvIntgratAdmLogTest, or the cast throws ClassCastException. The
	 * handler reads ddInformationHash.
	 */
	public void Information_count_dd(String methodName,String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test){

		HvIntgratAdmLogTest lTest = (HvIntgratAdmLogTest)test;
		// Drops the first character of info to form the key; an empty info throws here.
		String hashKey = info.substring(1,info.length());

		Vector oldItems = (Vector)lTest.ddInformationHash.get(hashKey);
		String line = null;
		if(oldItems==null || oldItems.size()==0) return;
		int numEvents = oldItems.size();
		for(int i=0; i<numEvents; i++){
			line = (String)oldItems.get(i);
			// Stored lines use "~*~" between fields. If fieldSep were "|", for example, "a~*~b"
			// would be added as "a|b".
			if(!fieldSep.equals("~*~")){
				line = findAndReplace(line, "~*~", fieldSep);
			}
			addLine(line);
		}

		// The upload runs once, after all lines are added. It receives the full info string, not
		// the trimmed key, and targetHost is not passed on.
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName,info, msmtHost, msmtTime, state);

		if(!uploadStatus) return;
	}

	/**
	 * Same steps as Information_count_dd, but reads ddWarningHash.
	 */
	public void Warning_count_dd(String methodName,String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test){

		HvIntgratAdmLogTest lTest = (HvIntgratAdmLogTest)test;
		String hashKey = info.substring(1,info.length());

		Vector oldItems = (Vector)lTest.ddWarningHash.get(hashKey);
		String line = null;
		if(oldItems==null || oldItems.size()==0) return;
		int numEvents = oldItems.size();
		for(int i=0; i<numEvents; i++){
			line = (String)oldItems.get(i);
			if(!fieldSep.equals("~*~")){
				line = findAndReplace(line, "~*~", fieldSep);
			}
			addLine(line);
		}
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName,info, msmtHost, msmtTime, state);
		if(!uploadStatus) return;
	}

	/**
	 * Same steps as Information_count_dd, but reads ddErrorHash.
	 */
	public void Error_count_dd(String methodName,String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test){

		HvIntgratAdmLogTest lTest = (HvIntgratAdmLogTest)test;
		String hashKey = info.substring(1,info.length());

		Vector oldItems = (Vector)lTest.ddErrorHash.get(hashKey);
		String line = null;
		if(oldItems==null || oldItems.size()==0) return;
		int numEvents = oldItems.size();
		for(int i=0; i<numEvents; i++){
			line = (String)oldItems.get(i);
			if(!fieldSep.equals("~*~")){
				line = findAndReplace(line, "~*~", fieldSep);
			}
			addLine(line);
		}
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName,info, msmtHost, msmtTime, state);
		if(!uploadStatus) return;
	}

	/**
	 * Same steps as Information_count_dd, but reads ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName,String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test){

		HvIntgratAdmLogTest lTest = (HvIntgratAdmLogTest)test;
		String hashKey = info.substring(1,info.length());

		Vector oldItems = (Vector)lTest.ddCriticalHash.get(hashKey);
		String line = null;
		if(oldItems==null || oldItems.size()==0) return;
		int numEvents = oldItems.size();
		for(int i=0; i<numEvents; i++){
			line = (String)oldItems.get(i);
			if(!fieldSep.equals("~*~")){
				line = findAndReplace(line, "~*~", fieldSep);
			}
			addLine(line);
		}
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName,info, msmtHost, msmtTime, state);
		if(!uploadStatus) return;

	}

	/**
	 * Same steps as Information_count_dd, but reads ddVerboseHash.
	 */
	public void Verbose_count_dd(String methodName,String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state, EgTest test){

		HvIntgratAdmLogTest lTest = (HvIntgratAdmLogTest)test;
		String hashKey = info.substring(1,info.length());

		Vector oldItems = (Vector)lTest.ddVerboseHash.get(hashKey);
		String line = null;
		if(oldItems==null || oldItems.size()==0) return;
		int numEvents = oldItems.size();
		for(int i=0; i<numEvents; i++){
			line = (String)oldItems.get(i);
			if(!fieldSep.equals("~*~")){
				line = findAndReplace(line, "~*~", fieldSep);
			}
			addLine(line);
		}
		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo, siteName,info, msmtHost, msmtTime, state);
		if(!uploadStatus) return;
	}

}
