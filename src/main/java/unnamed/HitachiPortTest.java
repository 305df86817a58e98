/*
 * Collects per-port performance figures from a storage array through EgHitachiSanHelper and
 * reports eight IO rate values for each controller port. computeMeasures walks the helper's port
 * rows in order. A header row beginning with CTL picks one of five sections, and each following
 * data row is split on spaces and filed under a key such as CTL0_PortA in porthash. The IO rate
 * row creates a port's list and the later sections append to that same list, so a port's IO rate
 * row must come before its rows in the other sections. displayPortInfo then turns each list into
 * eight Doubles and passes them to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiPortTest extends GenericTest {
	
	
	/**
	 * Maps a port key to its list of column strings; it is rebuilt on each computeMeasures call,
	 * so ports from an earlier poll do not carry over into the report.
	 */
	public Hashtable porthash=null;
	/**
	 * Holds the tokens of the data row being parsed; each row gets a new list, and for IO rate
	 * rows that very list is the one stored in porthash.
	 */
	public ArrayList values=null;
	EgHitachiSanHelper hitAms=null;
	/**
	 * These header strings are compared with getRowHead output, which is the upper-cased header
	 * with its words joined by underscores, so a header that differs in any word matches none of
	 * them.
	 */
	String ioRate="CTL_PORT_IO_RATE(IOPS)_READ_RATE(IOPS)_WRITE_RATE(IOPS)_READ_HIT(%)_WRITE_HIT(%)_TRANS._RATE(MB/S)_READ_TRANS._RATE(MB/S)_WRITE_TRANS._RATE(MB/S)";
	String readCmd="CTL_PORT_READ_CMD_COUNT_WRITE_CMD_COUNT_READ_CMD_HIT_COUNT_WRITE_CMD_HIT_COUNT_READ_TRANS._SIZE(MB)_WRITE_TRANS._SIZE(MB)";
	String ctlCmd="CTL_PORT_CTL_CMD_IO_RATE(IOPS)_CTL_CMD_TRANS._RATE(KB/S)_CTL_CMD_COUNT_CTL_CMD_TRANS._SIZE(KB)_CTL_CMD_TIME(MICROSEC.)_CTL_CMD_MAX_TIME(MICROSEC.)";
	String dataCmd="CTL_PORT_DATA_CMD_IO_RATE(IOPS)_DATA_CMD_TRANS._RATE(MB/S)_DATA_CMD_COUNT_DATA_CMD_TRANS._SIZE(MB)_DATA_CMD_TIME(MICROSEC.)_DATA_CMD_MAX_TIME(MICROSEC.)";
	String timeOut="CTL_PORT_TIMEOUT_ERROR_COUNT";
	
	public HitachiPortTest(String[] args) {

		super(args);
		hitAms=new EgHitachiSanHelper(args);
		// Eight matches the eight IO rate values that displayPortInfo adds for each port.
		setMeasureCount(8);
		
	}//end of constructor

	/**
	 * Parses a fresh snapshot from the helper. The currentMeasures argument is never read, and
	 * results go out through displayPortInfo.
	 */
	@Override
	public void computeMeasures(Hashtable currentMeasures) {
		
		
		hitAms.setData();
		ArrayList portData=hitAms.getPortData();
		// With no rows at all the method logs and returns before porthash is rebuilt, so nothing
		// is reported for this call.
		if (portData==null||portData.size()<1){
			logToErrorFile("Error","HitachiPortTest.computeMeasures","Port Information not available");			
			return;
		}
		
		String portRow="";
		String productId="";
		String serialNo="";
		String dkcsimulationId="";
		String dkcsimulationRemark="";
		String cacheSSDRecords="";
		String value="";
		String actualValue="";
		String cachePendingStatus="";
		
		String controllerId="";
		String portId="";
		
		
		String readCmdCnt="";
		String writeCmdCnt="";
		String readCmdHitCnt="";
		String writeCmdHitCnt="";
		String readTransfer="";
		String writeTransfer="";
		
		String ctlTransferRate="";
		String ctlTrans="";
		String ctlCmdTransRate="";
		String ctlCmdCount="";
		String ctlCmdTransSize="";
		String ctlCmdTime="";
		
		String dataCmdIoRate="";
		String dataCmdTransRate="";
		String dataCmdCount="";
		String dataTransferSize="";
		String dataCmdTime="";
		String dataCmdMaxTime="";
		
		String timeOutErrorCount="";
		
		// Once a known header has been seen, exactly one flag is 1. Before the first header all
		// are 0, so data rows above it are ignored, and an unrecognised CTL header leaves the
		// previous section active.
		int ioRateFlag=0;
		int readCmdFlag=0;
		int ctlCmdFlag=0;
		int dataCmdFlag=0;
		int timeOutFlag=0;
		
		
		  porthash = new Hashtable();
		  String portInfo=null;
		  
		  
		  for(int i=0;i<portData.size();i++){
			   portInfo = (String) portData.get(i);
			  if(portInfo==null||portInfo.length()==0)
				  continue;
			  // Upper-casing happens before header detection, so a lower-case ctl header is still
			  // recognised, and port ids in the keys come out upper case.
			  portRow=portInfo.toUpperCase().trim();
				 
			  
			  // a header row selects which section the following data rows belong to
			  if(portRow.startsWith("CTL")){
				  // Example: "CTL PORT TIMEOUT ERROR COUNT" becomes
				  // "CTL_PORT_TIMEOUT_ERROR_COUNT", which selects the time-out section.
				  portRow=getRowHead(portRow);
				 if(portRow.equals(this.ioRate)){
					 ioRateFlag=1;
					 readCmdFlag=0;
					  ctlCmdFlag=0;
					  dataCmdFlag=0;
					 timeOutFlag=0;
					 
				 }else if(portRow.equals(this.readCmd)){
					 ioRateFlag=0;
					 readCmdFlag=1;
					  ctlCmdFlag=0;
					  dataCmdFlag=0;
					 timeOutFlag=0;
				 }else if(portRow.equals(this.ctlCmd)){
					 ioRateFlag=0;
					 readCmdFlag=0;
					  ctlCmdFlag=1;
					  dataCmdFlag=0;
					 timeOutFlag=0;
				 }else if(portRow.equals(this.dataCmd)){
					 ioRateFlag=0;
					 readCmdFlag=0;
					  ctlCmdFlag=0;
					  dataCmdFlag=1;
					 timeOutFlag=0;
				 }else if(portRow.equals(this.timeOut)){
					 ioRateFlag=0;
					 readCmdFlag=0;
					  ctlCmdFlag=0;
					  dataCmdFlag=0;
					 timeOutFlag=1;
				 }
			  }else if(!portRow.startsWith("CTL")){
				  if(ioRateFlag==1){
					  values = new ArrayList();
					  StringTokenizer st = new StringTokenizer(portRow," ");
					  // An IO rate row must have exactly ten tokens: controller, port and eight
					  // values. Any other count logs and drops the row, so that port gets no list
					  // and its rows in later sections fail too.
					  if (st == null || st.countTokens() != 10) {
							logToErrorFile("Error","HitachiPortTest.computeMeasures", "IoRate No Of Coloumn is less than 10 for "+ioRate);
					  }else{
						  try {
								while (st.hasMoreTokens()) {
									
									values.add(st.nextToken());
									
								}
						  controllerId =(String)values.get(0);
						  portId  =(String)values.get(1);
						  // Example: the row "0 A 120 80 40 95 60 3.1 2.0 1.1" gives key
						  // CTL0_PortA with all ten tokens stored, so the eight values sit at
						  // indexes 2 to 9. A second IO rate row for the same key replaces the
						  // earlier list, dropping anything already appended to it.
						  String tempTag1="CTL"+controllerId+"_Port"+portId;
						  
						  // the IO rate row starts the list for this port; later sections append to it
						  porthash.put(tempTag1, values);
							
						}catch(Exception e){
							logToErrorFile("Error","HitachiPortTest.computeMeasures", e.toString());
						}
						  	  
					  }
					  
					  
				  }else if(readCmdFlag==1){
					  values = new ArrayList();
					  StringTokenizer st = new StringTokenizer(portRow," ");
					  // Read-command rows need exactly eight tokens: controller, port and six
					  // counts.
					  if (st == null || st.countTokens() != 8) {
							logToErrorFile("Error","HitachiPortTest.computeMeasures", "readCmd No Of Coloumn is less than 8 for "+readCmd);
					  }else{
						  try {
								while (st.hasMoreTokens()) {
									
									values.add(st.nextToken());
									
								}
						  controllerId =(String)values.get(0);
						  portId  =(String)values.get(1);
						  
						  readCmdCnt =(String)values.get(2);
						  writeCmdCnt  =(String)values.get(3);
						  readCmdHitCnt =(String)values.get(4);
						  writeCmdHitCnt  =(String)values.get(5);
						  readTransfer =(String)values.get(6);
						  writeTransfer =(String)values.get(7);
						  
						  
						  String tempTag2="CTL"+controllerId+"_Port"+portId;
						  // The list must already exist from this port's IO rate row. If it does
						  // not, get returns null, the add below throws NullPointerException, and
						  // the catch logs it and drops the row.
						  ArrayList tempArrayList = (ArrayList)porthash.get(tempTag2);
						  
						  
						  // If sections arrive in header order, these six land at indexes 10 to
						  // 15, control-command values at 16 to 21, data-command values at 22 to
						  // 27 and the time-out count at 28.
						  tempArrayList.add(readCmdCnt);
						  tempArrayList.add(writeCmdCnt);
						  tempArrayList.add(readCmdHitCnt);
						  tempArrayList.add(writeCmdHitCnt);
						  tempArrayList.add(readTransfer);
						  tempArrayList.add(writeTransfer);
						  // This put stores the same list object that is already in the table, so
						  // the key's mapping is unchanged.
						  porthash.put(tempTag2, tempArrayList);
						  	
					  	}catch(Exception e){
							logToErrorFile("Error","HitachiPortTest.computeMeasures", e.toString());
						}
					  
					  }
				  }else if(ctlCmdFlag==1){
					  values = new ArrayList();
					  StringTokenizer st = new StringTokenizer(portRow," ");
					  // Control-command rows also need exactly eight tokens; a mismatch only logs,
					  // leaving this port's list shorter than the lists of other ports.
					  if (st == null || st.countTokens() != 8) {
							logToErrorFile("Error","HitachiPortTest.computeMeasures", "CtlCmd No Of Coloumn is less than 8 for "+ctlCmd);
					  }else{
						  try {
								while (st.hasMoreTokens()) {
									
									values.add(st.nextToken());
									
								}
							  controllerId  =(String)values.get(0);
							  portId  =(String)values.get(1);
							  
							  ctlTransferRate  =(String)values.get(2);
							  ctlTrans  =(String)values.get(3);
							  ctlCmdTransRate  =(String)values.get(4);
							  ctlCmdCount  =(String)values.get(5);
							  ctlCmdTransSize  =(String)values.get(6);
							  ctlCmdTime  =(String)values.get(7);
							  
							  String tempTag3="CTL"+controllerId+"_Port"+portId;
							  // Same lookup as the read-command section: a port with no IO rate
							  // row makes this null, and the row is dropped through the catch.
							  ArrayList tempArrayList = (ArrayList)porthash.get(tempTag3);
							  tempArrayList.add(ctlTransferRate);
							  tempArrayList.add(ctlTrans);
							  tempArrayList.add(ctlCmdTransRate);
							  tempArrayList.add(ctlCmdCount);
							  tempArrayList.add(ctlCmdTransSize);
							  tempArrayList.add(ctlCmdTime);
							  porthash.put(tempTag3, tempArrayList);
							  	
						  	}catch(Exception e){
								logToErrorFile("Error","HitachiPortTest.computeMeasures", e.toString());
							}
					  }
				  }else if(dataCmdFlag==1){
					  values = new ArrayList();
					  StringTokenizer st = new StringTokenizer(portRow," ");
					  // Data-command rows follow the same eight-token rule and append six more
					  // values.
					  if (st == null || st.countTokens() != 8) {
							logToErrorFile("Error","HitachiPortTest.computeMeasures", "dataCmd No Of Coloumn is less than 8 for "+dataCmd);
					  }else{
						  try {
								while (st.hasMoreTokens()) {
									
									values.add(st.nextToken());
									
								}
							  controllerId  =(String)values.get(0);
							  portId  =(String)values.get(1);
							  
							  dataCmdIoRate =(String)values.get(2);
							  dataCmdTransRate  =(String)values.get(3);
							  dataCmdCount  =(String)values.get(4);
							  dataTransferSize  =(String)values.get(5);
							  dataCmdTime  =(String)values.get(6);
							  dataCmdMaxTime  =(String)values.get(7);
							  
							  String tempTag4="CTL"+controllerId+"_Port"+portId;
							  ArrayList tempArrayList = (ArrayList)porthash.get(tempTag4);
							  tempArrayList.add(dataCmdIoRate);
							  tempArrayList.add(dataCmdTransRate);
							  tempArrayList.add(dataCmdCount);
							  tempArrayList.add(dataTransferSize);
							  tempArrayList.add(dataCmdTime);
							  tempArrayList.add(dataCmdMaxTime);
							  porthash.put(tempTag4, tempArrayList);
							  	
						  	}catch(Exception e){
								logToErrorFile("Error","HitachiPortTest.computeMeasures", e.toString());
							}
					  }
				  } else if(timeOutFlag==1){
					  values = new ArrayList();
					  StringTokenizer st = new StringTokenizer(portRow," ");
					  // Time-out rows carry only controller, port and one count, so exactly three
					  // tokens are required.
					  if (st == null || st.countTokens() != 3) {
							logToErrorFile("Error","HitachiPortTest.computeMeasures", "timeOut No Of Coloumn is less than 3 for "+timeOut);
					  }else{
						  try {
								while (st.hasMoreTokens()) {
									
									values.add(st.nextToken());
									
								}
							  controllerId  =(String)values.get(0);
							  portId  =(String)values.get(1);
							  
							  timeOutErrorCount =(String)values.get(2);
							  
							  
							  String tempTag5="CTL"+controllerId+"_Port"+portId;
							  ArrayList tempArrayList = (ArrayList)porthash.get(tempTag5);
							  // A single entry is appended here, the last value in a port's list.
							  tempArrayList.add(timeOutErrorCount);
							  porthash.put(tempTag5, tempArrayList);
							  	
						  	}catch(Exception e){
								logToErrorFile("Error","HitachiPortTest.computeMeasures", e.toString());
							}
					  }
				  } 
			  } 
		  }//end for
		  
		  // Runs even when some rows were dropped; only ports with at least the ten IO rate
		  // entries are reported.
		  displayPortInfo(porthash);
		  
	}//end of computeMeasures
	
	/**
	 * Joins the whitespace-separated tokens of a header with underscores. Runs of spaces collapse
	 * because StringTokenizer skips empty tokens. A row with no tokens makes substring get -1,
	 * which throws, and the empty string returned matches no header.
	 */
	private String getRowHead(String row) {
		String temp = "";
		try {
			StringTokenizer st = new StringTokenizer(row, " ");
			while (st.hasMoreTokens())
				temp += "" + st.nextToken() + "_";
			return temp.substring(0, temp.length() - 1).trim();
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * Turns each port's list into eight Doubles in IO rate column order and registers them under
	 * the port key. Keys come from a Hashtable enumeration, so ports are reported in no fixed
	 * order.
	 */
	public void displayPortInfo(Hashtable porthash) {

		Hashtable ups = porthash;
		
		String tempUpsNameTag = "";
		
		// -5 is the value reported for any column that fails to parse.
		String readCmdCntStr = "-5";
		String writeCmdCntStr = "-5";
		String readCmdHitCntStr = "-5";
		String writeCmdHitCntStr = "-5";
		String readTransferStr = "-5";
		String writeTransferStr = "-5";
		String dataCntStr = "-5";
		String transCntStr = "-5";	
		
		if (ups != null) {
			Enumeration keys = ups.keys();
			while (keys.hasMoreElements()) {
				// A new list is made for each key, so one port's values never leak into the next.
				ArrayList finalGraphStats = new ArrayList();
				tempUpsNameTag = (String) keys.nextElement();

				ArrayList tempUpsArrayList = (ArrayList) ups.get(tempUpsNameTag);
				// Fewer than 10 entries means the IO rate values are incomplete. Only this port is
				// skipped.
				if (tempUpsArrayList == null || tempUpsArrayList.size() < 10) {
						logToErrorFile("Error","HitachiPortTest.displayPortInfo","Port Info measures is less than 8");
						continue;
				}
				
				
				// only the IO rate columns (indexes 2 to 9) are reported
				try {
					
					readCmdCntStr = (String) tempUpsArrayList.get(2);
					finalGraphStats.add(new Double(readCmdCntStr));
				} catch (Exception e) {
					// Any value that new Double cannot parse yields -5 for that column while the
					// other columns still report. Example: if index 5 holds a non-numeric token,
					// that column becomes -5.0 and the other seven keep their parsed values.
					finalGraphStats.add(new Double("-5"));
				}
				try {
					
					writeCmdCntStr = (String) tempUpsArrayList.get(3);
					finalGraphStats.add(new Double(writeCmdCntStr));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
				try {
					
					readCmdHitCntStr = (String) tempUpsArrayList.get(4);
					finalGraphStats.add(new Double(readCmdHitCntStr));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
				try {
					
					writeCmdHitCntStr = (String) tempUpsArrayList.get(5);
					finalGraphStats.add(new Double(writeCmdHitCntStr));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
				try {
					
					readTransferStr = (String) tempUpsArrayList.get(6);
					finalGraphStats.add(new Double(readTransferStr));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
				try {
					
					writeTransferStr = (String) tempUpsArrayList.get(7);
					finalGraphStats.add(new Double(writeTransferStr));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
				try {
					
					dataCntStr = (String) tempUpsArrayList.get(8);
					finalGraphStats.add(new Double(dataCntStr));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
				try {
					
					transCntStr = (String) tempUpsArrayList.get(9);
					finalGraphStats.add(new Double(transCntStr));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
				

				// When debug is set, prints the key and its eight values to standard output.
				if(debug){
					System.out.println("[" + this.getClass().getName()+"]=Port FINAL=> " + tempUpsNameTag 
							+ "==>" + finalGraphStats);
				}
				
				// One measure per port, keyed by the same tag that computeMeasures built.
				this.addNewMeasure(tempUpsNameTag, finalGraphStats);

			}
		}else{
			// porthash is null only when this method is called from outside computeMeasures, which
			// always passes a newly built table.
			logToErrorFile("Error","HitachiPortTest.displayPortInfo","Port Info measures not available");
			return;
		}
		
	}
	
	/**
	 * Runs a single poll from the command line. The args go to both GenericTest and the helper,
	 * and the empty table passed in is not read.
	 */
	public static void main(String[] args) {
		HitachiPortTest cisco = new HitachiPortTest(args);
		Hashtable tempMeasures = new Hashtable();
		cisco.computeMeasures(tempMeasures);
		
	}
}
