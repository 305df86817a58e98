/*
 * Parses the "dMonitor" text lines made ready by computeValues and reports 1 or 0 per domain,
 * depending on whether its state field reads ok. myTokenizer splits each line into records on the
 * whole "}," string. Each record's text after "{" is split on commas, and the first field
 * (domainName=...) and third field (state=...) are read. Each record adds one measure keyed by the
 * domain name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ActiveDirConTest extends VMwareViewBase{
    
    public ActiveDirConTest( String[]  args) {
        super(args);
        // measureCount comes from the base class.
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
    }

    public void computeMeasures(Hashtable ht)
    {
        double retVal=-5;
        try
        {
            // Must run before getData, which reads the data this call prepares.
            computeValues();
            ArrayList ar = getData("dMonitor");// No I18N
            if(ar == null || ar.size() == 0)
            {
                return;
            }
            
            String adcstr = "";// No I18N
            String domNameInfo = "";// No I18N
            String state = "";// No I18N
            String domName = "";// No I18N
            String dcName = "";// No I18N
            String dcSt = "";// No I18N
            String failureMsg = "";// No I18N
            int arlen = ar.size();
            for(int i=0;i<arlen;i++){
                adcstr = (String)ar.get(i);
                if(adcstr!=null && adcstr.trim().length()!=0)
                {
                    // Example: "p{domainName=corp, dc=DC1, state=ok},q{domainName=lab, dc=DC2,
                    // state=down}" yields two records. The second record still ends with "}",
                    // which is trimmed from the state further down.
                    ArrayList tokens = myTokenizer(adcstr, "},");//No I18N
                    
                    if (tokens == null || tokens.size() ==0 ) continue;
                    
                    int tokenssize = tokens.size();
                    for (int j = 0 ; j < tokenssize; j++)
                    {
                       String pIndex = (String)tokens.get(j);
                    
                       if (pIndex == null || pIndex.length() ==0) continue;
                    
                       pIndex = pIndex.trim();
                      
                       StringTokenizer st = new StringTokenizer(pIndex,"{");// No I18N
                      
                       // StringTokenizer drops empty tokens, so text that starts with "{" has the
                       // content as its first token. Otherwise a prefix token comes first and is
                       // skipped.
                       if (st.countTokens() < (pIndex.startsWith("{") ? 1 : 2)) continue;
                       if (!pIndex.startsWith("{")) st.nextToken();
                      
                       String valString = st.nextToken();
                       
                       if( valString != null && valString.length() > 0 ){
                                
                            valString = valString.trim();    
                            st = new StringTokenizer( valString, ",");// No I18N    
                            
                            
                            // Three tokens are read, so a record with fewer fields is skipped.
                            if (st.countTokens() < 3) continue;
                            domName = st.nextToken();
                            dcName = st.nextToken();
                            dcSt = st.nextToken();
                               
                            domName = domName.trim();
                            int index  = domName.indexOf("=");// No I18N
                                    
                            // domNameInfo and state are declared outside both loops, so a record
                            // whose fields lack these prefixes keeps the previous record's values.
                            if(index >=0 && domName.startsWith("domainName=")){// No I18N
                                domNameInfo = domName.substring(index+1);
                                domNameInfo = domNameInfo.trim();
                                            
                            }
                            
                            dcSt = dcSt.trim();
                            if (dcSt.endsWith("}")) dcSt = dcSt.substring(0, dcSt.length()-1).trim();
                            index  = dcSt.indexOf("=");// No I18N
                            if(index >=0 && dcSt.startsWith("state=")){// No I18N
                                state = dcSt.substring(index+1);
                                state = state.trim();
                            }
                        }
                        
                        // Compared ignoring case; any other state, including an empty one, reports
                        // 0.
                        if( state.equalsIgnoreCase("ok")){// No I18N
                            retVal =1;
                        }else {
                            retVal=0;
                            
                        }    					
                    
                        ArrayList values = new ArrayList();
                        values.add(new Double(retVal));// No I18N
                        System.out.println("domNameInfo =>"+domNameInfo+" measures ==>" + values);// No I18N
                        // Reported under the domain name; two records for the same domain call
                        // addNewMeasure twice with the same key.
                        this.addNewMeasure(domNameInfo,values);
                    }
            
                }
            }
        }
        catch (Exception e)
        {
            // One exception ends processing of all remaining lines for this run.
            String exceptionStack = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity,exceptionStack);
        }
    }
    
    public static void main( String[] args )
	{
		ActiveDirConTest aIC =  new ActiveDirConTest(args);
		System.out.println("ActiveDirConTest");// No I18N
		aIC.computeMeasures(new Hashtable());
    }
    
    /**
     * Splits on the whole delimiter string rather than on each of its characters, and keeps empty
     * pieces. Example: "a},b}," with "}," gives ["a", "b", ""]. A null or empty line returns null.
     */
    public ArrayList myTokenizer(String line, String delimiter)
    {
        if (line == null || line.length() ==0) return null;
        ArrayList tokens = new ArrayList();
        
        int dlen = delimiter.length();
        int fi =0;
        
        int li = line.indexOf(delimiter);
        for (; li >= 0; li = line.indexOf(delimiter, fi))
        {
            
            tokens.add(line.substring(fi, li));
            fi = li + dlen;
        }

        // The text after the last delimiter is always added, even when it is empty.
        tokens.add(line.substring(fi));
        
        return tokens;       
    }
}
