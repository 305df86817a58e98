/*
 * Builds one numeric measure row per named template from the "TemplateOutput:" list that
 * collectMeasures() puts in measureHashTable under reportingName. Each row carries enabled state,
 * default flag, refresh type, memory, cores, max and min, and fields that are absent or unparsable
 * stay -5. Alongside each row, the template's raw field table is kept in template_DD under the
 * same name. template_DD is emptied at the start of each computeMeasures run and by freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * this class collects all the core measures for:<br>
 * <ul>
 * <li style='list-style-type:circle;'>Template details
 * </ul>
 */
public class VDIBoxTempDetTest extends VDIinBoxTestBase{

    /**
     * Maps each processed template name to that template's raw field table from the latest run.
     */
    public Hashtable template_DD = new Hashtable();

	/**
	 * constructor
	 */
	public VDIBoxTempDetTest(String []args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest(){
		// Replaces the map with an empty one, dropping the tables held from the last run.
		template_DD = new Hashtable();
	}

	/**
	  * initiates creating the measure values
	  * @param hashTable not used; the data is read from measureHashTable<br>
	  */
	public void computeMeasures(Hashtable hashTable){

		String measureName = "";
		double present = -5;
		double isDefault = -5;
		double type = -5;
		double mem = -5;
		double cores = -5;
		double max = -5;
		double min = -5;
		// Cleared before any early return, so a run that finds no templates leaves the map empty
		// instead of stale.
		template_DD = new Hashtable();

		try {
			collectMeasures();
			if (measureHashTable == null || measureHashTable.size() == 0){
				return;
			}

			if (!measureHashTable.containsKey("TemplateOutput:"+reportingName)){
				return;
			}
			ArrayList templates = (ArrayList)measureHashTable.get("TemplateOutput:"+reportingName);
			if (templates == null || templates.size() ==0){
				return;
			}
			int count = templates.size();
			for (int i=0;i<count;i++){
		       Hashtable data = (Hashtable)templates.get(i);
		       if (data == null || data.size() ==0){
		        	continue;
		        }
			   // Resetting for each template keeps values from the previous template out of this
			   // row.
			   measureName = "";
			   present = -5;
			   isDefault = -5;
			   type = -5;
			   mem = -5;
			   cores = -5;
			   max = -5;
			   min = -5;

			   Enumeration keys = data.keys();
			   while (keys.hasMoreElements()){
			   	  String key = (String)keys.nextElement();
				  if (key == null || key.trim().length() == 0){
				  	  continue;
			      }
			      key = key.trim();
				  String tmpValue = (String)data.get(key);
				  if (tmpValue == null || tmpValue.trim().length() == 0){
				  	  continue;
				  }
				  tmpValue = tmpValue.trim();
				  if (key.equalsIgnoreCase("name")){
				  	  measureName = findAndReplaceAllString(tmpValue);
				  }else if (key.equalsIgnoreCase("default")){
				  	  // Only "yes", ignoring case, gives 1. Any other non-blank value gives 0.
				  	  if (tmpValue.equalsIgnoreCase("yes")){
				  	  	  isDefault = 1;
				  	  }else{
				  	  	  isDefault = 0;
				 	 }
				  }else if (key.equalsIgnoreCase("mem")){
				  	  try{
				  	  	  mem = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	  	  mem = -5;
				  	  }
				  }else if (key.equalsIgnoreCase("cores")){
				  	  try{
				  	  	  cores = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	       cores = -5;
				  	   }
				  }else if (key.equalsIgnoreCase("policy.refresh")){
				  	  // The known policies map to 2, 3, 4 and 1. Any other value leaves type
				  	  // unchanged.
				  	  if (tmpValue.equalsIgnoreCase("never")){
				  	  	  type = 2;
				  	  }else if (tmpValue.equalsIgnoreCase("scheduled")){
                              type = 3;
                          }else if (tmpValue.equalsIgnoreCase("scheduledlogout")){
                          	  type = 4;
                          }else if (tmpValue.equalsIgnoreCase("logout") || tmpValue.equalsIgnoreCase("onlogout")){
                          	  type = 1;
                          }
				  }else if (key.equalsIgnoreCase("status")){
				  	  // An enabled status sets type to 1 only when policy.refresh has not set it,
				  	  // so the result does not depend on Hashtable order.
				  	  if (tmpValue.equalsIgnoreCase("ENABLED")){
				  	  	  if (type == -5){
				  	  	  	  type = 1;
				  	  	  }
				  	  	  present = 1;
				  	  }else{
				  	  	  present = 0;
				  	   }
				  }else if (key.equalsIgnoreCase("max")){
				  	  try{
				  	  	  max = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	  	  max = -5;
				  	  }
				  }else if (key.equalsIgnoreCase("min")){
				  	  try{
				  	  	  min = Double.parseDouble(tmpValue);
				  	  }catch(Exception e){
				  	  	  min = -5;
				  	  }
				  }
			   } //while templateDetails
			   // An unnamed template gets neither a row nor a template_DD entry.
			   if (measureName == null || measureName.trim().length() <= 0){
			   	   continue;
			   }

			   ArrayList tmp = new ArrayList();

			   // This seven-value order is the order of the measures.
			   tmp.add(new Double(present));
			   tmp.add(new Double(isDefault));
			   tmp.add(new Double(type));
			   tmp.add(new Double(mem));
			   tmp.add(new Double(cores));
			   tmp.add(new Double(max));
			   tmp.add(new Double(min));
			   // Two templates with the same processed name leave only the later table in the map,
			   // keyed like the row.
			   template_DD.put(measureName,data);
			   addNewMeasure(measureName,tmp);
		    } //foreach template details
		}catch(Exception e){
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,error);
		}
	}

	/**
	 * Runs one collection from the command line with an empty table, which computeMeasures
	 * ignores.
	 */
	public static void main(String []args){
		Hashtable hashTable = new Hashtable();
		VDIBoxTempDetTest mysql = new VDIBoxTempDetTest(args);
		mysql.computeMeasures(hashTable);
	}

}
