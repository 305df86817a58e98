/*
 * Polls the NameNode JMX endpoint and reports twelve capacity and load measures per run.
 * getNameNodeData reads three beans (FSNamesystemState, FSNamesystem and NameNodeInfo), converts
 * storage figures to terabytes, and returns them as one ordered list under the key "Host".
 * computeMeasures copies that list and replaces index 10 with a difference against the list kept
 * from the previous run in prevNNList. The first run of an object reports -5 there, so a real
 * value needs at least two runs on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpNameNodeTest extends HadoopBase {
   
    /**
     * Holds the raw list from the last successful parse, taken before index 10 is replaced, so
     * differences are always between raw readings.
     */
    private ArrayList prevNNList=new ArrayList();
    private boolean isFirstTime=true;
    public HdpNameNodeTest(String args[]) {
        super(args);
    }   
    
    public void computeMeasures(Hashtable ht) {
         try
         {
               String methodName="[computeMeasures] : ";
 
               
               String jsonOutput=getJSONDataFromURL("jmx",targetHost,nameNodeWebPortNo,userNameNN);
               if(jsonOutput==null || jsonOutput.trim().length()==0){
                     logMessage=methodName + "Response for method is null or empty ,Could not proceed further ,So test returning";
                     printOut(logMessage,debug);
                     putWarningMessageToLogfile(logMessage);
                     logMessage="";
                     return;
               }
              
               Hashtable getMeasureDataHash= getNameNodeData(jsonOutput);     
               System.out.println(entity+" getMeasureDataHash::" + getMeasureDataHash);    
               
               ArrayList measureList= new ArrayList();
               
               // Empty input or a parse failure ends here: every measure is -5 and prevNNList is
               // left unchanged.
               if(getMeasureDataHash==null || getMeasureDataHash.isEmpty() || getMeasureDataHash.size()==0){
                     ArrayList list= new ArrayList();
                     for(int i=0;i<measureCount;i++){
                           list.add(new Double(-5));                     
                     }
                     addNewMeasure(list);
                     logMessage=methodName+"getMeasureDataHash is empty, passing default measures ";
                     printOut(logMessage,debug);
                     putWarningMessageToLogfile(logMessage);
                     logMessage="";
                     return;
               }
               
               if(getMeasureDataHash.containsKey("Host")){
   					  
   					measureList=(ArrayList)getMeasureDataHash.get("Host");
   					
   					if(measureList!=null && measureList.size() >0){
   					
   						ArrayList nnList=new ArrayList();
   						// Working on a copy keeps measureList's raw index-10 value for prevNNList.
   						nnList=(ArrayList)measureList.clone();
   						
   						// the measure at index 10 is reported as the change since the previous run
   						if(isFirstTime){
   							isFirstTime=false;
   							nnList.set(10,new Double(-5));
   							
   						}else if(prevNNList!=null && prevNNList.size() >0){
   							double diff=0;
   							double totalCurrentBlocks=0;
   							double totalPrevBlocks=0;
   							
   							// Index 10 is the StaleDataNodes reading; e.g. 3 now and 1 last run
   							// are passed to getDiff as (3, 1).
   							double prevBlocks=((Double)prevNNList.get(10)).doubleValue();
   							double currBlocks=((Double)measureList.get(10)).doubleValue();
   							diff=getDiff(currBlocks,prevBlocks);
   								
   							nnList.set(10, new Double(diff));
   							
   						}						
						
						System.out.println(entity+" MeasureList::"+nnList);						
						addNewMeasure(nnList);
						
   					}
   				}   				
   				// Saved whenever the parse produced data, whether or not a measure was added.
   				prevNNList=(ArrayList)measureList.clone();

                    
         }catch(Exception ex){
               ex.printStackTrace();      
               logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, ex.toString());
         }
    }
    

    
    /**
     * Beans that are missing leave their values at 0. If an exception occurs before the list is
     * stored, the table is empty and computeMeasures takes the -5 path.
     */
    private  Hashtable getNameNodeData(String fsOutput) {
        if(fsOutput==null || fsOutput.trim().length()==0){
                return null;
        }

        Hashtable output= new Hashtable();
        String methodName="[getNameNodeData] : ";

        	
        	String values="";
        	
        	
            try{

                JSONParser parser=new JSONParser();
                Object obj=parser.parse(fsOutput);
                JSONObject jsonObject=(JSONObject)obj;
                JSONArray tabularData=(JSONArray)jsonObject.get("beans");
                JSONArray jArr=null;
                double csUsed=0;
                double csFree=0;
                double csCapacity=0;
                double nonDfsUsed=0;
                double cacheCapacity=0;
                double cacheUsed=0;
                double totalLoad=0;
                double totalFiles=0;
                double yarnLostNodes=0;
                double dfsDeadNodes=0;
                double lockQ=0;
                
                boolean fsFlag=false;
                boolean dFlag=false;
                int fCount=0;

	            for(int i=0; i < tabularData.size(); i++){
	            	JSONObject tabularDataObj = (JSONObject) tabularData.get(i);
	            	 	            	
	            	values="name";
	            	String valuek=getValueFromJSONObject(tabularDataObj,values);

	            	
	            	if(valuek.equalsIgnoreCase("Hadoop:service=NameNode,name=FSNamesystemState")){
	            		
	            		values="tag.Hostname";	            		
	            		String hostname=getValueFromJSONObject(tabularDataObj,values);
	            		hostname=hostname.trim();
	            		
	            		values="VolumeFailuresTotal";
    					String volumesFailed=getValueFromJSONObject(tabularDataObj,values);
    					// VolumeFailuresTotal is kept in dfsDeadNodes and reported at index 9.
    					dfsDeadNodes=getDoubleValue(volumesFailed);
    					
    					fCount=1;
    					
	            		
	            	}else if(valuek.equalsIgnoreCase("Hadoop:service=NameNode,name=FSNamesystem")){
	            		
	            		values="tag.Hostname";	            		
	            		String hostname=getValueFromJSONObject(tabularDataObj,values);
	            		hostname=hostname.trim();
	            		
	            		values="CapacityTotalGB";
    					csCapacity=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
    					
    					values="CapacityUsedGB";
    					csUsed=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
    					
    					values="CapacityRemainingGB";
    					csFree=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
    					
    					values="TotalLoad";
    					totalLoad=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
    					
    				    values="CapacityUsedNonDFS";
						nonDfsUsed=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
    					
						values="TotalFiles";
						totalFiles=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));	
						
						values="StaleDataNodes";
						// StaleDataNodes is kept in yarnLostNodes and reported at index 10, the
						// value diffed in computeMeasures.
						yarnLostNodes=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
						
						values="LockQueueLength";
						lockQ=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));	
						
						fsFlag=true;
						
						
	            	}else if(valuek.equalsIgnoreCase("Hadoop:service=NameNode,name=NameNodeInfo")){
	            		
	            		values="CacheCapacity";
	            		cacheCapacity=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
	            		
	            		values="CacheUsed";
	            		cacheUsed=getDoubleValue(getValueFromJSONObject(tabularDataObj,values));
	            		
	            		dFlag=true;	            		
	            		
	            	}
	            	
	            	// fCount is set only by FSNamesystemState, fsFlag by FSNamesystem and dFlag by
	            	// NameNodeInfo, so the scan stops once all three beans are seen.
	            	if(fCount==1 && fsFlag && dFlag){
	            		break;	
	            	}
	            	
	            }	            	             		    	            
				    
				    
				 // capacity metrics..
					
			   double coreStorageCapacityTB=convertGBtoTB(csCapacity);
		       double coreStorageUsedTB=convertGBtoTB(csUsed);
		       double coreStorageFreeTB=convertGBtoTB(csFree);
		       double coreStorageUsedPercent=0;
				    
			   // E.g. a capacity of 2048 GB and 512 GB used give 2 TB, 0.5 TB and 25%; zero
			   // capacity leaves 0% rather than dividing by zero.
			   if(coreStorageCapacityTB>0){
			      coreStorageUsedPercent=coreStorageUsedTB/coreStorageCapacityTB*100.0;
			   } 			      			  	    
			   		   		   
			   
			   // nondfsused, bytes to TB
				    
			   System.out.println("nonDfsUsedGB::"+nonDfsUsed);
			   
			   if(nonDfsUsed>0){
					// Divides by 1024 to the fourth power, so 1099511627776 becomes 1.0; values of
					// zero or below are left unchanged.
					nonDfsUsed=nonDfsUsed/(1024*1024*1024.0*1024.0);
			   }
				    
			   System.out.println("nonDfsUsedGB::"+nonDfsUsed);
			   
			   // Insertion order fixes the measure indexes: 0–3 capacity, used and free TB and
			   // used %, 4 non-DFS TB, 5–6 cache capacity and used, 7 total load, 8 total files, 9
			   // volume failures, 10 stale nodes, 11 lock queue length.
			   ArrayList list= new ArrayList();
			   		   			
				// cs capacity metrics				
				list.add(new Double(coreStorageCapacityTB));
				list.add(new Double(coreStorageUsedTB));
				list.add(new Double(coreStorageFreeTB));
				list.add(new Double(coreStorageUsedPercent));
				list.add(new Double(nonDfsUsed));
				
				list.add(new Double(cacheCapacity));
				list.add(new Double(cacheUsed));
				list.add(new Double(totalLoad));
				list.add(new Double(totalFiles));
				list.add(new Double(dfsDeadNodes));
				list.add(new Double(yarnLostNodes));
				list.add(new Double(lockQ));
				
				output.put("Host",list);
            }catch(Exception e){
                logMessage=methodName+"Exception happened while  parsing the outputs :";
                printOutStackTrace(logMessage,e);
                logMessage="";              
                e.printStackTrace();
            }
            printOut( methodName  +"  Output Hashtable :"+output);
			
            return output;
        }
    

   
    /**
     * Returns 0 for zero or negative input, otherwise GB divided by 1024; e.g. 1536 becomes 1.5.
     */
    private double convertGBtoTB(double d1){
		 double d2=0;
		 if(d1 >0){
		    d2=d1/1024.0;
		  }
		 return d2;
		 
	   }
    
   
    /**
     * Runs five polls 20 seconds apart, so the runs after the first take the index-10 difference
     * branch.
     */
    public static void main(String[] s){
            EgTest obj = new HdpNameNodeTest(s);
            Hashtable h = new Hashtable();
            for(int i=0;i<5;i++){
            try{
                obj.computeMeasures(h);
                Thread.sleep(20 * 1000);
            }catch(Exception e){}
            }
    }

   
}
