/*
 * Queries sys.databases through a connection to each listed database. Each returned row's state,
 * user access, read-only and standby columns are mapped to four numbers, reported under the name
 * column of that row. Because the key comes from the row and not from the connection, which names
 * get reported depends on what each connection's query returns. The same version gate as the other
 * Azure tests applies, with the same message throttle.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuDBStTest extends AzureBase {
    ArrayList dbList=null;
    private boolean checkSqlAzureVersion = true;
	private int msgLogCounter=0;
	private boolean isValidSqlAzureVersion=false;
    public SqlAzuDBStTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
		dbList=new ArrayList();
		dbList = getDBList(isMultipleDB);
    }
    public  void computeMeasures(Hashtable measureTable)
    {
         debugComputeMeasures(measureTable,true);
    }
    public void debugComputeMeasures(Hashtable measureTable,boolean add)
    {
        try{
			String sql="select name, user_access_desc, is_read_only, state_desc, is_in_standby from sys.databases";
			if(checkSqlAzureVersion){
				if(dbList == null || dbList.size() <=0) {
					logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);						
					return;
				}
				String currentDB = (String) dbList.get(0);
				ArrayList versionDetList = new ArrayList();
				versionDetList = getSqlAzureVersion(currentDB,reportingName+":"+targetHost+":"+portNo);
				// The flag is never reset, so after one passing check this gate stays open.
				if(versionDetList!=null && versionDetList.size()>0 && ((Double)(versionDetList.get(0))).doubleValue()>=12){
					isValidSqlAzureVersion=true;					
				}				
			}	
			if(!isValidSqlAzureVersion){
				if(msgLogCounter >3 || msgLogCounter ==0){	
					logToErrorFile("INFO",entity+" will run SQL AZURE VERSION 12 and above only ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
					msgLogCounter=0;
				}		
				msgLogCounter++;				
				return;
			}			
			Hashtable ddTable = new Hashtable();
			String dbname="";
			String state="";
			String access="";
			String readonly="";
			String standby="";
			Connection conn=null;
			Statement st=null;
			ResultSet rs=null;
			for(int i=0;i<dbList.size();i++)
			{
				try{ 
					String db = (String) dbList.get(i);
					conn =  getSqlAzureConnection(db);
					// A null connection or a failed statement skips to the next database; on the
					// last one it returns instead.
					if(conn==null){
						logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance);
						if(i==dbList.size()-1)
                          return;
						continue;
                    }
					try{
						st=conn.createStatement();
					}catch(Exception ex){
						logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance,ex.toString());
						closeStmt(st);
						closeConn(conn);
						if(i==dbList.size()-1)
                          return;
						continue;
					}
                    rs=st.executeQuery(sql);
					while(rs.next())
					{
						ArrayList msg=new ArrayList();
						dbname=rs.getString(1);
						access=rs.getString(2);
						readonly=rs.getString(3);
						state=rs.getString(4);
						standby=rs.getString(5);
						// Every value starts at -5 but is always overwritten by the mappings
						// below.
						double st1=-5;
						double rd=-5;
						double user=-5;
						double sb=-5;
						// ONLINE maps to 0, RESTORING 1, RECOVERING 2, RECOVERY_PENDING 3, SUSPECT
						// 4, EMERGENCY 5, OFFLINE 6, COPYING 7, and any other state to 8.
						if(state.equalsIgnoreCase("ONLINE"))
							st1=0;
						else if(state.equalsIgnoreCase("RESTORING"))
							st1=1;
                        else if(state.equalsIgnoreCase("RECOVERING"))
							st1=2;
						else if(state.equalsIgnoreCase("RECOVERY_PENDING"))
							st1=3;
						else if(state.equalsIgnoreCase("SUSPECT"))
							st1=4;
						else if(state.equalsIgnoreCase("EMERGENCY"))
							st1=5;
						else if(state.equalsIgnoreCase("OFFLINE"))
							st1=6;
						else if(state.equalsIgnoreCase("COPYING"))
							st1=7;
              		    else
							st1=8;
						
						// MULTI_USER maps to 1, SINGLE_USER to 2, and anything else to 3.
						if(access.equalsIgnoreCase("MULTI_USER"))
							user= 1;
                        else
							if(access.equalsIgnoreCase("SINGLE_USER"))
								user= 2;
							else
								user= 3;
						
						// rd is 0 only when the column text equals "true", ignoring case;
						// otherwise it is 1. A null column throws and is caught for this database.
						if(readonly.equalsIgnoreCase("true"))
							rd= 0;
						else
							rd= 1;			
						
						if(standby.equalsIgnoreCase("true"))
							sb= 0;
						else
							sb= 1;
						// Order in the list: state, access, read-only, standby.
						msg.add(new Double(st1));
						msg.add(new Double(user));
						msg.add(new Double(rd));
						msg.add(new Double(sb));
						
						String key=dbname;
						if(add)
							addNewMeasure(key, msg);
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
		}catch (Exception e) {
			logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance,e.toString());
			e.printStackTrace();
			}
	}
	/**
	 * Runs once without reporting, so only the logging and console output show the results.
	 */
	public static void main(String [] args){
		Hashtable ht= new Hashtable();
		SqlAzuDBStTest obj= new SqlAzuDBStTest(args);
		obj.debugComputeMeasures(ht,false);
	}
}
