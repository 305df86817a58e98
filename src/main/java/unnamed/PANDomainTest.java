/*
 * Reads PAN manager domain data and turns it into seven measures per domain plus drill-down
 * tables. computeMeasures calls collectMeasures, then takes the list of Domain objects stored
 * under "PANDomainDetails:" plus the reporting name. For each domain it walks the chassis and
 * their pnodes, counts nodes by status and records details keyed by the domain display name. The
 * five public Hashtables are shared state: PANDomainTest_DD casts the test object back to this
 * class and reads them by entity name to build its detail lines. freeTest replaces all five with
 * empty tables so the next run starts fresh.
 */
package unnamed;

import com.egenera.management.web.service.Chassis;
import com.egenera.management.web.service.Domain;
import com.egenera.management.web.service.Node;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Pan manager domain tests
 */

public class PANDomainTest extends PANMgrTestBase
{
    /**
     * Maps a domain name to a four-entry list of IP address, domain type, location and model, each
     * "N/A" when blank; Status_dd reads entries 0 to 3.
     */
    public Hashtable dmnInfos_DD;
    /**
     * Maps a domain name to a list of per-chassis Hashtables with the optional keys ChassisName,
     * ChassisStatus, ChassispNode and ChassisSwitch; only domains with at least one chassis get an
     * entry.
     */
    public Hashtable chassis_DD;
    /**
     * Maps a domain name to the trimmed names of pnodes whose status is Booted or ON; an entry
     * exists only when the domain has at least one such pnode.
     */
    public Hashtable activePnodes_DD;
    /**
     * Same, for the status off or Powered Off.
     */
    public Hashtable poweredoffPnodes_DD;
    /**
     * Same, for any other non-blank status.
     */
    public Hashtable otherPnodes_DD;

    /**
     * Calls the super constructor, sets up the detail tables and the measure
     * count
     * 
     * @param  arg command line arguments
     */
    public PANDomainTest(String arg[])
    {
        super(arg);
        
        // The tables are created before any computeMeasures call, so the drill-down readers find
        // non-null tables even when no domain has been processed.
        dmnInfos_DD = new Hashtable();
        chassis_DD = new Hashtable();
        activePnodes_DD =  new Hashtable();
        poweredoffPnodes_DD = new Hashtable();
        otherPnodes_DD =  new Hashtable();
        setMeasureCount(measureCount);
    }
    
    /**
     * computeMeasures only puts entries and never removes them, so without this reset a domain
     * missing from a later run would keep its old drill-down data.
     */
    public void freeTest()
    {
        // free up the memory
        dmnInfos_DD = new Hashtable();
        chassis_DD = new Hashtable();
        activePnodes_DD =  new Hashtable();
        poweredoffPnodes_DD = new Hashtable();
        otherPnodes_DD =  new Hashtable();
    }

