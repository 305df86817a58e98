package unnamed;

import java.util.Vector;

/**
 * Detailed diagnosis for HvWorkerAdmLogTest: each *_count_dd method copies the events saved for
 * one severity into lines and uploads them.
 */
public class HvWorkerAdmLogTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public HvWorkerAdmLogTest_DD(String countString) {
		super(countString);
	}

	public void Information_count_dd(String dataSource, String complexString,
			 String instances, String category,String subCategory,String sub_key, String objectName, String sampleType, String runTime, String counterName, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		// The first character of objectName is dropped to form the key into the severity hash; an
		// empty objectName throws here.
		String objectName_trimmed = objectName.substring(1,objectName.length());
		Vector events = (Vector) test.ddInformationHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				// Stored events use "~*~" between fields; it is replaced only when the configured
				// separator differs.
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
			
		//uploading to graph
			uploadStatus = uploadResults(dataSource, complexString, category, subCategory,sub_key,objectName,sampleType,runTime,counterName);
			if(!uploadStatus){
			}
	}
	
	public void Warning_count_dd(String dataSource, String complexString,
			String instances, String category,String subCategory,String sub_key, String objectName, String sampleType, String runTime, String counterName, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		String objectName_trimmed = objectName.substring(1,objectName.length());
		Vector events = (Vector) test.ddWarningHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
			

//		uploading to graph
			uploadStatus = uploadResults(dataSource, complexString, category, subCategory,sub_key,objectName,sampleType,runTime,counterName);
			if(!uploadStatus){
			}
	}
	
	public void Error_count_dd(String dataSource, String complexString,
			String instances, String category,String subCategory,String sub_key, String objectName, String sampleType, String runTime, String counterName, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		String objectName_trimmed = objectName.substring(1,objectName.length());
		Vector events = (Vector) test.ddErrorHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
		
			
//		uploading to graph

			uploadStatus = uploadResults(dataSource, complexString, category, subCategory,sub_key,objectName,sampleType,runTime,counterName);
			if(!uploadStatus){

			}

	
	}
	public void Critical_count_dd(String dataSource, String complexString,
			String instances, String category,String subCategory,String sub_key, String objectName, String sampleType, String runTime, String counterName, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		String objectName_trimmed = objectName.substring(1,objectName.length());
		Vector events = (Vector) test.ddCriticalHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
		
			
//		uploading to graph

			uploadStatus = uploadResults(dataSource, complexString, category, subCategory,sub_key,objectName,sampleType,runTime,counterName);
			if(!uploadStatus){

			}
	}
	public void Verbose_count_dd(String dataSource, String complexString,
			String instances, String category,String subCategory,String sub_key, String objectName, String sampleType, String runTime, String counterName, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		String objectName_trimmed = objectName.substring(1,objectName.length());
		Vector events = (Vector) test.ddVerboseHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
			
//		uploading to graph

			uploadStatus = uploadResults(dataSource, complexString, category, subCategory,sub_key,objectName,sampleType,runTime,counterName);
			if(!uploadStatus){

			}
	}
}
