/*
 * Produces detail rows for disk and storage measures of an EsxDiskUsageTest. Each public *_dd
 * method casts the passed test to EsxDiskUsageTest and reads one of its tables keyed by an
 * instance label. It turns the matching data into field-separated text lines with addLine, then
 * calls uploadResults with the same context. File-size methods pass [path, filename, value]
 * triples through topTenFileSize, and per-label metric methods pass [label, value] pairs through
 * getTopTenValues; both sort in descending order and keep at most ten positive values. In the file
 * methods a build error is swallowed so the upload still runs, while in the metric methods a
 * single try covers both steps, so a build error skips the upload and is logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Every *_dd method takes the same eleven parameters; targetHost is accepted but not passed on to
 * uploadResults, and egTest is used only to reach the EsxDiskUsageTest tables.
 */
public class EsxDiskUsageTest_DD extends EgTest_DD
{
	/**
	 * Each uploadResults call in any method below overwrites this, so it reflects only the most
	 * recent upload made through this instance.
	 */
	boolean uploadStatus =false;
	/**
	 * Passes monitorName straight to the EgTest_DD constructor; no other state is set up here.
	 */
	public EsxDiskUsageTest_DD(String monitorName)
	{
		super(monitorName);
	}
	
	/**
	 * Adds at most one line: element 0 of the label's htStorageType list, followed by two "-"
	 * placeholders. For example, info "+X" becomes key "X", and if "X" maps to a list starting
	 * with "T", the line is T, -, - joined by fieldSep.
	 */
	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		String fsline = null;
	    String status = "";
	    boolean isExistData=false;
	    try{
	    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
	    	String sLabel = info;
	    	// Only a leading '+' is stripped; labels without it are used as given, so "X" and "+X"
	    	// look up the same key.
	    	if(info.startsWith("+"))
	    	{
	    		sLabel=info.substring(1);
	    	}
	    	// htStorageType maps a label to a list whose element 0 is read as a String here and
	    	// whose element 1 is read as a list of Strings by Total_luns_dd.
	    	Hashtable ht = mt.htStorageType;
	    	if(ht!=null && ht.size()>0)
	    	{
	    		if(ht.containsKey(sLabel))
	    		{
	    			ArrayList alTemp = (ArrayList)ht.get(sLabel);
	    			
	    			if(alTemp!=null && alTemp.size()>0)
	    			{
	    				// Element 0 must be a String; any other type throws ClassCastException,
	    				// which the catch below swallows, leaving no line added.
	    				String StorageType = (String)alTemp.get(0);
	    				fsline = StorageType + fieldSep + "-" + fieldSep + "-";
	    				addLine(fsline);
	    			}
	    		}
	    	}
	    	
	    }
	    catch(Exception ex)
	    {
	    	
	    }
	    // The upload runs whether or not a line was added, even after an exception above, because
	    // the first try block catches everything.
	    try
	    {
	    	uploadStatus =uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	if (uploadStatus) {
			}
	    }
		catch(Exception e2)
		{
			e2.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Adds one line per entry in element 1 of the label's htStorageType list, each followed by two
	 * "-" placeholders, then uploads.
	 */
	public void Total_luns_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String fsline = null;
	    boolean isExistData = false;
	    
		try
		{
			EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
			String sLabel = info;
			if(info.startsWith("+"))
			{
				sLabel=info.substring(1);
			}
			
			Hashtable ht= mt.htStorageType;
			if(ht!=null && ht.size()>0)
			{
				if(ht.containsKey(sLabel))
				{
					ArrayList alTemp = (ArrayList)ht.get(sLabel);
					// size()>1 guards get(1); a list holding only the element 0 string produces no
					// lines but still reaches the upload.
					if(alTemp!=null && alTemp.size()>1)
					{
						ArrayList alLuns = (ArrayList)alTemp.get(1);
						if(alLuns!=null)
						{
							int iLunSize = alLuns.size();
							// Lines are added in list order with no sorting and no limit, unlike
							// the output of the two top-ten helpers.
							for(int i=0;i<iLunSize;i++)
							{
								String sLun = (String)alLuns.get(i);
								fsline = sLun + fieldSep + "-" + fieldSep + "-";
								addLine(fsline);
							}
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		
		try
		{
			uploadStatus =uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	if (uploadStatus) {
			}
	    }
		catch(Exception e2)
		{
			e2.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Finds the label's inner table in ht_HostDiskSpaceUsageDetails and turns each path-to-Double
	 * entry into a [path, filename, value] triple. It then adds up to ten of the largest positive
	 * values through topTenFileSize. Unlike its sibling methods, it skips the upload when no line
	 * was produced.
	 */
	public void Used_space_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String fsline = null;
	    String status = "";
	    boolean isExistData=false;
		try
		{
			EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
			String sLabel = info;
			if(info.startsWith("+"))
			{
				sLabel=info.substring(1);
			}
			String sBracketLabel = "["+sLabel+"]";
			Hashtable ht_HostDiskSpaceUsageDetails=mt.ht_HostDiskSpaceUsageDetails;
			if(ht_HostDiskSpaceUsageDetails!=null && ht_HostDiskSpaceUsageDetails.size()>0)
			{
				Enumeration e = ht_HostDiskSpaceUsageDetails.keys();
				
				String sInstance = "";
				while(e.hasMoreElements())
				{
				      sInstance = (String)e.nextElement();
				      
				      // The match ignores case, so keys are scanned one by one rather than looked
				      // up with containsKey. If both "Vol" and "VOL" are present, the Hashtable's
				      // enumeration order decides which one is used.
				      if(sInstance.equalsIgnoreCase(sLabel))
				      {
				    	  // The outer table's values must be Hashtables mapping path strings to
				    	  // Double values; a different type throws ClassCastException into the
				    	  // empty catch.
				    	  Hashtable ht = (Hashtable)ht_HostDiskSpaceUsageDetails.get(sInstance);
				    	  ArrayList alLuns = new ArrayList();
				    	  if(ht!=null && ht.size()>0)
				    	  {
				    		  Enumeration enu = ht.keys();
				    		  String sFilePath = "";
				    		  double value = 0;
				    		  while(enu.hasMoreElements())
				    		  {
				    			  ArrayList alTemp = new ArrayList();
				    			  sFilePath = (String)enu.nextElement();
				    			  // Hashtable does not accept null keys, so in practice this check
				    			  // only skips the empty path.
				    			  if(sFilePath!=null && sFilePath.length()>0)
				    			  {
				    				  // A value that is not a Double throws ClassCastException
				    				  // into the empty catch. That bypasses the early return
				    				  // below, so the upload still happens.
				    				  value = ((Double)ht.get(sFilePath)).doubleValue();
				    			      // The first '/' splits the key: "dir/sub/f.x" gives path
				    			      // "dir/" (slash kept) and filename "sub/f.x". With no slash,
				    			      // indexOf returns -1, so path is "" and filename is the
				    			      // whole key.
				    			      int ind = sFilePath.indexOf('/');
				    			      String path = sFilePath.substring(0,ind+1);
				    			      String filename = sFilePath.substring(ind+1, sFilePath.length());
				    			      alTemp.add(path);
				    			      alTemp.add(filename);
				    			      alTemp.add(value);
				    			      alLuns.add(alTemp);
				    			  }
				    		  }
				    	  }
				    	 
				    	  // If alLuns is empty, topTenFileSize returns null; the check below
				    	  // handles that and isExistData stays false.
				    	  ArrayList result = topTenFileSize(alLuns);
				    	  
						  if (result != null && result.size() > 0) 
						  {
							int size=result.size();
							for (int j = 0; j < size; j++) 
							{
								String sLine = (String) result.get(j);
								if (sLine != null) 
								{
									fsline = sLine;
									addLine(fsline);
									// Set only when a non-null line was actually added; it decides
									// the early return below.
									isExistData = true;
								} 
							}
						}
						// only the first matching instance is reported
						break;
				      }
				}
			}
			
			// nothing to report for this instance, so skip the upload
			if(!isExistData)
			{
				return;
			}
		}
		catch(Exception ex){	
		
		}	
		try{
	    	
	    		uploadStatus =uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    		if (uploadStatus) {
	    		}
	    }
		catch(Exception e2)
		{
	    		e2.printStackTrace();
	    		logToErrorFile("Error", "Exception while uploading");
	    }
	}
	
	/**
	 * ht_HostStorageFiles maps a label to a list of path-to-Double tables, and this method reads
	 * the table at index 0. It builds triples the same way as Used_space_dd and adds up to ten top
	 * lines. The key must equal the stripped label exactly, since containsKey is case-sensitive.
	 */
	public void Disk_files_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String fsline = null;
	    String status = "";
		try
		{
			EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
			String sLabel = info;
			if(info.startsWith("+"))
			{
				sLabel=info.substring(1);
			}
			
			Hashtable ht_HostStorageFiles = mt.ht_HostStorageFiles;
			if(ht_HostStorageFiles!=null && ht_HostStorageFiles.size()>0)
			{
				
				if(ht_HostStorageFiles.containsKey(sLabel))
				{
					String sTempLabel = sLabel;
					ArrayList alData = new ArrayList();
					ArrayList alTemp = (ArrayList)ht_HostStorageFiles.get(sTempLabel);
					if(alTemp!=null && alTemp.size()>0)
					{
						// alTemp.size()>0 guards only this index. A null table here throws
						// NullPointerException at keys(), which is swallowed below.
						Hashtable ht = (Hashtable)alTemp.get(0);
						Enumeration e = ht.keys();
				    	  
				    	  String sFilePath = "";
				    	  double value = 0;
				    	  while(e.hasMoreElements())
				    	  {
				    		  ArrayList alTempData = new ArrayList();
				    		  sFilePath = (String)e.nextElement();
				    		  if(sFilePath!=null && sFilePath.length()>0)
				    		  {
				    			  // Each value must be a Double; any other type throws
				    			  // ClassCastException, which ends the loop, adds no lines, and
				    			  // still leads to the upload.
				    			  value = ((Double)ht.get(sFilePath)).doubleValue();
				    			  
				    			  int ind = sFilePath.indexOf('/');
				    			  String path = sFilePath.substring(0,ind+1);
				    			  String filename = sFilePath.substring(ind+1, sFilePath.length());
				    			  alTempData.add(path);
				    			  alTempData.add(filename);
				    			  alTempData.add(value);
				    			  alData.add(alTempData);
				    		  }
				    	  }
					}
					
					
					// If the label's list was null or empty, alData stays empty, topTenFileSize
					// returns null, and nothing is added; the upload below still runs.
					ArrayList result = topTenFileSize(alData);
				    	  
					  if (result != null && result.size() > 0) 
					  {
						int size=result.size();
						for (int j = 0; j < size; j++) 
						{
							String sLine = (String) result.get(j);
							if (sLine != null) 
							{
								fsline = sLine;
								addLine(fsline);
							} 
							
						}
					}
					
				}
			}
			
		}
		catch(Exception ex){	
		
		}	
		// The upload sits outside the first try, so it runs even when no lines were added or
		// building failed.
		try{
	    	
	    		uploadStatus =uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    		if (uploadStatus) {
	    		}
	    }
		catch(Exception e2)
		{
	    		e2.printStackTrace();
	    		logToErrorFile("Error", "Exception while uploading");
	    }
	}
	
	/**
	 * Follows the same flow as Disk_files_dd but reads the table at index 1 of the label's list.
	 */
	public void Snapshot_files_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String fsline = null;
	    String status = "";
		try
		{
			EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
			String sLabel = info;
			if(info.startsWith("+"))
			{
				sLabel=info.substring(1);
			}
			
			Hashtable ht_HostStorageFiles = mt.ht_HostStorageFiles;
			if(ht_HostStorageFiles!=null && ht_HostStorageFiles.size()>0)
			{
				
				if(ht_HostStorageFiles.containsKey(sLabel))
				{
					String sTempLabel = sLabel;
					ArrayList alData = new ArrayList();
					ArrayList alTemp = (ArrayList)ht_HostStorageFiles.get(sTempLabel);
					// Checking size()>0 does not cover index 1. A list holding a single table
					// throws IndexOutOfBoundsException, which the empty catch swallows, so the
					// upload goes ahead with no lines.
					if(alTemp!=null && alTemp.size()>0)
					{
						Hashtable ht = (Hashtable)alTemp.get(1);
						Enumeration e = ht.keys();
				    	  
				    	  String sFilePath = "";
				    	  double value = 0;
				    	  while(e.hasMoreElements())
				    	  {
				    		  ArrayList alTempData = new ArrayList();
				    		  sFilePath = (String)e.nextElement();
				    		  if(sFilePath!=null && sFilePath.length()>0)
				    		  {
				    			  value = ((Double)ht.get(sFilePath)).doubleValue();
				    			  
				    			  int ind = sFilePath.indexOf('/');
				    			  String path = sFilePath.substring(0,ind+1);
				    			  String filename = sFilePath.substring(ind+1, sFilePath.length());
				    			  alTempData.add(path);
				    			  alTempData.add(filename);
				    			  alTempData.add(value);
				    			  alData.add(alTempData);
				    		  }
				    	  }
					}
					
					
					ArrayList result = topTenFileSize(alData);
				    	  
					  if (result != null && result.size() > 0) {
						int size=result.size();
						for (int j = 0; j < size; j++) {
							String sLine = (String) result.get(j);
							if (sLine != null) 
							{
								fsline = sLine;
								addLine(fsline);
							} 
							
						}
					}
					
				}
			}
			
		}
		catch(Exception ex){	
		
		}	
		try
		{
	    	
	    		uploadStatus =uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    		if (uploadStatus) 
	    		{	
	    		}
	    }
		catch(Exception e2)
		{
	    		e2.printStackTrace();
	    		logToErrorFile("Error", "Exception while uploading");
	    }
	}
	
	/**
	 * Follows the same flow as Disk_files_dd but reads the table at index 2, so the label's list
	 * needs at least three tables for any line to appear.
	 */
	public void Swap_files_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		String fsline = null;
	    String status = "";
		try
		{
			EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
			String sLabel = info;
			if(info.startsWith("+"))
			{
				sLabel=info.substring(1);
			}
			
			Hashtable ht_HostStorageFiles = mt.ht_HostStorageFiles;
			if(ht_HostStorageFiles!=null && ht_HostStorageFiles.size()>0)
			{
				
				if(ht_HostStorageFiles.containsKey(sLabel))
				{
					String sTempLabel = sLabel;
					ArrayList alData = new ArrayList();
					ArrayList alTemp = (ArrayList)ht_HostStorageFiles.get(sTempLabel);
					if(alTemp!=null && alTemp.size()>0)
					{
						// A list with fewer than three tables throws IndexOutOfBoundsException
						// here; the catch swallows it and the upload still runs.
						Hashtable ht = (Hashtable)alTemp.get(2);
				    	  
						Enumeration e = ht.keys();
				    	  String sFilePath = "";
				    	  double value = 0;
				    	  while(e.hasMoreElements())
				    	  {
				    		  ArrayList alTempData = new ArrayList();
				    		  sFilePath = (String)e.nextElement();
				    		  if(sFilePath!=null && sFilePath.length()>0)
				    		  {
				    			  value = ((Double)ht.get(sFilePath)).doubleValue();
				    			  
				    			  int ind = sFilePath.indexOf('/');
				    			  String path = sFilePath.substring(0,ind+1);
				    			  String filename = sFilePath.substring(ind+1, sFilePath.length());
				    			  alTempData.add(path);
				    			  alTempData.add(filename);
				    			  alTempData.add(value);
				    			  alData.add(alTempData);
				    		  }
				    	  }
					}
					
					
					ArrayList result = topTenFileSize(alData);
				    	  
					  if (result != null && result.size() > 0) {
						int size=result.size();
						for (int j = 0; j < size; j++) {
							String sLine = (String) result.get(j);
							if (sLine != null) {
								fsline = sLine;
								addLine(fsline);
							} 
							
						}
					}
					
				}
			}
			
		}
		catch(Exception ex){	
		
		}	
		try{
	    	
	    		uploadStatus =uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    		if (uploadStatus) {
	    		}
	    }
		catch(Exception e2)
		{
	    		e2.printStackTrace();
	    		logToErrorFile("Error", "Exception while uploading");
	    }
	}
	
	/**
	 * Follows the same flow as Disk_files_dd but reads the table at index 3, the fourth table;
	 * shorter lists give no lines but still an upload.
	 */
	public void Other_files_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		
		String fsline = null;
	    String status = "";
		try
		{
			EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
			String sLabel = info;
			if(info.startsWith("+"))
			{
				sLabel=info.substring(1);
			}
			
			Hashtable ht_HostStorageFiles = mt.ht_HostStorageFiles;
			if(ht_HostStorageFiles!=null && ht_HostStorageFiles.size()>0)
			{
				
				if(ht_HostStorageFiles.containsKey(sLabel))
				{
					String sTempLabel = sLabel;
					ArrayList alData = new ArrayList();
					ArrayList alTemp = (ArrayList)ht_HostStorageFiles.get(sTempLabel);
					if(alTemp!=null && alTemp.size()>0)
					{
						// Index 3 needs a list of four or more tables; anything shorter throws
						// IndexOutOfBoundsException into the empty catch.
						Hashtable ht = (Hashtable)alTemp.get(3);
				    	  
				    	  Enumeration e = ht.keys();
				    	  String sFilePath = "";
				    	  double value = 0;
				    	  while(e.hasMoreElements())
				    	  {
				    		  ArrayList alTempData = new ArrayList();
				    		  sFilePath = (String)e.nextElement();
				    		  if(sFilePath!=null && sFilePath.length()>0)
				    		  {
				    			  value = ((Double)ht.get(sFilePath)).doubleValue();
				    			  
				    			  int ind = sFilePath.indexOf('/');
				    			  String path = sFilePath.substring(0,ind+1);
				    			  String filename = sFilePath.substring(ind+1, sFilePath.length());
				    			  alTempData.add(path);
				    			  alTempData.add(filename);
				    			  alTempData.add(value);
				    			  alData.add(alTempData);
				    		  }
				    	  }
					}
					
					
					ArrayList result = topTenFileSize(alData);
				    	  
					  if (result != null && result.size() > 0) {
						int size=result.size();
						for (int j = 0; j < size; j++) {
							String sLine = (String) result.get(j);
							if (sLine != null) {
								fsline = sLine;
								addLine(fsline);
							} 
							
						}
					}
					
				}
			}
			
		}
		catch(Exception ex){	
		
		}	
		try{
	    	
	    		uploadStatus =uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    		if (uploadStatus) 
	    		{
	    		}
	    }
		catch(Exception e2)
		{
	    		e2.printStackTrace();
	    		logToErrorFile("Error", "Exception while uploading");
	    }
			
	}
	
	/**
	 * Looks up the label in htWriteReq, whose value is a list of [label, Double] pairs, and adds
	 * up to ten lines from getTopTenValues. One try covers both building and uploading.
	 */
	public void Write_Request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	
		    	// substring(1) drops the first character whether or not it is '+'. An empty info
		    	// throws StringIndexOutOfBoundsException, which the catch below logs, and then no
		    	// upload happens.
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htWriteReq;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";
		  	    
		  	    // A missing key or a null table adds no lines, but the upload below still runs.
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	        ArrayList al = (ArrayList)ht.get(sLabel);
		  	        if(al!=null && al.size()>0)
		  	        {
		  	          // getTopTenValues builds a new list on every call, which may be empty when
		  	          // no value is positive.
		  	          ArrayList result = getTopTenValues(al); 
		  	          
		  	          if(result!=null)
		  	          {
		  	            int size =result.size();
		  	            for(int i=0;i<size;i++)
		  	            {
		  	              String data = (String)result.get(i);
		  	              addLine(data);
		  	            }
		  	          }
		  	        }
		  	      }
		  	    
		  	   // Inside the same try, the upload follows the addLine calls; an exception from
		  	   // either step is printed and logged with the class name.
		  	   uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	   if(uploadStatus)
	    	   {
	    	   }
		  }
		  catch(Exception e2)
		  {
		    e2.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
	}
	
