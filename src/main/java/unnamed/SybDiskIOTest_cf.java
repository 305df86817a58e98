/*
 * Reports three disk I/O configuration settings, but only for servers whose version parses as 15.7
 * or higher. The version check runs until it succeeds once, and its result is cached in
 * isASE15Point7AndAbove. The settings are read from datacoll after computeValues succeeds, and the
 * three values are added as one measure list unless running in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybDiskIOTest_cf extends SybConfigBase {

	private boolean isASE15Point7AndAbove ; 
	private boolean validCheckDone ;
	private int msgLogCounter ;
	
	public SybDiskIOTest_cf(String[] params) {
		super(params);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false) ;
		isASE15Point7AndAbove = false ;
		validCheckDone = false ;
		msgLogCounter = 0 ;
	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params,false) ;
	}
	
	public void debugComputeMeasures(Hashtable params,boolean isDebugMode) {
		String debugMsg = "[ComputeMeasures]: " ;
		String asyncDiskIO = null,  diskMirror = null, diskStruct = null ;
		try {
			// A version that cannot be read returns before validCheckDone is set, so the check is
			// retried on the next poll; a version that does not parse counts as 0 and is therefore
			// unsupported.
			if(!validCheckDone) {
				String aseEdition = getSybaseVersion(strDbHost, strDbPort, 
						                               strUserName, strPassword, 
						                               defaultCharSet, strEncryptPassword) ;
				System.out.println(entity+"aseEdition :"+aseEdition);
				if(aseEdition == null || aseEdition.trim().length() <=0) {
					logToErrorFile("Error  :",entity,"Failed to find version for "+"targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo) ;
					return ;
				}
				
				double ver = 0.0 ;
				
				try {
					ver = Double.parseDouble(aseEdition) ;
				}catch (Exception e) {
					ver = 0.0 ;
				}
				
				if(ver >= 15.7) {
					isASE15Point7AndAbove = true ;
				}
				validCheckDone = true ;
			}
			
			if(!isASE15Point7AndAbove) {
				// The info message is logged on unsupported polls 1, 5, 9 and so on: the counter
				// logs at 0, climbs to 4 over the next three polls, and at 4 logs again and
				// resets.
				if(msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("Info :"," SybDiskIOTest_cf support from Sybase ASE 15.7 onwards ",targetHost+" reportingName :"+reportingName) ;
					msgLogCounter = 0 ;
				}
				msgLogCounter++ ;
				return ;
			}
			
		
			// When computeValues reports failure, the poll is marked as a configuration error and
			// nothing is added.
			if(!computeValues()) {
				configError = true ;
				return ;
			}
			
			// An empty datacoll adds no measure; otherwise the first two settings go through
			// checkStatus and the third through checkNull.
			if(!datacoll.isEmpty()) {	
				asyncDiskIO = checkNull((String)datacoll.get("allow sql server async i/o"),null) ;
				diskMirror = checkNull((String)datacoll.get("disable disk mirroring"),null) ;
				diskStruct = checkNull((String)datacoll.get("disk i/o structures"),null) ;
			
				ArrayList measureList = new ArrayList() ;
				measureList.add(checkStatus(asyncDiskIO,null)) ;
				measureList.add(checkStatus(diskMirror,null)) ;
				measureList.add(checkNull(diskStruct,null)) ;
			
				printOut(debugMsg+"measureList::"+measureList) ;
				
				if(!isDebugMode) {
					addNewMeasure(measureList);	
				}
			}
		}catch (Exception e) {
			configError = true ;
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		Hashtable params = new Hashtable();
		SybDiskIOTest_cf objTest = new SybDiskIOTest_cf(args);
		objTest.computeMeasures(params);
	}
}
