/*
 * Turns the detail lines gathered by VDIBoxLicenseTest into rows for upload. Licenses_in_use_dd
 * looks up ddHash on the test object under the info value. It splits each stored line into eight
 * fields, joins them with fieldSep and hands them to addLine, and uploadResults then sends the
 * rows. It relies on computeMeasures having filled ddHash in the same run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VDIBoxLicenseTest_DD extends EgTest_DD {

    boolean uploadStatus=false;

    public VDIBoxLicenseTest_DD (String entity){
		super(entity);
    }

	public void Licenses_in_use_dd (String methodName,
									String measureName,
									String targetHost,
									String reportingName,
									String portNo,
									String siteName,
									String info,
									String msmtHost,
									String msmtTime,
									String state,
    	                            EgTest egt
								    ) {

		VDIBoxLicenseTest vDIBoxLicenseTest = (VDIBoxLicenseTest)egt;
		String searchId = info;
		
		try  {
			
			Hashtable ddHash = vDIBoxLicenseTest.ddHash;
			
			// An empty table, or an empty list for the key, returns before uploadResults, so
			// nothing is uploaded; an unknown key still uploads, with no rows.
			if(ddHash == null || ddHash.size() == 0)  {
				return;	
			}
			
			// A leading "+" on info is dropped so it matches the product keys used in
			// ddHash.
			if(searchId.startsWith("+"))  searchId = searchId.substring(1);
			if(ddHash.containsKey(searchId))  {
				
				ArrayList vals = (ArrayList)ddHash.get(searchId);
				
				if(vals == null || vals.size() == 0)  {
					return;
				}
				
				int vLen = vals.size();
				
				for(int i=0; i<vLen; i++)  {
					
					String line = (String)vals.get(i);
					
					if(line == null || line.trim().length() == 0)  {
						continue;
					}
					
					// Each line is split at commas; its first part must have at least seven
					// whitespace tokens, of which the first and third are user and computer, and
					// tokens past the seventh are dropped.
					StringTokenizer st1 = new StringTokenizer(line,",");
					if(st1.countTokens() >= 2)  {
						
						String fStr = st1.nextToken();
						String sStr = st1.nextToken();
					
						StringTokenizer st2 = null;
						st2 = new StringTokenizer(fStr);			
				  
						if(st2.countTokens() >= 7)  {
						
							String user = st2.nextToken();
							String junk = st2.nextToken();
							String computer = st2.nextToken();
							String junk1 = st2.nextToken();
							String junk4 = st2.nextToken();
							String junk2 = st2.nextToken();
							// The sixth token loses its first character and the seventh its last;
							// a single-character token becomes empty.
							junk2 = junk2.substring(1,junk2.length());
							String junk3 = st2.nextToken();
							junk3 = junk3.substring(0,junk3.length()-1);

							// Each field goes through EgTest.getValidValue with a limit of 128, or
							// 256 for the sixth token.
							user = EgTest.getValidValue(user,128);			
							junk = EgTest.getValidValue(junk,128);
							computer = EgTest.getValidValue(computer,128);
							junk1 = EgTest.getValidValue(junk1,128);
							junk4 = EgTest.getValidValue(junk4,128);
							junk2 = EgTest.getValidValue(junk2,256);
							junk3 = EgTest.getValidValue(junk3,128);
							
							sStr = EgTest.getValidValue(sStr,128); 

							// Fields are joined in token order, with the second comma-separated
							// part last.
							String prod = user+fieldSep+junk+fieldSep+
										  computer+fieldSep+junk1+fieldSep+junk4+
										  fieldSep+junk2+fieldSep+junk3+
										  fieldSep+sStr;
							
							addLine(prod);
						
						}

					}
					
				}
			
			}		
		
		}
		catch (Exception e){
			// A parse error is printed, and the upload below still runs with whatever rows were
			// already added.
			e.printStackTrace();
		}
		
		try  {

            uploadStatus = uploadResults(methodName, measureName,
                									 reportingName, portNo,
                									 siteName, info, msmtHost, msmtTime, state);

            if (uploadStatus == true) {
                return;
            }

        }
        catch (Exception e)  {
            logToErrorFile("Error","Exception while uploading");
         	   return;
        }
    
  }
}
