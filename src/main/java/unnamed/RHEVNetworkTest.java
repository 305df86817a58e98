/*
 * Reports six figures for each network interface card listed for this manager: link state, speed,
 * transmit and receive rates, and the increase in transmit and receive errors between runs.
 * computeMeasures first calls collectMeasures, then reads the NIC list stored under
 * "HostNicsOutput:" plus reportingName. For each NIC name it reads the statistics list stored
 * under that name plus ":HostNicsStatisticsOutput:" plus reportingName. Error totals are kept
 * across runs in static tables keyed by NIC name, so a delta needs two readings. Any figure that
 * cannot be read stays at -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVNetworkTest extends RHEVHyperVTestBase {

	private static double convertMB = 1048576.0;
	/**
	 * Last seen cumulative transmit and receive error totals per NIC name; static, so they persist
	 * across runs and are shared by all instances in the process.
	 */
	private static Hashtable prevErrTransTable = new Hashtable();
	private static Hashtable prevErrRecivTable = new Hashtable();

	public RHEVNetworkTest(String[] args) {
		super(args);
		// Six measures per NIC, matching the six values added to each list at the end of
		// computeMeasures.
		setMeasureCount(6);
		isNewDynamicInfoTest = true;
	}


	@Override
	public void computeMeasures(Hashtable measureTable) {
		
		double nwState = -5.0;   
		double totSpeed = -5.0;  
		double txMbps = -5.0;
		double rxMbps = -5.0;
		double etranserr = -5.0;
		double erecverr = -5.0;

		try {
			//collect measures
			collectMeasures();

			if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HostNicsOutput:"+reportingName)){
				return ;	
			}
				
			ArrayList netList = (ArrayList)measureHashTable.get("HostNicsOutput:"+reportingName);
			if(netList == null || netList.size() == 0) {
				return;
			}
			
			ArrayList output;
			Hashtable nnTable;
			String nwName;
			
			int size = netList.size();
			for(int i=0; i<size; i++) {		
				
				// Reset for each NIC so one interface's values never carry into the next.
				nwState = -5.0;
				totSpeed = -5.0;  
				txMbps = -5.0;
				rxMbps = -5.0;
				etranserr = -5.0;
				erecverr = -5.0;
			
				nnTable = (Hashtable)netList.get(i);
				if(nnTable == null || nnTable.size() == 0) {
					continue;	
				}
				
				nwName = (String)nnTable.get("host_nic:name");
				
				if(nwName == null || nwName.trim().length() == 0) { 
					continue;
				}
				
				nwName = nwName.trim();
				
				// State comes from status:state, falling back to host_nic:status; "up" in any case
				// gives 1.0, any other non-blank value 0.0, and a missing one leaves -5.0.
				String nwStu = (String)nnTable.get("status:state");
				
				if(nwStu == null) {
					nwStu = (String)nnTable.get("host_nic:status");
				}	
				
				if(nwStu != null && nwStu.trim().length() > 0) {
					nwStu = nwStu.trim();
					if(nwStu.equalsIgnoreCase("up")) {
						nwState = 1.0;
					} else { 
						nwState = 0.0;
					}
				}
										
				String totSp = (String)nnTable.get("host_nic:speed");
				
				if(totSp != null && totSp.trim().length() > 0) {
					totSp = totSp.trim();
					try {
						double dspeed = Double.parseDouble(totSp);
						// Speed is divided by 1,000,000, e.g. "1000000000" gives 1000.0; an
						// unparsable value reports 0.0 rather than -5.0.
						dspeed = dspeed/1000000.0;
						totSpeed = dspeed;
					} catch(Exception e) {
						totSpeed = 0.0;
					}
				}			
				
				output = (ArrayList)measureHashTable.get(nwName+":HostNicsStatisticsOutput:"+reportingName);	

				if(output != null && output.size() > 0) {
					
					int size1 = output.size();
					// Error totals start at 0.0, so a statistics list with no error entries counts
					// as zero errors.
					double errtrans = 0.0;
					double errrecive = 0.0;
					
					for(int j=0; j<size1; j++) {
						
						nnTable = (Hashtable)output.get(j);
						if(nnTable == null || nnTable.size() == 0) {
							continue;	
						}
						
						String skey = (String)nnTable.get("statistic:name");
					
						if(skey == null || skey.trim().length() == 0) {
							continue;
						}
						
						skey = skey.trim();
					
						if(skey.equalsIgnoreCase("data.current.tx")) {

							String tempTx = (String)nnTable.get("value:datum");
							if(tempTx == null || tempTx.trim().length() <= 0) {
								continue;
							}
							
							tempTx = tempTx.trim();
							try {
								double dtx = Double.parseDouble(tempTx);
								// Positive readings are multiplied by 8 and divided by 1,000,000,
								// e.g. 125000 gives 1.0; zero or negative readings pass through
								// unscaled.
								if(dtx > 0.0) {
									dtx = dtx * 8.0;
									dtx = dtx / 1000000.0;
								}
								txMbps = dtx;
							} catch(Exception e) {
								txMbps = 0.0;
							}	
							
						} else if(skey.equalsIgnoreCase("data.current.rx")) {

							String tempRx = (String)nnTable.get("value:datum");
							if(tempRx == null || tempRx.trim().length() <= 0) {
								continue;
							}
							tempRx = tempRx.trim();
							try {
								double drx = Double.parseDouble(tempRx);
								if(drx > 0.0) {
									drx = drx * 8.0;
									drx = drx / 1000000.0;
								}
								rxMbps = drx;
							} catch(Exception e) {
								rxMbps = 0.0;
							}	
							
						} else if(skey.equalsIgnoreCase("errors.total.tx")) {
							
							String tempTxErr = (String)nnTable.get("value:datum");
							if(tempTxErr == null || tempTxErr.trim().length() <= 0) {
								continue;
							}
						
							tempTxErr = tempTxErr.trim();
							try {
								double dtxerr = Double.parseDouble(tempTxErr);
								errtrans = dtxerr;
							} catch(Exception e) {
								errtrans = 0.0;
							}	
							
						} else if(skey.equalsIgnoreCase("errors.total.rx")) {
							
							String tempRxErr = (String)nnTable.get("value:datum");
							if(tempRxErr == null || tempRxErr.trim().length() <= 0) {
								continue;
							}
							
							tempRxErr = tempRxErr.trim();
							try {
								double drxerr = Double.parseDouble(tempRxErr);
								errrecive = drxerr; 
							} catch(Exception e) {
								errrecive = 0.0;
							}	
							
						} 
						
					}
				
					// A negative timeSinceLastTest is treated as a first run: the totals are
					// stored as a baseline and no delta is reported.
					if(timeSinceLastTest < 0.0) {
						prevErrTransTable.put(nwName,new Double(errtrans));
						prevErrRecivTable.put(nwName,new Double(errrecive));
						etranserr = -5.0;
						erecverr = -5.0;
					} else {
				
						// The delta is the current total minus the stored one, e.g. 10 then 14
						// gives 4; a NIC seen for the first time only stores its baseline. The
						// stored total is updated in every branch, so the next run compares
						// against this reading.
						if(!prevErrTransTable.containsKey(nwName)){
							prevErrTransTable.put(nwName,new Double(errtrans));
							etranserr = -5.0;
						} else {
							double prevTrans = ((Double)prevErrTransTable.get(nwName)).doubleValue();
							// counter went back (reset): no difference this round
							if(prevTrans > errtrans) {
								prevErrTransTable.put(nwName,new Double(errtrans));
								etranserr = -5.0;
							} else {
								etranserr = errtrans - prevTrans;
								prevErrTransTable.put(nwName,new Double(errtrans));
							}
						}
				
						if(!prevErrRecivTable.containsKey(nwName)){
							prevErrRecivTable.put(nwName,new Double(errrecive));
							erecverr = -5.0;
						} else {
							double prevRecv = ((Double)prevErrRecivTable.get(nwName)).doubleValue();
							if(prevRecv > errrecive) {
								prevErrRecivTable.put(nwName,new Double(errrecive));
								erecverr = -5.0;
							} else {
								erecverr = errrecive - prevRecv;
								prevErrRecivTable.put(nwName,new Double(errrecive));
							}
						}
					}	
					
				}
			
				// Values go in a fixed order: state, speed, transmit rate, receive rate, transmit
				// errors, receive errors; one list per NIC name.
				ArrayList temparray = new ArrayList();
				temparray.add(new Double(nwState));
				temparray.add(new Double(totSpeed));
				temparray.add(new Double(txMbps));
				temparray.add(new Double(rxMbps));
				temparray.add(new Double(etranserr));
				temparray.add(new Double(erecverr));			
				addNewMeasure(nwName,temparray);			
		
			}
		}
		catch(Exception e) {
			// An unexpected failure stops the remaining NICs; those already added keep their
			// measures.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}

	}  

		
	public static void main(String[] args) {
		// Runs one computation with an empty table, which computeMeasures does not read.
		new RHEVNetworkTest(args).computeMeasures(new Hashtable());	
	}

}