	/**
	 * Follows the same flow as Write_Request_dd over htReadReq: strip the first character, take up
	 * to ten top pairs, add them, then upload.
	 */
	public void Read_Request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htReadReq;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";
		  	    
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	         
		  	    	ArrayList al = (ArrayList)ht.get(sLabel);
		  	        if(al!=null && al.size()>0)
		  	        {
		  	          ArrayList result = getTopTenValues(al); 
		  	          
		  	          if(result!=null)
		  	          {
		  	            int size=result.size();
		  	            for(int i=0;i<size;i++)
		  	            {
		  	              String data = (String)result.get(i);
		  	              addLine(data);
		  	            }
		  	          }
		  	        }
		  	      }
		  	    
		  	  uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	   if(uploadStatus)
	    	   {
	    	   }
		  }
		  catch(Exception e2)
		  {
		    e2.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
	}
	
	/**
	 * Follows the same flow as Write_Request_dd over htWriteLatency; values appear unrounded in
	 * the lines, in getTopTenValues' label, value, - layout.
	 */
	public void Write_Latency_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htWriteLatency;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";
		  	    
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	        ArrayList al = (ArrayList)ht.get(sLabel);
		  	        
		  	        if(al!=null && al.size()>0)
		  	        {
		  	          ArrayList result = getTopTenValues(al); 
		  	          
		  	          if(result!=null)
		  	          {
		  	            int size=result.size();
		  	            for(int i=0;i<size;i++)
		  	            {
		  	              String data = (String)result.get(i);
		  	              addLine(data);
		  	            }
		  	          }
		  	        }
		  	      }
		  	    
		  	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	    if(uploadStatus)
	    	    {
	    	    }
		  }
		  catch(Exception e2)
		  {
		    e2.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
	}
	
	/**
	 * Follows the same flow as Write_Request_dd over htReadLatency; a label without entries still
	 * triggers an upload with no added lines.
	 */
	public void Read_Latency_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htReadLatency;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";
		  	    
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	        ArrayList al = (ArrayList)ht.get(sLabel);
		  	        if(al!=null && al.size()>0)
		  	        {
		  	          ArrayList result = getTopTenValues(al); 
		  	          
		  	          if(result!=null)
		  	          {
		  	        	int size =result.size();
		  	            for(int i=0;i<size;i++)
		  	            {
		  	              String data = (String)result.get(i);
		  	              addLine(data);
		  	            }
		  	          }
		  	        }
		  	      }
		  	   uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	   if(uploadStatus)
	    	   {
	    	   }
		  }
		  catch(Exception e2)
		  {
		    e2.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
	}
	
	/**
	 * Follows the same flow as Write_Request_dd over htStorageCtrlNormal; pairs with non-positive
	 * values never appear in the output.
	 */
	public void Storage_Ctrl_Normal_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htStorageCtrlNormal;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";
		  	    
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	        ArrayList al = (ArrayList)ht.get(sLabel);
		  	        if(al!=null && al.size()>0)
		  	        {
		  	          ArrayList result = getTopTenValues(al); 
		  	          
		  	          if(result!=null)
		  	          {
		  	            int size=result.size();
		  	            for(int i=0;i<size;i++)
		  	            {
		  	              String data = (String)result.get(i);
		  	              addLine(data);
		  	            }
		  	          }
		  	        }
		  	      }
		  	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	    if(uploadStatus)
	    	    {
	    	    }
		  }
		  catch(Exception e2)
		  {
		    e2.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
	}
	
	/**
	 * Follows the same flow as Write_Request_dd over htStorageCtrlIOPS; at most ten lines are
	 * added, largest value first.
	 */
	public void Storage_Ctrl_IOPS_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htStorageCtrlIOPS;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";
		  	    
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	        ArrayList al = (ArrayList)ht.get(sLabel);
		  	        if(al!=null && al.size()>0)
		  	        {
		  	          ArrayList result = getTopTenValues(al); 
		  	          
		  	          if(result!=null)
		  	          {
		  	            int size =result.size();
		  	            for(int i=0;i<size;i++)
		  	            {
		  	              String data = (String)result.get(i);
		  	              addLine(data);
		  	            }
		  	          }
		  	        }
		  	      }
		  	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	    if(uploadStatus)
	    	    {
	    	    }
		  }
		  catch(Exception e2)
		  {
		    e2.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
	}
	
	/**
	 * Follows the same flow as Write_Request_dd over htReadRate; an exception anywhere in the try
	 * skips the upload for this call.
	 */
	public void Read_Rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htReadRate;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	        ArrayList al = (ArrayList)ht.get(sLabel);
		  	        if(al!=null && al.size()>0)
		  	        {
		  	          ArrayList result = getTopTenValues(al); 
		  	          
		  	          if(result!=null)
		  	          {
		  	            int size =result.size();
		  	            for(int i=0;i<size;i++)
		  	            { 
		  	              String data = (String)result.get(i);
		  	              addLine(data);
		  	            }
		  	          }
		  	        }
		  	      }
		  	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	    if(uploadStatus)
	    	    {
	    	    }
		  }
		  catch(Exception e2)
		  {
		    e2.printStackTrace();
		    logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
		
	}
	
	/**
	 * Follows the same flow as Write_Request_dd over htWriteRate, the last of the per-label metric
	 * methods sharing getTopTenValues.
	 */
	public void Write_Rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		    try
		    {
		    	EsxDiskUsageTest mt=(EsxDiskUsageTest)egTest;
		    	
		    	String sLabel = info.substring(1);
		  	    Hashtable ht = mt.htWriteRate;
		  	    
		  	    String iopsName = "-";
		  	    String iopsData = "0";	
		  	    if(ht!=null && ht.containsKey(sLabel))
		  	    {
		  	          ArrayList al = (ArrayList)ht.get(sLabel);
		  	         
		  	          if(al!=null && al.size()>0)
		  	          {
		  	        	ArrayList result = getTopTenValues(al); 
		  	          
		  	        	if(result!=null)
		  	        	{
		  	        		int size=result.size();
		  	            	for(int i=0;i<size;i++)
		  	            	{
		  	            		String data = (String)result.get(i);
		  	            		addLine(data);
		  	            	}
		  	        	}
		  	          }
		  	      }
		  	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
	    	    if(uploadStatus)
	    	    {
	    	    }
		  }
		  catch(Exception e2)
		  {
			  	e2.printStackTrace();
			  	logToErrorFile("Error", "Exception while uploading For EsxDiskUsageTest_DD");
		  }
	}
	
	/**
	 * Takes [String path, String filename, Double value] triples and returns up to ten lines of
	 * path, filename and rounded value joined by fieldSep, largest value first. Returns null for
	 * null or empty input. An element of any other shape throws a cast or index exception, which
	 * reaches the caller's catch.
	 */
	private ArrayList topTenFileSize(ArrayList alData)
	{
		if(alData==null || alData.size()==0)
		{
			return null;
		}
		
		String sTempFile = "";
		double dTempVal = 0;
		String sTempPath = "";
		
		String sLunPath = "";
		String sLunName = "";
		double dLunValue = 0;
		
		ArrayList alFiles = new ArrayList();
		
		int iSize = alData.size();
		
		
		
		// The three parallel arrays keep each path and name at the same index as its value, so the
		// swaps below must move all three together.
		double[] arrValue = new double[iSize];
		String[] arrLunPath = new String[iSize];
		String[] arrLunName = new String[iSize];
		
		for(int j=0;j<iSize;j++)
		{
			ArrayList al = (ArrayList)alData.get(j);
			sLunPath = (String)al.get(0);
			sLunName = (String)al.get(1);
			dLunValue = ((Double)al.get(2)).doubleValue();
			
			arrLunPath[j]=sLunPath;
			arrLunName[j] = sLunName;
			arrValue[j] = dLunValue;
		}
		
		//Sorting on values for getting top ten results
		double tempD=0;
		String tempS=null;
		// Sorts in descending order by swapping: for each m, every earlier k holding a smaller
		// value trades places with m. For [1,3,2], m=1 gives [3,1,2], then m=2 keeps 3 and swaps
		// with 1 to give [3,2,1]. The strict '>' keeps equal values in their incoming order, which
		// follows the caller's Hashtable enumeration.
		for (int m = 0; m < arrValue.length; m++) 
		{
			for (int k = 0; k < m; k++) 
			{
				if (arrValue[m] > arrValue[k]) 
				{
					tempD = arrValue[m];
					arrValue[m] = arrValue[k];
					arrValue[k] = tempD;
					tempS = arrLunPath[m];
					arrLunPath[m] = arrLunPath[k];
					arrLunPath[k] = tempS;
					tempS = arrLunName[m];
					arrLunName[m] = arrLunName[k];
					arrLunName[k] = tempS;
				}
			}
		}
		
		String sLine = "";
		for(int i=0;i<arrValue.length;i++)
		{
			// Only the first ten sorted positions are considered. Non-positive values sort to the
			// end, so skipping them never drops a larger positive one; values 5, 0 and -1 yield
			// one line.
			if(i>=10)
			{
				break;
			}
			if(arrValue[i]<=0){
			
			}else{
				
				// The value passes through round with 2 as its second argument; getTopTenValues
				// instead appends the raw double.
				sLine = arrLunPath[i]+fieldSep+arrLunName[i]+fieldSep+round(arrValue[i],2);
				alFiles.add(sLine);
			}
		}
		
		return alFiles;
	}
	
	/**
	 * Takes [String label, Double value] pairs and returns a new list of up to ten lines of the
	 * form label, value, "-", in descending value order. A null argument throws
	 * NullPointerException at size(), which is why every caller checks for null and emptiness
	 * first.
	 */
	public ArrayList getTopTenValues(ArrayList al)
	{
		double dTempVal = 0;
		ArrayList more = new ArrayList();
		String sTempPath = "";
		String sToken = "";
		double newCPUValue = -5;		
		
		String sLunPath = "";
		double dLunValue = 0;
		int iSize = al.size();
		double[] arrValue = new double[iSize];
		String[] arrLunPath = new String[iSize];
		
		for(int j=0;j<iSize;j++)
		{
			ArrayList alMetrics = (ArrayList)al.get(j);
			
			// Entries that are null or do not have exactly two elements leave their slot with a
			// null label and 0.0 value, and the <= 0 filter below drops them. A non-Double second
			// element throws ClassCastException out of this method.
			if(alMetrics!=null && alMetrics.size()==2)
			{
				sLunPath = (String)alMetrics.get(0);
				dLunValue = ((Double)alMetrics.get(1)).doubleValue();
				
				arrLunPath[j]=sLunPath;
				arrValue[j] = dLunValue;
			}
		}
		
		//Sorting on values for getting top ten results
		double tempD=0;
		String tempS=null;
		// Uses the same descending swap sort as topTenFileSize but moves only the label and value
		// arrays; ties keep their list order.
		for (int m = 0; m < arrValue.length; m++) 
		{
			for (int k = 0; k < m; k++) 
			{
				if (arrValue[m] > arrValue[k]) 
				{
					tempD = arrValue[m];
					arrValue[m] = arrValue[k];
					arrValue[k] = tempD;
					tempS = arrLunPath[m];
					arrLunPath[m] = arrLunPath[k];
					arrLunPath[k] = tempS;
				}
			}
		}
		
		String sLine = "";
		for(int i=0;i<arrValue.length;i++)
		{
			// Caps the output at ten lines; positions after the first ten are never read, even if
			// they hold positive values.
			if(i>=10)
			{
				break;
			}
			if(arrValue[i]<=0){
			
			}else{
				
				// The double is appended in Double's default string form, so 12.5 stays "12.5" and
				// ten million appears as "1.0E7".
				sLine = arrLunPath[i]+fieldSep+arrValue[i]+fieldSep+"-";
				more.add(sLine);
			}
		}
		
		return more;
	}
}
