package unnamed;

import java.util.Hashtable;

public class SPDocAndPages_DD extends EgTest_DD{

	boolean uploadStatus=false;

	public SPDocAndPages_DD(String inFile){
		super(inFile);
	}

	/**
	 * Writes one "key fieldSep value" line per stored entry, then uploads them; returns without
	 * uploading when the table is null.
	 */
	public void FileFormat_count_dd (String uId, String result, String dc_id, String ts, 
										String v1, String v2, String v3,
										String v4,String v5, String v6, EgTest objref){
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
				// An empty value stops the whole method, so lines added so far are not uploaded.
				if (lineData == null || lineData.length()==0){
					return;
				}
				addLine(lineName + fieldSep + lineData);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		try{
			 // Runs even if adding lines threw, since the first try swallows the exception.
			 uploadStatus=uploadResults(uId, result, ts, v1, v2, v3, v4, v5, v6);
			if (uploadStatus){
				return;
			}
		}catch(Exception e){
			logToErrorFile("Error","Exception while uploading SPDocumentsAndPages_DD");
			return;
		}

	}
}