    /**
     * compute the measures
     * 
     * @param  rowsByName ignored
     */
    public void computeMeasures(Hashtable rowsByName)
    {
        // The -5.0 defaults hold only until the loop; each domain resets them at the top of its
        // iteration.
        double inContact = -5.0;
        double numPnodes = -5.0;
        double activePnodes = -5.0;
        double poweredoffPnodes = -5.0;
        double otherPnodes = -5.0;
        double activePnodesPer = -5.0;
        double numPchassis = -5.0;
        
        ArrayList chsDetails = null;
        ArrayList activeNodesList = null;        
        ArrayList poweredoffNodesList = null;        
        ArrayList othersNodesList = null;
        
        try
        {
            // measureHashTable is read only after collectMeasures() runs; if it is empty or has no
            // entry for this reporting name, the method returns without adding any measure.
            collectMeasures();
    
            if (measureHashTable == null || measureHashTable.size() == 0)
            {
		return; 		
            }

	    // return if no domain details were collected for this reporting name

    	    if (! measureHashTable.containsKey(
			       "PANDomainDetails" + ":" + reportingName))
	    {
		return;
	    }

            List data = (List) measureHashTable
                                    .get("PANDomainDetails" 
                                            + ":" + reportingName);
            
            // Each list element is expected to be a Domain; any exception inside the loop ends it,
            // so domains already handled keep their measures and table entries while later ones
            // are skipped.
            if (data != null && data.size() > 0)
            {
                 int size = data.size();
                 
                 for (int i = 0; i < size; i++)
                 {
                     // Counts start at 0 for each domain; numPnodes then adds up the pnodes of all
                     // chassis in that domain.
                     inContact = 0.0;
                     numPnodes = 0; 
                     activePnodes = 0.0;
                     poweredoffPnodes = 0.0;
                     otherPnodes = 0.0;
                     // -5.0 marks a value not computed for this domain
                     activePnodesPer = -5.0; 
                     numPchassis = -5.0;
                
                     chsDetails = null;
                     activeNodesList = new ArrayList();        
                     poweredoffNodesList = new ArrayList();           
                     othersNodesList = new ArrayList();
                    
                     Domain dmn = (Domain)data.get(i);
                     ArrayList dmnDet = new ArrayList();
                     
                     // A null domain, or one with a blank display name, is skipped entirely
                     // because the display name keys every table and the measure; two domains with
                     // the same name overwrite each other's table entries.
                     if (dmn == null)
                     {
                         continue;
                     }
                     
                     String dmnName = dmn.getDisplayName();
                     
                     if (dmnName == null || dmnName.trim().length() == 0)
                     {
                         continue;
                     }
                     
                     // process out of contact
                     
                     if (dmn.isOutOfContact())
                     {
                         // inContact is 1.0 when the domain is in contact and 0.0 when it is out
                         // of contact.
                         inContact = 0.0;
                     }    
                     else
                     {
                         inContact = 1.0;
                     }
                         
                     List dmnDetails = dmn.getChassisData();
                     
                     // Only a null chassis list skips this block, leaving numPchassis at -5.0; an
                     // empty list sets it to 0 and later stores no chassis_DD entry.
                     if (dmnDetails != null && dmnDetails.size() >= 0)
                     {
                         int num = dmnDetails.size();
                         // The chassis count includes null list entries, which the loop below
                         // skips.
                         numPchassis = num;
                         
                         Hashtable aChs = null;
                         chsDetails = new ArrayList();
                         
                         for (int j = 0; j < num; j++)
                         {
                             Chassis aDmnChs = (Chassis)dmnDetails.get(j);
                             
                             if (aDmnChs == null)
                             {
                                 continue;
                             }
                             
                            aChs =  new Hashtable();   
                            
                            // set the chassis details
                            
                            String chsDisplayName = aDmnChs.getDisplayName();
                             
                            if (chsDisplayName != null && 
                                        chsDisplayName.trim().length() > 0)
                            {
                                aChs.put("ChassisName", 
                                            chsDisplayName);
                            }                                              
                            
                            // get the number of pnodes
                             
                            List nodeDetails = aDmnChs.getPNodeData();

                            // A null pnode list leaves ChassispNode out of the chassis table, so
                            // the drill-down shows "N/A", and adds nothing to numPnodes.
                            if (nodeDetails != null)
                            {
                                int pnNodes = nodeDetails.size();
                                // Every pnode list entry is counted here, including null nodes and
                                // nodes with a blank name or status; the loop skips those without
                                // classifying them, so active, powered off and other can sum to
                                // less than numPnodes.
                                numPnodes += (double) pnNodes;                    
                                aChs.put("ChassispNode", 
                                                                    new Integer(pnNodes));
                                
                                for (int k = 0; k < pnNodes; k++)
                                {
                                    
                                    Node aNode = (Node)nodeDetails.get(k);
                                    if (aNode == null)
                                    {
                                        continue;
                                    }
                                    String tmp = aNode.getName();
                                    
                                    if (tmp == null || tmp.trim().length() == 0)
                                    {
                                        continue;
                                    }
                                    
                                    tmp = tmp.trim();
                                    
                                    String status = aNode.getStatus();
                                    
                                    if (status == null || status.trim().length() <= 0)
                                    {
                                        continue;
                                    }
                                    
                                    status = status.trim();
                                    
                                    // Matching is case-insensitive after trimming: "booted" or
                                    // "on" count as active, "OFF" or "powered off" as powered off,
                                    // and anything else, e.g. "Rebooting", as other.
                                    if (status.equalsIgnoreCase("Booted")
                                        || status.equalsIgnoreCase("ON"))
                                    {
                                        activePnodes += 1.0;
                                        activeNodesList.add(tmp);
                                    }
                                    else if (status.equalsIgnoreCase("off")
                                        || status.equalsIgnoreCase("Powered Off"))
                                    {
                                        poweredoffPnodes += 1.0;
                                        poweredoffNodesList.add(tmp);
                                    }
                                    else                                    
                                    {
                                       otherPnodes += 1.0; 
                                       othersNodesList.add(tmp);
                                    }                                
                                }
                            }
                            
                            // get the chassis status
                            
                            String chsStat = "";
                            
                            if (aDmnChs.isOutOfContact())
                            {
                                chsStat = "Inactive";
                            }
                            else
                            {
                                chsStat = "Active";
                            }                        
                             
                            // chsStat is always Active or Inactive here, so ChassisStatus is
                            // always set and every non-null chassis table passes the size check
                            // and is added to chsDetails.
                            if (chsStat != null && chsStat.trim().length() > 0)
                            {
                                aChs.put("ChassisStatus", chsStat);
                            } 
                            
                            // get the switches
                            
                            List switchDetails = aDmnChs.getSwitchData();
                            
                            // A null switch list leaves ChassisSwitch out, which the drill-down
                            // shows as "N/A".
                            if (switchDetails != null)
                            {
                                // get the number of switches
                                
                                int swcs = switchDetails.size();
                                aChs.put("ChassisSwitch", 
                                                                    new Integer(swcs));                        
                            }
                         
                            if (aChs != null && aChs.size() > 0)
                            {
                                chsDetails.add(aChs);
                            }                        
                         }                 
                     }
                 
                     // now put all the details into local tables
                     
                     String tmp = dmn.getIpAddr();
                    
                     // The four details are always added in this order, with "N/A" for a null or
                     // blank value, so dmnDet always holds exactly four entries and is always
                     // stored.
                     if (tmp != null && tmp.trim().length() > 0)
                     {
                         dmnDet.add(tmp);
                     }        
                     else
                     {
                        dmnDet.add("N/A");
                     }

                     tmp = dmn.getDomainType();
                     
                     if (tmp != null && tmp.trim().length() > 0)
                     {
                        dmnDet.add(tmp);
                     }        
                     else
                     {
                        dmnDet.add("N/A");
                     }
                    
                     tmp = dmn.getLocation();
                     
                     if (tmp != null && tmp.trim().length() > 0)
                     {
                        dmnDet.add(tmp);
                     }        
                     else
                     {
                        dmnDet.add("N/A");
                     }
                     
                     tmp = dmn.getModel();
                     
                     if (tmp != null && tmp.trim().length() > 0)
                     {
                        dmnDet.add(tmp);
                     }        
                     else
                     {
                        dmnDet.add("N/A");
                     }   
                     
                     // compute % of active pnodes
                     
                     if (numPnodes > 0 && numPnodes >= activePnodes)
                     {
                         // This is computed only when the domain has pnodes; e.g. 3 active of 4
                         // gives 75.0, while 0 pnodes leaves it at -5.0.
                         activePnodesPer = (activePnodes * 100) / numPnodes;    
                     }
                     
                     if (numPchassis > 0 && chsDetails != null && 
                             chsDetails.size() > 0)
                     {
                        chassis_DD.put(dmnName, chsDetails); 
                     }  
                     
                     if (dmnDet != null && dmnDet.size() > 0)
                     {
                        dmnInfos_DD.put(dmnName, dmnDet);     
                     }   
                
                     // Node-name lists are stored only when non-empty, so a domain with no node in
                     // a category has no entry and that drill-down produces no lines.
                     if (activePnodes > 0)
                     {
                         activePnodes_DD.put(dmnName, activeNodesList);     
                     }                
                   
                     if (poweredoffPnodes > 0)
                     {
                         poweredoffPnodes_DD.put(dmnName, poweredoffNodesList);     
                     }
                
                     if (otherPnodes > 0)
                     {
                         otherPnodes_DD.put(dmnName, othersNodesList);     
                     }

                     // These seven values are reported for the domain in this order: in contact,
                     // total pnodes, active, powered off, other, active percentage and chassis
                     // count.
                     ArrayList aRDetails = new ArrayList();
                     aRDetails.add(new Double(inContact));
                     aRDetails.add(new Double(numPnodes));
                     aRDetails.add(new Double(activePnodes));
                     aRDetails.add(new Double(poweredoffPnodes));
                     aRDetails.add(new Double(otherPnodes));
                     aRDetails.add(new Double(activePnodesPer));                     
                     aRDetails.add(new Double(numPchassis));
                                          
                     addNewMeasure(dmnName, aRDetails);                     
                 }
            }
        }
        catch (Exception e)
        {
            // The full stack trace is logged against entity.
            String customizedStack = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, customizedStack);
        }
    }

    /**
     * Constructs a PANDomainTest and computes its measures
     * 
     * @param   args   command line arguments
     */
    public static void main(String args[])
    {
       // Runs one collection with an empty row table, which computeMeasures ignores.
       new PANDomainTest(args).computeMeasures(new Hashtable());
    }

}
