/*
 * Turns per-device Meraki application traffic rows into measures. For each device key in the
 * traffic table for reportingName, it parses every row and groups rows by device and row name. It
 * then reports either per-destination rows or per-group sums, plus a device total. The
 * report_with_destination and report_by_total parameters, read once in the constructor, choose the
 * mode. In the group mode the formatted row lines are also kept in ddHash, where
 * MkiNwAppTrafficTest_DD reads them to show detail for a group measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiNwAppTrafficTest extends MerakiAppTrafficBase
{

	private boolean isFirst = true;
	private static final double KB_TO_MB = 1024.0;
	private  boolean reportByDestination = false;
	private boolean showTotalDesc  = true ;
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");
	/**
	 * Maps a group key to the list of separator-joined detail lines of its rows. It is public so
	 * the DD class can read it.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public MkiNwAppTrafficTest(String args[])
	{
		super(args);
		isDynamicInfoTest = true;
		setMeasureCount(4);
	
		String ReportByDestVal = getValueForParam("report_with_destination");
		System.out.println(entity + " ReportByDestVal :" + ReportByDestVal);

		// Only "yes" or "true", in any case, turn the mode on; any other value leaves it off.
		if (ReportByDestVal.equalsIgnoreCase("yes") || ReportByDestVal.equalsIgnoreCase("true")) {
			this.reportByDestination = true;
		} else{
			this.reportByDestination = false;
		}
		
		String showTotalVal = getValueForParam("report_by_total");
		System.out.println(entity + " showTotalVal :" + showTotalVal);
		if (showTotalVal.equalsIgnoreCase("yes") || showTotalVal.equalsIgnoreCase("true")) {
			this.showTotalDesc = true;
		} else {
			this.showTotalDesc = false;
		}
		
		  // fieldSep is static, so it is loaded from EgTesterInfo once for all instances. The
		  // check is repeated inside the lock so that two constructors running together load it
		  // only once.
		  if (fieldSep.length() == 0)
		      synchronized (syncLock)
		      {
		        if (fieldSep.length() == 0)
		        {
		          EgTesterInfo ti = new EgTesterInfo("agent");
		          fieldSep = ti.getDDSeparator1();
		        }
		      }
		      
	}

	
	@Override
	public void computeMeasures(Hashtable prev)
	{

		try{
			this.collectMetrics();
			Hashtable currentHash = (Hashtable) totalTrafficHash.get(reportingName);
			
			if(currentHash == null || currentHash.size() == 0){
				if(isFirst){
					logToErrorFile("Info :","MkiNwAppTrafficTest No traffics are currently available for ",targetHost);
					isFirst = false;
				}
				return;
			}
			
			String deviceMACString = "";
			String devName = "";
			
			Enumeration key = currentHash.keys();
			
			while(key.hasMoreElements()){
				
				
				deviceMACString = (String) key.nextElement();
				// These group tables are created for each device. Their keys carry the device
				// prefix, so they do not merge.
				Hashtable groupdName =  new Hashtable();
				Hashtable dd_lineItem =  new Hashtable();
				
				
				// Each entry is a list of rows, and each row holds eight strings: name, IP,
				// protocol, port, sent, received, the destDSTRTot value and application.
				ArrayList deviceData = (ArrayList) currentHash.get(deviceMACString);
				
				// sums over all rows of this device
				double ddTot = 0d;
				double doubleTot = 0d;
				double sumTot = 0d;
				
				for(int count=0;count<deviceData.size();count++){
					ArrayList rowArray = (ArrayList) deviceData.get(count);
					
					String destDSTRName = (String) rowArray.get(0);
					String destDSTRIP   =  (String) rowArray.get(1);
					String destDSTRProtocol   =  (String) rowArray.get(2);
					String destDSTRDestDSTRport  =  (String)  rowArray.get(3);
					String destDSTRent  =  (String)  rowArray.get(4);
					String destDSTRRevd =  (String)  rowArray.get(5);
					String destDSTRTot  =  (String)  rowArray.get(6);
					String destDSTRApp  =  (String)  rowArray.get(7);
					
					double dbSent                =  -5d ;
					double dbRecd                 = -5d ;
					double dddoubleTot   = -5d ;
					
					dbSent  =   getDoubleValue(destDSTRent);
					dbRecd  =     getDoubleValue(destDSTRRevd);
					dddoubleTot  =    getDoubleValue(destDSTRTot);
					
					
					// Sent and received values are converted from KB to MB. Negative -5 markers
					// are not divided, but they are still added into the device and group sums.
					// The third column is the client count (numClients in MerakiAppTrafficBase), not
					// a size, so it is not converted.
					if (dbSent >= 0d) {
						dbSent /= 1024d;
					}
					if (dbRecd >= 0d) {
						dbRecd /= 1024d;
					}
					
					ArrayList rowData = new ArrayList();
					ArrayList data = new ArrayList();
					
					if(destDSTRIP == null || destDSTRIP.equals("-"))
						destDSTRIP = "-";
					
					if(destDSTRDestDSTRport == null || destDSTRDestDSTRport.equals("-"))
						destDSTRDestDSTRport = "-";
					
					// Per-row key. For example, device aa with row web, IP x and port 443 gives
					// aa/web^x:443.
					String devicename = deviceMACString + "/"+destDSTRName + "^" + destDSTRIP  + ":" + destDSTRDestDSTRport ;
					String value = null;
					
					// The detail line joins IP, port, protocol, application and the MB sent and
					// received values with fieldSep.
					String valueTmp =    destDSTRIP  + fieldSep + destDSTRDestDSTRport   + fieldSep
							+ destDSTRProtocol + fieldSep + destDSTRApp + fieldSep + dbSent + fieldSep + dbRecd;
					value = valueTmp;
					
					rowData.add(new Double(dbSent));
					rowData.add(new Double(dbRecd));
					rowData.add(new Double(dddoubleTot));
					// The fourth slot has no per-row count, so it is -5.
					rowData.add(new Double(-5D));
					
					doubleTot  +=  dbRecd ;
					ddTot        +=  dbSent;
					sumTot +=  dddoubleTot;
					
					
					// Rows of one device that share a name form one group. The first row creates
					// the sums with count 1, and each later row adds its values and 1 to the count
					// and appends its detail line. For two rows of 2 and 3 MB sent, the group
					// holds 5 MB sent and count 2.
					String apname =  deviceMACString + "/"+destDSTRName;
					double newCount = 1d;
					if (groupdName.containsKey(apname)) { 
						ArrayList ddlastArray = (ArrayList) groupdName.get(apname);
						double saved_ddTot                =  ((Double) ddlastArray.get(0)).doubleValue();
						double saved_doubleTot      =  ((Double) ddlastArray.get(1)).doubleValue();
						double saved_dddoubleTot    =  ((Double) ddlastArray.get(2)).doubleValue();
						double dddeviceCount               =  ((Double) ddlastArray.get(3)).doubleValue();
						
						ArrayList  dd_newArray = new ArrayList();
						dd_newArray.add(new Double(saved_ddTot + dbSent));
						dd_newArray.add(new Double(saved_doubleTot + dbRecd));
						dd_newArray.add(new Double(saved_dddoubleTot + dddoubleTot));
						dd_newArray.add(new Double(dddeviceCount + 1d));
						
						groupdName.put(apname, dd_newArray);
						ArrayList tempDD = (ArrayList) dd_lineItem.get(apname);
						tempDD.add(value);
						dd_lineItem.put(apname,tempDD);
					}else{
						
						ArrayList dd_newArray = new ArrayList();
						dd_newArray.add(new Double(dbSent));
						dd_newArray.add(new Double(dbRecd));
						dd_newArray.add(new Double(dddoubleTot));
						dd_newArray.add(new Double(newCount));
						
						groupdName.put(apname, dd_newArray);
						
						data.add(value);
						dd_lineItem.put(apname, data);
					}
					
					// In destination mode every row is a measure of its own.
					if (this.reportByDestination){
						
						addNewMeasure(devicename, rowData);
					}
					
				}
				
				// one measure per application group
				Enumeration devEnum =groupdName.keys();
				
				while (devEnum.hasMoreElements()) 
				{
					String dev = (String) devEnum.nextElement();
					ArrayList temp = (ArrayList) groupdName.get(dev);
					double grpSent =  ((Double) temp.get(0)).doubleValue();
					double grpRecd =  ((Double) temp.get(1)).doubleValue();
					double grpTot =  ((Double) temp.get(2)).doubleValue();
					double grpCount = ((Double) temp.get(3)).doubleValue();
					ArrayList finalResultTmp = new ArrayList();
					
					finalResultTmp.add(new Double(grpSent));
					finalResultTmp.add(new Double(grpRecd));
					finalResultTmp.add(new Double(grpTot));
					finalResultTmp.add(new Double(grpCount));
					ArrayList tempData = (ArrayList) dd_lineItem.get(dev);
					// Without destination mode, each group is reported with its count and its
					// lines are stored for the DD class. With it, the group sum appears only when
					// report_by_total is on, under dev^total, with the count replaced by -5.
					if (!this.reportByDestination) {
						
						addNewMeasure(dev, finalResultTmp);
						ddHash.put(dev,tempData);
					}
					else {
						if (this.showTotalDesc) {
							
							finalResultTmp.remove(3);
							finalResultTmp.add(3,new Double(-5d));
							addNewMeasure(dev + "^total", finalResultTmp);
						}
					}
					
				}
				
				
				// Total of all rows of this device
				ArrayList finalResult_Final = new ArrayList();
				
				finalResult_Final.add(new Double(ddTot));
				finalResult_Final.add(new Double(doubleTot));
				finalResult_Final.add(new Double(sumTot));
				
				// The device total carries only three values: sent, received and the destDSTRTot
				// sum across all its rows.
				addNewMeasure(deviceMACString + "/total", finalResult_Final);

				
			}
			
		}catch (Exception e) {
			// An error anywhere ends the whole run, so devices after the failing one are not
			// reported this time.
			logToErrorFile("Exception :","MkiNwAppTrafficTest Exception occured in computeMeasures for ",targetHost);
		}
		
	}
	/**
	 * Parses a numeric field and returns -5 for null, blank or non-numeric text. A parse failure
	 * also prints its stack trace.
	 */
	private double getDoubleValue(String param)
	{
		
		double tmp = -5D;
		try{
			if(param!= null && param.trim().length()>0){
				tmp = Double.parseDouble(param);
			}else{
				tmp = -5D;
			}
		}catch (Exception e) {
			tmp = -5D;
			e.printStackTrace();
		}
		return tmp;
		
	}
	public static void main(String args[])
	{

		MkiNwAppTrafficTest nt = new MkiNwAppTrafficTest(args);
		
		nt.computeMeasures(new Hashtable());
	}
	
}
