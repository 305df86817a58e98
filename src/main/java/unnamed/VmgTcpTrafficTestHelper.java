/*
 * Turns TCP statistics command output from a VM guest into segments received, sent and
 * retransmitted per second plus a retransmission percentage, and passes them to the owning test
 * through addNewMeasure under the guest's descriptor. Each parse method takes the guest from the
 * "vmg" entry, checks it and the output with validateVmGuest and validateOutput, then picks
 * numbers out of the lines with its own extractor. The Windows path reports the three numbers it
 * reads as they are. The Linux and Solaris paths read cumulative counters and turn them into rates
 * by dividing the change since the stored counter by the test's timeSinceLastTest. Previous
 * counters are read from the test's htprev tables and new ones are written to its tmp_ tables, and
 * -5 marks a measure that could not be computed.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 This is a helper class to process VMware Tcp Traffic test information
 */
public class VmgTcpTrafficTestHelper
{
	/**
	 * Every parse method reads its threshold, elapsed time and state tables from this one test
	 * object.
	 */
	private VmgTcpTrafficTest test = null;

	/**
	 * The cast throws ClassCastException for any VmgTestBase that is not a VmgTcpTrafficTest.
	 */
	public VmgTcpTrafficTestHelper(VmgTestBase test){
		this.test = (VmgTcpTrafficTest)test;
	}

	/**
	 * To validate the VM 
	 * @param vmg VmGuest
	 * @return boolean
	 */
	public boolean validateVmGuest(VmGuest vmg)
	{
		// Only null is rejected; the callers then return without reporting any measure for the
		// guest.
		if (vmg == null){
			System.out.println("[" + this.getClass().getName() + "][" + "VmGuest is null.............]");
			return false;
		}

		return true;
	}

	/**
	 * To validate the command output. If cmd out contains error messages, it wil return false else true.
	 * It also checks for null and zero sized output array
	 * @param cmdOut ArrayList
	 * @param vmName String
	 * @return boolean
	 */
	public boolean validateOutput(ArrayList cmdOut, String vmName)
	{
		// Null or empty output gives false, and so does the first line starting with "Failed",
		// "The system cannot" or "Couldn't connect"; every element is cast to String.
		if(cmdOut == null){
			System.out.println("[" + this.getClass().getName() + "][" + "out is null for " + vmName + "]");
			return false;
		}

		if (cmdOut.size() == 0){
			System.out.println("[" + this.getClass().getName() + "][" + "size of out is 0 for " + vmName + "]");
			return false;
		}

		boolean isValid = true;
		String line = null;
		for (int i=0; i< cmdOut.size(); i++){
			line = (String) cmdOut.get(i);
			if (line.startsWith("Failed") || line.startsWith("The system cannot") ||
					line.startsWith("Couldn't connect")){
				isValid = false;
				break;
			}
		}

		return isValid;
	}

	/**
	 * To parse the Windows output
	 * @param out Command output as ArrayList
	 * @param variables to be used if any - Hashtable
	 */
	public void parseWindowsOutput(ArrayList out, Hashtable variables)
	{
		// The guest is expected under the "vmg" key; any other type stored there throws
		// ClassCastException.
		VmGuest vmg = (VmGuest) variables.get("vmg");

		// a null VMGuest is possible and hence do not raise alerts
		if (!validateVmGuest(vmg)){
			return;
		}

		String vmName = vmg.getVmName();
		// Handle command failures here. like no data or failure messages
		if(!validateOutput(out, vmName)){
			return;
		}

		int idx = 0;
		// Each useful line carries a name, then '=', then three '#'-separated numbers, so counters
		// holds columnsToCollect - 1 = 3 values.
		int columnsToCollect = 4;	// how many comma separated output to measure
		if (VmConstants.isDebugEnabled())
			System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);


		String descriptorToReport = test.getDescriptorToReport(vmg);

		int size = out.size();

		// some times we get empty arraylist. be careful with that
		if (size <= 0)
			return;

		StringTokenizer st = null;

		String equalTo = "";
		String countersString = "";

		ArrayList results = new ArrayList();

		int numTokens = 0;

		String token = null;

		if(out == null)
			return;

