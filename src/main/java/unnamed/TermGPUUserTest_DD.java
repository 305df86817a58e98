/*
 * Writes the per-process GPU detail rows for one measurement and uploads them. The rows come from
 * the ddHash table of the TermGPUUserTest that took the measurement, looked up under the
 * measurement's info value. They are ordered through EgSorter on column 4 and flattened into
 * fieldSep-joined lines with addLine. The lines are then sent with uploadResults.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class TermGPUUserTest_DD extends EgTest_DD {

	public TermGPUUserTest_DD(String productLogDir) {
		super(productLogDir);
	}

	boolean uploadStatus = false;
	
	/**
	 * Any early return before the upload block means nothing is uploaded for this call. That
	 * happens when the table is empty or when no rows exist for this info value.
	 */
	public void GPU_utilization_dd(String methodName,String measureName, String targetHost,String reportingName, String portNo,String siteName, String info,String msmtHost, String msmtTime,String state,EgTest measureObj ){
		
		Object headerName;
		try{
			Hashtable hmTable = ((TermGPUUserTest)measureObj).ddHash ;			
			if(hmTable == null || hmTable.size() == 0)
				return;
			
			// A leading '+' on info is dropped before the lookup, so "+x" and "x" find the same
			// rows.
			String sval = info;
			if(info.startsWith("+"))	
				sval = info.substring(1,info.length());
			
			ArrayList v = (ArrayList) hmTable.get(sval);
			if(v == null || v.size()== 0)
				return;
			
			// Column 4 of each row holds the averaged memory value. The sort is asked for that
			// column as Double, descending.
			EgSorter rpsort = new EgSorter(v, 4);
			
			ArrayList LOlist = (ArrayList)rpsort.sort(4, "Double", "desc");
		
			
			if(LOlist == null)	
				return;
			
			if(LOlist.size() == 0 )	
				return;
			
			ArrayList measures; 
			
			int sz = LOlist.size();
			for(int i = 0; i < sz; i++){
					measures = (ArrayList)LOlist.get(i); 
					 
					if(measures == null)
						continue;
					
					// A row is used only if it has at least 9 entries: end time, start time,
					// process path, five averaged values, then the command line.
					if(measures.size() < 9)
						continue;
					
					Long endTime = (Long)measures.get(0);
					Long startTime = (Long)measures.get(1);
					String procPath = (String)measures.get(2);
					Double avgEngUtil = (Double)measures.get(3);
					Double avgMemUtil = (Double)measures.get(4);
					Double avgGpuMemUtil = (Double)measures.get(5);
					Double avgTempUtil = (Double)measures.get(6);
					Double avgPowerUtil = (Double)measures.get(7);
					
					String cmdline = (String)measures.get(8);
					// The displayed name is the lowercased text after the last backslash, so
					// "C:\App\Foo.EXE" gives "foo.exe". If the flag below is set, it becomes
					// "foo", or the non-blank description mapped to "foo".
					String procName = procPath.toLowerCase();
					int ss = procName.lastIndexOf("\\");
				 
					if(ss > 0)
						procName = procName.substring(ss +1);
					if(EgMainAgent.isShowProcessDesc) {
						ss = procName.lastIndexOf(".");
						if(ss > 0) 
							procName = procName.substring(0, ss);
					
						headerName = EgMainAgent.processNameDescHash.get(procName.toLowerCase());
					
						if(headerName != null && ((String)headerName).trim().length() > 0)
							procName = (String)headerName;
					}
					// Output order is start time, end time, name, the five averages, full path,
					// then command line. Start comes before end even though the row stores end
					// first.
					String newline = startTime + fieldSep + endTime + fieldSep;	
					String newline2 = procName + fieldSep+ avgEngUtil +fieldSep+ avgMemUtil + fieldSep + avgGpuMemUtil + fieldSep + avgTempUtil +fieldSep+ avgPowerUtil + fieldSep + procPath + fieldSep + cmdline ;
				 
					newline = newline + newline2;
					
					addLine(newline);	
			}
		}
			
		catch(Exception ex) {}
		
		// Exceptions thrown while building lines are swallowed above, so any lines added before
		// the failure are still uploaded here.
		try {
			 
			uploadStatus =   uploadResults(methodName , measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state) ;
			 if(uploadStatus)
				 return;
			
		 }
		 catch(Exception ex) {
			 ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		 }
	}
}
