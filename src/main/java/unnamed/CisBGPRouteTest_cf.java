/*
 * Turns the BGP route lines that setMeasures places in totalHash1 under "BGPList" into one measure
 * per line, labelled by protocol and route. Each line is split on whitespace. The first token
 * picks the protocol label and the second is appended to it; tokens three, five and six fill a
 * three-entry row that starts as "-" placeholders. An empty list or any exception is logged only
 * the first time for each object, through isFirst.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisBGPRouteTest_cf extends CisIPRouteBase {
    
    /**
     * Both error paths share this flag, so at most one message is logged per object.
     */
    boolean isFirst = true;

    public CisBGPRouteTest_cf(String[] args) {
      super(args);       
      setConfigInfoTestFlag(true);
      setMeasureCount( 4);      
      
    }
    
public void computeMeasures(Hashtable env){
    
    try {
        setMeasures();
        ArrayList BGPList = (ArrayList)totalHash1.get("BGPList");
        System.out.println(entity + " BGP List from Base Class ==>"+BGPList);       
   
   
        if (BGPList.size()>0) {
            String proto = "";
            String neighbor ="";
            String upDown = "";
            String state ="";
           
            for (int i=0; i<BGPList.size(); i++) { 
                ArrayList al = new ArrayList();
                for (int k=0; k<3; k++) {
                    al.add("-");
                    
                }   

                String rtLine = (String)BGPList.get(i);                

                if ((rtLine != null) && (rtLine.trim().length()>0)) {
                    StringTokenizer stk = new StringTokenizer(rtLine);
                    // Counts tokens from 1 within the current line.
                    int elem = 1;
                    while (stk.hasMoreTokens()) {
                        String token = stk.nextToken();
                        if(elem == 1){
                        if (token.equals("B")) {
                            proto ="BGP";
                        }else if(token.equals("B*")){
                            proto ="BGP(Candidate default)";
                        }
                        }
                        // For example, "B net [20/0] via hop, 1d2h" gives the label "BGP/net" and
                        // the row "20/0", "hop", "1d2h".
                        if(elem == 2){
                            proto = proto +"/"+token.trim();
                        }
                        if(elem == 3){
                        token = token.trim();
                          int st = token.indexOf("[");
                          int lt = token.indexOf("]");

                        // Without both brackets, the first entry stays "-".
                        if(st > -1 &&  lt > -1){                               
                              al.set(0,token.substring(st+1,lt));
                            }
                        }                        
                                                                          
                        if(elem == 5){
                        token = token.trim();
                          int st = token.indexOf(",");
                          
                        // A fifth token with no comma leaves the second entry as "-".
                        if(st > -1){                               
                              // The substring stops at the comma, keeping the text before it.
                              al.set(1,token.substring(0,st));
                            }
                        }
                       
                        if(elem == 6){
                            al.set(2,token.trim());
                        }
                        
                        
                        elem++;
                    }
                    // This runs once per line, after all fields are filled in.
                    addNewMeasure(proto,al);
                     
                }
            }
        } else {
            if(isFirst) {
                logToErrorFile("Info :", " CisBGPRouteTest_cf error occured in getMeasure for targetHost:", targetHost);
            isFirst = false;
        }
        }
    
    
   } catch (Exception e) {
    if(isFirst) {
        logToErrorFile("Info :", " CisBGPRouteTest_cf error occured in getMeasure for targetHost:", targetHost);
    isFirst = false;
}
    
   }
}

    public static void main(String[] args) {
        // Runs a single collection.
        Hashtable argsHash = new Hashtable();
        CisBGPRouteTest_cf cisbgpcf = new CisBGPRouteTest_cf(args);
        cisbgpcf.computeMeasures(argsHash);
    }
}