		double[] counters = new double[columnsToCollect - 1];
		// -1 means no TCP line has been seen yet for that total.
		double totalIncomingSegsPerSec = -1;
		double totalOutgoingSegsPerSec = -1;
		double totalRetransmittedSegsPerSec = -1;

		for(int k=0; k<out.size(); k++)
		{
			String str = (String)out.get(k);
			// A line starting with ERROR abandons the whole output, and no measure is added for
			// this guest.
			if (str.startsWith("ERROR"))
				return;

			// extract the Equal to part
			int indexOfEqualTo = str.indexOf("=");
			// Lines with no '=' or with '=' as their first character are skipped.
			if(indexOfEqualTo <= 0)
				continue;
			equalTo = str.substring(0, indexOfEqualTo);
			countersString = str.substring(indexOfEqualTo+1);

			// counters are separated by '#'
			st = new StringTokenizer(countersString,"#");
			numTokens = st.countTokens();
			// Lines without exactly three counters are skipped, so all three slots of counters are
			// filled before they are used.
			if(numTokens != columnsToCollect-1)
				continue;

			idx = 0;
			while(st.hasMoreTokens())
			{
				token = st.nextToken();
				try{
					counters[idx] = EgLangInfo.getDoubleValue(token);
				}catch(Exception nfe){
					// A token that fails to parse is stored as -5 in its slot.
					counters[idx] = -5;
				}
				idx = idx + 1;
			}                              
			// A TCP or TCPv4 line replaces the totals, so an IPv6 line is summed in only if it
			// comes after it: "TCPv4=100#200#5" then "TCPv6=10#20#1" gives 110, 220 and 6.
			if(equalTo.equals("TCP") || equalTo.equals("TCPv4"))
			{
				totalIncomingSegsPerSec   = counters[0];
				totalOutgoingSegsPerSec   = counters[1];
				totalRetransmittedSegsPerSec = counters[2];
			}
			if(equalTo.equals("TCPv6"))
			{
				// An IPv6 value is added only to a total already holding a value (at least 0 for
				// incoming, above 0 for the other two); otherwise it replaces what is there.
				if( totalIncomingSegsPerSec >= 0)
					totalIncomingSegsPerSec   += counters[0];
				else
					totalIncomingSegsPerSec    = counters[0];

				if( totalOutgoingSegsPerSec > 0)
					totalOutgoingSegsPerSec   += counters[1];
				else
					totalOutgoingSegsPerSec    = counters[1];

				if( totalRetransmittedSegsPerSec > 0)
					totalRetransmittedSegsPerSec += counters[2];
				else
					totalRetransmittedSegsPerSec = counters[2];
			}
		}

		double finalTotalRetransmittedSegsPerSec;
		double finalTotalOutgoingSegsPerSec;
		double finalTotalIncomingSegsPerSec;
		double retransmissionPercentage;
		// A total still negative, because no line was seen or it came from a bad token, is
		// reported as -5.
		if( totalIncomingSegsPerSec < 0)
			finalTotalIncomingSegsPerSec = -5;
		else
			finalTotalIncomingSegsPerSec = totalIncomingSegsPerSec;

		if( totalOutgoingSegsPerSec < 0)
			finalTotalOutgoingSegsPerSec = -5;
		else
			finalTotalOutgoingSegsPerSec = totalOutgoingSegsPerSec;

		if( totalRetransmittedSegsPerSec < 0)
			finalTotalRetransmittedSegsPerSec = -5;
		else
			finalTotalRetransmittedSegsPerSec = totalRetransmittedSegsPerSec;


		// When Segment_sent_rate is 0 or more and the sent rate is below it, the percentage is
		// reported as -5 and not computed.
		if( test.Segment_sent_rate >= 0 && finalTotalOutgoingSegsPerSec < test.Segment_sent_rate )
		{
			retransmissionPercentage = -5;
		}
		else if( totalRetransmittedSegsPerSec > 0)
		{
			// Retransmissions with nothing sent count as 100 percent.
			if( finalTotalOutgoingSegsPerSec <= 0)
				retransmissionPercentage = 100;
			else
			{
				// For example 6 retransmitted over 220 sent gives about 2.73; the result is capped
				// at 100.
				retransmissionPercentage = (finalTotalRetransmittedSegsPerSec/finalTotalOutgoingSegsPerSec) * 100;
				if( retransmissionPercentage > 100)
					retransmissionPercentage = 100;
			}

		}
		else if( totalRetransmittedSegsPerSec == 0)
		{
			retransmissionPercentage = 0;
		}

