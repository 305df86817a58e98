/*
 * Adds the text lines PKTSSLinkStTest stored for the link named in info, then uploads the result.
 * dataTransmit_dd casts the test, looks up linkStDDHT with info's leading plus removed, and passes
 * each stored text to addLine before calling uploadResults. A failure during the lookup is logged,
 * and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PKTSSLinkStTest_DD  extends EgTest_DD
{
    boolean uploadStatus = false;
    private PKTSSLinkStTest obj = null;

    public PKTSSLinkStTest_DD(String buffer)
    {
        super(buffer);
    }

    public void dataTransmit_dd(String methodName,String measureName,String targetHost ,String reportingName ,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){

        try {
            obj = (PKTSSLinkStTest)test;
            Hashtable linkStDDHT = obj.linkStDDHT;

            String linkNamefordd = "";

            // Without a leading plus the key stays empty, and computeMeasures never stores a blank
            // key, so no lines are added.
            if(info.startsWith("+")) linkNamefordd = info.substring(1,info.length());

            if( linkStDDHT != null && linkStDDHT.size() >0  ){

                ArrayList ddArrayList = (ArrayList)linkStDDHT.get(linkNamefordd);

                if(ddArrayList != null && ddArrayList.size() > 0){
                    for(int ddl = 0; ddl < ddArrayList.size(); ddl++){
                        String ddtext = (String)ddArrayList.get(ddl);
                        addLine(ddtext);
                    }
                }
            }   

        }catch(Exception ex){
            logToErrorFile("Error:", "Exception occurred in " + "PKTSSLinkStTest" + ":::"+ex.toString());
            ex.printStackTrace();
        }   

        try {
            // Runs even when the text step failed or added nothing, so the result row is still
            // sent.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

            if(uploadStatus) return;

        }catch(Exception ex){
            ex.printStackTrace();
            logToErrorFile("Error:","PKTSSLinkStTest"  + " "+"Exception while uploading result" + ":::"+ex.toString());
        }   


    }

}
