package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drilldown methods of the published applications test.
 */

public class CtxXcXDAppTest_DD extends EgTest_DD { 
	
	public CtxXcXDAppTest_DD(String appKey){
		super(appKey);		
	}
	boolean uploadStatus = false;	
	
	/**
	 * Drilldown of the 'Is enabled' measure: adds the details of the
	 * selected published application and uploads the results, also to
	 * the site level test when a site is configured.
	 */	
	public void Is_enabled_dd(String inputFile, String outputDirPath,
			String testReportsSource, String sourceType, String reportingName,
			String measureName, String keyColValue, String keyColName,
			String separator, String abVal, EgTest obj) {
		
		ArrayList linesToAdd =new ArrayList();
		CtxXcXDAppTest test = null;
		try{
			
			test = (CtxXcXDAppTest)obj;

			Hashtable enabledDDHash = test.enabledAppDDHash;
			
			// Nothing is uploaded when the hash is empty or the app has no entry; the method
			// returns before the upload step.
			if(enabledDDHash ==null || enabledDDHash.size()==0) return;
			
			// the key is the published name without the leading "+"
			String appKey = keyColValue;
			// The measure key may carry a leading "+" that the hash keys never have.
			if(keyColValue.startsWith("+"))
				appKey = keyColValue.substring(1, keyColValue.length());

			ArrayList details = (ArrayList)enabledDDHash.get(appKey);
			
			if(details ==null || details.size()<7) return;
			

			String publishedName = (String)details.get(0);
			String publisherName = (String)details.get(1);
			// Index 2 holds the keywords field written by computeMeasures, and the later indexes
			// follow that list's order.
			String version = (String)details.get(2);
			String administrationFolder = (String)details.get(3);
			String applicationFolderPath  = (String)details.get(4);
			String param9 = (String)details.get(5);
			String DescValue = (String)details.get(6);
			// "#" is turned into "," in the last field, while the other fields are written
			// unchanged.
			DescValue = findAndReplace(DescValue, "#", ",");

			// A fixed count of "-" fillers keeps this row the same width as the instance rows of
			// the same report.
			String appOrInstanceMeasureData = publishedName+fieldSep+publisherName+fieldSep
			+version+fieldSep+administrationFolder
			+fieldSep
			+applicationFolderPath
			+fieldSep
			+param9
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"			
			+fieldSep+"-"
			+fieldSep+"-"	
			+fieldSep+"-"
			+fieldSep+DescValue;
			
			addLine(appOrInstanceMeasureData);
			
			// keep the line for the site level report
			if(test.isCtxSiteConfigured)
				linesToAdd.add(appOrInstanceMeasureData);
			
			}catch(Exception ex){	
			ex.printStackTrace();
		}		
		// Runs even when building the lines failed, so any lines added so far are still uploaded.
		try{
			
			this.testName = "CtxXcXDAppTest";			
			
			uploadStatus = uploadResults(inputFile, outputDirPath, sourceType, reportingName, measureName
					, keyColValue, keyColName, separator, abVal);	
			if(!uploadStatus) 
				return;
			if(!test.isCtxSiteConfigured) 
				return;
			
			// show original DD data in the site level report
			int linesCount = linesToAdd.size();
			for(int i=0; i<linesCount; i++){
				String appOrInstanceMeasureData = (String)linesToAdd.get(i);
				addLine(appOrInstanceMeasureData);
			}

			this.testName = "CtxXcXDSAppTest";
			// now create sub site test report
			String appName_DDValue = "+"+CtxXcXDAppTest.hostNameOfController+":"+keyColValue.substring(1);
			String argHost = test.ctxSiteName;
			String argPort = test.ctxSitePort;
			
			// Site name and port take the place of the source type and reporting name, and the
			// site name is also the key column name.
			uploadStatus = uploadResults(inputFile, outputDirPath, argHost, argPort, measureName
					, appName_DDValue, argHost, separator, abVal);
			if(uploadStatus) 
				return;
			
			System.out.println("failed to upload the measures for "+this.testName);
			
		}catch(Exception ex){			
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}// end of function

	/**
	 * Drilldown of the 'No. of instances' measure: adds the details of the
	 * running instances of the selected published application and uploads
	 * the results, also to the site level test when a site is configured.
	 */
	public void No_of_instances_dd(String inputFile, String outputDirPath,
			String testReportsSource, String sourceType, String reportingName,
			String measureName, String keyColValue, String keyColName,
			String separator, String abVal, EgTest obj) {
		
		ArrayList linesToAdd =new ArrayList();
		CtxXcXDAppTest test = null;
		try{
			test = (CtxXcXDAppTest)obj;
			
			Hashtable enabledDDHash = test.runningAppDDHash;
			
			// Reads the instances hash, not the enabled hash, despite the variable name.
			if(enabledDDHash ==null || enabledDDHash.size()==0) return;
			
			// the key is the published name without the leading "+"
			String appKey = keyColValue;
			if(keyColValue.startsWith("+"))
				appKey = keyColValue.substring(1, keyColValue.length());

			ArrayList details = (ArrayList)enabledDDHash.get(appKey);
			
			if(details ==null || details.size()==0) return;
	
			int detailsLen = details.size();
			// generate all the details
			for(int i=0; i<detailsLen; i++){
				ArrayList instanceDetails = (ArrayList)details.get(i);
				
				// Rows need all 20 fields written by computeMeasures.
				if(instanceDetails ==null || instanceDetails.size()<20) continue;
				
				String publishedName = (String)instanceDetails.get(0);
				String publisherName = (String)instanceDetails.get(1);
				String currentLoad = (String)instanceDetails.get(2);
				String adminFolderName = (String)instanceDetails.get(3);
				String adminName = (String)instanceDetails.get(4);
				String version = (String)instanceDetails.get(5);
				String param6 = (String)instanceDetails.get(6);
				String param7 = (String)instanceDetails.get(7);
				String param8 = (String)instanceDetails.get(8);
				String param9 = (String)instanceDetails.get(9);
				String param10 = (String)instanceDetails.get(10);
				String param11 = (String)instanceDetails.get(11);
				String param12 = (String)instanceDetails.get(12);
				String param13 = (String)instanceDetails.get(13);
				String param14 = (String)instanceDetails.get(14);
				String param15 = (String)instanceDetails.get(15);
				String param16 = (String)instanceDetails.get(16);
				String param17 = (String)instanceDetails.get(17);
				
				String sessionProtocol = (String)instanceDetails.get(18);
				
				String description = findAndReplace((String)instanceDetails.get(19), "#", ",");
				
				// Instance field 9 is the key into the zone hash; "-" is used when it has no
				// match.
				String zoneName = (String)test.catalogZoneHashMap.get(param9);
				if(zoneName ==null) zoneName = "-";
				
				// Only these two protocol values get readable labels; others pass through
				// unchanged.
				if(sessionProtocol.equalsIgnoreCase("SingleSession")) sessionProtocol = "Single Session";
				else if(sessionProtocol.equalsIgnoreCase("MultiSession")) sessionProtocol = "Multiple Sessions";
				
				
				String appOrInstanceMeasureData = publishedName+fieldSep+publisherName+fieldSep
				+currentLoad+fieldSep
				+adminFolderName+fieldSep
				+adminName
				+fieldSep
				+version
				+fieldSep+param6
				+fieldSep+param7
				+fieldSep+param8
				+fieldSep+param9			
				+fieldSep+param10			
				+fieldSep+param11			
				+fieldSep+param12			
				+fieldSep+param13			
				+fieldSep+param14			
				+fieldSep+param15			
				+fieldSep+param16			
				+fieldSep+param17			
				+fieldSep+sessionProtocol
				+fieldSep+zoneName+fieldSep+description;
				
				addLine(appOrInstanceMeasureData);
				
				// keep the line for the site level report
				if(test.isCtxSiteConfigured)
					linesToAdd.add(appOrInstanceMeasureData);
			}
			
		}catch(Exception e){			
			// the results collected so far are still uploaded below
		}	
		// If the cast above failed, test is null and reaching the site check throws, which is
		// caught below.
		try{
			
			this.testName = "CtxXcXDAppTest";			
			
			uploadStatus = uploadResults(inputFile, outputDirPath, sourceType, reportingName, measureName, keyColValue, keyColName, separator, abVal);	
			if(!uploadStatus) 
				return;
			if(!test.isCtxSiteConfigured) 
				return;
			
			// show original DD data in the site level report
			int linesCount = linesToAdd.size();
			for(int i=0; i<linesCount; i++){
				String appOrInstanceMeasureData = (String)linesToAdd.get(i);
				addLine(appOrInstanceMeasureData);
			}

			this.testName = "CtxXcXDSAppTest";
			// now create sub site test report
			String appName_DDValue = "+"+CtxXcXDAppTest.hostNameOfController+":"+keyColValue.substring(1);
			String argHost = test.ctxSiteName;
			String argPort = test.ctxSitePort;
			
			uploadStatus = uploadResults(inputFile, outputDirPath, argHost, argPort, measureName
					, appName_DDValue, argHost, separator, abVal);
			if(uploadStatus) 
				return;
			
			System.out.println("failed to upload the measures for "+this.testName);
			
		}catch(Exception ex){			
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		
	}//end of function 
	
}// end of class