		else
		{
			// A negative retransmission total, meaning no counter was read or it failed to parse,
			// gives -5.
			retransmissionPercentage = -5;
		}

		// Results are added in the fixed order incoming, outgoing, retransmitted, percentage.
		Double tmpDouble = new Double(finalTotalIncomingSegsPerSec);
		results.add(tmpDouble);
		tmpDouble = new Double(finalTotalOutgoingSegsPerSec);
		results.add(tmpDouble);
		tmpDouble = new Double(finalTotalRetransmittedSegsPerSec);
		results.add(tmpDouble);
		tmpDouble = new Double(retransmissionPercentage);
		results.add(tmpDouble);


		test.addNewMeasure(descriptorToReport, results);
	}


	/**
	 * To parse the linux output
	 * @param out Command output as ArrayList
	 * @param extraParams parameters to be used if any - Hashtable
	 */
	public void parseLinuxOutput(ArrayList out, Hashtable extraParams)
	{
		VmGuest vmg = (VmGuest) extraParams.get("vmg");

		if (!validateVmGuest(vmg))
			return;

		String vmName = vmg.getVmName();
		if (!validateOutput(out, vmName))
			return;

		if (VmConstants.isDebugEnabled())
			System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);

		String descriptorToReport = test.getDescriptorToReport(vmg);
		// The six tables live on the test, so counters survive between calls; each is created here
		// when still null.
		if ( test.htprevsegmentsRecvd == null )
			test.htprevsegmentsRecvd = new Hashtable();

		if ( test.htprevsegmentsSent == null)
			test.htprevsegmentsSent = new Hashtable();

		if ( test.htprevsegmentsRetrmt == null )
			test.htprevsegmentsRetrmt = new Hashtable();

		if ( test.tmp_htprevsegmentsRecvd == null )
			test.tmp_htprevsegmentsRecvd = new Hashtable();

		if ( test.tmp_htprevsegmentsSent == null)
			test.tmp_htprevsegmentsSent = new Hashtable();

		if ( test.tmp_htprevsegmentsRetrmt == null )
			test.tmp_htprevsegmentsRetrmt = new Hashtable();

		int size = out.size();
		if (size <= 0)
			return;


		String line = null;
		double segmentRcvPerSec; 
		double segmentSentPerSec;
		double segmentRetransPerSec;
		ArrayList results = new ArrayList();
		double segmentRetransPct;

		segmentRcvPerSec = 0;
		segmentSentPerSec = 0;
		segmentRetransPerSec = 0;
		segmentRetransPct = -1;

		// Previous raw counters for this guest come from the htprev tables keyed by VM name, or -1
		// when none is stored.
		double prevsegmentsRecvd = getValue(test.htprevsegmentsRecvd, vmName);
		double prevsegmentsSent = getValue(test.htprevsegmentsSent, vmName);
		double prevsegmentsRetrmt = getValue(test.htprevsegmentsRetrmt, vmName);


		try{
			for(int i=0; i < out.size(); i++)
			{
				line = (String)out.get(i); 
				double pVal;
				boolean done = false;
				// "bad segments received" is tested first because such a line also contains
				// "segments received"; a line matching it is not taken as the received counter.
				pVal = getValueLinux(line, "bad segments received");
				if(pVal != -1)
					done = true;
				else
					pVal = getValueLinux(line, "segments received");
				if(pVal != -1 && done == false)
				{
					double pValPerSec;
					double hValPerSec;
					double pDivBy100;

					// With no positive elapsed time there is no rate, so -5 is used.
					if( test.timeSinceLastTest <= 0)
					{
						pValPerSec = -5;
					}
					else
					{
						// The rate is the counter change over the elapsed time: a previous 1000, a
						// current 1600 and timeSinceLastTest 60 give 10; a counter that went down
						// gives a negative rate, reported as -5.
						pDivBy100 = pVal - prevsegmentsRecvd;
						hValPerSec = pDivBy100/test.timeSinceLastTest;
						if( hValPerSec < 0)
							pValPerSec = -5;
						else
							pValPerSec =  hValPerSec;

					}

					// The rate is appended only when a previous counter exists, so the first run
					// for a guest adds nothing for this counter.
					if( prevsegmentsRecvd >= 0)
					{   
						Double tmpDouble = new Double(pValPerSec);
						results.add(tmpDouble);
					}   

					// The new raw value is written to the tmp_ table, not to the htprev table read
					// above.
					prevsegmentsRecvd = pVal;
					setValue(vmName, test.tmp_htprevsegmentsRecvd,prevsegmentsRecvd);
				}
				else
				{
					pVal = getValueLinux(line, "segments send out");
					if(pVal != -1)
					{
						double pValPerSec = -1;
						double pDivBy100;
						double hValPerSec;
						if(test.timeSinceLastTest <= 0)
                                                {
                                                        pValPerSec = -5;
                                                }
                                                else
						{
							pDivBy100 = pVal - prevsegmentsSent;
							hValPerSec = pDivBy100/test.timeSinceLastTest;
							if( hValPerSec < 0)
								pValPerSec = -5;
							else
								pValPerSec =  hValPerSec;
						}
						// Kept for the percentage computed when the retransmission line is
						// reached, so that line must come after this one; before it the sent rate
						// is still 0.
						segmentSentPerSec = pValPerSec;
						if( prevsegmentsSent >=0)
						{
							Double tmpDouble = new Double(pValPerSec);
							results.add(tmpDouble);
						}
						prevsegmentsSent = pVal;
						setValue(vmName, test.tmp_htprevsegmentsSent,prevsegmentsSent);
					}
					else
					{
						// Same change-over-time rate as the other counters, for lines containing
						// the phrase spelled "retransmited".
						pVal = getValueLinux(line, "segments retransmited");
						if(pVal != -1)
						{
							double pValPerSec;
							double pDivBy100;
							double hValPerSec;
							if(test.timeSinceLastTest <= 0)
                                                        {
                                                                pValPerSec = -5;
                                                        }
                                                        else
							{
								pDivBy100 = pVal - prevsegmentsRetrmt;
								hValPerSec = pDivBy100/test.timeSinceLastTest;
								if( hValPerSec < 0)
									pValPerSec = -5;
								else	
									pValPerSec =  hValPerSec;
							}
							segmentRetransPerSec = pValPerSec;
							boolean hadPrevRetrmt = prevsegmentsRetrmt >= 0;
							if( hadPrevRetrmt)
							{
								Double tmpDouble = new Double(pValPerSec);
								results.add(tmpDouble);
							}
							prevsegmentsRetrmt = pVal;
							setValue(vmName, test.tmp_htprevsegmentsRetrmt,prevsegmentsRetrmt);
							// A sent rate below a set Segment_sent_rate gives -5; otherwise
							// retransmitted over sent times 100, so 4 over 200 gives 2, and 0 when
							// nothing was sent or the retransmission rate is negative.
							if( test.Segment_sent_rate >= 0 && segmentSentPerSec < test.Segment_sent_rate )
							{
								segmentRetransPct = -5;
							}
							else if( segmentSentPerSec > 0 && segmentRetransPerSec >= 0)
							{
								segmentRetransPct = (segmentRetransPerSec/segmentSentPerSec) * 100;
							}
							else
							{
								segmentRetransPct = 0;
							}
							// The percentage follows the same rule as the rate: it is appended
							// only when a previous retransmission counter existed.
							if( hadPrevRetrmt)
								results.add(new Double(segmentRetransPct));
						}
					}
				}			
			}
		}
		catch(Exception e){
			// These values are not added to results; whatever was appended before the exception is
			// still reported below.
			segmentRcvPerSec = -5;
			segmentSentPerSec = -5;
			segmentRetransPerSec = -5;
			segmentRetransPct = -5;
		}
		// The list may be empty or hold fewer than four values, and their positions follow the
		// order of the matching lines in the output.
		test.addNewMeasure(descriptorToReport, results);
	}

	/**
	 * To parse the Solaris output
	 * @param out Command output as ArrayList
	 * @param extraParams parameters to be used if any - Hashtable
	 */
	public void parseSolarisOutput(ArrayList out, Hashtable extraParams)
	{
		VmGuest vmg = (VmGuest) extraParams.get("vmg");

		if (!validateVmGuest(vmg))
			return;

		String vmName = vmg.getVmName();
		if (!validateOutput(out, vmName))
			return;

		if (VmConstants.isDebugEnabled())
			System.out.println("Parsing [" + test.entity + "] output for " + vmName + " = " + out);

                String descriptorToReport = test.getDescriptorToReport(vmg);

		if ( test.htprevsegmentsRecvd == null )
			test.htprevsegmentsRecvd = new Hashtable();

		if ( test.htprevsegmentsSent == null)
			test.htprevsegmentsSent = new Hashtable();

		if ( test.htprevsegmentsRetrmt == null )
			test.htprevsegmentsRetrmt = new Hashtable();

		if ( test.tmp_htprevsegmentsRecvd == null )
			test.tmp_htprevsegmentsRecvd = new Hashtable();

		if ( test.tmp_htprevsegmentsSent == null)
			test.tmp_htprevsegmentsSent = new Hashtable();

		if ( test.tmp_htprevsegmentsRetrmt == null )
			test.tmp_htprevsegmentsRetrmt = new Hashtable();

		double tcpInSegsPerSec   = 0;
		double tcpOutSegsPerSec  = 0;
		double tcpRetransPerSec  = 0;
		ArrayList results = new ArrayList();

		// The ":Solaris" suffix keeps this guest's Solaris counters under keys apart from the
		// plain VM-name keys used by the Linux path.
		String key = vmName + ":Solaris";
		double prevTcpInSegsPerSec = -1;
		double prevTcpOutSegsPerSec = -1;
		double prevTcpRetransOutsecPerSec = -1;
		double tcpRetransPct = -1;


		int size = out.size();
		if (size <= 0)
			return;

		// Missing entries read as -1.
		prevTcpInSegsPerSec = getValue(test.htprevsegmentsRecvd, key);
		prevTcpOutSegsPerSec = getValue(test.htprevsegmentsSent, key);
		prevTcpRetransOutsecPerSec = getValue(test.htprevsegmentsRetrmt, key);

		try{
			for (int i = 0; i< size; i++){
				String l = (String)out.get(i); 
				double pVal;
				double pValPerSec;
				double hValPerSec;
				double pDelta;

				// Only one counter is taken from each line: once tcpInSegs is found, the line is
				// not searched for tcpOutSegs or tcpRetransSegs.
				pVal = getSolarisValue(l, "tcpInSegs");
				if(pVal != -1 )
				{
					if( test.timeSinceLastTest <= 0)
					{
						pValPerSec = -5;
					}
					else
					{
						// Same change-over-time rate as the Linux path; an elapsed time of 0 or
						// less, or a counter that went down, gives -5.
						pDelta = pVal - prevTcpInSegsPerSec;
						hValPerSec = pDelta/test.timeSinceLastTest;

						if( hValPerSec < 0 )
							pValPerSec = -5;
						else
							pValPerSec = hValPerSec; 
					}

					tcpInSegsPerSec = pValPerSec;

					// From here the prev variable holds the raw counter just read, which the check
					// after the loop depends on.
					prevTcpInSegsPerSec = pVal;
					setValue(key, test.tmp_htprevsegmentsRecvd, prevTcpInSegsPerSec);

				}
				else
				{
					pVal = getSolarisValue(l, "tcpOutSegs");
					if(pVal != -1 )
					{
						if( test.timeSinceLastTest <= 0)
						{
							pValPerSec = -5;
						}
						else
						{
							pDelta = pVal - prevTcpOutSegsPerSec;
							hValPerSec = pDelta/test.timeSinceLastTest;

							if( hValPerSec < 0)
								pValPerSec = -5;
							else
								pValPerSec = hValPerSec;
						}
						tcpOutSegsPerSec = pValPerSec;
						prevTcpOutSegsPerSec = pVal;
						setValue(key, test.tmp_htprevsegmentsSent, prevTcpOutSegsPerSec);
					}
					else
					{
						pVal = getSolarisValue(l, "tcpRetransSegs");
						double pValp1 = pVal;

						if ( pVal != -1)
						{
							if( test.timeSinceLastTest <= 0)
							{
								pValPerSec = -5;
							}
							else
							{
								pDelta = pVal - prevTcpRetransOutsecPerSec;
								hValPerSec = pDelta/test.timeSinceLastTest;
								if( hValPerSec < 0)
									pValPerSec = -5;
								else
									pValPerSec = hValPerSec;
							}

							tcpRetransPerSec = pValPerSec;

							prevTcpRetransOutsecPerSec = pValp1;
							setValue(key, test.tmp_htprevsegmentsRetrmt, prevTcpRetransOutsecPerSec);

							// The percentage uses the sent rate from a tcpOutSegs line seen
							// earlier in this output, else 0, with the same rules as the Linux
							// path.
							if( test.Segment_sent_rate >= 0 && tcpOutSegsPerSec < test.Segment_sent_rate )
							{
								tcpRetransPct = -5;
							}    
							else if( tcpOutSegsPerSec > 0 && tcpRetransPerSec >= 0)
							{
								tcpRetransPct = (tcpRetransPerSec/tcpOutSegsPerSec) * 100;
							}
							else
							{
								tcpRetransPct = 0;  
							}
						}
					}
				}

			}
		}catch(Exception e){
			// An exception, such as a missing or non-numeric value after a counter name, sets all
			// four measures to -5.
			tcpInSegsPerSec   = -5;
			tcpOutSegsPerSec = -5;
			tcpRetransPerSec = -5;
			tcpRetransPct = -5;
		}

		// Tests the prev variables after the loop overwrote them with each counter read: all four
		// values are added only if each counter was read non-negative from this output or was
		// already stored, otherwise an empty list is reported.
		if(prevTcpInSegsPerSec >= 0 && prevTcpOutSegsPerSec >=0 && prevTcpRetransOutsecPerSec >= 0){
			results.add(new Double(tcpInSegsPerSec));
			results.add(new Double(tcpOutSegsPerSec));
			results.add(new Double(tcpRetransPerSec)); 
			results.add(new Double(tcpRetransPct)); 
		}
		test.addNewMeasure(descriptorToReport, results);
	}
	
	/**
	 * to get the value of the given counter from the line
	 * @param line String
	 * @param counterName String
	 * @return long
	 */
	 private long getSolarisValue(String line, String counterName)
	{
		// Returns the number after "counterName =" or "counterName =value", matching the name as a
		// whole token without regard to case; -1 when not found.
		if(line.indexOf(counterName) != -1)
		{
			StringTokenizer linetk = new StringTokenizer(line);
			while(linetk.countTokens() != 0)
			{
				if(linetk.nextToken().equalsIgnoreCase(counterName))
				{
					String value = linetk.nextToken();
					// The token after the name must be "=" or start with "="; otherwise the scan
					// moves on. A name at the end of the line makes nextToken throw
					// NoSuchElementException, and a non-numeric value makes parseLong throw
					// NumberFormatException; both reach the caller's catch.
					if( value.equals("="))
					{
						String val1 = linetk.nextToken().trim();
						return Long.parseLong(val1);
					}
					else 
					if((value.startsWith("=")))
					{
						String vval = new String(value.substring(1));
						String val1 = vval.trim();
						return Long.parseLong(val1);
					}
				}
			}   
		}
		return -1;
	}

	/**
	 * to get the value of the line's first token if the line contains the counter name
	 * @param line String
	 * @param counterName String
	 * @return double
	 */
	private double getValueLinux(String line, String counterName)
	{
		// The value is the first whitespace-separated token of a line containing the phrase, so
		// "1234 segments received" gives 1234; -1 when the phrase is absent.
		if(line.indexOf(counterName) != -1)
		{
			StringTokenizer linetk = new StringTokenizer(line);
			int count = linetk.countTokens();
			if (count != 0)
			{
				String value = linetk.nextToken();
				String val1 = value.trim();
				return EgLangInfo.getDoubleValue(val1);
			}

		}
		return -1;
	}


	/**
	 * A missing key gives -1, which the parse methods treat as no previous counter.
	 */
	private double getValue(Hashtable ht_prevValues, String vmName)
	{
		Double valueObj = (Double) ht_prevValues.get(vmName);
		double value;

		if (valueObj == null)
			value = -1;
		else
			value = valueObj.doubleValue();

		return value;
	}

	/**
	 * Replaces any value already stored under the key.
	 */
	private void setValue(String vmName, Hashtable ht_prevValues, double value)
	{
		ht_prevValues.put(vmName, (new Double(value)));
	}
}
