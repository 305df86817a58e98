/*
 * Emits one measure per firewall ruleset from getHostFirewall(), keyed by the ruleset name. Each
 * ruleset's attribute table supplies, in order, its enabled flag, then its incoming, outgoing and
 * protocol lists (each sorted and comma-joined), then a daemon status that prefers
 * getHostServices() over the ruleset's own value. A row is kept only if all five columns were
 * found. Failed collection, or a null or empty firewall table, sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmhFirewallConfig_cf extends VmEsxConfigBase{

	public VmhFirewallConfig_cf( String argList[] ) {

		super(argList);
		setMeasureCount( 6 );
          	setConfigInfoTestFlag(true);
	
	}

	public void computeMeasures( Hashtable hash ) {

		Hashtable firewallList;
		Hashtable attrVal;
		Hashtable hostServices;	
		ArrayList row = null ;

		  if( isDataCollected() ) {

			firewallList   = getHostFirewall();
			hostServices = getHostServices();

                if( firewallList != null && firewallList.size() > 0){
 
                        Enumeration enum1 = firewallList.keys();
			String KEY = "";

                        while( enum1.hasMoreElements() ) {
                               	KEY  = (String)enum1.nextElement();
				attrVal = (Hashtable) firewallList.get( KEY );
				row = new ArrayList();

				if( attrVal != null && attrVal.size() > 0){
	
					if(attrVal.containsKey("IsEnabled"))
						row.add((String)attrVal.get("IsEnabled"));
					if(attrVal.containsKey("Incoming"))
						row.add(convertString((ArrayList)attrVal.get("Incoming")));	
					if(attrVal.containsKey("Outgoing"))
						row.add(convertString((ArrayList)attrVal.get("Outgoing")));	
					if(attrVal.containsKey("Protocol"))
						row.add(convertString((ArrayList)attrVal.get("Protocol")));	
					if(attrVal.containsKey("Daemon")) {
						String dE="";
						// Lookup order: first a service with the same name as the ruleset, then
						// "NTP Daemon" for the "NTP Client" ruleset (name matched ignoring case),
						// then the ruleset's own Daemon entry.
						if(hostServices != null && hostServices.containsKey(KEY))
							dE=(String)hostServices.get(KEY);
						else if(hostServices != null && hostServices.containsKey("NTP Daemon") && KEY.equalsIgnoreCase("NTP Client"))
							dE=(String)hostServices.get("NTP Daemon");
						else
							dE=(String)attrVal.get("Daemon");

                               			row.add(dE);
					}//end : if(attrVal.containsKey("Daemon"))
				}//end : if( attrVal != null && attrVal.size() > 0)

				// Each attribute that is present adds one column, so size 5 means none was
				// missing. A ruleset lacking any of them is dropped rather than reported with
				// shifted columns.
				if(row != null && row.size() == 5 )
					addNewMeasure( KEY,row );


			}//end : while( enum1.hasMoreElements() )
		}else {
			configError = true ;
		}//end : if( firewallList != null && firewallList.size() > 0)
			
		}else {

			configError = true ;
		}


	}//end : public void computeMeasures( Hashtable hash )

	private String convertString(ArrayList li) {
                String temp="-";

                if(li != null && li.size() > 0) {
                        // Sorts the caller's list in place, so the list stored in the firewall
                        // table is left sorted too. For example, [udp, tcp] gives "tcp,udp", and
                        // null or empty gives "-".
                        Collections.sort(li);
                        String out = "";
                        for(int i = 0; i<li.size(); i++) {
                                if(out.length() == 0)
                                        out = (String)li.get(i);
                                else
                                        out = out + ","+(String)li.get(i);
                        }
                        return out;
                }else
			return temp;		
        }
	
	public static void main( String args[] ) {

		Hashtable h_hash = new Hashtable();
		VmhFirewallConfig_cf obj = new VmhFirewallConfig_cf( args ) ;	
		obj.computeMeasures( h_hash ) ;

	}//end : public static void main( String args[] ) {




}//end : public class VmhFirewallConfig_cf
