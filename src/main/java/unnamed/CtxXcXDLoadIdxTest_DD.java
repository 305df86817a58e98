/*
 * Turns per-die test rows for a stage into separator-joined lines and then uploads them. Total_dd
 * reads ddHash from the CtxXcXDLoadIdxTest it is given, drops any leading "+" from info and calls
 * setUploadData. setUploadData adds one line per row through addLine. uploadResults is then called
 * with the raw info. Errors while building lines are ignored so the upload still runs; upload
 * exceptions go to the error log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDLoadIdxTest_DD extends EgTest_DD {

    /**
     * Holds the result of the latest uploadResults call made by Total_dd.
     */
    boolean uploadStatus = false;
    public CtxXcXDLoadIdxTest_DD(String fileName) { super(fileName); }

    public void Total_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egp) {

		try {
			// The cast requires egp to be a CtxXcXDLoadIdxTest; any other type throws, the catch
			// below swallows it, and the upload still runs with no lines added.
			Hashtable ddHash = ((CtxXcXDLoadIdxTest) egp).ddHash;
			// A null or empty hash returns before uploadResults, so nothing is uploaded at all in
			// that case.
			if(ddHash == null || ddHash.size()==0)  return;

			// A leading "+" is dropped for the hash lookup, so "+All" selects every stage; the raw
			// info still goes to uploadResults.
			String stage = info;
			if(info.startsWith("+"))
				stage = info.substring(1,info.length());

			 // The "Total" type argument is not read inside setUploadData.
			 setUploadData(ddHash, stage, "Total");
		}  catch(Exception exc) { /*no loader rep. for this stage */}

        // write results
        try {
            // Runs even when building lines failed, uploading whatever addLine already collected.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (uploadStatus) {
                return;
            }
        }
        catch(Exception e) {
            // Exception - log to file
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    private void setUploadData(Hashtable stageData, String stage, String type) {

        // data retrieved from the hash
        // stageData = stage, stageinfo
        // stage = uniq_id_mod,per,upcycle,wafer,pw_x,pw_y,die_x,die_y,site,test_num,test_name,tunit,llim,hlim,minval,maxval,sum,sumsqs
        // rows with fewer than 18 fields are skipped
        ArrayList egData=null;

        try {
            // Matches "All" in any case, or any stage containing ":All" with exactly that case,
            // such as "P1:All". Every key's rows are then emitted in Hashtable enumeration order,
            // which is unspecified.
            if(stage.equalsIgnoreCase("All") || stage.indexOf(":All")>-1) {
                int row;
                Enumeration stageKeys = stageData.keys();
                while(stageKeys.hasMoreElements()) {
                    String key = (String) stageKeys.nextElement();
                    egData = (ArrayList) stageData.get(key);
                    // A key with a null or empty list adds nothing and the loop moves on to the
                    // next key.
                    if(egData==null || egData.size()==0) continue;
                    for(row=0;row<egData.size(); row++)
					{
						ArrayList egDiedata = (ArrayList)egData.get(row);
						// Rows with more than 18 fields are accepted, and only the first 18 are
						// written.
						if(egDiedata==null || egDiedata.size()<18) continue;
						 // An element that is not a String throws here; the catch at the end stops
						 // all remaining rows, but lines already added are kept.
						 String mod_per = (String) egDiedata.get(0);
					           String per = (String) egDiedata.get(1);
					           String cycle = (String) egDiedata.get(2);
					           String waf_id = (String) egDiedata.get(3);
					           String pw_x = (String) egDiedata.get(4);
					           String pw_y = (String) egDiedata.get(5);
					           String die_x = (String) egDiedata.get(6);
					           String die_y = (String) egDiedata.get(7);
					           String site_id = (String) egDiedata.get(8);
					           String testnum = (String) egDiedata.get(9);
					           String testname = (String) egDiedata.get(10);
					           String tunit = (String) egDiedata.get(11);
					           String llim = (String) egDiedata.get(12);
					           String hlim = (String) egDiedata.get(13);
					           String min = (String) egDiedata.get(14);
					           String max = (String) egDiedata.get(15);
					           String sum = (String) egDiedata.get(16);
					           String sumsq = (String) egDiedata.get(17);

					          // Joins the 18 fields in order with fieldSep between them, giving 17
					          // separators and none trailing.
					          addLine(mod_per + fieldSep + per + fieldSep + cycle + fieldSep + waf_id +
					           fieldSep + pw_x + fieldSep + pw_y + fieldSep + die_x + fieldSep + die_y +
					            fieldSep + site_id + fieldSep + testnum + fieldSep + testname + fieldSep +
					            tunit + fieldSep + llim + fieldSep + hlim + fieldSep + min + fieldSep + max +
					             fieldSep + sum + fieldSep + sumsq);
					}
                }
            }
            else
			{
				int row;
				// Exact, case-sensitive key lookup, so an unknown stage adds no lines.
				egData = (ArrayList)stageData.get(stage);
				
				if(egData==null || egData.size()==0)
					{return;}

				for(row=0;row<egData.size();row++) 
				{
					ArrayList egDiedata = (ArrayList)egData.get(row);
					if(egDiedata==null || egDiedata.size()<18) continue;
					String mod_per = (String)egDiedata.get(0);
					String per = (String)egDiedata.get(1);
					String cycle = (String)egDiedata.get(2);
					String waf_id = (String)egDiedata.get(3);
					String pw_x = (String)egDiedata.get(4);
					String pw_y = (String)egDiedata.get(5);
					String die_x = (String)egDiedata.get(6);
					String die_y = (String)egDiedata.get(7);
					String site_id = (String)egDiedata.get(8);
					String testnum = (String)egDiedata.get(9);
					String testname = (String)egDiedata.get(10);
					String tunit = (String)egDiedata.get(11);
					String llim = (String)egDiedata.get(12);
					String hlim = (String)egDiedata.get(13);
					String min = (String)egDiedata.get(14);
					String max = (String)egDiedata.get(15);
					String sum = (String)egDiedata.get(16);
					String sumsq = (String)egDiedata.get(17);

					addLine(mod_per+fieldSep+per+fieldSep+cycle+fieldSep+waf_id+fieldSep+pw_x+fieldSep+pw_y+fieldSep+die_x+fieldSep+die_y+fieldSep+site_id+fieldSep+testnum+fieldSep+testname+
					fieldSep+tunit+fieldSep+llim+fieldSep+hlim+fieldSep+min+fieldSep+max+fieldSep+sum+fieldSep+sumsq);
			    }	
			}
    }
	catch(Exception e) {

		  // The exception is only printed, so Total_dd never sees it and goes on to the upload.
		  e.printStackTrace();
        }
    }
}
