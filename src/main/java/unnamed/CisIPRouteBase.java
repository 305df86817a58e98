/*
 * Sorts the trimmed routing table lines stored under "IPRouteList" into six lists by protocol
 * code. The lists are stored in totalHash1 under "BGPList", "DirectList", "StaticList",
 * "OSPFList", "RIPList" and "EIGRPList". The work runs inside the constructor through setMeasures,
 * so the lists are in place once construction returns. isFirst limits the info log to one line per
 * instance across the empty-input and exception paths.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CisIPRouteBase extends  CisRouteCMDOutBase {
  boolean isFirst = true;
  /**
   * Gets no keys when the listing is empty or parsing throws before the puts, so readers must
   * allow for missing keys.
   */
  public Hashtable totalHash1 = new Hashtable();
     public CisIPRouteBase(String[] args) {
          super(args);
          setMeasures();
     }

     public void setMeasures() {
          try {
               collectMetrics();

               Hashtable hash = (Hashtable)totalHash.get(reportingName);
               System.out.println(entity + " Total Hash2 == >" + hash);
               ArrayList contentList1 = (ArrayList)hash.get("IPRouteList");
               ArrayList contentList2 = new ArrayList();
               if(contentList1.size() > 0) {
                    for(int i=0; i<contentList1.size(); i++) {
                         // Lines are trimmed but not lowercased, so the single-letter codes below
                         // are matched in upper case.
                         contentList2.add(((String)contentList1.get(i)).trim());
                    }
               }

               System.out.println(entity + " Content List ==>" + contentList2);
               String routeLine;
               // route entries follow the "Gateway of last resort" line
               boolean afterGateway = false;

               ArrayList BGPList = new ArrayList();
               ArrayList DirectList = new ArrayList();
               ArrayList StaticList = new ArrayList();
               ArrayList OSPFList = new ArrayList();
               ArrayList RIPList = new ArrayList();
               ArrayList EIGRPList = new ArrayList();

               if(contentList2.size() > 0) {
                    for(int i=0; i<contentList2.size(); i++) {
                         routeLine = (String)contentList2.get(i);
                         // Every line up to and including the "Gateway" line is header text; if no
                         // such line appears, all six lists stay empty but are still stored.
                         if(routeLine.startsWith("Gateway")) {
                              afterGateway = true;
                         } else if(afterGateway) {
                              // BGP and static codes need a following space, or a star and then a
                              // space, so "B " and "B* " match while "BGP" does not; OSPF, RIP and
                              // EIGRP accept any text after the star, so "O*E2" counts as OSPF.
                              if(routeLine.startsWith("B ") || routeLine.startsWith("B* ")) {
                                   BGPList.add(routeLine);	
                              }
                              if(routeLine.startsWith("S ") || routeLine.startsWith("S* ")) {
                                   StaticList.add(routeLine);	
                              }
                              // Both "C " and "L " lines go to DirectList.
                              if(routeLine.startsWith("C ") || routeLine.startsWith("L ")) {
                                   DirectList.add(routeLine);	
                              }
                              if(routeLine.startsWith("O ") || routeLine.startsWith("O*")) {
                                   OSPFList.add(routeLine);	
                              }
                              if(routeLine.startsWith("R ") || routeLine.startsWith("R*")) {
                                   RIPList.add(routeLine);	
                              }
                              // Lines with any other leading code are dropped, and since the six
                              // tests check distinct first letters, a line lands in at most one
                              // list.
                              if(routeLine.startsWith("D ") || routeLine.startsWith("D*")) {
                                   EIGRPList.add(routeLine);	
                              }
                         }
                    }
                    System.out.println(entity + " BGP List == >" + BGPList);
                    System.out.println(entity + " Direct List == >" + DirectList);
                    System.out.println(entity + " Static List == >" + StaticList);
                    System.out.println(entity + " OSPF List == >" + OSPFList);
                    System.out.println(entity + " RIP List == >" + RIPList);
                    System.out.println(entity + " EIGRP List == >" + EIGRPList);

                    totalHash1.put("BGPList", BGPList);
                    totalHash1.put("DirectList", DirectList);
                    totalHash1.put("StaticList", StaticList);
                    totalHash1.put("OSPFList", OSPFList);
                    totalHash1.put("RIPList", RIPList);
                    totalHash1.put("EIGRPList", EIGRPList);
               } else {
                    if(isFirst) {
                         logToErrorFile("Info :"," CisIPRouteBase error occured in getMeasure for targetHost:",targetHost);
                         isFirst=false;
                    }
               }
               
          } catch (Exception e) {
        	  e.printStackTrace();
              if(isFirst) {
                  logToErrorFile("Info :"," CisIPRouteBase error occured in getMeasure for targetHost:",targetHost);
                      isFirst=false;
              }
          }

     }

}
