/*
 * Builds detail rows for VioPhyValumeTest measures. Each method casts the test and looks up the
 * raw lsvg output stored for the volume group named in info. It splits each row into columns,
 * joins them with fieldSep through addLine, and then uploads the rows with uploadResults.
 * current_lvs_dd reads logicalVolumeDD and Total_pvs_dd reads physicalVolumeDD, so the test must
 * already have run for that group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VioPhyValumeTest_DD extends EgTest_DD
{
	
	/**
	 * Holds the result of the most recent upload.
	 */
	boolean uploadStatus = false;
	public VioPhyValumeTest_DD(String str)
	{
		super(str);	
	}
	public void current_lvs_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo, String siteName, String info ,String msmtHost, String msmtTime, String state, EgTest test)
	{
			
		try
		{
			VioPhyValumeTest viophyvloume = (VioPhyValumeTest)test;
			String temp = info;
			// A leading "+" on info is dropped so it matches the volume group key of the detail
			// tables.
			if ( info.startsWith("+") ) 
			{
				temp = info.substring(1,info.length());
			}
		   Hashtable logicalVolumeDD = viophyvloume.logicalVolumeDD;	    
				// These returns leave the method from inside the try, so nothing is uploaded when
				// no output is stored for the group.
				if((logicalVolumeDD==null)||(logicalVolumeDD.size()==0))
				{
					return;
				}
				ArrayList vals = (ArrayList)logicalVolumeDD.get(temp);
				
				if(vals==null||vals.size()==0)
				{
					return;
				}
				int size = vals.size();
				// Starts at index 2, skipping the first two stored lines.
				for(int i=2; i<size; i++)
				{
					String Volume = (String)vals.get(i);
					Volume = Volume.trim();
					
					if(Volume==null||(Volume.length()==0)	)
					{
						continue;
					}else
					{
						// The delimiter string holds only the space character, so any run of
						// spaces separates tokens; "hd5 boot 1 1 1 closed/syncd N/A" gives seven
						// columns.
						StringTokenizer strTok = new StringTokenizer(Volume,"  ");
						// Rows with fewer than seven tokens are skipped, and tokens past the
						// seventh are dropped.
						if (strTok.countTokens()>=7)
						{
							String lvname = strTok.nextToken();
							String type = strTok.nextToken();
							String lpPP = strTok.nextToken();
							String pvPP = strTok.nextToken();
							String pvs = strTok.nextToken();
							String lvState = strTok.nextToken();
							String mountPoint = strTok.nextToken();
							
							addLine(lvname +fieldSep+type+fieldSep+lpPP+fieldSep+pvPP+fieldSep+pvs+fieldSep+lvState+fieldSep+mountPoint);
						}
					}
				}
		}
	    catch(Exception ex)
	    {
	    	// An error while building rows is printed, and the upload still runs with the rows
	    	// added so far.
	    	ex.printStackTrace();
	    }

	    try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus){}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading");
	    	return;
	    }
	}
	public void Total_pvs_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo, String siteName, String info ,String msmtHost, String msmtTime, String state, EgTest test)
	{
			
		try
		{
			VioPhyValumeTest viophyvloume = (VioPhyValumeTest)test;
			String temp = info;
			if ( info.startsWith("+") ) 
			{
				temp = info.substring(1,info.length());
			}
		   Hashtable physicalVolumeDD = viophyvloume.physicalVolumeDD;	    
				if((physicalVolumeDD==null)||(physicalVolumeDD.size()==0))
				{
					return;
				}
				ArrayList vals = (ArrayList)physicalVolumeDD.get(temp);
				
				if(vals==null||vals.size()==0)
				{
					return;
				}
				int size = vals.size();
				for(int i=2; i<size; i++)
				{
					String Volume = (String)vals.get(i);
					Volume = Volume.trim();
					
					if(Volume==null||(Volume.length()==0)	)
					{
						continue;
					}else
					{
						StringTokenizer strTok = new StringTokenizer(Volume,"  ");
						// Only the first token is checked. A row with fewer than four tokens
						// throws in nextToken, and the outer catch then stops row processing
						// before the upload.
						if (strTok.hasMoreTokens())
						{
							String hdiskName = strTok.nextToken();
							String lvState = strTok.nextToken();
							String totalPP = strTok.nextToken();
							String freePP = strTok.nextToken();
								
							addLine(hdiskName +fieldSep+lvState+fieldSep+totalPP+fieldSep+freePP);
						}
					}
				}
		}
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }

	    try
	    {
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus){}
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    	logToErrorFile("Error","Exception while uploading");
	    	return;
	    }
	}
}
