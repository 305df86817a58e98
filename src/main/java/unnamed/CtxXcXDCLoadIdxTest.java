/*
 * Computes five figures per multi-session server machine from controller broker-machine rows. It
 * reports them either per delivery group, as machine averages, or per machine, with an overall
 * average. computeMeasures is the entry point: it calls collectMetrics and reads delivery-group
 * and broker-machine row lists from shared hashes keyed by reportingName. It publishes each result
 * row through addNewMeasure and keeps the per-machine detail rows in ddHash under the same key.
 * Each figure from a broker row is divided by 100.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXDCLoadIdxTest extends CtxXcXDTestBase {
    /**
     * Maps a measure key to its list of per-machine detail rows; rebuilt on each computeMeasures
     * call.
     */
    public Hashtable ddHash           = new Hashtable();
    public Hashtable catalogZoneMap   = new Hashtable();

	private boolean	isReportByDeliveryGroup = false;
	
	public CtxXcXDCLoadIdxTest(String args[]) {
		 super(args);

		 setMeasureCount(measureCount);
		 isNewDynamicInfoTest = true;

		// Only "true" or "yes" (trimmed, any case) selects per-group mode; a missing or other
		// value selects per-machine mode.
		String  val = getValueForParam("Report_by_delivery_group");
		if(val!=null && (val.trim().equalsIgnoreCase("true") || val.trim().equalsIgnoreCase("yes")))
			isReportByDeliveryGroup = true;
		else
			isReportByDeliveryGroup = false;
	}

	public void freeTest() {
		ddHash = new Hashtable();
		catalogZoneMap   = new Hashtable();
	}

	public void computeMeasures(Hashtable ignoreMe) {
		try {
		    // Cleared before collecting, so an early return leaves no detail rows from the
		    // previous cycle.
		    ddHash           = new Hashtable();
		      
			collectMetrics();

			// Both modes return without measures when there are no delivery-group rows, even
			// though per-machine mode reads only broker rows after this.
			if(outputHash==null || outputHash.size() == 0) return;

			ArrayList mRows = (ArrayList) outputHash.get(reportingName+":DeliveryGroups");
			if(mRows==null || mRows.size() == 0) return;

			if(isReportByDeliveryGroup) {
				Hashtable mDestTable = new Hashtable();
				int nRows = mRows.size();
				// Delivery-group rows need at least 18 columns, with column 0 as the group name
				// and column 13 as the session type. mDestTable acts as a set of multi-session
				// group names.
				for(int i=0; i<nRows; i++) {
					ArrayList row = (ArrayList) mRows.get(i);
					if(row==null || row.size() < 18) continue;

					String dcName    = (String) row.get(0);
					String zType      = (String) row.get(13);

					if(zType.equalsIgnoreCase("MultiSession"))
						mDestTable.put(dcName, zType);
				}

				if(mDestTable == null || mDestTable.size() ==0) return;


				catalogZoneMap = (Hashtable) catalogZoneHash.get(reportingName);
				if(catalogZoneMap == null) catalogZoneMap = new Hashtable();

				// machine information.

				ArrayList mBrokerRows = (ArrayList) controllerOutputHash.get(reportingName+":BrokerMachines");
				if(mBrokerRows == null || mBrokerRows.size() == 0) mBrokerRows = new ArrayList();

				Hashtable mMachineTable = new Hashtable();

				nRows = mBrokerRows.size();
				// Broker rows need at least 42 columns. Column 1 is the group name and column 24
				// the session type; matching rows are grouped into one list per group name.
				for(int i=0; i<nRows; i++) {
					ArrayList row = (ArrayList) mBrokerRows.get(i);
					if(row==null || row.size() < 42) continue;

					String dcName    = (String) row.get(1);
					String zType      = (String) row.get(24);

					if(zType.equalsIgnoreCase("MultiSession")) {
						ArrayList mRow = (ArrayList) mMachineTable.get(dcName);
						if(mRow == null) {
							mRow = new ArrayList();
							mRow.add(row);
						}
						else 
							mRow.add(row);

						mMachineTable.put(dcName, mRow);
					}
				}

				double totLI  = 0.0, totSF=0.0, totMU=0.0, totPU=0.0, totS=0.0;;
				double  maxdc=0.0, tmpdc = 0.0;;

				Enumeration keys = mDestTable.keys();
				while(keys.hasMoreElements()) {
					String  name = (String) keys.nextElement();
					ArrayList mBRows = (ArrayList) mMachineTable.get(name);

					double dcLI  = 0.0, dcSF=0.0, dcMU=0.0, dcPU=0.0, dcS=0.0;;
					String      measure = null;

					if(isReportByNewDescriptor)
						measure = "Server OS Machines:"+name;
					else
						measure = "Windows Server OS:"+name;

					// A group with no machines reports all zeros, gets no ddHash entry and adds
					// nothing to the totals.
					if(mBRows ==null || mBRows.size() ==0) {
						ArrayList dcRow = new ArrayList();
						dcRow.add(new Double(dcLI));
						dcRow.add(new Double(dcSF));
						dcRow.add(new Double(dcMU));
						dcRow.add(new Double(dcPU));
						dcRow.add(new Double(dcS));
						addNewMeasure(measure,dcRow);
						continue;
					}

					ArrayList mDdttmparray = new ArrayList();

					int nBRows = mBRows.size();
					for(int j=0; j<nBRows; j++) {
						ArrayList dRow   = (ArrayList) mBRows.get(j);
						if(mBrokerRows != null) {
							double li=0.0, sf=0.0, mu=0.0, pu=0.0, s=0.0;   // for this machine
							// Column 39 gives the first figure when positive, divided by 100, so
							// "2500" becomes 25.0. Column 40 holds "#"-separated name:value pairs.
							// Names are matched case-insensitively by substring in the order
							// sessioncount, cpu, memory, disk. For example, "CPU:4000#Memory:5000"
							// sets sf 40.0 and mu 50.0. Negative values are skipped, and keys that
							// are absent leave the figure at 0.
							String siteName = (String) dRow.get(39);
							String siteData = (String) dRow.get(40);
							if(siteName != null && siteName.length() > 0 && !siteName.equals("-")) {
								maxdc = getDoubleValueOfString(siteName);
								if(maxdc > 0)
									li = (maxdc/100);
							}

							if(siteData != null && siteData.length() > 0 && !siteData.equals("-")) {
								StringTokenizer st = new StringTokenizer(siteData,"#");
								if(st.countTokens() > 0) {
									while(st.hasMoreTokens()) {
										String data = st.nextToken();
										int    ipos = data.indexOf(":");
										if(ipos == -1) continue;

										String  dName = data.substring(0,ipos);
										String  dVal  = data.substring(ipos+1);

										if(dVal==null || dVal.length() <=0) continue;

										maxdc = getDoubleValueOfString(dVal);
										if(maxdc < 0) continue;

										maxdc = maxdc/100;
										dName = dName.toLowerCase();

										if(dName.indexOf("sessioncount") >= 0) 
											s = maxdc;
										else if(dName.indexOf("cpu") >= 0) 
											sf = maxdc;
										else if(dName.indexOf("memory") >= 0) 
											mu = maxdc;
										else if(dName.indexOf("disk") >= 0) 
											pu = maxdc;
									}
								}
							}

							// Each detail row is the 13 fields from getDDInformation followed by
							// the five figures as strings.
							ArrayList dRow1 = getDDInformation(dRow);
							dRow1.add(li + "");
							dRow1.add(sf + "");
							dRow1.add(mu + "");
							dRow1.add(pu + "");
							dRow1.add(s  + "");
							mDdttmparray.add(dRow1);

							dcLI = dcLI + li;
							dcSF = dcSF + sf;
							dcMU = dcMU + mu;
							dcPU = dcPU + pu;
							dcS  = dcS  + s;
						}
					}

					ddHash.put(measure,mDdttmparray);
					// Group figures are per-machine averages, while totals sum raw machine values
					// and count machines. As a result, "All" is weighted by machine: group A with
					// one machine at 10 and group B with three at 50 give (10+150)/4 = 40, not 30.
					if(nBRows > 0) {
						totLI  = totLI  + dcLI;
						totSF  = totSF  + dcSF;
						totMU  = totMU  + dcMU;
						totPU  = totPU  + dcPU;
						totS   = totS   + dcS;
						tmpdc   = tmpdc + nBRows;

						dcLI = dcLI/nBRows;
						dcSF = dcSF/nBRows;
						dcMU = dcMU/nBRows;
						dcPU = dcPU/nBRows;
						dcS  = dcS/nBRows;
					}


					ArrayList dcRow = new ArrayList();
					dcRow.add(new Double(dcLI));
					dcRow.add(new Double(dcSF));
					dcRow.add(new Double(dcMU));
					dcRow.add(new Double(dcPU));
					dcRow.add(new Double(dcS));
					addNewMeasure(measure,dcRow);
				}

				// With no machines in any group, the All row stays all zeros.
				if(tmpdc > 0) {
					totLI = totLI/tmpdc;
					totSF = totSF/tmpdc;
					totMU = totMU/tmpdc;
					totPU = totPU/tmpdc;
					totS  = totS/tmpdc;
				}
				
				ArrayList totRow = new ArrayList();
				totRow.add(new Double(totLI));
				totRow.add(new Double(totSF));
				totRow.add(new Double(totMU));
				totRow.add(new Double(totPU));
				totRow.add(new Double(totS));

				if(isReportByNewDescriptor)
					addNewMeasure("Server OS Machines:All",totRow);
				else
					addNewMeasure("Windows Server OS:All",totRow);
			}
			else {
				ArrayList mBrokerRows = (ArrayList) controllerOutputHash.get(reportingName+":BrokerMachines");
				if(mBrokerRows == null || mBrokerRows.size() == 0) mBrokerRows = new ArrayList();

				double  maxdc=0.0,tmpdc=0.0;
				double  tUtil=0.0,tUse=0.0,tCapacity=0.0,tsessions=0.0, tPercent=0.0;
				double li=0.0, sf=0.0, mu=0.0, pu=0.0, s=0.0;
				int count  = 0;
				int nBRows = mBrokerRows.size();

				for(int j=0; j<nBRows; j++) {
					ArrayList dRow   = (ArrayList) mBrokerRows.get(j);
					if(dRow==null || dRow.size() < 42) continue;

					// Per-machine mode keys each measure by the machine name in column 7; a
					// repeated name replaces its ddHash entry but is counted twice in the average.
					String mName  = (String) dRow.get(7);

					String zType   = (String) dRow.get(24);
					if(zType.equalsIgnoreCase("MultiSession") == false) continue;

					// The figures are declared outside the loop, so they are reset here to keep
					// one machine's values from carrying into the next.
					li = 0; sf = 0; mu = 0; pu = 0; s  = 0;           // for this machine

					String siteName = (String) dRow.get(39);
					String siteData = (String) dRow.get(40);
					if(siteName != null && siteName.length() > 0 && !siteName.equals("-")) {
						tmpdc = getDoubleValueOfString(siteName);
						if(tmpdc > 0)
							li = (tmpdc/100);
					}

					if(siteData != null && siteData.length() > 0 && !siteData.equals("-")) {
						StringTokenizer st = new StringTokenizer(siteData,"#");
						if(st.countTokens() > 0) {
							while(st.hasMoreTokens()) {
								String data = st.nextToken();
								int    ipos = data.indexOf(":");
								if(ipos == -1) continue;

								String  dName = data.substring(0,ipos);
								String  dVal  = data.substring(ipos+1);

								if(dVal==null || dVal.length() <=0) continue;

								maxdc = getDoubleValueOfString(dVal);
								if(maxdc < 0) continue;

								maxdc = maxdc/100;
								dName = dName.toLowerCase();

								if(dName.indexOf("sessioncount") >= 0) 
									s = maxdc;
								else if(dName.indexOf("cpu") >= 0) 
									sf = maxdc;
								else if(dName.indexOf("memory") >= 0) 
									mu = maxdc;
								else if(dName.indexOf("disk") >= 0) 
									pu = maxdc;
							}
						}
					}

					tsessions = tsessions + s;  tUtil     = tUtil     + li;
					tUse      = tUse      + sf; tCapacity = tCapacity + mu;
					tPercent  = tPercent  + pu; count = count + 1;

					ArrayList mDdttmparray = new ArrayList();
					ArrayList dRow1 = getDDInformation(dRow);
					dRow1.add(li + "");
					dRow1.add(sf + "");
					dRow1.add(mu + "");
					dRow1.add(pu + "");
					dRow1.add(s  + "");

					mDdttmparray.add(dRow1);

					ddHash.put(mName,mDdttmparray);
					ArrayList mRow = new ArrayList();
					mRow.add(new Double(li));
					mRow.add(new Double(sf));
					mRow.add(new Double(mu));
					mRow.add(new Double(pu));
					mRow.add(new Double(s));
					addNewMeasure(mName,mRow);
				}

				// "All" is the plain mean over the multi-session machines counted; it is zeros
				// when none qualify.
				if(count > 0) {
					tmpdc = (double) count;
					tUtil     = tUtil/tmpdc;
					tUse      = tUse/tmpdc;
					tCapacity = tCapacity/tmpdc;
					tPercent  = tPercent/tmpdc;
					tsessions = tsessions/tmpdc;
				}

				ArrayList dcRow = new ArrayList();
				dcRow.add(new Double(tUtil));
				dcRow.add(new Double(tUse));
				dcRow.add(new Double(tCapacity));
				dcRow.add(new Double(tPercent));
				dcRow.add(new Double(tsessions));
				addNewMeasure("All",dcRow);
			}
		}
		catch(Exception ex) {
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,msg);
		}
	}

	/**
	 * Picks 13 broker-row columns, up to index 27, in a fixed output order; both callers pass only
	 * rows with at least 42 columns.
	 */
	private ArrayList getDDInformation(ArrayList mBrokerRow) {
		String agent       = (String) mBrokerRow.get(0);
		String catalogName = (String) mBrokerRow.get(1);
		String ddName      = (String) mBrokerRow.get(3);
		String mName       = (String) mBrokerRow.get(7);
		String mState      = (String) mBrokerRow.get(8);
		String ddType      = (String) mBrokerRow.get(9);
		String registered  = (String) mBrokerRow.get(10);
		String vmType      = (String) mBrokerRow.get(11);
		String lastUpdated = (String) mBrokerRow.get(16);
		String numTotal    = (String) mBrokerRow.get(17);
		String numUnused   = (String) mBrokerRow.get(21);
		String regTime     = (String) mBrokerRow.get(26);
		String instTimes   = (String) mBrokerRow.get(27);
		
		ArrayList mRow = new ArrayList();
		mRow.add(ddName);
		mRow.add(mName);
		mRow.add(catalogName);
		mRow.add(lastUpdated);
		mRow.add(numTotal);
		mRow.add(numUnused);
		mRow.add(regTime);
		mRow.add(instTimes);
		
		mRow.add(agent);
		mRow.add(mState);
		mRow.add(ddType);
		mRow.add(vmType);
		mRow.add(registered);
		return (mRow);
	}
}
