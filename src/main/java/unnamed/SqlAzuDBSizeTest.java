/*
 * For each listed database, reads every data, log and filestream file and reports six numbers
 * under "db*Datafile", "db*Logfile" or "db*Filestream". The numbers are allocated, used and
 * maximum size in GB, free space and free percent against the maximum, and the growth rate of used
 * size. prevMeasTbl carries each key's used size from one run to the next. isFirstTime keeps
 * growth at 0 during the first full pass.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuDBSizeTest extends AzureBase {
    ArrayList dbList=null;
	boolean isFirstTime=true;
	Hashtable prevMeasTbl=new Hashtable();
	
	private boolean checkSqlAzureVersion = true;
	private int msgLogCounter=0;
	private boolean isValidSqlAzureVersion=false;
	
    public SqlAzuDBSizeTest(String args[]){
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
		// The SQL turns 8 KB page counts into MB. The used column is one uncorrelated sum over the
		// whole database, so every file row of a database gets the same used value.
		String sql="select file_id,type_desc,name,physical_name,state_desc,(size*8)/1024 db_allocated_size_MB,(max_size*8)/1024 db_maximum_size_MB,(growth*8)/1024 db_autogrowth_size_MB,(SELECT SUM(reserved_page_count)*8.0/1024 FROM sys.dm_db_partition_stats) db_used_size_MB from sys.database_files;";
		
        try{
				if(checkSqlAzureVersion){
					if(dbList == null || dbList.size() <=0) {
						logToErrorFile("Error  :",entity,"Failed to find the SQL Azure version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);						
						return;
					}
					String currentDB = (String) dbList.get(0);
					ArrayList versionDetList = new ArrayList();
					versionDetList = getSqlAzureVersion(currentDB,reportingName+":"+targetHost+":"+portNo);
					// Runs are gated on a version of 12 or above from the first database, checked
					// on every call.
					if(versionDetList!=null && versionDetList.size()>0 && ((Double)(versionDetList.get(0))).doubleValue()>=12){
						isValidSqlAzureVersion = true;					
					}				
				}	
				if(!isValidSqlAzureVersion){
					// The message is logged on calls 1, 5, 9 and so on; the counter resets after
					// passing 3.
					if(msgLogCounter >3 || msgLogCounter ==0){	
						logToErrorFile("INFO",entity+" will run SQL AZURE VERSION 12 and above only ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
						msgLogCounter=0;
					}		
					msgLogCounter++;				
					return;
				}	
				Connection conn=null;
                Statement st=null;
                ResultSet rs=null;
				for(int j=0;j<dbList.size();j++)
				{
					try{
							String db = (String) dbList.get(j);
							conn  = getSqlAzureConnection(db);
                            if(conn==null){
								logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance);								
								// A failure on the last database returns before isFirstTime is
								// cleared, so the next run still reports growth as 0.
								if(j==dbList.size()-1)
                                return;
								continue;
                            }
							try{
							st=conn.createStatement();
							}catch(Exception ex){
								logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance,ex.toString());
								closeStmt(st);
								closeConn(conn);
								if(j==dbList.size()-1)
                                return;
								continue;
							}							
                            rs=st.executeQuery(sql);
							String type="";
							String allocated="";
							String max="";
							String usedsize="";
							String key="";
							while(rs.next())
							{
								type=rs.getString(2);
								allocated=rs.getString(6);
								max=rs.getString(7);
								usedsize=rs.getString(9);
								// File types other than ROWS, LOG and FILESTREAM are skipped
								// without reporting.
								if(type.equalsIgnoreCase("ROWS"))
									key=db+"*Datafile";
								else
									if(type.equalsIgnoreCase("LOG"))
										key=db+"*Logfile";
									else
										if(type.equalsIgnoreCase("FILESTREAM"))
											key = db+"*Filestream";
										else continue;
								ArrayList msg=new ArrayList();
								System.out.println(entity+" :key:"+key);
								System.out.println(entity+" :allocated:"+allocated);
								System.out.println(entity+" :maximum:"+max);
								// The query's MB values are divided by 1024 to give GB, rounded to
								// 3 places and parsed back; for example, 2048 MB becomes 2.0.
								double alloc=Double.parseDouble(round(Double.parseDouble(allocated)/(1024),3));
								double maxi=Double.parseDouble(round(Double.parseDouble(max)/(1024),3));
								double used=Double.parseDouble(round(Double.parseDouble(usedsize)/(1024),3));
								System.out.println(entity+" :max:"+maxi);
								System.out.println(entity+" :usedSize:"+used);

								// A zero allocation forces used to 0, which in turn makes growth
								// -5.
								if(alloc==0)
									used=0;
								double freeSpaceMB=0;
								double freeSpaceInPercent=0;
								// Without a positive maximum, both free values are -5. For
								// example, with max 10 and used 2.5, free is 7.5 and free percent
								// is 75.0.
								if(maxi>0){
									freeSpaceMB=maxi-used;
									System.out.println(entity+" :freeSpaceFrmMax:"+freeSpaceMB);								
									freeSpaceInPercent = Double.parseDouble(round((freeSpaceMB/maxi)*(double)100,3));
									System.out.println(entity+" :freeSpacePercent:"+freeSpaceInPercent);	
								}
								else{
									freeSpaceMB=-5;
									freeSpaceInPercent=-5;
								}
								
								
								double growth=0;
								double del=0;
								double prevUsed=0;
								// A key not seen before has prevUsed 0, so on a later run its
								// whole used size counts as growth.
								if((prevMeasTbl.containsKey(key)))
									
									prevUsed =((Double)prevMeasTbl.get(key)).doubleValue(); 
				
								// Used 0 or a drop in used gives -5. Otherwise growth is the
								// change divided by timeSinceLastTest after the first run. For
								// example, a change from 2.0 to 2.5 over 5 gives 0.1, and an
								// unchanged value gives 0.
								if(used==0)
									growth=-5;
								else
								{
									del=used-prevUsed;
									if(del==0)
										growth=0;
									if(del<0)
										growth=-5;
									else
										if(prevUsed>used)
											growth=-5;
										else
											if(!isFirstTime)
												growth=Double.parseDouble(round(del/timeSinceLastTest,3));
								}
								msg.add(new Double(alloc));						
								msg.add(new Double(used));
								msg.add(new Double(maxi));
								msg.add(new Double(freeSpaceMB));
								msg.add(new Double(freeSpaceInPercent));
								msg.add(new Double(growth));
													
								printOut("Info : "+key+" and its measureList : "+msg);
								if(add)
									addNewMeasure(key, msg);
								// Stored only after growth is computed, so the next run compares
								// against this run's value.
								prevMeasTbl.put(key, new Double(used));
							}
				}
				catch (Exception e) 
				{
					logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance,e.toString());
					e.printStackTrace();
				}
				finally{
					closeRs(rs);
					closeStmt(st);
					closeConn(conn);
				}				
			}
			// Reached only when the loop finishes without returning early.
			isFirstTime=false;
		}catch (Exception e) 
		{
			logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance,e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Two runs 3 seconds apart without reporting, so the second run goes through the growth path.
	 */
	public static void main(String [] args) throws InterruptedException{
		Hashtable ht= new Hashtable();
		SqlAzuDBSizeTest obj= new SqlAzuDBSizeTest(args);
		obj.debugComputeMeasures(ht,false);
		Thread.sleep(3000);
		obj.debugComputeMeasures(ht,false);
	}
}
