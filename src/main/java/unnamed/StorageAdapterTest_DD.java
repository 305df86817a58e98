/*
 * Turns the disk lines that a StorageAdapterTest instance kept in diskVal_DD into
 * detailed-diagnosis rows and uploads them. Blank lines, the "Disks:" header and lines starting
 * with "cd" are skipped. Each remaining line with at least six tokens becomes one row of six
 * fields joined by fieldSep. The third, fifth and sixth fields are converted from KB to MB by
 * kbToMB. Upload still runs if parsing throws, but not when there are no disk lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StorageAdapterTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	
	
	public StorageAdapterTest_DD(String str)
	{
		super(str);
	}
	
	
	
	public void Data_transferred_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime,String state, EgTest tst )
	{
		
		try{
		// A test of any other class throws ClassCastException here; it is caught, no rows are
		// added, and the upload below still runs.
		StorageAdapterTest caToc = (StorageAdapterTest) tst;
		
		String mesDate=info;
		
		if(info.startsWith("+")){
			mesDate=info.substring(1,info.length());
			
		}
		
		
		ArrayList diskdata=caToc.diskVal_DD;
	
		// Returning here also skips the upload.
		if (diskdata == null || diskdata.size() == 0)
			return;
	
		int lineCount = diskdata.size();
		for (int i = 0; i < lineCount; i++) {
	
			
			String line = (String) diskdata.get(i);
			
			line=line.trim();
			
			if (line == null || line.length()==0 || line.startsWith("cd") || line.startsWith("Disks:") )
			{ 
				continue;
			}
			
			StringTokenizer st = new StringTokenizer(line);
			//only lines with at least 6 tokens are considered
	
			String instance="";
	
			// Tokens after the sixth are dropped.
			if (st.countTokens() >= 6) {
				String value=st.nextToken();
				
				String value1=st.nextToken();
				
				String value2=st.nextToken();
				String value2_value=kbToMB(value2);
				
				String value3=st.nextToken();
				
				String value4=st.nextToken();
				String value4_value=kbToMB(value4);
				
				String value5=st.nextToken();
				String value6_value=kbToMB(value5);
				
				// A line "hdisk0 5 2048 7 1024 512" becomes hdisk0, 5, 2.0, 7, 1.0 and 0.5 joined
				// by fieldSep.
				String va=value+fieldSep+value1+fieldSep+value2_value+fieldSep+value3+fieldSep+value4_value+fieldSep+value6_value;
				
				addLine(va);
	
			}
				
	
		}
		}catch (Exception e) 
		{
		e.printStackTrace();
	
		}
		
		try 
		{
		uploadStatus=uploadResults( methodName,measureName,reportingName, portNo,siteName, info, msmtHost, msmtTime, state);
		
		if(uploadStatus == false) return;
		
		} catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	
	
	}

	/**
	 * Divides by 1024 and formats with Double.toString, so "512" gives "0.5"; empty or unparsable
	 * input gives "".
	 */
	public String kbToMB(String kb){

		String mbVal="";
		kb=kb.trim();
		try{
			if (kb != null && kb.length()!=0){
				double val=Double.parseDouble(kb);
				double mbdble=val/1024;
				mbVal=new Double(mbdble).toString();
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return mbVal;
	}
}
