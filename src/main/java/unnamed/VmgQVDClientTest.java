package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test is run once for each Vm, from the host on which it is
 * running. The test pings the client IP for the Vm.
 *
 * The test is parameterized. The following parameters are supported:
 *
 * packetSize - packet size used by ping. Default: 1000
 * packetCount - No. of packets used by ping. Default: 10
 * timeout - Timeout used by ping. Default: 1000
 * packetInterval - Interval between two packets used by ping. Default: 50
 * reportUnavailability - If true, report when ping cannot
 * reach the client IP. Default: true
 *
 */
public class VmgQVDClientTest extends VmgTestBase {

	//Parameters

	/**
	 * Packet size used by ping
	 */
	int size = 1000;

	/**
	 * No. of packets used by ping
	 */
	int numPac = 10;

	/**
	 * Packet interval used by ping
	 */
	int packetInterval = 50;

	/**
	 * Timeout used by ping
	 */
	int timeOut = 1000;
	
	/**
	 * Report when ping cannot reach the Vm
	 */
	private boolean isReportUnavailability = true;

   /**
    * Keyed by reported descriptor; each value is a list of descriptor prefix, client IP,
    * descriptor suffix and Vm IP, in that order, which VmgQVDClientTest_DD reads back by position.
    */
   public Hashtable ddHash = new Hashtable();


	/**
	 *
	 * Constructor. Read the command line args. If no values are specified
	 * for ping arguments, default values used.
	 *
	 * @param args - Command line arguments
	 *
	 */
	public VmgQVDClientTest(String args[]) {
      	super(args);
		setMeasureCount(measureCount);
		String tmp;
		tmp=getValueForParam("packetSize");
		// A missing or empty value keeps the default; a non-numeric value throws
		// NumberFormatException out of the constructor.
		if (tmp != null && tmp.length() != 0)
		       	size = Integer.parseInt(tmp);

		tmp=getValueForParam("packetCount");
		if (tmp != null && tmp.length() != 0)
		       	numPac = Integer.parseInt(tmp);

		tmp=getValueForParam("timeout") ;
		if (tmp != null && tmp.length() != 0)
			timeOut = Integer.parseInt(tmp);

		tmp=getValueForParam("packetInterval");
		if (tmp != null && tmp.length() != 0)
			packetInterval = Integer.parseInt(tmp);

		tmp = getValueForParam("reportUnavailability");
		if (tmp != null && tmp.length() != 0) {
			// Only "false" or "no", in any case, turn reporting off; any other non-empty value
			// turns it on.
			if (tmp.equalsIgnoreCase("false") || tmp.equalsIgnoreCase("no")) {
				isReportUnavailability = false;
			} else {
				isReportUnavailability = true;
			}
		}
    }

	/*
	 *
	 * Nothing to parse for this test.
	 *
	 * @param dos
	 * @param ddHashOfHash
	 * @return true
	 * 
	 */
	public boolean parse(ArrayList dos, Hashtable ddHashOfHash) {
		return true;
	}



