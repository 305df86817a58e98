/*
 * Samples per-table create, delete, read and update counters by joining pub._TableStat to
 * pub._File, and turns the change since the previous sample into per-second rates. computeMeasures
 * builds a map from table name to counters on each run and diffs it against the map kept from the
 * last run. It then passes the resulting rows to four getMax helpers. Each helper reports the
 * first value of its descending sort as the measure and appends up to five formatted detail rows
 * to a public list, which ProTableIoTest_DD reads and freeTest resets. The first run has no
 * previous map, so it reports -5 for all four measures.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProTableIoTest extends ProgressBase {
	/**
	 * Separator placed between the columns of every detail row; it is shared by all instances and
	 * is filled by the first constructor that finds it empty.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object guarding the lazy fill of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Detail rows for the create measure, each being the table name, the value and three dashes
	 * joined by fieldSep; rows build up across runs until freeTest puts a new list in place.
	 */
	public ArrayList  createIoDDList=new ArrayList();
	public ArrayList  deleteIoDDList=new ArrayList();
	public ArrayList  readIoDDList=new ArrayList();
	public ArrayList  updateIoDDList=new ArrayList();
	/**
	 * Table name to the four-counter list from the last successful query; replaced with a clone of
	 * the current map at the end of each run that gets that far.
	 */
	private Hashtable prevTableIoHash= new Hashtable();
	
	public ProTableIoTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		// The outer test skips the lock once a separator is set, and the inner test stops a thread
		// that waited on the lock from fetching it a second time; an empty separator keeps the
		// test true, so later constructors fetch it again.
		if(fieldSep.length() == 0) {
			synchronized (sync0) {
				if(fieldSep.length() == 0)	
				fieldSep  =  new EgTesterInfo("agent").getDDSeparator1();	
			}
		}
	}

	// Override ProgressBase computeMeasures() method.
	@Override
	public void computeMeasures(Hashtable argTable) {
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
		try{
			
    		   // Every early return below still runs the finally block, so connMonitoring drops
    		   // this entity on every path.
    		   conn= getConnection();
    		   if(conn==null){
    			   logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo );
    			   return ;
    		   }
    		   
       			try {
       				st=conn.createStatement();
       			}catch (Exception ex){
       				logToErrorFile("Error : ",entity," Failed to create Statment targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
       				ex.printStackTrace();
       				closeStatement(st);
       				closeConnnection(conn);
       				return ;
       			}
			 

			 // Joins per-table statistics to file names on the table id, giving one row per table
			 // with its cumulative create, delete, read and update counts.
			 String tableIoQuery="select b.\"_File-Name\",a.\"_TableStat-Create\", a.\"_TableStat-Delete\",a.\"_TableStat-Read\",a.\"_TableStat-Update\"  from pub.\"_TableStat\" a ,pub.\"_File\" b where a.\"_TableStat-id\"= b.\"_File-Number\"";
			   
			  String currWalTranId ="";
				double  create_rec=0;
				double  delete_rec= 0;
				double  read_rec= 0;
				double  update_rec=0;
			  			   
			  double uploadcreateIo=0,uploaddeleteIo=0,uploadreadIo=0,uploadupdateIo=0;
				   System.out.println(entity+"::tableIoQuery:"+tableIoQuery);
			   
			   // Keyed by table name, so a name returned twice keeps only the counters of its last
			   // row.
			   Hashtable currTableIoHash= new Hashtable();
			   rs = st.executeQuery(tableIoQuery);
					while(rs.next())
					{
			           String tableName         =       rs.getString(1);
			           create_rec      =       rs.getDouble(2);
			           delete_rec      =       rs.getDouble(3);
			           read_rec        =       rs.getDouble(4);
			           update_rec      =       rs.getDouble(5);
					   
					   // Counter order is create, delete, read, update; the diff code below reads
					   // the same indexes 0 to 3.
					   ArrayList tabIoList = new ArrayList();
					   tabIoList.add(new Double(create_rec));
					   tabIoList.add(new Double(delete_rec));
					   tabIoList.add(new Double(read_rec));
					   tabIoList.add(new Double(update_rec));
					   
					   currTableIoHash.put(tableName,tabIoList);
					}
					
					// Resources are released before the diffing starts; the finally block calls
					// the same close helpers again.
					closeResultSet(rs);
					closeStatement(st);
					closeConnnection(conn);
							
                   // An empty result adds no measure at all and leaves prevTableIoHash empty for
                   // the next run.
                   if(currTableIoHash!=null && currTableIoHash.size()>0){
					   // With no previous sample there is nothing to diff against, so the else
					   // branch reports -5 for every measure.
					   if(prevTableIoHash!=null && prevTableIoHash.size()>0){
							ArrayList tableIoDetList= new ArrayList();
						   
							for(Enumeration e = currTableIoHash.keys(); e.hasMoreElements() ;){
								String tableInfo=(String)e.nextElement();
								ArrayList currTabIoList = (ArrayList) currTableIoHash.get(tableInfo);
								ArrayList prevTabIoList = (ArrayList) prevTableIoHash.get(tableInfo);
								System.out.println(entity+"::info:"+tableInfo);
								System.out.println(entity+"::currTabIoList:"+currTabIoList);
								System.out.println(entity+"::prevTabIoList:"+prevTabIoList);
								
								
								// A table first seen in this run has no baseline and is left out
								// of the detail rows until the next run.
								if(prevTabIoList==null || prevTabIoList.size()==0){
									continue;
								}
								
							
							    double create_dif=0;
							    double delete_dif=0;
							    double read_dif=0;
							    double update_dif=0;
							   
							    double currcreate_rec=0;
							    double currdelete_rec=0;
							    double currread_rec=0; 
							    double currupdate_rec=0;
							   
							    double prevcreate_rec=0;
							   double prevdelete_rec=0; 
							   double prevread_rec=0; 
							   double prevupdate_rec=0;
							   
							   ArrayList tableIoDetail= new ArrayList();
									   
							   currcreate_rec= ((Double)currTabIoList.get(0)).doubleValue();
							   currdelete_rec= ((Double)currTabIoList.get(1)).doubleValue();
							   currread_rec= ((Double)currTabIoList.get(2)).doubleValue();
							   currupdate_rec= ((Double)currTabIoList.get(3)).doubleValue();
							   
							   prevcreate_rec=((Double)prevTabIoList.get(0)).doubleValue();
							   prevdelete_rec=((Double)prevTabIoList.get(1)).doubleValue();
							   prevread_rec=((Double)prevTabIoList.get(2)).doubleValue();
							   prevupdate_rec=((Double)prevTabIoList.get(3)).doubleValue();
							   
							   // Example: a create count of 150 now and 100 before, with
							   // timeSinceLastTest 10, gives 5.0; a count that fell gives -5.
							   create_dif = getDiffMeasure(currcreate_rec,prevcreate_rec);
							   delete_dif = getDiffMeasure(currdelete_rec,prevdelete_rec);
							   read_dif = getDiffMeasure(currread_rec,prevread_rec);
							   update_dif = getDiffMeasure(currupdate_rec,prevupdate_rec);
							   
							   // Row layout is the name followed by the create, delete, read and
							   // update rates; the getMax helpers read indexes 1 to 4 of it.
							   tableIoDetail.add(tableInfo);
							   tableIoDetail.add(new Double(create_dif));
							   tableIoDetail.add(new Double(delete_dif));
							   tableIoDetail.add(new Double(read_dif));
							   tableIoDetail.add(new Double(update_dif));
							   
							   tableIoDetList.add(tableIoDetail);
							   				
							}			
							 System.out.println(entity+"::tableIoDetList:"+tableIoDetList);
						
			               uploadcreateIo=0;
				           uploaddeleteIo=0;
			               uploadreadIo=0;
				           uploadupdateIo=0;	   
				
						    double createTrend=0;
						    double deleteTrend= 0;
						    double readTrend= 0;
						    double updateTrend=0;
						   
						   
							// Each call sorts the same list and appends to its own detail list; a
							// helper that throws returns -5 for its own measure only.
							createTrend=getMaxCreateRate(tableIoDetList);
							deleteTrend=getMaxDeleteRate(tableIoDetList);
							readTrend=getMaxReadRate(tableIoDetList);
							updateTrend=getMaxUpdateRate(tableIoDetList);
				  
				   
							ArrayList measureList= new ArrayList();
							measureList.add(new Double(createTrend));
							measureList.add(new Double(deleteTrend));
							measureList.add(new Double(readTrend));
							measureList.add(new Double(updateTrend));
							System.out.println(entity+"::measureList:"+measureList);
		
							// Four values are passed, in create, delete, read, update order.
							addNewMeasure(measureList);	   	
						}else{
							ArrayList measureList= new ArrayList();
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							
							addNewMeasure(measureList);
						}
                   }	
				// Reached only when nothing above threw; after a failed query the previous
				// baseline stays in place.
				prevTableIoHash = (Hashtable)currTableIoHash.clone();
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString()); 
		}finally{
			closeResultSet(rs);
			closeStatement(st);
			closeConnnection(conn);
			connMonitoring.remove(entity);
		}
		
	} // end of computeMeasure.
	
	/**
	 * Sorts the per-table rows descending with EgSorter on key 2 and returns the create value
	 * (index 1) of the first row, or 0 for an empty list. For each of the first five rows whose
	 * create value is positive it appends a detail row such as the name, 2.5 and three dashes to
	 * createIoDDList. An exception makes the result -5, and any rows already appended stay in the
	 * list.
	 */
	private double getMaxCreateRate(ArrayList tableIoList){ 
	        double maxCreateRate=0;
		    try{
				ArrayList sortedList = (ArrayList) new EgSorter(tableIoList,5).sort(2,"Double","desc");
			    System.out.println("sortList"+sortedList);
		break1:{			
				if(sortedList!=null && sortedList.size()>0){
		                   String  tableName ="";
		                   double  createVal =0;
		                   String  finalTabInfo ="";
					
						// The i != 5 test caps the detail rows at five per run.
						for(int i=0;i<sortedList.size()&& i != 5;i++){
									 
								 ArrayList tableIoList1=(ArrayList)sortedList.get(i);
								  tableName=(String)tableIoList1.get(0);
						          createVal=((Double)tableIoList1.get(1)).doubleValue();
							      
								  // Taken from row 0 even when it is zero or negative, so a list
								  // whose top value is -5 reports -5.
								  if(i==0){
									  maxCreateRate=createVal;               
								  }		
							 
								
							      // Zero and -5 rates get no detail row.
							      if(createVal > 0){
										finalTabInfo=tableName+fieldSep+createVal+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
									   	createIoDDList.add(finalTabInfo);
									}
						}
				}
				
		
		}//end of break1
				
			}catch(Exception ex){
				ex.printStackTrace();
			    maxCreateRate=-5;

			}	
                                       	
                                        
		    return maxCreateRate;
	}
	
    /**
     * Same flow as getMaxCreateRate, sorting on key 3 and reading the delete rate at index 2,
     * which fills the second value column of the rows in deleteIoDDList.
     */
    private double getMaxDeleteRate(ArrayList tableIoList){ 
	        double maxDeleteRate=0;
		    try{
				ArrayList sortedList = (ArrayList) new EgSorter(tableIoList,5).sort(3,"Double","desc");
			    System.out.println("sortList"+sortedList);
		break1:{			
				if(sortedList!=null && sortedList.size()>0){
                  String  tableName ="";
                  double  deleteVal =0;
                  String   finalTabInfo ="";
					
						for(int i=0;i<sortedList.size()&& i != 5;i++){
									 
								 ArrayList tableIoList1=(ArrayList)sortedList.get(i);
								  tableName=(String)tableIoList1.get(0);
						          deleteVal=((Double)tableIoList1.get(2)).doubleValue();
							      
								  if(i==0){
									  maxDeleteRate=deleteVal;               
								  }		
								  
								  if(deleteVal > 0){										
										finalTabInfo=tableName+fieldSep+"-"+fieldSep+deleteVal+fieldSep+"-"+fieldSep+"-";		
									   	deleteIoDDList.add(finalTabInfo);
									}
						}
				}
				
		
		}//end of break1
				
			}catch(Exception ex){
				ex.printStackTrace();
			    maxDeleteRate=-5;

			}	
                                       	
                                        
		    return maxDeleteRate;
	}
	
	
    /**
     * Same flow as getMaxCreateRate, sorting on key 4 and reading the read rate at index 3, which
     * fills the third value column of the rows in readIoDDList.
     */
    private double getMaxReadRate(ArrayList tableIoList){ 
	        double maxReadRate=0;
		    try{
				ArrayList sortedList = (ArrayList) new EgSorter(tableIoList,5).sort(4,"Double","desc");
			    System.out.println("sortList"+sortedList);
		break1:{			
				if(sortedList!=null && sortedList.size()>0){
                  String  tableName ="";
                  double  readVal =0;
                  String  finalTabInfo ="";
                  
					
						for(int i=0;i<sortedList.size()&& i != 5;i++){
									 
								 ArrayList tableIoList1=(ArrayList)sortedList.get(i);
								  tableName=(String)tableIoList1.get(0);
						          readVal=((Double)tableIoList1.get(3)).doubleValue();
							      
								  if(i==0){
									  maxReadRate=readVal;               
								  }		
								
								  if(readVal > 0){
										finalTabInfo=tableName+fieldSep+"-"+fieldSep+"-"+fieldSep+readVal+fieldSep+"-";	
									   	readIoDDList.add(finalTabInfo);
									}
						}
				}
				
		
		}//end of break1
				
			}catch(Exception ex){
				ex.printStackTrace();
			    maxReadRate=-5;

			}	
                                     	
                                        
		    return maxReadRate;
	}
	
    /**
     * Same flow as getMaxCreateRate, sorting on key 5 and reading the update rate at index 4,
     * which fills the last column of the rows in updateIoDDList.
     */
    private double getMaxUpdateRate(ArrayList tableIoList){ 
	        double maxUpdateRate=0;
		    try{
				ArrayList sortedList = (ArrayList) new EgSorter(tableIoList,5).sort(5,"Double","desc");
			    System.out.println("sortList"+sortedList);
		break1:{			
				if(sortedList!=null && sortedList.size()>0){
	                  String  tableName ="";
	                  double  updateVal =0;
	                  String  finalTabInfo ="";
					
						for(int i=0;i<sortedList.size()&& i != 5;i++){
									 
								 ArrayList tableIoList1=(ArrayList)sortedList.get(i);
								  tableName=(String)tableIoList1.get(0);
						          updateVal=((Double)tableIoList1.get(4)).doubleValue();
							  
								  if(i==0){
									  maxUpdateRate=updateVal;               
								  }		
								
								  if(updateVal > 0){									
									    finalTabInfo=tableName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+updateVal;	
									   	updateIoDDList.add(finalTabInfo);
								  }
						}
				}
				
		
		}//end of break1
				
			}catch(Exception ex){
				ex.printStackTrace();
			    maxUpdateRate=-5;

			}	                   	
                                        
		    return maxUpdateRate;
	}
	
	/**
	 * Returns the change from prevVal to currVal divided by timeSinceLastTest, or -5 when currVal
	 * is negative or below prevVal. A zero change, or a positive one while timeSinceLastTest is
	 * not positive, is returned unscaled; for example 150 and 100 with a time of 10 give 5.0,
	 * while 100 and 100 give 0.
	 */
	private double getDiffMeasure(double currVal,double prevVal){
		   
		double measure=-5;
		if(currVal>=0 && currVal >= prevVal){
			measure=currVal-prevVal;
		}
		
		if ( measure > 0  && timeSinceLastTest > 0 ){
			measure = measure/timeSinceLastTest;
		}
		
		return measure;
	}
	   
	
	@Override
	public void freeTest(){
		  createIoDDList =new ArrayList();
		  deleteIoDDList =new ArrayList();
		  readIoDDList    =new ArrayList();
		  updateIoDDList =new ArrayList();
		 
		  
	}
	
  /**
   * Runs a single sample; with no previous snapshot it can only add -5 measures.
   */
  public static void main(String args[]){
       Hashtable cacheHash= new Hashtable();
       ProTableIoTest progressobj= new ProTableIoTest(args);
       progressobj.computeMeasures(cacheHash);
   } 
}
