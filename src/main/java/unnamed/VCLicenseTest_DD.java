/*
 * Produces the detailed-diagnosis report for the licenses-in-use measure. It looks up the raw
 * lmstat user lines that a VCLicenseTest instance stored in ddHash for the product named by info.
 * Each line is split at its first comma into a user part and an issue part. The user part is
 * broken into six words that become report fields, each row is added with addLine, and all rows
 * are uploaded together at the end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VCLicenseTest_DD extends EgTest_DD {
	
    boolean uploadStatus=false;

    public VCLicenseTest_DD(String reportName) {
        super(reportName);
    }

    /**
     * Returns without uploading when the test has no data or no entry for this product, so the
     * report is only sent when at least one matching line list exists.
     */
    public void Licenses_in_use_dd (String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest plugin_ob) {
        
        Hashtable ddHash=((VCLicenseTest)plugin_ob).ddHash;
        if (ddHash == null || ddHash.size() == 0 )
               return;
        
            // The table key is info without its first character, and it must equal a product
            // display name used by VCLicenseTest. info must hold at least one character or
            // substring throws.
            String key = info.substring(1,info.length());
                    
            if (!ddHash.containsKey(key)) {
                return;
            }
            
            ArrayList dd_data=(ArrayList) ddHash.get(key);
            
            if (dd_data == null || dd_data.size() == 0)
                     return;
            
            int cnt=dd_data.size();
            String licInfo="",userInfo="";
            for (int j = 0; j < cnt; j++) {
                licInfo=(String)dd_data.get(j);
                StringTokenizer stComma = new StringTokenizer(licInfo,",");
                // A line needs at least two comma-separated parts; the second part, up to any
                // further comma, becomes the issue field.
                if (stComma.countTokens() < 2)
                    continue;
                
                userInfo = stComma.nextToken();
                String issLic = stComma.nextToken();
                String str1=null;
                StringTokenizer stSpace = new StringTokenizer(userInfo);
                // Lines whose user part has fewer than six space-separated words are skipped
                // rather than producing partial rows.
                if (stSpace.countTokens() < 6)
                    continue;
                
                str1=stSpace.nextToken();
                String userName=str1;
                str1=stSpace.nextToken();
                String machineOrIP=str1; // Hostname or IP
                
                str1=stSpace.nextToken();
                String display = str1;
                
                str1=stSpace.nextToken();
                String lic = str1;
                
                str1=stSpace.nextToken();
                // The fifth word loses its first character and the sixth loses its last. For
                // example, tokens "xA" and "Bx" would yield "A" and "B".
                String version = str1.substring(1,str1.length());
                
                str1 = stSpace.nextToken();
                String server = str1.substring(0,str1.length()-1);
                        
               addLine(userName + fieldSep + machineOrIP+fieldSep + display+fieldSep + lic+fieldSep + version+fieldSep + server+fieldSep + issLic);
            }
            
            try {
                // Uploading happens once, after every row has been added. A false status or an
                // exception ends the method, with an exception only logged.
                uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if (!uploadStatus) {
                    return;
                }
            } catch(Exception e) {
                logToErrorFile("Error","Exception while uploading");
            }
            
        } 
}