	/**
	 * Compute the measures for the Vm guest
	 * @param vmg - Vm guest object 
	 */ 
    public void computeMeasuresFor(VmGuest vmg) {

	    if (vmg == null) {
		    if(VmConstants.isDebugEnabled()) System.out.println
		    ("[VmgQVDClientTest][computeMeasuresFor]vmg object is null......");
		    return;
	    }

	    if (!vmg.isLoggedOn()) {
		    System.out.println("[VmgQVDClientTest][computeMeasuresFor]["+vmg.getVmName()+"="+vmg+"]"+
				    "No one is logged on.......");
		    return;
	    }

	    // Only a Vm with exactly one logged-on user is measured.
	    if(vmg.getLoggedOnUsers().size()>1) {
		    System.out.println("[VmgQVDClientTest][computeMeasuresFor]["+vmg.getVmName()+"="+vmg+"]"+
				    "More than one user logged on.......");
		    return;
	    }

			try {
			ArrayList vec = new ArrayList();	
			
			if(!vmg.getState().equalsIgnoreCase("VM_EXECUTION_STATE_ON")) return;

	        String descToReport = getDescriptorToReport(vmg);

			// The descriptor must contain "_on_"; it is split around it, so "a_on_b" gives prefix
			// "a" and suffix "b", with 4 being the length of "_on_".
			int indexOf=descToReport.indexOf("_on_");	
			if(indexOf == -1) return;


			String vmgName=vmg.getVmName();
			String ipAdd=vmg.getIpAddress();
			// The client IP comes from the shared map keyed by Vm name; with no entry nothing is
			// measured.
			String cIP= (String) QVDTestBase.clientIPHash.get(vmgName);
			if(cIP==null || cIP.length()==0) return;

			Double vals[] = getMeasuresFor(cIP, vmg);
			// -5 marks a value that has not been computed.
			double sco=-5,min=-5,avg=-5;
			if(vals==null ||  vals.length < 3) {
			   System.out.println("[VmgQVDClientTest][computeMeasuresFor].."+
					   "null measures for vmName: "+vmgName+" clientIp "+cIP);
				return;	
			}

			// A score of 1 means ping returned a full set of values.
			sco=1;
			String l=descToReport.substring(0,indexOf);
			String r=descToReport.substring(indexOf+4);
			vec.add(l);
			vec.add(cIP);
			vec.add(r);
			vec.add(ipAdd);
			// The entry is stored before the measure is added, so the descriptor can be looked up
			// when the measure is reported.
			ddHash.put(descToReport,vec);

			min=vals[0].doubleValue();
			avg=vals[1].doubleValue();
			double loss=vals[2].doubleValue();
			// Measures are reported as score, avg, min, loss, which is not the order of vals (min,
			// avg, loss).
			ArrayList measuresScore = new ArrayList();
			measuresScore.add(new Double(sco));
			measuresScore.add(new Double(avg));
			measuresScore.add(new Double(min));
			measuresScore.add(new Double(loss));

			addNewMeasure( descToReport, measuresScore);	
		} catch(Exception e) {
			e.printStackTrace();
		}

    }


