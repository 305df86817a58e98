package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*CLASSFILE : EMC to upload the configuration data of the VNXe licenses.*/
public class VNXeLicense_cf extends VNXeConfigBase {

	/*ATTRIBUTES Array to get the required fields for executing the command*/
		private String ATTRIBUTES [] = {	"FEATURE",
								"INSTALLED",
								"VERSION",
								"ISSUED",
								"EXPIRES",
								 };
	/*Constructor*/
	public VNXeLicense_cf(String[] args) 
	{
		super(args);
	}

	/**
	 * Compute Measures for VNXeLicense_cf Configure File.
	 * Computes the configuration variables for each license feature.
	 * 
	 */
	@Override
	public void computeMeasures(Hashtable minorGroupInfo){
	   debugComputeMeasures( minorGroupInfo, false);
	}
	/**
	 * Runs the configured "License" command and adds one measure per feature row. When testing is
	 * true, rows are only printed.
	 */
	public void debugComputeMeasures(Hashtable minorGroupInfo, boolean testing){
	   String METHOD_EXE_INFO = "[debugComputeMeasures] :";
	   try{
		  ArrayList OutputArrayList = null;
		  ArrayList EggentExecutedErrorArrayList = null;

		  //cmdExeName is for the command configuration file:	 
		  String cmdExeName = VNXE_CMDS.get("License");

		  printOut(METHOD_EXE_INFO + cmdPathDebug + " " + cmdExeName);

		  //Preparing the command and argument values to execute the config command:
		  String executeCMD = cmdPath + " "  + cmdExeName;

		  //Executing the command and stored the values from the O/P Stream
		  OutputArrayList = egu.getExecOutputLines(executeCMD, tmp_timeout, executeCMD, "UTF-16");
		  //If we dont have any values in the OutputArrayList.
		  if(OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() <2)
		  {
			 printOut(METHOD_EXE_INFO + "Error  outarraylist value is null");
			 putErrorMessageToLogfile(METHOD_EXE_INFO + "Error  outarraylist value is null");
			 return;
		  }

		  //Retrived the Output values and Process them
		  ArrayList list = (ArrayList) OutputArrayList.get(0);
		  // Element 0 holds the output lines and element 1 holds the error lines. Error lines are
		  // logged, but parsing continues if output exists.
		  ArrayList errorlist = (ArrayList) OutputArrayList.get(1); 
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
			 Hashtable measureHashtable = getCLIData(list , ATTRIBUTES , null );
			 // Print the Hastable variable after columns were added.
			   printOut(measureHashtable +  "Measure hash data : " + measureHashtable);
			 if(measureHashtable == null || measureHashtable.isEmpty() || measureHashtable.size() == 0) return;

			 // Getting the measure list.
			 Enumeration enumVnxe = measureHashtable.keys();
			 
			 // adding all measures.
			 while(enumVnxe != null && enumVnxe.hasMoreElements()){
				String nativeID = (String)enumVnxe.nextElement();
				ArrayList measureList = (ArrayList) measureHashtable.get(nativeID);
				// removing the native id
				measureList.remove(0);
				// Unlike the LUN file, the type is the table key itself, and only the first column
				// is removed. For example, [key, installed, version, ...] leaves [installed,
				// version, ...].
				String measuretype = nativeID;
				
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
		VNXeLicense_cf hit=new VNXeLicense_cf(args);
		hit.debugComputeMeasures(new Hashtable(), true);
	}
}
