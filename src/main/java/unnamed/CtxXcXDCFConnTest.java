/*
 * Counts failed connections per delivery group in five categories, using data that collectMetrics
 * places in the inherited site and controller hashes. Each group's connections are sorted by
 * failure category, counted, and turned into detail rows. The detail rows are kept in five public
 * hashtables keyed by the reported group name. Each group then gets one measure row, followed by
 * totals either per machine type or overall, as chosen by the Report_by_machine_type parameter.
 * freeTest clears the five hashtables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDCFConnTest extends CtxXcXDODataBase {
	
	/**
	 * Each of the five tables maps a reported group name to the detail rows that getDDInformation
	 * builds for that category; each computeMeasures and freeTest call replaces them with new
	 * tables.
	 */
	public Hashtable clientConnFailHash = new Hashtable();
	public Hashtable configErrorHash = new Hashtable();
	public Hashtable machFailHash = new Hashtable();
	public Hashtable unavailCapacityHash = new Hashtable();
	public Hashtable unavailLicHash = new Hashtable();

	private boolean isReportByMachineType = true;
	
	public CtxXcXDCFConnTest(String[] definingRecord) {
		super(definingRecord);
		this.setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// The parameter is trimmed and matched without regard to case; only "true" or "yes" turns
		// machine-type reporting on, and a missing value turns it off.
		String val=getValueForParam("Report_by_machine_type");
		if (val!=null && (val.trim().equalsIgnoreCase("true") || val.trim().equalsIgnoreCase("yes")) ) {
			isReportByMachineType = true;
		}
		else {
			isReportByMachineType = false;
		}
	}
	
	public void freeTest() {
		clientConnFailHash = new Hashtable();
		configErrorHash = new Hashtable();
		machFailHash = new Hashtable();
		unavailCapacityHash = new Hashtable();
		unavailLicHash = new Hashtable();
	}

	public void computeMeasures(Hashtable resultHash) {
		try {
			// The tables are reset before collectMetrics, so an early return leaves them empty
			// instead of holding the previous pass.
			clientConnFailHash = new Hashtable();
			configErrorHash = new Hashtable();
			machFailHash = new Hashtable();
			unavailCapacityHash = new Hashtable();
			unavailLicHash = new Hashtable();
				
			collectMetrics();
			
			// With no site data or no delivery groups, no measures at all are added this pass.
			if (siteOutputHash==null || siteOutputHash.size()==0) {
				return;
			}
			
			Hashtable desktopGroups=(Hashtable)siteOutputHash.get(reportingName+":Delivery Groups");
			if (desktopGroups==null || desktopGroups.size()==0) {
				return;
			}

			double allDisAll = 0;
			double allConfigAll = 0;
			double allMachAll = 0;
			double allAvailLicAll = 0;
			double allConfigUpdateAll = 0;
			
			double allDisSingle = 0;
			double allConfigSingle = 0;
			double allMachSingle = 0;
			double allAvailLicSingle = 0;
			double allConfigUpdateSingle = 0;
			
			double allDisMulti = 0;
			double allConfigMulti = 0;
			double allMachMulti = 0;
			double allAvailLicMulti = 0;
			double allConfigUpdateMulti = 0;
			
			String currKey;
			ArrayList connTemp ;
			String sessionSupport;
			double connTempClientFail ;
			double connTempConfigFail ;
			double connTempMachFail ;
			double connTempAvailLicFail ;
			double connTempConfigUpdateFail ;
			
			ArrayList connTemp2 ;
			int tint;
			ArrayList currConn ;
			Hashtable connections=(Hashtable)controllerOutputHash.get(reportingName+":Connections");
			Enumeration connKeys=desktopGroups.keys();
			while (connKeys.hasMoreElements()) {
				currKey=(String)connKeys.nextElement();
				if (currKey==null || currKey.trim().length()==0) {
					continue;
				}
				connTemp=(ArrayList)desktopGroups.get(currKey);
				// A group row needs at least 8 fields: index 1 holds the group name, which serves
				// as the key into connections and as the reported name, and index 5 holds the
				// Integer session support value.
				if (connTemp==null || connTemp.size() < 8) {
					continue;
				}
				
				currKey = (String)connTemp.get(1);
				sessionSupport = getSessionSupport( (Integer)connTemp.get(5) );
				
				connTemp2=(ArrayList)connections.get(currKey);
				if (connTemp2==null || connTemp2.size()==0) {
					// Groups without connections still get an all-zero measure row, so they are
					// still reported.
					setDefaultMeasures(currKey,sessionSupport);
					continue;
				}
				
				connTempClientFail=0;
				connTempConfigFail=0;
				connTempMachFail=0;
				connTempAvailLicFail=0;
				connTempConfigUpdateFail=0;
				
				String connTempDGName2 = currKey;
				
				ArrayList disList = new ArrayList();
				ArrayList configList = new ArrayList();
				ArrayList mList = new ArrayList();
				ArrayList acList = new ArrayList();
				ArrayList cuList = new ArrayList();
				
				ArrayList ddDetails;
				tint = connTemp2.size();
				for (int i=0; i<tint; i++) {
					currConn = (ArrayList)connTemp2.get(i);
					// Connection rows need at least 20 fields because getDDInformation reads
					// indices 0 through 19.
					if (currConn==null || currConn.size()<20) {
						continue;
					}

					ddDetails = getDDInformation(currConn);
					// Category 3 feeds the fourth measure and the unavailCapacityHash list, and
					// category 4 feeds the fifth measure and the unavailLicHash list; any other
					// value is counted nowhere.
					int failureType=getConnectionFailureCategory((Integer)currConn.get(1));
					// ClientConnFail:1, MachFail:2, UnavailCapacity:3, UnavailLic:4, ConfigError:5
					if (failureType==1) {
						connTempClientFail+=1;
						disList.add(ddDetails);
					}
					else if (failureType==2) {
						connTempMachFail+=1;
						mList.add(ddDetails);
					}
					else if (failureType==3) {
						connTempAvailLicFail+=1;
						acList.add(ddDetails);
					}
					else if (failureType==4) {
						connTempConfigUpdateFail+=1;
						cuList.add(ddDetails);
					}
					else if (failureType==5) {
						connTempConfigFail+=1;
						configList.add(ddDetails);						
					}
				}  // For loop of connTemp2 (connections of this delivery group)
				
				connTempDGName2 = currKey;
				// When machine-type reporting is on, the name gets a prefix by session support,
				// and support other than the two named values keeps the plain name and counts
				// toward no total. A null support adds to the overall sums, which are reported
				// only when machine-type reporting is off.
				if (isReportByMachineType && sessionSupport!=null) {
					if (sessionSupport.equalsIgnoreCase("SingleSession")) {
						if (isReportByNewDescriptor) {
							connTempDGName2 = "Desktop OS Machines:"+currKey;
						}
						else {
							connTempDGName2 = "Windows Client OS:"+currKey;
						}
						
						allDisSingle+=connTempClientFail;
						allConfigSingle+=connTempConfigFail;
						allMachSingle+=connTempMachFail;
						allAvailLicSingle+=connTempAvailLicFail;
						allConfigUpdateSingle+=connTempConfigUpdateFail;
					}
					else if (sessionSupport.equalsIgnoreCase("MultiSession")) {
						if (isReportByNewDescriptor) {
							connTempDGName2 = "Server OS Machines:"+currKey;
						}
						else {
							connTempDGName2 = "Windows Server OS:"+currKey;						
						}
						
						allDisMulti+=connTempClientFail;
						allConfigMulti+=connTempConfigFail;
						allMachMulti+=connTempMachFail;
						allAvailLicMulti+=connTempAvailLicFail;
						allConfigUpdateMulti+=connTempConfigUpdateFail;
					}		
				}
				else {
					allDisAll+=connTempClientFail;
					allConfigAll+=connTempConfigFail;
					allMachAll+=connTempMachFail;
					allAvailLicAll+=connTempAvailLicFail;
					allConfigUpdateAll+=connTempConfigUpdateFail;
				}
				
				clientConnFailHash.put(connTempDGName2,disList);
				configErrorHash.put(connTempDGName2,configList);
				machFailHash.put(connTempDGName2,mList);
				unavailCapacityHash.put(connTempDGName2,acList);
				unavailLicHash.put(connTempDGName2,cuList);
				
				// The measure order is categories 1, 5, 2, 3, 4, so two category-1 failures and
				// one category-5 failure give [2, 1, 0, 0, 0].
				ArrayList connTempTable=new ArrayList();
				connTempTable.add(new Double(connTempClientFail));
				connTempTable.add(new Double(connTempConfigFail));
				connTempTable.add(new Double(connTempMachFail));
				connTempTable.add(new Double(connTempAvailLicFail));
				connTempTable.add(new Double(connTempConfigUpdateFail));
				
				addNewMeasure(connTempDGName2,connTempTable);
			}

			// With machine-type reporting, both the single-session and the multi-session total
			// rows are added even when they are zero; otherwise one "All" row is added.
			if (isReportByMachineType) {
				ArrayList allDises=new ArrayList();			
				allDises.add(new Double(allDisSingle));
				allDises.add(new Double(allConfigSingle));			
				allDises.add(new Double(allMachSingle));
				allDises.add(new Double(allAvailLicSingle));
				allDises.add(new Double(allConfigUpdateSingle));
				
				if (isReportByNewDescriptor) {
					addNewMeasure("Desktop OS Machines:All", allDises);
				}
				else {
					addNewMeasure("Windows Client OS:All", allDises);
				}
				
				ArrayList allDises2=new ArrayList();			
				allDises2.add(new Double(allDisMulti));
				allDises2.add(new Double(allConfigMulti));			
				allDises2.add(new Double(allMachMulti));
				allDises2.add(new Double(allAvailLicMulti));
				allDises2.add(new Double(allConfigUpdateMulti));
				
				if (isReportByNewDescriptor) {
					addNewMeasure("Server OS Machines:All", allDises2);
				}
				else {
					addNewMeasure("Windows Server OS:All", allDises2);
				}
				
			}
			else {
				ArrayList allDises=new ArrayList();				
				allDises.add(new Double(allDisAll));
				allDises.add(new Double(allConfigAll));			
				allDises.add(new Double(allMachAll));
				allDises.add(new Double(allAvailLicAll));
				allDises.add(new Double(allConfigUpdateAll));
				
				
				addNewMeasure("All", allDises);
			}
				
		} catch (Exception e) {
			// Any failure is logged with its stack trace, and measures added before the failure
			// remain.
			String errStr=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",entity,errStr);
		}
	}

	
	/**
	 * Indices 0 and 2 to 18 are cast to String and indices 1 and 19 to Integer. The 18 entries
	 * returned follow their own order, for example the client name comes before the client address
	 * and the connection state comes last.
	 */
	private ArrayList getDDInformation(ArrayList currConn) {
		String machName = (String)currConn.get(0);	
		Integer iFailureType=(Integer)currConn.get(1);
		String clientIPAddress = (String)currConn.get(2);
		String clientName = (String)currConn.get(3);
		String userName = (String)currConn.get(4);
		String sessionId = (String)currConn.get(5);
		String desktopKind = (String)currConn.get(6);
		String connState = (String)currConn.get(7);
		
		String deliveryType = (String)currConn.get(8);
		String bindType = (String)currConn.get(9);
		
		String compatInfo = (String)currConn.get(10);
		String maxConnFailInfo = (String)currConn.get(11);

		String applicationList = (String)currConn.get(12);
		String controllerHostName = (String)currConn.get(13);
		String dgName = (String)currConn.get(14);
		
		String ctx20DeliveryPolicy = (String)currConn.get(15);
		String xa65PowerPolicy = (String)currConn.get(16);
		String ctx25AccessPolicy = (String)currConn.get(17);
		
		String connDesc = (String)currConn.get(18);
		Integer sessionTypeObj=(Integer)currConn.get(19);
		
		// The description reported is the reason for the failure type
		connDesc=getConnectionFailureReason(iFailureType);
		
		ArrayList ddDetails=new ArrayList();
		ddDetails.add(machName);
		ddDetails.add(connDesc);
		ddDetails.add(clientName);
		ddDetails.add(clientIPAddress);
		ddDetails.add(userName);
		ddDetails.add(sessionId);
		ddDetails.add(desktopKind);
		ddDetails.add(applicationList);
		ddDetails.add(controllerHostName);
		ddDetails.add(dgName);
		ddDetails.add(ctx20DeliveryPolicy);
		ddDetails.add(xa65PowerPolicy);
		ddDetails.add(ctx25AccessPolicy);
		ddDetails.add(compatInfo);
		ddDetails.add(maxConnFailInfo);
		ddDetails.add(deliveryType);
		ddDetails.add(bindType);
		ddDetails.add(connState);
		return ddDetails;
	}
		
	/**
	 * The row holds measureCount zeros, and the name gets the same prefix rule as computeMeasures,
	 * so its key matches the one a group with connections would get.
	 */
	private void setDefaultMeasures(String connTempDGName2, String sessionSupport) {
		ArrayList tempTable=new ArrayList();
		for (int i=0; i<measureCount; i++) {
			tempTable.add(new Double(0));
		}
		
		if (isReportByMachineType && sessionSupport!=null) {
			if (sessionSupport.equalsIgnoreCase("SingleSession")) {
				if (isReportByNewDescriptor) {
					connTempDGName2="Desktop OS Machines:"+connTempDGName2;
				}
				else {
					connTempDGName2="Windows Client OS:"+connTempDGName2;
				}				
			}
			else if (sessionSupport.equalsIgnoreCase("MultiSession")) {
				if (isReportByNewDescriptor) {
					connTempDGName2="Server OS Machines:"+connTempDGName2;
				}
				else {
					connTempDGName2="Windows Server OS:"+connTempDGName2;
				}
			}
		}
		addNewMeasure(connTempDGName2,tempTable);
	}
	
	public static void main(String [] args) {
		System.out.println("Hello World!");

	}
}