	/**
	 * This method does the actual job of running the ping test using
	 * the parameters for ping provided.
	 *
	 * esx or esxi has to be set before calling this method since remote
	 * commands are sent over the host on which the Vm is hosted. 
	 *
	 * @param ip - client IP to ping. 
	 * @param vguest - Vm guest from which the ping is run.
	 *
	 * @return array of min time, avg time and packet loss, or null.
	 *
	 */
	public Double[] getMeasuresFor(String ip,VmGuest vguest) {

		try {
			CommandInfo cmd = VmCommands.get_ping_Command(vguest, ip, packetInterval, size, numPac, timeOut );

			
			// Send the remote command
			ArrayList out = null;
			// When esxi is set it is used in preference to esx.
			if ( esxi != null ) {
				out = EsxHelper.getEsxHelper().getCommandOutput( esxi, vguest, cmd );
			} else {
				out = VmHelper.getVmHelper().getCommandOutput( esx, vguest, cmd );
			}

			if (VmConstants.isDebugEnabled()) 
			System.out.println("["+getClass().getName()+"]["+vguest+"]"+
					"[getMeasuresFor]out="+out);
			
			
			// Check if output is null
			if (out == null)
				return null;

			if(out.size()==0) 
				return null;

			// If no line yields a value, min and avg stay empty, and new Double("") then throws;
			// that exception is caught and null is returned.
			double packLoss = -5;
			String min="";
			String avg="";

			double tm1,tm2;

			// Example output	
			// -------------------------------------------
			//PING 203.0.113.89 (203.0.113.89) 32(60) bytes of data.
			//40 bytes from 203.0.113.89: icmp_seq=1 ttl=47 time=0.000 ms
			//----------203.0.113.89 PING Statistics----------
			//10 packets transmitted, 1 packets received, 90% packet loss
			//round-trip min/avg/max/mdev = 0.000/0.000/0.000/0.000 ms, pipe 4
			// -------------------------------------------
			// OR

			//PING 10.0.0.1 (10.0.0.1): 256 data bytes
			//
			//--- 10.0.0.1 ping statistics ---
			//5 packets transmitted, 5 packets received, 0% packet loss
			//round-trip min/avg/max/stddev = 7.846/7.861/7.901/0.023 ms
			// -------------------------------------------
			//
			//Parse the output and return the computed values. 
			
			String data;
			for(int i=0; i<out.size();++i) {
			 data=(String) out.get(i);
			if (data==null) continue;

			int numTokn=0; 
			StringTokenizer token=null;
			if(data.indexOf("packets")>=0) {
				token=new StringTokenizer(data,",");
				numTokn=token.countTokens();
				// At least four comma-separated fields are needed; the first two hold the sent and
				// received counts.
				if(numTokn < 4) continue;

				String p1 = token.nextToken();
				String p2 = token.nextToken();
				String p3 = token.nextToken();
				String p4 = token.nextToken();
				int nSent=-5,nRcvd=-5,nTot=-5,pLoss=-5;

				StringTokenizer tn1 = new StringTokenizer(p1.trim());
				if(tn1.countTokens() ==3) {
					String s1 = tn1.nextToken().trim();
					try {
						nSent=Integer.parseInt(s1);
					}catch(Exception e){}
				}

				StringTokenizer tn2 = new StringTokenizer(p2.trim());
				if(tn2.countTokens() ==2) {
					String s1 = tn2.nextToken().trim();
					try {
						nRcvd=Integer.parseInt(s1);
					}catch(Exception e){}
				}

				StringTokenizer tn3 = new StringTokenizer(p4.trim());
				if(tn3.countTokens() ==2) {
					String s0 = tn3.nextToken().trim();
					int ind=s0.indexOf("%");
					String s1;
					if(ind==-1){
						s1=s0;
					}else {
						s1 = s0.substring(ind+1,s0.length());
					}
					
					try {
						pLoss=Integer.parseInt(s1);
					}catch(Exception e){}
				}

				// Packet loss is computed from the sent and received counts
				if(nSent >0 && nRcvd >=0) {
					if(nRcvd >= nSent) {
						packLoss=0;
					}else {
					tm1=nSent-nRcvd;
					tm2=tm1*100/nSent;
					packLoss=tm2;
					}
				}

			}else if(data.indexOf("rtt")>=0 || data.indexOf("round-trip")>=0) {
				token=new StringTokenizer(data,"=");
				numTokn=token.countTokens();
				if(numTokn < 2) continue;
				String p1 = token.nextToken();
				String p2 = token.nextToken();
				p2=p2.trim();
				StringTokenizer tn1 = new StringTokenizer(p2,"/");
				String t2="";
				String t3="";
				// With at most four slash-separated values, the first two are min and avg.
				if(tn1.countTokens() <= 4) {
				t2 = tn1.nextToken();
				t3 = tn1.nextToken();
				}

				// getVal divides by 1000, so "7.846" becomes 0.007846, which round(...,4) turns
				// into "0.0078".
				double mm = getVal(t2);
				double aa = getVal(t3);
				min = round(mm,4);
				avg = round(aa,4);
			}
			}//end for

			// With reporting turned off, a total loss returns null, so no measure is added.
			if(!isReportUnavailability && packLoss == 100) {
				return null;
			}
			// With a total loss there is no round-trip line, so min and avg are marked as not computed.
			if(packLoss == 100 && min.length() == 0) {
				min = "-5";
				avg = "-5";
			}

			Double measures[] = new Double[3];
			measures[0] = new Double(min);
			measures[1] = new Double(avg);
			measures[2] = new Double(packLoss);
			return measures;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}



	/**
	 *
	 * Parse string and return the double value
	 *
	 * @param s - String to parse
	 *
	 */
	private double getVal(String s) {
		// -5 is returned for an empty string or a value that cannot be parsed.
		double res = -5;
		StringTokenizer tok = new StringTokenizer(s);

		if ( tok.countTokens() < 1) return res;

		String s1 = tok.nextToken();

		try {
			return EgLangInfo.getDoubleValue(s1)/1000.0;
		} catch (Exception e) {
			return -5;
		}
	}



    /**
	 *
	 * This method is used to round a value to m digits after decimal point and
	 * convert them back to String.
	 *
	 * @param x the value to be rounded
	 * @param m the no. of decimals to which we need to round
	 * @return the String representation of round value to m decimals
	 *
	 */
	public String round(double x, int m) {
		// For m <= 0 the value is rounded half away from zero to a whole number.
		if (m<=0) return ""+((int)(x+(x>0?0.5:-0.5)));
		String str = "";
		if (x < 0) {
			str = str + "-";
			x = -x;
		}
		// Adding half a unit of the last kept digit makes the truncation below round to nearest.
		double y = x+0.5*Math.pow(10, -m);
		String op;
		if (y >= 1) {
			int z = (int) (y);
			y = y-z;
			op = str+z;
		} else {
			op = str+"0";
		}
		if (y>0) {
			// Adding 1 before scaling keeps leading zeros, e.g. 0.0078 gives 10078, and "0078" is
			// kept after the first digit.
			String intstr= ""+(int)((y+1.)*Math.pow(10,m));
			op = op + "." + intstr.substring(1);
		}
		return op;
	}


	/**
	 * clear previously stored objects
	 */
	public void freeTest() {
		// Clears the entries from the last run so that stale descriptors are not reported.
		ddHash = new Hashtable();
	}
}
