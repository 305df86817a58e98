/*
 * Polls each XEnv of the monitored cluster over the REST API and reports two measures per
 * instance: CPU usage and a status code built from the xenv-state text. debugComputeMeasures gets
 * a name-to-href table from getXEnvs, rewrites each href when the API version is above 1.0, and
 * fetches and parses the JSON through xEnvdata. It passes the resulting list to addNewMeasure
 * unless running as a dry run. An instance whose data can't be read still reports -5.0 for every
 * measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOXEnvsTest extends XtremIOBase {

	/**
	 * Values reported per instance; the fallback loop pads to this count, so it must match the two
	 * values xEnvdata adds.
	 */
	private final static int XTREM_IO_XENVS_MEASURE_COUNT = 2;
	public XIOXEnvsTest(String[] args) {
		super(args);
		 
		 try
		 {      
		 	 
		 	// Registers the measure count with the base class before any measures are added.
		 	setMeasureCount(XTREM_IO_XENVS_MEASURE_COUNT);
		 
		 }
		 catch (Exception e){
		 
		     printOut("Error in constructor "+e.toString());
			 putErrorMessageToLogfile("Error in constructor "+e.toString());
		 }

	}//End of constructor


	public void debugComputeMeasures(Hashtable parameters, boolean RunLocalDebug)
	{
		try
		{
			//Holding start-ime
			long t1 = System.currentTimeMillis();
		
			//Getting all the XENVS info
			Hashtable xEnvsHashtable = getXEnvs();
		
			System.out.println("XEnvs  :"+xEnvsHashtable);
			printOut("xEnvsHashtable"+xEnvsHashtable,false);
		
			// extract keys (objectID's) from hashtable
			Enumeration xEnvsEnum = xEnvsHashtable.keys();
			// Hashtable keys come back in no set order, so instances are processed in arbitrary
			// order.
			while ((xEnvsEnum!=null) && (xEnvsEnum.hasMoreElements()))
			{
				ArrayList measureArrayList = null;
				String instanceName= (String)xEnvsEnum.nextElement();
				String xEnvHref=(String)xEnvsHashtable.get(instanceName);
				
				//Newer API versions look the object up by name and cluster name
				if((xEnvHref.lastIndexOf("/") >-1)&&(xioAPIVersion >1.0)){
					String TempxEnvHref = xEnvHref;
					// Drops the last path segment, so an href ending in /xenvs/3 ends in /xenvs,
					// then adds the URL-encoded name and cluster as a query.
					TempxEnvHref = TempxEnvHref.substring(0,TempxEnvHref.lastIndexOf("/"));
					printOut("Temp href :"+TempxEnvHref);
					TempxEnvHref += "?name="+urlEncode(instanceName)+"&cluster-name="+urlEncode(monitoredCluster);
					xEnvHref = TempxEnvHref;
				}
				printOut("XEnv Name  :"+instanceName+" href  :"+xEnvHref);
				// xEnvdata returns an empty list, not null, when the page is blank or reading it
				// fails, which sends this instance to the else branch.
				measureArrayList = xEnvdata(xEnvHref);
				if((measureArrayList !=null)&&(!measureArrayList.isEmpty())&&(measureArrayList.size() > 0) ){
		
					printOut("XEnv Name  :"+instanceName+" measureArrayList  :"+measureArrayList,true);
		
					// if dry run, then don't add any measures
					if (RunLocalDebug != true)
					{	
							addNewMeasure(instanceName, measureArrayList);
					}
				}//End of if 
		
				else{
		
					// Fills the empty list with one -5.0 per measure so the instance is still
					// reported.
					for (int i = 0; i<XTREM_IO_XENVS_MEASURE_COUNT; i++){
						measureArrayList.add(new Double(-5.0));
					}//End of for loop
					
					if (RunLocalDebug != true)
					{	
							addNewMeasure(instanceName, measureArrayList);
					}
					
					printOut("XEnv Name  :"+instanceName+" measureArrayList(Passing defaultvalues)  :"+measureArrayList,true);
				}
		
			}//End of while loop	
			
			//Holding stop time
  			long t3 = System.currentTimeMillis(); 
  			printOut("Total time(millis) took to this computeMeasure call :"+(t3-t1));
		}
		catch (Exception e){
			
			
			
			printOut("Error in debugComputeMeasure "+e.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure "+ e.toString());
		}
		
	}//End of debugComputeMeasures
	
	
	public void computeMeasures(Hashtable parameters)
	{
  		
  		debugComputeMeasures(parameters,false);	
	}

	/**
	 * Dry run from the command line: computes and logs the measures without handing them to
	 * addNewMeasure.
	 */
	public static void main (String[] args){

	  XIOXEnvsTest xioxenvsTest=new XIOXEnvsTest(args);
	  Hashtable parameters = new Hashtable ();
	  xioxenvsTest.debugComputeMeasures(parameters, true);
	
	}//End of main method
  
  /*
   * The xENV object have 2 measures
   * 1)CPU Usage
   * 2)ENV Status
   */
  private ArrayList xEnvdata(String pDataURL)
  {
  	ArrayList measureArrayList = new ArrayList();
  	try{
  		String pageContent = getJSONDataFromURL(pDataURL);
  		JSONObject jObj=null;
  	
  		if((pageContent != null)&&(pageContent.length() > 0)){
  	
  			JSONParser parser = new JSONParser();
  	
  			try {
  				jObj = (JSONObject)parser.parse(pageContent);
  	
  			} catch (ParseException e) {
  	
  				e.printStackTrace();
  			}
  			
  			// If parsing failed, jObj is still null, so this throws; the catch below logs it and
  			// the empty list is returned.
  			JSONObject conJson = (JSONObject) (jObj.get("content"));
  	
  			//This is to get CPU usage stats
  			double cpuUsage = getValueFromJSONObject(conJson, "cpu-usage",true);
  	
  			printOut("CPU Usage  in percent :"+cpuUsage);
  			measureArrayList.add(new Double(cpuUsage));
  	
  	
  			//This is to get the XEnv State stats
  			double envState = xEnvStatus((String)conJson.get("xenv-state"));
  	
  	
  			printOut("XEnv state  :"+envState);
  			measureArrayList.add(new Double(envState)); 		

  		}//End of if 		
  	}
  	catch (Exception e){
  		printOut("Error in  xEnvdata "+e.toString());
  		putErrorMessageToLogfile("Error in  xEnvdata "+e.toString());
  	}

   	return measureArrayList;

  }//End of method
  
  /**
   * Turns the xenv-state text into a code: "active" in any letter case gives 0, any other
   * non-blank text gives 1, and null or blank gives -5; for example "ACTIVE" gives 0 and "down"
   * gives 1.
   */
  private double xEnvStatus(String whetherAlive){
  	double envStatus = -5;
  	
  	try{
  		if((whetherAlive == null)||(whetherAlive.trim().length() ==0)){
  			envStatus = -5;
  		}
  		else{
  			if(whetherAlive.equalsIgnoreCase("active")){
  				//Alive
  				envStatus= 0;
  			}
  			else{
  				//Not alive
  				envStatus = 1;
  			}
  		}
  	}
  	catch (Exception e){
  		printOut("Error in  xEnvStatus "+e.toString());
  		putErrorMessageToLogfile("Error in xEnvStatus "+e.toString());
  	}
  	return envStatus;
  }


}//End of class
