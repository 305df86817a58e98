/*
 * Parses TCP segment counters from guest output and records them on the VsgTcpTrafficTest passed
 * in. Each line has the form protocol=received#sent#retransmitted. TCP or TCPv4 values set the
 * totals, and TCPv6 values are added to them. After the loop, unset totals become -5 and a
 * retransmission percentage is derived using the test's Segment_sent_rate threshold. All four
 * values then go to addNewMeasure under the guest's display name.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VsgTcpTrafficTestHelper {

	private VsgTcpTrafficTest test = null;
	
	public VsgTcpTrafficTestHelper(VsgTestBase base) {
		// The base must be a VsgTcpTrafficTest, or this cast throws ClassCastException.
		test = (VsgTcpTrafficTest)base;
	} 

	public boolean validateVmGuest(VsGuest vsguest) {
		if(vsguest == null) {
			System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
			return false;
		}
		return true;
	}
	
	public boolean validateOutput(ArrayList out, String strVal) {
		if(out == null) {
			System.out.println("["+this.getClass().getName()+"][out is null for "+strVal+"]");
			return false;
		}
		if(out.size() == 0) {
			System.out.println("["+this.getClass().getName()+"][size of out is 0 for "+strVal+"]");
			return false;
		}
		return true;
	}

	
	public void parseWindowsOutput(ArrayList out, Hashtable VmGuestandOperatingSystem) {
		VsGuest vsguest = (VsGuest)VmGuestandOperatingSystem.get("vsg");
		if(!validateVmGuest(vsguest))
			return;
		String strVal = vsguest.getDisplayName();
		if(!validateOutput(out,strVal))
			return;
		int counterLength = 4;
		if(VsConstants.isDebugEnabled())
			System.out.println("Parsing ["+test.entity+"] output for "+strVal+" = "+out);
		
		// -1 means no value seen yet; any value still below 0 after the loop is reported as -5.
		double segmentsReceived     	=  -1;
		double segmentsSent         	=  -1;
		double segmentsRetreans     	=  -1;
		double retransPercent       	=  -5.0;
		
		if(out == null)
		{
			return;
		}
		
		double[] dCounterArr 			= new double[counterLength-1];
		String strDCounterArr			= "";
		
		for(int k = 0 ; k < out.size() ; k++){
			
			String strECP				= "";
			String strOC				= "";
			String strLTVal				= "";
					
			strDCounterArr				= (String) out.get(k);
			// An ERROR line ends parsing without recording any measure for the guest.
			if(strDCounterArr.startsWith("ERROR"))
			{
				return;
				
			}
			int nDeli = -1;
			nDeli  = strDCounterArr.indexOf("=");
			if(nDeli > 0 )
			{	
				strECP = strDCounterArr.substring(0,nDeli);														// TCP, TCPv4 or TCPv6
				strOC = strDCounterArr.substring(nDeli+1);														// three counter values delimited with "#"
				StringTokenizer stk = new StringTokenizer(strOC,"#");
				// Lines whose value part does not split into exactly three #-separated pieces are
				// ignored; a piece that cannot be parsed becomes -5.
				if(stk.countTokens() == 3)
				{
					int r = 0;
					while (stk.hasMoreTokens()) {
						strLTVal = stk.nextToken(); 
						try {
							dCounterArr[r] = EgLangInfo.getDoubleValue(strLTVal);
						} catch (Exception e) {
							dCounterArr[r] = -5;
						}
						r++;
	
					}
				
				
				// A TCP or TCPv4 line overwrites the totals, so it replaces any TCPv6 values read
				// before it.
				if(strECP.equals("TCP") || strECP.equals("TCPv4"))
				{	
					segmentsReceived = dCounterArr[0];
					segmentsSent     = dCounterArr[1];
					segmentsRetreans = dCounterArr[2];
				}

				if(strECP.equals("TCPv6"))																		// TCPv6 counters are added to the TCPv4 counters
				{
					// An unset total takes the TCPv6 value as is. Received adds only when its
					// total is >= 0, while sent and retransmitted add only when theirs is > 0, so
					// a total of 0 for those two is replaced.
					if(segmentsReceived >= 0)								
					{															
						segmentsReceived+=dCounterArr[0];
					}
					else
					{ 
						segmentsReceived =dCounterArr[0];
					}
					if(segmentsSent>0){ 
						segmentsSent+=dCounterArr[1];
					}
					else
					{ 
						segmentsSent =dCounterArr[1];															
					}

					if(segmentsRetreans>0){
						segmentsRetreans+=dCounterArr[2];
					}
					else
					{ 
						segmentsRetreans =dCounterArr[2];
					}
				}
				}
			}
		}

		if ( segmentsSent < 0){
			segmentsSent = -5;
		}

		if ( segmentsReceived < 0){
			segmentsReceived = -5;
		}

		if ( segmentsRetreans < 0){
			segmentsRetreans = -5;
		}
		retransPercent = -5;
		// With a threshold set and fewer segments sent than it, the percentage stays -5.
		// Otherwise, 30 retransmitted of 2000 sent gives 1.5. Any retransmits with 0 or fewer sent
		// give 100, results are capped at 100, 0 retransmitted gives 0, and a -5 retransmit count
		// leaves -5.
		if( test.Segment_sent_rate >=0 && !(segmentsSent>=test.Segment_sent_rate))
		{
			retransPercent = -5;
		}
		else{
				if(segmentsRetreans>0)
				{
					double dSent = segmentsSent;
					if( dSent <= 0 )
						retransPercent = 100;
					else {
						retransPercent = ((segmentsRetreans / dSent) *100);	
						if( retransPercent > 100 )
							retransPercent = 100;
					}
				}
				else if (segmentsRetreans == 0){
					retransPercent = 0;
				}
			}
		// Measure order: received, sent, retransmitted, retransmit percent.
		ArrayList tempOut = new ArrayList();
		tempOut.add(new Double(segmentsReceived));
		tempOut.add(new Double(segmentsSent));
		tempOut.add(new Double(segmentsRetreans));
		tempOut.add(new Double(retransPercent));
		test.addNewMeasure(strVal,tempOut);
		return;
	
	}
	
	/**
	 * A missing key gives -1.
	 */
	private double getValue(Hashtable ht,String strVal) {
		Double doubleVal = (Double)ht.get(strVal);
		if(doubleVal == null)
			return -1;
		return doubleVal.doubleValue();
	}
	private void setValue(String strVal,Hashtable ht,double value) {
		ht.put(strVal,new Double(value));
		return;
	}

}
