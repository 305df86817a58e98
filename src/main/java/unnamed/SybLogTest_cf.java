/*
 * Reports three error-log settings of a Sybase ASE server: whether the errorlog pipe is active,
 * its maximum message count and the deadlock-information setting. The server version is checked
 * once before any values are read. Below 15.7 the test collects nothing and logs a periodic info
 * message instead. The settings come from the datacoll map that computeValues fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SybLogTest_cf extends SybConfigBase{
	
	private boolean isASE15Point7AndAbove = false;
	private boolean validCheckDone = false;
	private int msgLogCounter =0;
  
  	public SybLogTest_cf(String agrs[]){
  		super(agrs);
  		setMeasureCount(measureCount);
  		setConfigInfoTestFlag(false);
  	}

  	public void computeMeasures(Hashtable table){
  		debugComputeMeasures(table,false);
  	}

  	
  	public void debugComputeMeasures(Hashtable table,boolean debugstatus){

  		ArrayList measureList = null;
  		String methodName = "[computeMeasures] : ";
  		try {
  			// The version is fetched only until a check succeeds. An empty result returns early
  			// and is tried again next call, while an unparseable one counts as 0 and marks the
  			// server as unsupported for good.
  			if(!validCheckDone) {
  				String aseEdition = getSybaseVersion(strDbHost,strDbPort,strUserName,strPassword,defaultCharSet,strEncryptPassword);
  				System.out.println(entity + "aseEdition :" + aseEdition);
  				if (aseEdition == null || aseEdition.trim().length() <= 0)  {
  					logToErrorFile("Error  :",entity,"Failed to find version for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
  					return ;
  				}
  				double aseEditionNumber = 0;
  				try {
  					aseEditionNumber = Double.parseDouble(aseEdition);
  				} catch (Exception ex) {
  					aseEditionNumber = 0;
  				}
  				if (aseEditionNumber >= 15.7) {
  					isASE15Point7AndAbove = true;
  				}
  				validCheckDone = true;
  			}
  			
  			if(!isASE15Point7AndAbove) {
  				/*
  				 * This implementation is for ASE version 15.7 and above only 
  				 */
  				if(msgLogCounter >3 || msgLogCounter == 0 ) {
  					logToErrorFile("Info :"," SybLogTest_cf support from Sybase ASE 15.7 onwards ",targetHost+" reportingName :"+reportingName);
  					msgLogCounter  = 0;
  				}
  				msgLogCounter++;
  				return;
  			}
  			// A failed computeValues sets configError and adds no measure.
  			if (!computeValues()) {
  				configError = true;
  				return;
  			}
  			if (datacoll.isEmpty()) {
  				return;
  			} else {
  				measureList = new ArrayList();
  				// Any pipe state other than exactly "ON" is reported as "NO".
  				if ("ON".equals(checkNull((String)datacoll.get("errorlog pipe active"), null))) {
  		  			measureList.add("YES");
  		  		} else {
  		  			measureList.add("NO");
  		  		}
  				measureList.add(checkNull((String)datacoll.get("errorlog pipe max messages"), null));
  				measureList.add(checkMethod(checkNull((String)datacoll.get("print deadlock information"), null), null));
  				printOut(methodName +"measureList::"+measureList);
  				// With debugstatus true the values are only printed and not added as measures.
  				if(!debugstatus){
  					addNewMeasure(measureList);
  				}
  			}
  		}catch (Exception ex) {
  			logMessage = methodName + "Error ";
  			putErrorMessageToLogfile(logMessage);
  			logMessage = "";
  		}
  	}
	
	public static void main(String args[]){
    	Hashtable configTbl=new Hashtable();
    	SybLogTest_cf obj = new SybLogTest_cf(args);
    	obj.computeMeasures(configTbl);
    }
}
