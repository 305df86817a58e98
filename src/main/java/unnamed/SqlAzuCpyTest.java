/*
 * Checks the server version, then reads each geo-replication link status row from every database
 * in dbList. Each row becomes six numbers, reported under "db*partner server". A text key
 * describing the link is stored in ddTbl under the same name, and SqlAzuCpyTest_DD later reads it
 * as detail lines. Nothing is queried until a version of 12 or above has been seen once.
 * isValidSqlAzureVersion is never reset, so after that the gate stays open.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuCpyTest extends AzureBase {
    /**
     * Database names, fetched once in the constructor and reused on every run.
     */
    ArrayList dbList=null;
    /**
     * Maps "db*partner server" to a one-element list holding the joined link text;
     * SqlAzuCpyTest_DD reads it through this field.
     */
    Hashtable ddTbl = new Hashtable();
	
	private boolean checkSqlAzureVersion = true;
	private int msgLogCounter=0;
	private boolean isValidSqlAzureVersion=false;
	
    public SqlAzuCpyTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
		dbList=new ArrayList();
		dbList = getDBList(isMultipleDB);
		needAgentlessDD=true;
    }
    public  void computeMeasures(Hashtable measureTable)
    {
         debugComputeMeasures(measureTable,true);
    }
    /**
     * Swaps in an empty table, so SqlAzuCpyTest_DD finds no detail until the next run refills it.
     */
    public void freeTest(){
		ddTbl=new Hashtable();
	}
    /**
     * With add false the rows still fill ddTbl but no measure is reported.
     */
    public void debugComputeMeasures(Hashtable measureTable,boolean add)
    {
		Connection conn=null;
        Statement st=null;
        ResultSet rs=null;
		String sql="Select link_guid,partner_server, partner_database, last_replication, replication_lag_sec, replication_state_desc, role_desc, secondary_allow_connections_desc, last_commit  from sys.dm_geo_replication_link_status";
		try{
			// checkSqlAzureVersion is never changed in this class, so the version is fetched from
			// the first database on every call.
			if(checkSqlAzureVersion){
				if(dbList == null || dbList.size() <=0) {
					logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);						
					return;
				}
				String currentDB = (String) dbList.get(0);
				ArrayList versionDetList = new ArrayList();
				versionDetList = getSqlAzureVersion(currentDB,reportingName+":"+targetHost+":"+portNo);
				if(versionDetList!=null && versionDetList.size()>0 && ((Double)(versionDetList.get(0))).doubleValue()>=12){
					isValidSqlAzureVersion = true;					
				}				
			}	
			if(!isValidSqlAzureVersion){
				// Throttles the message: it is logged on calls 1, 5, 9 and so on, because the
				// counter climbs to 4 before the next log resets it to 0.
				if(msgLogCounter >3 || msgLogCounter ==0){	
					logToErrorFile("INFO",entity+" will run SQL AZURE VERSION 12 and above only ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					msgLogCounter=0;
				}		
				msgLogCounter++;				
				return;
			}		
			int counter = 0;
			conn=null;
			st=null;
			rs=null;						
			for(int i=0;i<dbList.size();i++)
			{
				try{
					String db = (String) dbList.get(i);
					counter = 0;
					// A null connection ends the whole run, so databases later in the list are not
					// queried this time.
					conn = getSqlAzureConnection(db);
					if(conn==null){
						logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance);
                        return;
					}
					try{
					st=conn.createStatement();
					}catch(Exception ex){
						logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance,ex.toString());
						closeStmt(st);
						closeConn(conn);
						return;
					}
					rs=st.executeQuery(sql);
					String linkgid="";
					String partsrvr="";
					String partdb="";
					String lstrep="";
					String sccstate="";
					String sccrole="";
					String secallowconn="";
					String lstcommit="";
					// -5.0 is what a value keeps when no row sets it or when its text matches no
					// known case.
					double seeding=-5.0;
					double primary=-5.0;
					double secondary=-5.0;
					double allconn=-5.0;
					double lag = -5.0;
					double val = 0;
					while (rs.next()) {
						 linkgid=rs.getString(1);
						 partsrvr=rs.getString(2);
						 partdb=rs.getString(3);
						 lag=getDoubleValue(rs.getString(5));
						 sccstate=rs.getString(6);
						 lstrep=rs.getString(4);
						 sccrole=rs.getString(7);
						 secallowconn=rs.getString(8);
						 lstcommit=rs.getString(9);
						 // SEEDING gives 1, CATCH_UP 2, PENDING 3, anything else -5; a null column
						 // throws and is caught per database below.
						 if(sccstate.equalsIgnoreCase("SEEDING"))
								seeding=1;
							else if(sccstate.equalsIgnoreCase("CATCH_UP"))
								seeding=2;
							    else if(sccstate.equalsIgnoreCase("PENDING"))
									seeding=3;
								 else
									seeding=-5.0;
						 // A PRIMARY row gives primary 0 and secondary 1; a SECONDARY row gives
						 // the reverse.
						 if(sccrole.equalsIgnoreCase("PRIMARY"))
							 primary=0;
						 else
							 primary=1;
						 if(sccrole.equalsIgnoreCase("SECONDARY"))
							 secondary=0;
						 else
							 secondary=1;
						 // "No" gives 0, "All" gives 1, and any other text gives -5.
						 if(secallowconn.equalsIgnoreCase("No"))
							 allconn=0;
						else 
							 if(secallowconn.equalsIgnoreCase("All"))
								 allconn=1;
						     else
						    	 allconn=-5.0;
						// The key joins six columns with fieldSep. A later link from the same
						// database to the same partner server overwrites the earlier ddTbl entry.
						String key=linkgid +fieldSep+ partsrvr +fieldSep+ partdb +fieldSep+ lstrep +fieldSep+sccrole+fieldSep+ lstcommit;
						ArrayList ddval = new ArrayList();
					    ddval.add(key);
					    val = 1;
						ArrayList msg=new ArrayList();
						msg.add(new Double(val));	
						msg.add(new Double(seeding));
						msg.add(new Double(lag));
						msg.add(new Double(primary));
						msg.add(new Double(secondary));
						msg.add(new Double(allconn));
						if(add)
							addNewMeasure(db+"*"+partsrvr, msg);
						ddTbl.put(db+"*"+partsrvr, ddval);
						counter++;
					}
					// counter is reset for each database, so this default row is added whenever
					// this database returned no link; val is still 0 then.
					if (counter == 0) {
							ArrayList msg=new ArrayList();
							msg.add(new Double(val));						
							msg.add(new Double(seeding));
							msg.add(new Double(lag));
							msg.add(new Double(primary));
							msg.add(new Double(secondary));
							msg.add(new Double(allconn));
							if(add){
									// Reported under the bare database name with val 0 and every
									// other value -5.0.
									addNewMeasure(db,msg);
							}
					}							
				}catch (Exception e) {
					logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance,e.toString());
					e.printStackTrace();
				}finally{
					closeRs(rs);
					closeStmt(st);
					closeConn(conn);
				}
			}				
		}catch(NumberFormatException e){
			printOut("Error while parsing values from resultSet "+((e.getMessage()).toString()));
			printOut("So adding defaultMeasure().......");
			addDefaultMeasure();
			return;
			
			
		}catch (Exception e) {
			// Any exception outside the per-database try, such as a failed version cast, reports
			// the default measure instead.
			e.printStackTrace();
			addDefaultMeasure();
			return;
			}
	}
}
