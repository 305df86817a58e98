package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *   This test class counts the lingering object errors (event ids 1388 and 1988)
 *   collected by DSEvtLogTest
 */

public class ADLingerObjTest extends GenericTest {
	public ArrayList ddList=new ArrayList();

	/**
	 *  A constructor which invokes its superclass's method
	 *
	 *  @param  argStr The Commandline values passed like name=value pairs
	 *
	 */
	public ADLingerObjTest(String[] argStr) {
		super(argStr);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 *  Invoked whenever the test is need to be freed explicitly
	 */
	@Override
	public void freeTest() {
		ddList=new ArrayList();
	}

	/**
	 *  Computes measures. Counts the lingering object errors found in the
	 * event log data of DSEvtLogTest for the reporting name and keeps
	 * them for the drill down.
	 *
	 *@param  paramlist  not useful here since the measures are directly
	 *      accessed.
	 */
	@Override
	public void computeMeasures(Hashtable paramlist) {

		try {      
			// Reset on every run so the drill down only shows rows from this run.
			ddList=new ArrayList();
			ArrayList curVals = null;

			// Agentless runs add no measure.
			if(this.meAgentless==true) return;

			// Get the data for reporting name
			Hashtable ht = (Hashtable) DSEvtLogTest.lingeringObjHash.get(reportingName);

			// When DSEvtLogTest holds no data for this reporting name, no measure is added for
			// this run.
			if(ht != null){			    

				double lingeringObjCnt=0.0;
				Enumeration keys = ht.keys();
				String curVal = "";

				while(keys.hasMoreElements()) {
					Vector lingeringData = (Vector)ht.get((String)keys.nextElement());
					if(lingeringData == null || lingeringData.size() == 0){
						continue;
					}	
					int totalCnt=lingeringData.size();
					for(int subCnt=0; subCnt<totalCnt; subCnt++){
						curVal = (String)lingeringData.get(subCnt);
						if(curVal == null) continue;

						curVal = curVal.trim();
						if(curVal.length() == 0 ) continue;

						// Only "Error" entries with at least eight fields are examined; field 4
						// holds the event id.
						if(curVal.startsWith("Error")){
							curVals = myTokenizer(curVal, "~*~");
							if(curVals.size() >= 8){
								String eventId = (String)curVals.get(4);
								if(eventId.equalsIgnoreCase("1388") || eventId.equalsIgnoreCase("1988")){
									lingeringObjCnt++;
									// The whole token list is kept; ADLingerObjTest_DD reads
									// fields 0 to 7 from it.
									this.ddList.add(curVals);
								}	
							}

						}									
					}				
				}	

				ArrayList measurelist = new ArrayList();		

				measurelist.add(new Double(lingeringObjCnt));
				addNewMeasure(measurelist);
			}

		} catch(Exception ex) {
			System.out.println("[ADLingerObjTest] Exception occured while calling the computeMeasures method : "+ex);
			String stackTraceData = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", this.entity, stackTraceData);
			ex.printStackTrace();
		}		   
	}

	/**
	 * Utility method to split the string into number of tokens
	 * based a given delimiter string.
	 *
	 * @param msgLine String that needs to be split.
	 * @param delStr the delimiter string.
	 *
	 * @return lstVec , A list whose elements correspond to the trimmed tokens
	 * in the msgLine String.
	 */
	private ArrayList myTokenizer(String msgLine, String delStr) {    

		ArrayList lstVec = null;

		// A null or empty line gives an empty list rather than null.
		if(msgLine != null && msgLine.length() != 0) {
			lstVec = new ArrayList();
			String tmpStr = null;
			int startPos = 0;
			int index = msgLine.indexOf(delStr);

			while(index >= 0) {
				tmpStr = msgLine.substring(startPos, index).trim();
				lstVec.add(tmpStr);
				startPos = index + delStr.length();

				index = msgLine.indexOf(delStr, startPos);
			}
			// The text after the last delimiter is always added, so "a~*~" yields ["a", ""].
			tmpStr = msgLine.substring(startPos).trim();
			lstVec.add(tmpStr);
		} else {
			lstVec = new ArrayList();
		}

		return lstVec;
	}
}
