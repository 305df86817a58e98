package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlAppLCursorTest_DD extends EgTest_DD{

	boolean uploadStatus = false;
	private  MsSqlAppLCursorTest obj = null;
	
	public MsSqlAppLCursorTest_DD(String dataDir) 
	{
		super(dataDir);

	}
	
	/**
	 * Writes the stored detail rows for one info name, then uploads them. The upload is attempted
	 * even if reading the rows failed.
	 */
	public void No_of_cursor_dd(String ddName, String ddVersion, String ddKey, String ddSection, 
			String ddCategory, String ddSubCategory, String currInfo, String ddFormat, 
			String ddNotes, String ddOwner, EgTest test) 
	{
		try{
			obj = (MsSqlAppLCursorTest)test;
			Hashtable referrerHash = obj.ddhash;  
			String key = null; 
			ArrayList subList = null;		    
			int count = 0;if(referrerHash !=null){count = referrerHash.size();}
			
		   if(referrerHash != null && count > 0){
			   	// A leading "+" on currInfo is removed before the lookup, since ddhash keys are
			   	// stored without it.
			   	key = new String(currInfo);if (currInfo.startsWith("+")){	key = currInfo.substring(1,currInfo.length());}
				subList = (ArrayList)referrerHash.get(key);
				int subsize = 0;if(subList != null){subsize = subList.size();}
				for(int j = 0 ;j < subsize ;j++ ){ 					   
					String value = (String)subList.get(j);
					// Empty or null rows are skipped, so an info name with no rows uploads nothing
					// but the header data.
					if(value != null && value.length() > 0 ) {addLine(value);}
				}					
		    } 
		}catch (Exception e){	
			logToErrorFile("Error","MssqlAppLongCursorTest_DD_ex "+e.toString());
			e.printStackTrace();
		}
			
		try {
			uploadStatus = uploadResults(ddName, ddVersion, ddSection, ddCategory, ddSubCategory, currInfo, ddFormat, ddNotes, ddOwner); 
			if(uploadStatus) {}
		} catch (Exception e) {	
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
 }
