package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Parses command output from guests and reports one time-offset measure per call; -5 is reported
 * whenever no offset can be read.
 */
public class VmgTimeSyncTestHelper {

	private VmgTimeSyncTest test = null;

	public VmgTimeSyncTestHelper(VmgTimeSyncTest obj) {
		test = obj;		
	}
	
	public boolean validateVmGuest(VmGuest vmginfo) {		
		if(vmginfo == null) {			
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		} 
		return true;
	}
	
	/**
	 * Returns false for null or empty output, or when any trimmed line begins with a known
	 * connection-failure prefix; all other output is accepted.
	 */
	public boolean validateOutput(ArrayList out, String vmname) {
		if(out == null) {
			System.out.println("[" + getClass().getName() + "][out is null for " + vmname + "]");
			return false;
		}
		
		if(out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + vmname + "]");
			return false;
		}
		
		boolean flag = true;
		for(int i = 0; i < out.size(); i++) {
			
			//AIX - 5.3, Linux, HP-UX
			//Failed to connect to the host via ssh: ssh_exchange_identification: Connection closed by remote host
			
			//Solaris
			//Couldn't connect to VM host <host>, Connection failed.
			
			String str = (String) out.get(i);
			str = str.trim();			
			if(str.startsWith("Failed to") || str.startsWith("The system cannot") || 
					str.startsWith("Couldn't connect")) {
				flag = false;
				break;
			}
		}		
		return flag;
	}
	
	/*
	 * Reports the NTP offset found for the PDC in the output of a Windows guest
	 */
	public void parseWindowsOutput(ArrayList out, Hashtable props) {
		VmGuest vmginfo = (VmGuest) props.get("vmg");
		boolean flag = validateVmGuest(vmginfo);
		if(!flag) { return; }
		
		flag = validateOutput(out, vmginfo.getVmName());
		if(!flag) { return; }
		// The descriptor is fetched before parsing, so even output with no usable NTP line still
		// reports -5 under it.
		String descriptor = test.getDescriptorToReport(vmginfo);
		
		int count = out.size();		
		if(count <= 0) { return; }
		
		String line = "";
		
		/*
		 * Sample
		 > w32tm /query /computer:<host> /status
			Leap Indicator: 0(no warning)
			Stratum: 1 (primary reference - syncd by radio clock)
			Precision: -21 (500.000 ns per tick)
			Root Delay: 0.0000000s
			Root Dispersion: 0.1995791s
			ReferenceId: 0x00000000 (local clock)
			Last Successful Sync Time: Unspecified
			Source: Local CMOS Clock
			Poll Interval: 6 (64s)
		 */
		double offset = -5;
		/*
		 * before looking for "NTP:", we need to look for *** PDC *** string. 
		 * if we found this string, then we will look for 'NTP:' string, otherwise not
		 */
		boolean flag1 = false;
		for(int i = 0; i < count; i++) {
			String str = (String) out.get(i);
			str = str.trim();
			if(str == null || str.length() == 0) {
				continue;
			}
			
			// The marker must be at index greater than 0, so a line that begins with "*** PDC ***"
			// does not switch on the search.
			if(str.indexOf("*** PDC ***") > 0) {
				flag1 = true;				
			}
			
			// Once the PDC marker has been seen, every later NTP line is a candidate; lines before
			// it are skipped.
			if(!flag1) {
				continue;
			}
			
			if(str.indexOf("NTP:") == -1) {
				continue;
			}
			
			/*
			 * Test Case:
			 * [NTP: 0.0000000000s d:0.0000000000s o:-0.0379666358s]
			 */
			if(str.indexOf("RefID:") != -1 && str.indexOf("LOCL") != -1) {
				line = str; 
				break;
			}
			
			/*
			 * Test Case:
			 * RefID: LOCL
			 * [NTP: 0.0000000000s d:0.0000000000s o:-0.0379666358s]
			 */
			if((i + 1) < count) {
				String tmp = (String) out.get(i+1);
				if(tmp != null && tmp.indexOf("RefID:") != -1 && tmp.indexOf("LOCL") != -1) {
					line = str; 
					break;
				}
			}
			/*
			 * Test Case : Sample
			 * Error: Cannot find RPC endpoint mapper server
			 * [NTP: 0.0000000000s d:0.0000000000s o:0.0000000000s, synd in 9006668s]
			 */
		}
		
		/* 
		 * Test Case
		 * [NTP: 1.3024231195s d:0.0000000b0s o:+0.2025852203s u:0.0312000270s]
		 */
		if(line != null && line.length() > 0) {
			StringTokenizer tkz = new StringTokenizer(line);
			// Only a line of exactly five whitespace tokens is parsed; the second token is taken
			// as the offset.
			if(tkz.countTokens() == 5) {				
				tkz.nextToken(); 
				String str = tkz.nextToken();
				if(str != null && str.length() > 0) {
					str = str.trim();
					// The sign and the trailing 's' are both replaced with spaces, so the parsed
					// offset is always unsigned: "-0.0379666358s" gives 0.0379666358, and after
					// rounding 0.038.
					if(str.indexOf("+") != -1) {
						str = str.replace('+', ' ');
					} else if(str.indexOf("-") != -1) {
						str = str.replace('-', ' ');
					}
					if(str.indexOf("s") != -1) {
						str = str.replace('s', ' ');
					}
					str = str.trim();
				}
				try {
					offset = EgLangInfo.getDoubleValue(str.trim());
					// The offset is rounded to four places through its string form and parsed
					// again.
					offset = EgLangInfo.getDoubleValue(round(offset,4).trim());
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}		

		ArrayList values = new ArrayList();
		values.add(new Double(offset));
		
		test.addNewMeasure(descriptor, values);
	}
	
	/**
	 * Rounds half away from zero to iPlaces decimals as a string. Example: round(-2.71828, 4)
	 * gives "-2.7183". A value whose rounded form has a whole part of 1.0 or less is printed with
	 * a leading "0".
	 */
	public String round(double fVal, int iPlaces) {
		int iValue = 0;
		if(iPlaces <= 0) {
			iValue = (int) (fVal + ((fVal > 0) ? 0.5 : -0.5));
			return "" + iValue;
		}
		
		String str = "";
		if(fVal < 0) {
			str += "-";
			fVal = -fVal;
		}
		double pw = Math.pow(10.0, - iPlaces);
		double fTemp = fVal + 0.5*pw;		
		String sVal = null;		
		if(fTemp > 1.0) {
			iValue = (int) fTemp;
			sVal = str + iValue;
			fTemp -= iValue;
		} else {
			sVal = str + "0";
		}		
		if(fTemp > 0.0) {
			pw = Math.pow(10.0, iPlaces);
			// Adding 1.0 keeps leading zeros in the fraction digits, and substring(1) drops that
			// added 1. Example: 0.05 with 4 places gives 10500, which yields "0500".
			iValue = (int) ((fTemp + 1.0) * pw);
			String ts = "" + iValue;
			sVal = sVal + "." + ts.substring(1);			
		}
		return sVal;		
	}
	
	
	/*
	 * parser related to Workgroup
	 */
	public void parseOutputForWorkgroup(ArrayList out, Hashtable props) {
		VmGuest vmginfo = (VmGuest) props.get("vmg");
		boolean flag = validateVmGuest(vmginfo);
		if(!flag) { return; }
		
		flag = validateOutput(out, vmginfo.getVmName());
		if(!flag) { return; }
		String descriptor = test.getDescriptorToReport(vmginfo);
		
		/*
		 * Works for only Windows Host.
		 *  
		 * D>  ntpq /p
			remote           refid      st t when poll reach   delay   offset  jitter
			==============================================================================
			*host.example     3333424-b5 2 u   33   64  377    0.284    0.237   2.404

			D>  ntpq /p
			remote           refid      st t when poll reach   delay   offset  jitter
			==============================================================================
			LOCL(0)          .LOCL.           2 l   54   64  377    0.000+0.000s   0.000
			 */
		double offset = -5;
		for(int i = 0; i < out.size(); i++) {
			String str = (String) out.get(i);
			if(str == null || str.length() == 0) {
				continue;
			}
			
			str = str.trim();	
			// Only the first line beginning with "ntp:" (any case) is used; the loop stops after
			// it even if no offset could be parsed.
			if(str.toLowerCase().startsWith("ntp:")) {				
				StringTokenizer tkz = new StringTokenizer(str);
				if(tkz.countTokens() >= 2) {
					tkz.nextToken(); 
					str = tkz.nextToken();
					if(str != null && str.length() > 0) {
						str = str.trim();
						// As in the Windows parser, the sign is removed, so the offset reported is
						// the magnitude only.
						if(str.indexOf("+") != -1) {
							str = str.replace('+', ' ');
						} else if(str.indexOf("-") != -1) {
							str = str.replace('-', ' ');
						}
						if(str.indexOf("s") != -1) {
							str = str.replace('s', ' ');
						}
						try {
							offset = EgLangInfo.getDoubleValue(str.trim());
							offset = EgLangInfo.getDoubleValue(round(offset,4).trim());
						} catch(NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		}
		ArrayList values = new ArrayList();
		values.add(new Double(offset));		
		test.addNewMeasure(descriptor, values);
	}	
}
