/*
 * Reads each storage area's extent rows and sums total and free megabytes per area name. For each
 * area it then reports total, used and free space and the percentage used. Along the way it builds
 * ddHash, which maps an area name to lines describing individual extents; ProStorageAreaTest_DD
 * reads it. ddHash is replaced on each pass once the query has run. The field separator is shared
 * by all instances and loaded once, guarded by sync0.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProStorageAreaTest extends ProgressBase
{

	double prev_idx_create = 5.0;
	double prev_idx_delete = -5.0;
	double prev_idx_find = -5.0;
	double prev_idx_free = -5.0;
	double prev_idx_split = -5.0;
	double prev_uptime = -5.0;
	private static String fieldSep = new String ("");
	private static String sync0 = new String ("x");
	SimpleDateFormat	sf = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy ");
	/**
	 * Maps area name to a list of detail lines from the latest pass; it is public to the package
	 * so the DD class can read it.
	 */
	Hashtable ddHash = new Hashtable();

	public ProStorageAreaTest (String[] args)
	{
		super (args);
		setMeasureCount(measureCount);
		if (fieldSep.length () == 0)
		{
    		synchronized (sync0)
    		{
        		if (fieldSep.length () == 0)
          			fieldSep = new EgTesterInfo ("agent").getDDSeparator1 ();
    		}
		}
	}

	@Override
	public void computeMeasures (Hashtable measureHash)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
  	// The SQL converts block counts to megabytes (blocksize × blocks / 1024 / 1024). Lastextent is
  	// selected twice: one alias keeps the full path for the detail line, and the other is split
  	// into tokens below.
  	String query = "select \"_Area-number\" Area_number,\"_Area-name\" Area_name,"
    +"(\"_Area-blocksize\"*\"_AreaStatus-Totblocks\"/1024/1024) Tot_area_size_MB,"
    +" \"_AreaStatus-Lastextent\" AreaStatus_lastextend,(\"_Area-blocksize\"*\"_AreaStatus-Freenum\")/1024/1024 Free_area_size_MB , "
    +"\"_AreaStatus-Extents\" AreaStatus_extents,\"_AreaStatus-Lastextent\" AreaStatus_lastextent  "
    +"from PUB.\"_Area\" a ,PUB.\"_AreaStatus\" b where a.\"_Area-number\"=b.\"_AreaStatus-Areanum\" ";
  
      try
    	{
    		System.out.println(entity+"::Query::"+query);
    		con = getConnection();
    		if(con == null)
    		{
    			logToErrorFile("Error  :",entity,"Connection is null "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo);
    			return;
    		}
    		try
    		{
    			stmt = con.createStatement();
    		}
    		catch(Exception e)
    		{
    			logToErrorFile("Error : ",entity," Failed to create Statment "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo);
    			e.printStackTrace();
    			closeStatement(stmt);
    			closeConnnection(con);
    			return;
    		}
	
			rs = stmt.executeQuery(query);
    			Hashtable areaNameHash = new Hashtable();
    			ArrayList	rowDataMeasureList = new ArrayList();
          // A new table is built on each pass, so the DD class sees only lines from the most
          // recent query that succeeded.
          ddHash = new Hashtable();
    			double totalSpace = 0.0;
    			double freeSpace = 0.0;
    			double usedSpace = 0.0;
    			double usedSpacePer = 0.0;
    			String rowData = "";
		    while(rs.next())
		  		{
		     		String Area_number =rs.getString ( "Area_number" );
		     		String Area_name = rs.getString("Area_name");
		     		double Tot_area_size_MB =rs.getDouble ( "Tot_area_size_MB" );
		     		String AreaStatus_lastextend =rs.getString ( "AreaStatus_lastextend" );
		     		double Free_area_size_MB =rs.getDouble ( "Free_area_size_MB" );
		     		double AreaStatus_extents =rs.getDouble ( "AreaStatus_extents" );
		     		String AreaStatus_lastextent = rs.getString("AreaStatus_lastextent");
		     		// A null lastextent value makes StringTokenizer throw; the outer catch then
		     		// aborts the whole pass.
		     		StringTokenizer astnterValues = new StringTokenizer (AreaStatus_lastextent,"/");
		     		String lastTknValue = "";
		     		double lastTokenValue = 0.0;
		     		double lastExtValue = 0.0;
		     		// keep only the file name of the last extent path
		     		while( astnterValues.hasMoreTokens() ) 
		     		{ 
		     			lastTknValue = astnterValues.nextToken();
		     		}
		     		System.out.println(lastTknValue);
		     		if(lastTknValue != null && lastTknValue.trim().length() > 0)
		     		{
		     			// The suffix of the file name sets lastTokenValue. "x.db" gives 1. "x.d3"
		     			// gives 3, because parsing starts two characters after the dot. A name
		     			// without a dot, or a non-numeric suffix, leaves 0.
		     			if(lastTknValue.indexOf(".") > -1)
		     			{
		     				String afterDot = lastTknValue.substring(lastTknValue.indexOf(".")+1,lastTknValue.length()); 
		     				if(afterDot.equalsIgnoreCase("db"))
		     				{
		     					lastTokenValue = 1.0;
		     				}
		     				else
		     				{
		     					// extension form ".dN": number after the extension letter
		     					String aTValue = lastTknValue.substring(lastTknValue.indexOf(".")+2,lastTknValue.length());
		     					try{
		     						lastTokenValue = Double.parseDouble(aTValue);
		     					}catch(Exception e){lastTokenValue = 0.0;}
		     				}
		     			}
		     		}
		     		// Example: 5 extents with a last file ending in ".d3" give lastExtValue 2.
		     		// When the extents do not exceed lastTokenValue, lastExtValue stays 0.
		     		if(AreaStatus_extents > 0)
		     		{
		     					if(AreaStatus_extents > lastTokenValue)
		     					{
		     						lastExtValue = AreaStatus_extents - lastTokenValue;
		     					}
		     		}
                			
		     				// A row with negative free space is skipped completely: it adds
		     				// nothing to the totals and produces no detail line.
		     				if(	Free_area_size_MB <0.0)
		     					continue;
		     				usedSpace =Tot_area_size_MB - Free_area_size_MB;
                			// Example: 100 MB total and 25 MB free give 75 MB used, which is 75.0
                			// percent.
                			if(Tot_area_size_MB > 0.0)
								usedSpacePer = ((usedSpace/ Tot_area_size_MB )*100.0);
                			rowData = AreaStatus_lastextend+fieldSep+Tot_area_size_MB+fieldSep+usedSpace+fieldSep+Free_area_size_MB+fieldSep+usedSpacePer+fieldSep+AreaStatus_extents+fieldSep+lastExtValue;
                			// A repeated area name adds this row's total and free MB to the
                			// running sums at indexes 0 and 1.
                			if(areaNameHash.containsKey(Area_name))
                			{
                				ArrayList aList = (ArrayList)areaNameHash.get(Area_name);
                				double existingTotSpace = ((Double)aList.get(0)).doubleValue();
                   				double existingFreeSpace = ((Double)aList.get(1)).doubleValue();
                   				double addedTotSpace = Tot_area_size_MB + existingTotSpace;
                   				double addedFreeSpace = Free_area_size_MB + existingFreeSpace;
                   				aList.set(0,new Double(addedTotSpace));
                   				aList.set(1,new Double(addedFreeSpace));
                   				areaNameHash.put(Area_name,aList);
                   				if(rowData !=null)
        		  					rowDataMeasureList.add (rowData);
        		  				ddHash.put(Area_name,rowDataMeasureList);
                				
                			}
                			else
                			{
                				// The first row of an area starts a two-entry list [total MB, free
                				// MB] and starts a new detail list.
                				ArrayList aList = new ArrayList();
                   				rowDataMeasureList = new ArrayList();

                				aList.add(new Double(Tot_area_size_MB));
                				aList.add(new Double(Free_area_size_MB));
                				areaNameHash.put(Area_name,aList);
                				if(rowData !=null)
        		  					rowDataMeasureList.add (rowData);
        		  				ddHash.put(Area_name,rowDataMeasureList);
                			}
               		  
            }	
		    System.out.println("areaNameHash::"+areaNameHash);
    		if(areaNameHash != null && areaNameHash.size() > 0)
    		{
    			Enumeration enum1 = areaNameHash.keys();
    			while(enum1.hasMoreElements())
    			{
    				
    				String areName = (String)enum1.nextElement();
    				ArrayList aList = (ArrayList)areaNameHash.get(areName);
    				double totA = ((Double)aList.get(0)).doubleValue();
    				double freeA = ((Double)aList.get(1)).doubleValue();
    				// Used space and percentage are computed again from the summed totals rather
    				// than from the per-row values. The percentage is only recomputed when the
    				// total is positive.
    				double usedSpaceA = totA - freeA;
    				if(totA > 0.0)
    				usedSpacePer = ((usedSpaceA/ totA )*100.0);
    				// The reported order is total, used, free and percent used.
    				ArrayList aMList = new ArrayList();
    				aMList.add(new Double(totA));
    				aMList.add(new Double(usedSpaceA));
    				aMList.add(new Double(freeA));
    				aMList.add(new Double(usedSpacePer));
    				System.out.println("areName::"+areName+" measureList::"+aMList);
    				addNewMeasure(areName,aMList);
    			}
    		}

    	}
    	catch(Exception e)
    	{
    			e.printStackTrace();
    			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading "+"targetHost:"+targetHost+" reportingName :"+ reportingName +" Port :"+portNo,e.toString());
    			return;
    	}
    	finally
    	{
    		closeResultSet(rs);
    		closeStatement(stmt);
    		closeConnnection(con);
    		connMonitoring.remove(entity);
	   	}
  }

  public static void main (String [] args) throws InterruptedException
  {

  	ProStorageAreaTest obj = new ProStorageAreaTest (args);
      obj.computeMeasures (new Hashtable ());
  }

}
