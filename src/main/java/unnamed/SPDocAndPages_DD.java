/*
 * Writes the key/value pairs held in an SPDocAndPages object's fileFormatStoredDD as drilldown
 * lines joined by fieldSep, then uploads them. Nothing is uploaded when that table is null.
 */
package unnamed;

import java.util.Hashtable;

public class SPDocAndPages_DD extends EgTest_DD{

	boolean uploadStatus=false;

	public SPDocAndPages_DD(String inFile){
		super(inFile);
	}

	public void FileFormat_count_dd (String methodName, String measureName, String targetHost, String reportingName, 
										String portNo, String siteName, String info,
										String msmtHost,String msmtTime, String state, EgTest objref){
		try{
			Hashtable fileFormatStoredDD=null;
			fileFormatStoredDD=((SPDocAndPages)objref).fileFormatStoredDD;
			if(fileFormatStoredDD==null){
				return;
			}
			for (Object key :fileFormatStoredDD.keySet()){
			   String lineName = (String) key;
				String lineData=null;
				lineData=(String)fileFormatStoredDD.get(lineName);
				// An empty value ends the method at once, so lines added before it are never
				// uploaded.
				if (lineData == null || lineData.length()==0){
					return;
				}
				addLine(lineName + fieldSep + lineData);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// An exception while lines were being built is only printed, and the upload is still
		// attempted.
		try{
			 uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus){
				return;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading SPDocumentsAndPages_DD");
			return;
		}

	}
}
