/*
 * Builds one configuration row per ABAP instance from table TPFID, and then one row for the
 * central services (ASCS) instance. Two unfiltered reads of TPFID are paired row by row: the
 * instance columns and the profile columns, with the APSERVER value used as the measure key. The
 * first loop fills hostNameToOsTbl, so it must run before the ASCS row, which looks up its
 * operating system there. The ASCS details come from an AsAbapSysProTest run in non-live mode. Any
 * exception stops the rest of the run and is only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapInstTest_cf extends AsAbapTblBase{	
	/**
	 * The column order in these two lists fixes the index positions read in the loop, 0 to 7 for
	 * each list.
	 */
	String fields = "INSTNAME,HOST,TYPE,SYSNAME,SYSNR,APSERVER,OPSYS,CMPON";
	String fields1 = "PFINST,PFSTART,HOMEDIR,USERNAME,WPNO,WPNORES,WPMAXNO,SRVDYNWP";
	AsAbapSysProTest sysStatusObj = null;
	Hashtable hostNameToOsTbl = null;	
	String SID = null;
	
	public AsAbapInstTest_cf(String[] args) {
		super(args);
		setMeasureCount(16);
		setConfigInfoTestFlag(true);
		sysStatusObj = new AsAbapSysProTest(args);	
		SID = getSID();
	}
	
	public void computeMeasures(Hashtable h) {
		debugComputeMeasures(h, true);
	}

	public void debugComputeMeasures(Hashtable h, boolean isLive) {
		Hashtable tmpTable = null;
		ArrayList summaryList = null;
		try {	
			// Both reads take the same table with no filter, and rows are matched by index i, so
			// the two results must come back in the same order. instanceParamList.get(i) throws if
			// the second list is shorter.
			ArrayList instancesList = getTblData("TPFID", fields, new ArrayList());
			ArrayList instanceParamList = getTblData("TPFID", fields1, new ArrayList());		
			
			if(instancesList != null && instanceParamList != null) {		
				String instanceName = null;
				String host = null;
				String type = null;
				String sysname = null;
				String sysNr = null;
				String apServer = null;
				String opSystem = null;
				String cmdChar = null;
				
				String instnam = null;
				String pfstart = null;
				String homedir = null;
				String username = null;
				String wpno = null;
				String wpnores = null;
				String wpmaxno = null;
				String srvdynwp = null;
				String isSRVDYNWP = "No";
				hostNameToOsTbl = new Hashtable();
				for (int i = 0; i < instancesList.size(); i++) {
					ArrayList instDetList = new ArrayList();
					summaryList = new ArrayList();
					ArrayList instanceFields = (ArrayList)instancesList.get(i);
					ArrayList paramFields = (ArrayList)instanceParamList.get(i);
					
					instanceName = (String)instanceFields.get(0);
					host = (String)instanceFields.get(1);
					type = (String)instanceFields.get(2);
					sysname = (String)instanceFields.get(3);
					sysNr = (String)instanceFields.get(4);
					apServer = (String)instanceFields.get(5);
					opSystem = (String)instanceFields.get(6);
					cmdChar = (String)instanceFields.get(7);
					
					instnam = (String)paramFields.get(0);
					pfstart = (String)paramFields.get(1);
					homedir = (String)paramFields.get(2);
					username = (String)paramFields.get(3);
					wpno = (String)paramFields.get(4);
					wpnores = (String)paramFields.get(5);
					wpmaxno = (String)paramFields.get(6);
					srvdynwp = (String)paramFields.get(7);
					
					// A blank SRVDYNWP is reported as "No" and any other value as "Yes". A null
					// value throws here and is caught by the outer catch, which ends the whole
					// run.
					if(srvdynwp.equals(""))
						isSRVDYNWP = "No";
					else
						isSRVDYNWP = "Yes";
					
					// If two instances share a host, the later one's operating system replaces the
					// earlier one.
					hostNameToOsTbl.put(host, opSystem);
					// APSERVER is left out of the row because it is used as the measure key. The
					// row ends up with 15 values.
					instDetList.add(instanceName);
					instDetList.add(host);
					instDetList.add(type);
					instDetList.add(sysname);
					instDetList.add(sysNr);
					instDetList.add(opSystem);
					instDetList.add(cmdChar);
					
					instDetList.add(instnam);
					instDetList.add(pfstart);
					instDetList.add(homedir);
					instDetList.add(username);
					instDetList.add(wpno);
					instDetList.add(wpnores);
					instDetList.add(wpmaxno);
					instDetList.add(isSRVDYNWP);
					
					
					// Null or empty values become "-". For example, an empty HOMEDIR is shown as
					// "-".
					for(int j =0;instDetList != null && j<instDetList.size();j++) {
						String str = (String)instDetList.get(j);
						if(str == null || str.equals(""))
							str = "-";
						summaryList.add(str);
					}
					printOut("Instance name : "+ apServer +" and its details : "+summaryList);
					if(isLive) 
						addNewMeasure(apServer,summaryList);
				}
			}
			summaryList = new ArrayList();
			String ascsHost = "";
			String ascsType = "";
			String ascsSysNr = "";
			String ascsdetailinfo = "";
			String host = "-";
			String os = "-";
			
			Hashtable h1 = new Hashtable();
			// The sibling test is run with isLive false. Its centralInstDetailsList is then read
			// as host, system number, type and detail text, in entries 0 to 3.
			sysStatusObj.debugComputeMeasures(h1, false);
			ArrayList l=sysStatusObj.centralInstDetailsList;
			ascsHost  = (String)l.get(0);
				ascsSysNr =(String)l.get(1);
				ascsType = (String)l.get(2);
				ascsdetailinfo = (String)l.get(3);
				printOut(ascsdetailinfo);
				// Every "|" in the detail text becomes ",".
				ascsdetailinfo = replace(ascsdetailinfo, "|",",");
				// Single-digit system numbers are padded to two digits. For example, host "h1",
				// SID "ABC" and number "1" give the key "h1_ABC_01".
				if(ascsSysNr.length() == 1)
					ascsSysNr = "0"+ascsSysNr;
				
				host = ascsHost+"_"+SID+"_"+ascsSysNr;
			
				// The OS stays "-" when the ASCS host was not among the TPFID instance hosts.
				if(hostNameToOsTbl.containsKey(ascsHost))
					os = (String)hostNameToOsTbl.get(ascsHost);
				summaryList.add("ASCS"+ascsSysNr);
				summaryList.add(ascsHost);
				summaryList.add(ascsType);
				summaryList.add(SID);
				summaryList.add(ascsSysNr);
				summaryList.add(os);
				summaryList.add(ascsdetailinfo);
				// The eight "-" values pad the ASCS row to 15 entries, the same width as the
				// instance rows.
				summaryList.add("-");
				summaryList.add("-");
				summaryList.add("-");
				summaryList.add("-");
				summaryList.add("-");
				summaryList.add("-");
				summaryList.add("-");
				summaryList.add("-");
			printOut("instance name : "+host +" and its configurations :"+summaryList);
			if(isLive) 
				addNewMeasure(host,summaryList);
						
		} catch (Exception e) {
			printOut("Got Exception in "+ reportingName + " "+e.toString());						
		}
	}	
		
	public static void main(String[] args) {
		new AsAbapInstTest_cf(args).debugComputeMeasures(new Hashtable(),false);
	}
	
	/**
	 * Splices newStr in place of the first occurrence of oldStr, over and over, until none is
	 * left. For example, "a|b|c" becomes "a,b,c" after two passes.
	 */
	public String replace(String msg, String oldStr, String newStr) {
        int index = 0;
        String tempStr = "",tempStr1="";
        do {
            index = msg.indexOf(oldStr);
            if(index != -1) {
                tempStr = msg.substring(0, index);
                tempStr += newStr;
                tempStr1 = msg.substring(index + oldStr.length());
                tempStr += tempStr1;
                msg = tempStr;
            }
            tempStr = "";
        } while(index != -1);
        return msg;	
    }
}
