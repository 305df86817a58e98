/*
 * Counts active and inactive namespaces from getNameSpaceData and records one fieldSep-joined row
 * per namespace for detailed diagnosis. Rows go to nameSpacesArrayList or
 * inActiveNameSpacesArrayList by the inactive flag. EMCECSNSpceTest_DD reads those lists to add
 * its DD lines, and freeTest replaces them. The two counts are added as one keyless measure list
 * after the loop; with no data, two defaults are added instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNSpceTest extends EMCECSBase{
	
	private String 		logMessage 		= "";
	
	// detailed diagnosis rows for active and inactive namespaces
	public ArrayList nameSpacesArrayList = new ArrayList();
	/**
	 * Both lists are public and only appended to by debugComputeMeasures, so rows pile up across
	 * runs unless freeTest replaces them in between.
	 */
	public ArrayList inActiveNameSpacesArrayList = new ArrayList();
		
	public EMCECSNSpceTest(String[] args) {
		super(args);
				
	}
	
	/**
	 * Clears the detailed diagnosis lists.
	 */
	@Override
	public void freeTest() {
		
		nameSpacesArrayList = new ArrayList();
		inActiveNameSpacesArrayList = new ArrayList();
	}

	/**
	 * Standalone entry point: decrypts the value following "-password" and runs the test in debug mode.
	 */
	public static void main(String[] args) {
			
			// The value after the first "-password" is replaced by EgCrypt.decrypt's result before
			// the base constructor parses args.
			for(int i=0;i<args.length;i++){
				
				if(args[i].equalsIgnoreCase("-password")){
	
					args[i+1]=EgCrypt.decrypt(args[i+1]);
					break;
				}					
			}
			
			new EMCECSNSpceTest(args).debugComputeMeasures(new Hashtable(), true);
			
	}
	
	@Override
	public void computeMeasures(Hashtable state){
		
		debugComputeMeasures(state,false);
	}
	
	/**
	 * Counts active and inactive namespaces and collects their detailed diagnosis rows;
	 * in debug mode the measures are only printed.
	 */
	public void debugComputeMeasures(Hashtable state,boolean debug){
		
		String methodName="[debugComputeMeasures] :";
		
		// Kept as doubles so they go straight into the measure list as Double values.
		double activeNameSpacesCount=0;
		double inActiveNameSpacesCount=0;
		
		try{
			
			
			setData();
			
			
		}catch(Exception e){
			
        	e.printStackTrace();			
			printOutStackTrace(methodName+" Exception occured in setData()",e);			
		}
				
		try{
			Hashtable nameSpace_data = getNameSpaceData();
			
			if(nameSpace_data== null || nameSpace_data.isEmpty() || nameSpace_data.size() == 0) {
			    
				logMessage = methodName + "command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage ="";	
				
				ArrayList out_al = setDefaultValue(2);
				
				if(debug==false){
					
					addNewMeasure(out_al);
					
				}
				
				printOut(methodName+"No Data for this measure  ,Assinging default values ,Measure list :"+out_al);
				return;
			}
			
			printOut(methodName+"Measure from namespace info : "+ nameSpace_data);
			printOut(methodName+"Measure from namespace info size : "+ nameSpace_data.size());
			
			Enumeration enumeration=nameSpace_data.keys();
			
			if(enumeration!=null && enumeration.hasMoreElements()){
											
				while(enumeration.hasMoreElements()){
					
					String key=(String)enumeration.nextElement();
					
					// Each list needs at least nine String entries in the order read below. A
					// missing, short or non-String list throws, and the catch then skips the
					// measures entirely because they are only added after the loop.
					ArrayList outData = (ArrayList)nameSpace_data.get(key);
																	
					boolean inactive = getBooleanFromString((String)outData.get(0));
					
					printOut(methodName+"Inactive status\t    \t:"+inactive);
					
					String creation = (String)outData.get(1);
					
					long creationTime = convertStringToLong(creation);
					
					// The creation value is parsed as a long in milliseconds and reformatted by
					// convertMillSecondsToEGTimeStamp before it enters the row.
					creation = convertMillSecondsToEGTimeStamp(creationTime);//TimeStamp
					
					String replicationGroup = (String)outData.get(2);
					String namespace = (String)outData.get(3);
					boolean quotaEnabled = getBooleanFromString((String)outData.get(4));
					boolean default_cos = getBooleanFromString((String)outData.get(5));
					boolean compliance_enabled = getBooleanFromString((String)outData.get(6));
					String retention_class = (String)outData.get(7);
					String root_user_id = (String)outData.get(8);				
					
					replicationGroup = validateString(replicationGroup);
					namespace = validateString(namespace);
					retention_class = validateString(retention_class);
					root_user_id = validateString(root_user_id);
					
					// Row layout: key, creation time, replication group, quota flag, default cos
					// flag, compliance flag, retention class and root user id, each separated by
					// fieldSep.
					String nameSpaceData = key+fieldSep+creation+fieldSep+replicationGroup+fieldSep+quotaEnabled+fieldSep+default_cos+fieldSep+compliance_enabled+fieldSep+retention_class+fieldSep+root_user_id;
					
					if(inactive){
						
						inActiveNameSpacesCount++;
						
						inActiveNameSpacesArrayList.add(nameSpaceData);
						
					}else{
						
						activeNameSpacesCount++;
						
						nameSpacesArrayList.add(nameSpaceData);
					}				
				}
			}
			
			// Example: three namespaces with one marked inactive give [2.0, 1.0], with the active
			// count first.
			ArrayList out_al = new ArrayList();
						
			out_al.add(new Double(activeNameSpacesCount));
			out_al.add(new Double(inActiveNameSpacesCount));
			
			if(debug==false){
				
				addNewMeasure(out_al);
				
			}
			
			printOut(methodName+"Measure list :"+out_al);
			printOut(methodName+"All NameSpace DD List  :"+nameSpacesArrayList);
			
			if(inActiveNameSpacesCount > 0){
				
				printOut(methodName+"Inactive NameSpace Count  :"+inActiveNameSpacesCount);
				printOut(methodName+"Inactive NameSpace DD List  :"+inActiveNameSpacesArrayList);
			}
		} catch (Exception e) {
			
			e.printStackTrace();			
			printOutStackTrace(methodName+" Exception occured ",e);
			return;
		}
	}
}
