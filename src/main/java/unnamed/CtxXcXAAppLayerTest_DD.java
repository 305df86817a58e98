/*
 * Turns the data a CtxXcXAAppLayerTest has gathered into output lines and uploads them, with one
 * public method per measure. Each method casts the passed EgTest and reads one collection from it.
 * It then adds lines through addLine, directly or through setDDLine, and calls uploadResults with
 * its own arguments. When the collection is null or empty, the method returns from inside the
 * first try block, so nothing is uploaded for that call. When building lines throws, the error is
 * logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXAAppLayerTest_DD extends EgTest_DD{

	/**
	 * Holds the result of the most recent uploadResults call made by any of the four methods; each
	 * call overwrites it.
	 */
	boolean uploadStatus  =  false;
    
	/**
	 * Set from the egTest argument at the start of every method. A test of another type makes the
	 * cast throw ClassCastException, which the surrounding catch logs before the upload runs.
	 */
	private CtxXcXAAppLayerTest obj = null;
    
	public CtxXcXAAppLayerTest_DD(String name)
    {
        super(name);
    }
	
	public void Tot_attached_layers_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state, 
           EgTest egTest) {       
               try{
                    obj = (CtxXcXAAppLayerTest)egTest;
                    // A leading plus sign is stripped to form the lookup key, e.g. info "+L1"
                    // looks up "L1"; info without one is used unchanged.
                    String gk = info;
                    boolean b = gk.startsWith("+")  ;
                    if(b){
                    	gk = info.substring(1,info.length());
                    }                   
                    // Maps each key to a table of user name to list. The keys are enumerated from
                    // a Hashtable, so the order of the resulting lines is not fixed.
                    Hashtable userLayers_DD = (Hashtable)obj.userLayers_DD.get(gk);
                  
					if(userLayers_DD == null || userLayers_DD.size() == 0){
						return;
                    }
					ArrayList list = null;
					String name = "";
					String processId  = "";
					String networkId = "";
					Enumeration en = userLayers_DD.keys();
					while(en.hasMoreElements()){
						String userName = (String )en.nextElement();
						list = (ArrayList)userLayers_DD.get(userName);
						// Short lists are skipped rather than padded, so a user whose list holds
						// only a name and a process id produces no line.
						if(list == null || list.size() < 3){
							continue;
						}
						name = (String)list.get(0);
						processId = (String)list.get(1);
						networkId = (String)list.get(2);
						// Only the first three entries are written; entries after the third are
						// ignored.
						String data = name+fieldSep+processId+fieldSep+networkId;
						addLine(data);
					}
					
				}catch(Exception e){
					logToErrorFile("Error"," CtxXcXAAppLayerTest_DD " + e.toString());
                    e.printStackTrace();
				}

               try {
                   // Reached after the block above both when it completed and when it threw, but
                   // not after its early return.
                   uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);                    
                   if(uploadStatus);
               }
               catch (Exception e)
               {
                   e.printStackTrace();
                   logToErrorFile("Error","Exception while uploading");                    
               }
    }
	
   public void Information_count_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state, 
            EgTest egTest) {
           
               try{
                    obj = (CtxXcXAAppLayerTest)egTest;
                    String gk = info;
                    boolean b = gk.startsWith("+")  ;
                    if(b){
                    	gk = info.substring(1,info.length());
                    }                   
                    // This list does not depend on info; all of its entries become one line.
                    ArrayList infoLines_DD = obj.infoLines_DD;
					if(infoLines_DD == null || infoLines_DD.size() == 0){
							return;
					}
					// Adds a single line for the whole list, not one per entry.
					setDDLine(infoLines_DD);

					
				}catch(Exception e){
					logToErrorFile("Error"," CtxXcXAAppLayerTest_DD " + e.toString());
                    e.printStackTrace();
				}
               try {
                    uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
                    
                    if(uploadStatus);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    logToErrorFile("Error","Exception while uploading");                     
                }
    }

    public void Warning_count_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state, 
            EgTest egTest) {
               try{
                    obj = (CtxXcXAAppLayerTest)egTest;
                    String gk = info;
                    boolean b = gk.startsWith("+")  ;
                    if(b){
                    	gk = info.substring(1,info.length());
                    }                   
                    // Handled exactly like the info list, but with the warning lines.
                    ArrayList warnLines_DD = obj.warnLines_DD;
					if(warnLines_DD == null || warnLines_DD.size() == 0){
							return;
					}
					setDDLine(warnLines_DD);
				}catch(Exception e){
					logToErrorFile("Error"," CtxXcXAAppLayerTest_DD " + e.toString());
                    e.printStackTrace();
				}

                try {
                    uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
                    if(uploadStatus);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    logToErrorFile("Error","Exception while uploading");
                }
    }
    public void Error_count_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state, 
           EgTest egTest) {
                try{
                    obj = (CtxXcXAAppLayerTest)egTest;
                    String gk = info;
                    boolean b = gk.startsWith("+")  ;
                    if(b){
                    	gk = info.substring(1,info.length());
                    }                   
                    // Handled exactly like the info list, but with the error lines.
                    ArrayList errorLines_DD = obj.errorLines_DD;
					if(errorLines_DD == null || errorLines_DD.size() == 0){
							return;
					}
					setDDLine(errorLines_DD);
				}catch(Exception e){
					logToErrorFile("Error"," CtxXcXAAppLayerTest_DD " + e.toString());
                    e.printStackTrace();
				}

                try {
                    uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);                    
                    if(uploadStatus);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    logToErrorFile("Error","Exception while uploading");                     
                }
    }
    
   
    // Joins all entries with "#~#" into a single line
    private void setDDLine(ArrayList lst)
	{
		// A non-String entry throws ClassCastException, which is swallowed here, so no line at all
		// is added for that list; e.g. ["3","7"] yields the single line "3#~#7".
		try{
			String data = "";
			int colcount = lst.size();
				for(int i=0;i<colcount;i++)
				{
				   if(i==0)
				    data = (String)lst.get(i);
				   else 
				   data = data+"#~#"+(String)lst.get(i);
				}
				addLine(data);
		}catch(Exception ex){

        	}	
	}

	
}
