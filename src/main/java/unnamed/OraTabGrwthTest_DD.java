package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Supplies the detail rows that OraTabGrwthTest stores for each owner for each measure.
 */
public class OraTabGrwthTest_DD extends EgTest_DD {
	
	//result of the last upload
	boolean uploadStatus = false;
	String className = this.getClass().getName();

	public OraTabGrwthTest_DD(String str) {
		super(str);
	}
	public void Table_count_dd(
		String targetHost,
		String uid,
		String dateTime,
		String displayType,
		String duration,
		String divider,
		String DDKey,
		String reportingType,
		String reportFormat,
		String graphFormat,
		EgTest egTest
	){	
		String ddId = DDKey; 
		int plusIndex = -1;
		try{
			OraTabGrwthTest cntrDirsTest = (OraTabGrwthTest)egTest;
			Hashtable oraTabSizeDDHash = cntrDirsTest.oraTabSizeDDHash;
			double totalsize_KB = 0.0;

			//split the ddKey to check for LHS/RHS, thereafter to obtain the owner
			ddId=new String(DDKey);
			// A key of the form "lhs+owner" is reduced to the part after the first "+", and a key
			// without "+" is used as it is.
			plusIndex = ddId.indexOf("+");
			if(plusIndex>-1){
				ddId = DDKey.substring(plusIndex+1);
			}
			//arrayDD holds the size dd rows of this owner
			ArrayList arrayDD = (ArrayList)oraTabSizeDDHash.get(ddId);
			// Returns before uploading when the owner has no rows.
			if (arrayDD == null || arrayDD.size() < 1) {
				return;
			}
			for (int i=0; i<arrayDD.size(); i++) 
			{
				String arrayRow = (String)arrayDD.get(i);	            
				addLine(arrayRow);			
			}			
			
		} catch(Exception e) {
			System.out.println("Exception in "+ className + ".Growth_Tables_dd():" + e.toString());
			e.printStackTrace();
		}
		
		// Any failure while adding rows is only printed, and whatever rows were added are still
		// uploaded.
		try {
			// upload result using this method call, which is common to all dd class 
			uploadStatus = uploadResults(targetHost,uid,dateTime,displayType,duration,DDKey,reportingType,reportFormat,graphFormat);
			if (uploadStatus == false ) {
				return;
			}								
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading "+ className);
		}
	}
	public void Max_growth_size_dd(
			String targetHost,
			String uid,
			String dateTime,
			String displayType,
			String duration,
			String divider,
			String DDKey,
			String reportingType,
			String reportFormat,
			String graphFormat,
			EgTest egTest
		){	
			String ddId = DDKey; 
			int plusIndex = -1;
			try{
				OraTabGrwthTest cntrDirsTest = (OraTabGrwthTest)egTest;
				Hashtable oraTabGrwthDDHash = cntrDirsTest.oraTabGrwthDDHash;
				double totalsize_KB = 0.0;

				//split the ddKey to check for LHS/RHS, thereafter to obtain the owner
				ddId=new String(DDKey);
				plusIndex = ddId.indexOf("+");
				if(plusIndex>-1){
					ddId = DDKey.substring(plusIndex+1);
				}
				//arrayDD holds the growth dd rows of this owner
				ArrayList arrayDD = (ArrayList)oraTabGrwthDDHash.get(ddId);
				if (arrayDD == null || arrayDD.size() < 1) {
					return;
				}
				for (int i=0; i<arrayDD.size(); i++) 
				{
					String arrayRow = (String)arrayDD.get(i);	            
					addLine(arrayRow);			
				}			
				
			} catch(Exception e) {
				System.out.println("Exception in "+ className + ".Max_growth_rate_dd():" + e.toString());
				e.printStackTrace();
			}
			
			try {
				// upload result using this method call, which is common to all dd class 
				uploadStatus = uploadResults(targetHost,uid,dateTime,displayType,duration,DDKey,reportingType,reportFormat,graphFormat);
				if (uploadStatus == false ) {
					return;
				}								
			} catch (Exception e) {
				logToErrorFile("Error","Exception while uploading "+ className);
			}
		}
}
