/*
 * Reports the size of every schema on each cluster node, as the current size and its change since
 * the previous poll. debugComputeMeasures calls collectMetrics, reads the node list from getData,
 * and for each node calls getMysqlConn. getMysqlConn sums table data and index bytes per schema
 * from information_schema over JDBC and returns them keyed by host and schema. All nodes' results
 * are merged into one table, compared key by key with prevHash, reported, and then stored as the
 * new prevHash.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class MySQLCluDbUsaTest extends EgMySQLCluBase
{
	/**
	 * The constructor turns debug on only when this is "true" or "yes", ignoring case.
	 */
	private String debugFlag = "";
	/**
	 * Holds the user name and password set in the constructor. Every getConnection call in
	 * getMysqlConn uses it.
	 */
	private Properties props = null;
	/**
	 * Maps keys of the form host/schema to a one-element list with the size in MB from the
	 * previous poll.
	 */
	public Hashtable prevHash = new Hashtable();
	
	public MySQLCluDbUsaTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		props = new Properties();
		if(debugFlag==null)
		   debug=false;
		else if(debugFlag!=null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes") ) )
		   debug=true;
		else
		   debug=false;
		props.setProperty ("user", userName);
		props.setProperty ("password", password);
		this.isNewDynamicInfoTest = true;
	}
	
	/**
	 * Nothing is reported and prevHash stays unchanged when getData yields no table, no
	 * Available_Nodes entry or an empty node list. Exceptions are only printed.
	 */
	public void debugComputeMeasures(Hashtable dynamicInformations,  boolean sandbox)
	{

		try
		{
			String strLogPrefix = "[debugComputeMeasures]:";
			
			collectMetrics();
			
			Hashtable clusterListHash = getData(this.reportingName+":"+this.portNo+":"+this.db);
			printOut(strLogPrefix+ "clustListHash :"+clusterListHash);
			
			Hashtable currHash = new Hashtable();
			if(clusterListHash!=null && clusterListHash.size()>0){
				if(clusterListHash.containsKey("Available_Nodes")){
					ArrayList hostPortLists = (ArrayList)clusterListHash.get("Available_Nodes");
					printOut(strLogPrefix+"hostPortList :"+hostPortLists);
					ArrayList<String> individualList = null;
					String hostName = "";
					String portNo = "";
					String url = "";
					
					if(hostPortLists!=null && hostPortLists.size()>0){
						
			    		for(int i =0; i < hostPortLists.size();i++){
			    			
			    			individualList = (ArrayList)hostPortLists.get(i);
			    			printOut(strLogPrefix+"individualList :"+individualList);
			    			// An entry needs the host at index 0 and the port at index 1. A null
			    			// or empty entry reuses the previous node's host and port.
			    			if(individualList!=null && individualList.size()>0){
			    				hostName = individualList.get(0);
								portNo = individualList.get(1);
								url = "";
			    			}
				    		printOut(strLogPrefix+"host And port :"+hostName+""+portNo);
				    		// The server time zone is pinned to UTC for every
				    		// node connection.
				    		url = "jdbc:mysql://"+hostName+":"+portNo+"/"+db+"?serverTimezone=UTC";
				    		
				    		// A failed connection yields an empty table, so that node adds no
				    		// keys.
				    		Hashtable measureHash = getMysqlConn(url,userName,password,hostName);
				    		printOut("dbUsaHash :"+measureHash);
				    		
				    		if(measureHash!=null && measureHash.size()!=0){
				    			
				    			double dbSizeVal = 0;
				    			
				    			ArrayList<Double> dbSizeList = new ArrayList();
				    			
				    			if(measureHash!=null && measureHash.size()>0){
				    				Enumeration keys = measureHash.keys();
				    				String strLDbKeys;
			    					while(keys.hasMoreElements()){
			    						strLDbKeys = (String)keys.nextElement();
			    						// Keys carry the host, so equal schema names on different
			    						// nodes stay apart.
			    						currHash.put(strLDbKeys, (ArrayList)measureHash.get(strLDbKeys));
			    					}
				    			}
				    			printOut(strLogPrefix+"currHash :"+currHash);
								printOut(strLogPrefix+"prevHash :"+prevHash);
				    			
				    		}
				    		
				    	}
						
						if(currHash!=null && currHash.size()>0){
							
							ArrayList <Double> dbSizeList1 = new ArrayList <Double>();
							Enumeration newKey = currHash.keys();
							String oldKey = "";
							while(newKey.hasMoreElements()){
								oldKey = (String) newKey.nextElement();
				    			double dbSizeVal = 0;
								dbSizeList1 = new ArrayList<Double>();
								
								ArrayList<Double> dbSizeList = (ArrayList<Double>)currHash.get(oldKey);
								printOut("dbSizeList :"+dbSizeList);
								
								
								ArrayList <Double> measureList =   new ArrayList <Double>();
								
								// This checks the whole of prevHash, so on the first poll every
								// schema reports its current size with -5 as the change. Later
								// polls go to the else branch.
								if(dbSizeList!=null && dbSizeList.size()>0 && prevHash.size()==0)
								{
									dbSizeVal = dbSizeList.get(0).doubleValue();
									measureList.add(new Double(dbSizeVal));
									measureList.add(new Double(-5));
									
									if(!sandbox){
										 addNewMeasure(oldKey, measureList);	
									}
									printOut(strLogPrefix+"Adding measure info "+oldKey+", measurelist "+measureList);
									
									
								}else{
									
									if(prevHash!=null && prevHash.size()>0){
										
										dbSizeList1 = (ArrayList)prevHash.get(oldKey);
										ArrayList<Double> dbSizeListTemp = new ArrayList();
										
										// A schema with no entry from the previous poll is skipped
										// and gets no report this time.
										if(dbSizeList1==null || dbSizeList1.size()==0)
											continue;
										
										dbSizeListTemp = (ArrayList)currHash.get(oldKey);
										printOut(strLogPrefix+"currList :"+dbSizeListTemp);
										if(dbSizeListTemp==null || dbSizeListTemp.size()==0)
											continue;
										
										
										double dbSizeVal1 = dbSizeListTemp.get(0);
										// The change is getDiff of the current and previous size,
										// then perSecCalc. Slot 0 of the report stays the raw
										// current size.
										double dbSizeMeasureVal = getDiff(dbSizeListTemp.get(0).doubleValue(),dbSizeList1.get(0).doubleValue());
										dbSizeMeasureVal = perSecCalc(dbSizeMeasureVal);
										
										measureList.add(new Double(dbSizeVal1));
										measureList.add(new Double(dbSizeMeasureVal));
										
										if(!sandbox){
											 addNewMeasure(oldKey, measureList);	
										}
										printOut(strLogPrefix+"Adding measure info "+oldKey+", measurelist "+measureList);
									}
									
								}
							}
						}
						// Stored only when the node list was non-empty. A shallow clone is enough,
						// since currHash is rebuilt every poll.
						prevHash = (Hashtable) currHash.clone();
						printOut("After cloning prevhash :"+prevHash);
					}
				}
			   
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
/**
 * Every failure path returns the table as filled so far, which may be empty. The finally block
 * closes the result set, statement and connection in all cases.
 */
public Hashtable getMysqlConn(String url,String userName,String password,String hostName) {
		
		Connection con  = null;
		Statement st = null;
		ResultSet rs = null;
		Hashtable dbSizeHash = new Hashtable();
		String strLogPrefix = "[debugComputeMeasures]:";
		
		  // Columns are read by position below, so the quoted aliases don't affect parsing. Sizes
		  // are bytes divided by 1024 twice, so 5,242,880 bytes of data and index give 5.0.
		  StringBuffer strBufferQuery = new StringBuffer("SELECT table_schema "); 
	      strBufferQuery.append("\""+"egsample"+"\""); 
	      strBufferQuery.append(" ,sum( data_length + index_length ) / 1024 /1024 \"Data Base Size in MB\"");
	      strBufferQuery.append(" ,sum( data_free )/ 1024 / 1024 \"Free Space in MB\" FROM information_schema.TABLES ");
	      strBufferQuery.append("GROUP BY table_schema");
	      String strQuery = strBufferQuery.toString();
		  try {	
			try
			{
				// Uses props, so the credentials come from the constructor rather than from this
				// method's userName and password parameters.
				con = DriverManager.getConnection(url,props);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(con == null){
				putErrorMessageToLogfile("connection is null");
				  return dbSizeHash;
			}
			
			try
		    {
		      st = con.createStatement();
		    }
		    catch (SQLException sqle)
		    {
		    	  putErrorMessageToLogfile("MySQL Cluster Node Failed to Create Statement");
		    	  sqle.printStackTrace();
		    	  closeConn(con);
		    	  return dbSizeHash;
		    }
			rs = st.executeQuery(strQuery);
			String DBNAME;
			String dbUsage;
			String freeSpace;
			
			// Each row becomes host/schema mapped to a list holding only column 2, the size,
			// parsed from its string form.
			while (rs.next()) {
			 DBNAME = rs.getString(1);
			 dbUsage = rs.getString(2);
			 freeSpace = rs.getString(3);
			 ArrayList dbSizeList = new ArrayList();
			 dbSizeList.add(new Double(dbUsage));
			 dbSizeHash.put(hostName+"/"+DBNAME, dbSizeList);
			}
			
			printOut(strLogPrefix+"measureHash :"+dbSizeHash);
			// These run again in finally. JDBC close on a closed object does nothing and the
			// helpers swallow exceptions, so closing twice does no harm.
			this.closeRS(rs);
			this.closeST(st);
			this.closeConn(con);			
		}catch (SQLException e) {
		      System.out.println("Could not connect to the database: " + e.getMessage());
		      return dbSizeHash;
		}
		catch (Exception e)
		{
			this.logToErrorFile("[MySQLCluDbUsaTest] debugCompute Measure()" , "Exception while uploading " , e.toString());
			return dbSizeHash;
		}finally{
			this.closeRS(rs);
			this.closeST(st);
			this.closeConn(con);
		}
		return dbSizeHash;
	}
	/**
	 * Closes the result set if present and drops any exception, so cleanup never throws.
	 */
	void closeRS(ResultSet clRS)
	{
		try
		{
			if(clRS!=null)
				clRS.close();
			clRS=null;
		}
		catch(Exception exClRS)
		{
			exClRS = null;
		}
	}
	void closeST(Statement clSt)
	{
		try
		{
			if(clSt!=null)
				clSt.close();
			clSt = null;
		}
		catch(Exception exClSt)
		{
			exClSt = null;
		}
	}
	/*
	 *Close the database connection
	 */
	protected void closeConn(Connection clCon)
	{
		try
		{
			if(clCon!=null)
				clCon.close();
			clCon = null;
		}
		catch(Exception exClCon)
		{
			exClCon = null;
		}
	}
	
	
	
	
	
	public void computeMeasures(Hashtable dynamicInformations)
	{
		debugComputeMeasures(dynamicInformations,false);
		
	}
	
	/**
	 * Polls forever every 3000 ms in sandbox mode. An interrupted sleep is ignored.
	 */
	public static void main( String[] args ){
  		
		MySQLCluDbUsaTest plugin = new MySQLCluDbUsaTest(args);
		int index = 0;
  		while (true) {
  			index++;
  			try
			{
				Thread.sleep(3000);
			}
			catch(Exception e){}
			plugin.debugComputeMeasures(new Hashtable(),true);
		}
       }
	
}
