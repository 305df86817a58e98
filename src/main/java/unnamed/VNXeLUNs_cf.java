package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*CLASSFILE : EMC to upload the configuration data of the VNXe LUNs.*/
public class VNXeLUNs_cf extends VNXeConfigBase {

	/*ATTRIBUTES Array to get the required fields for executing the command*/
		private String ATTRIBUTES [] = {	"ID",
								"NAME",
								"STORAGE POOL ID",
								"STORAGE POOL",
								"SIZE",
								"MAXIMUM SIZE",
								"THIN PROVISIONING ENABLED",
								"PROTECTION SIZE USED",
								"SNAPSHOT COUNT",
								"PROTECTION SCHEDULE",
								"PROTECTION SCHEDULE PAUSED",
								"WWN",
								"REPLICATION DESTINATION",
								"CREATION TIME",
								"LAST MODIFIED TIME",
								"SP OWNER",
								"TRESPASSED",
								"LUN ACCESS HOSTS",
								"SNAPSHOTS ACCESS HOSTS" };
										
	/*Constructor*/
	public VNXeLUNs_cf(String[] args) 
	{
		super(args);
	}

	/**
	 * Compute Measures for VNXeLUNs_cf Configure File.
	 * Computes the configuration variables for each LUN.
	 * 
	 */
	@Override
	public void computeMeasures(Hashtable minorGroupInfo){
	   debugComputeMeasures( minorGroupInfo, false);
	}
	/**
	 * Runs the configured "lun" command and adds one measure per LUN row. When testing is true,
	 * rows are parsed and printed but not added, which is how main uses it.
	 */
	public void debugComputeMeasures(Hashtable minorGroupInfo, boolean testing){
	   String METHOD_EXE_INFO = "[debugComputeMeasures] :";
	   try{
		  /*The command returns two lists: the output lines and the error lines*/
		  ArrayList OutputArrayList = null;
		  ArrayList EggentExecutedErrorArrayList = null;

		  //cmdExeName is for the command configuration file:	 
		  String cmdExeName = VNXE_CMDS.get("lun");

		  printOut(METHOD_EXE_INFO + cmdPathDebug + " " + cmdExeName);

		  //Preparing the command and argument values to execute the config command:
		  String executeCMD = cmdPath + " "  + cmdExeName;

		  //Executing the command and stored the values from the O/P Stream
		  OutputArrayList = egu.getExecOutputLines(executeCMD, tmp_timeout, executeCMD, "UTF-16");
		  //If we dont have any values in the OutputArrayList.
		  if(OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() < 2)
		  {
			 printOut(METHOD_EXE_INFO + "Error  outarraylist value is null");
			 putErrorMessageToLogfile(METHOD_EXE_INFO + "Error  outarraylist value is null");
			 return;
		  }

		  //Retrived the Output values and Process them
		  ArrayList list = (ArrayList) OutputArrayList.get(0);
		  // Element 0 holds the output lines and element 1 holds the error lines, so fewer than
		  // two elements ends the method above.
		  ArrayList errorlist = (ArrayList) OutputArrayList.get(1); 

		  // Error lines are logged but do not stop processing; any output lines are still parsed
		  // below.
		  if ( errorlist != null && !errorlist.isEmpty() && errorlist.size() > 0 )
		  {
			 printOut(METHOD_EXE_INFO + "[Error] OutputArrayList error line " + errorlist + " OutputArrayList lines " + list, debug);
			 putErrorMessageToLogfile(METHOD_EXE_INFO + "[Error] OutputArrayList error line " + errorlist + " OutputArrayList lines " + list);
		  }
		  else if ( list == null || list.isEmpty() || list.size() == 0 ) 
		  {
			 printOut(METHOD_EXE_INFO + "[Error] OutputArrayList error line " + errorlist + " OutputArrayList lines " + list, debug);
			 putErrorMessageToLogfile(METHOD_EXE_INFO + "[Error] OutputArrayList error line " + errorlist + " OutputArrayList lines " + list);
			 return ;
		  }			

		  if ( list != null && !list.isEmpty() && list.size() > 0 )
		  {
			 // The ATTRIBUTES order determines the column order in each row list used below.
			 Hashtable measureHashtable = getCLIData(list , ATTRIBUTES , null );
			 // Print the Hashtable variable after columns were added.
			   printOut(measureHashtable +  "Measure hash data : " + measureHashtable);
			 if(measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size() == 0) return;

			 // Getting the measure list.
			 Enumeration enumVnxCache = measureHashtable.keys();
			 
			 // adding all measures.
			 while(enumVnxCache != null && enumVnxCache.hasMoreElements()){
				// Hashtable enumeration order is unspecified, so LUNs are added in no fixed order.
				String nativeID = (String)enumVnxCache.nextElement();
				ArrayList measureList = (ArrayList) measureHashtable.get(nativeID);
				// removing the native id
				measureList.remove(0);
				
				// After the native id is removed, the next column becomes the measure type and is
				// also removed. For example, [id, name, pool id, ...] yields type = name with
				// [pool id, ...] left. A null value becomes "null".
				String measuretype = "" + measureList.get(0);
				// This mutates the list stored in measureHashtable, so the table no longer holds
				// those two columns.
				measureList.remove(0);
				printOut(METHOD_EXE_INFO + "Adding measure info : " +measuretype+ ", measureList : "+measureList);
				
				if(!testing) addNewMeasure(measuretype, measureList);
			 }
		  }
	   }
	   catch(Exception e){
		  printOutStackTrace(METHOD_EXE_INFO + "Error in adding measure", e);
		  e.printStackTrace();
	   }
	}
	
	/**
	 * Debug entry point: runs the command and prints the parsed rows without adding measures.
	 */
	public static void main(String[] args){
		VNXeLUNs_cf hit=new VNXeLUNs_cf(args);
		hit.debugComputeMeasures(new Hashtable(), true);
	}
}
