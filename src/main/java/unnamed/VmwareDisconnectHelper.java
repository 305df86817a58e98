/*
 * Connects to each vCenter listed in a map, finds virtual machines whose guest host names match
 * given guest names, and powers them off or reboots them in the guest. doWork walks the map.
 * getConnection tries each credential set and, on success, copies the session's service and
 * content into _service and _sic, which the property queries and power calls then use.
 * getAllVmMoRefs asks the property collector, through getContentsRecursively, buildFullTraversal
 * and buildPropertySpecArray, for every VM's name and guest properties. It turns the answer into a
 * map from short host name to VM reference, and counters and lastRunTime are updated as the work
 * proceeds.
 */
package unnamed;

import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.ObjectSpec;
import com.vmware.vim25.PropertyFilterSpec;
import com.vmware.vim25.PropertySpec;
import com.vmware.vim25.SelectionSpec;
import com.vmware.vim25.ServiceContent;
import com.vmware.vim25.TraversalSpec;
import com.vmware.vim25.VimPortType;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class VmwareDisconnectHelper {

	/**
	 * Maps each vCenter URL string to a Hashtable of IP keys, each holding an ArrayList of guest
	 * names, as doWork and toGetGuestsDetails cast it.
	 */
	private Hashtable vmwareHash = null;
	/**
	 * These three are parallel lists: entry i of domain, username and password together form one
	 * login attempt in getConnection.
	 */
	private ArrayList domain = null ;
	private ArrayList username = null; 
	private ArrayList password = null ;
	/**
	 * When both flags are set, isShutdown wins in rebootGuest; when neither is set, rebootGuest
	 * does nothing and counts nothing.
	 */
	private boolean isShutdown = false ;
	private boolean isReboot = false ;
	/**
	 * Counted per call to rebootGuest: success once the service call returns, failure when it
	 * throws.
	 */
	public double rebootSuccess = 0;
	public double rebootFailure = 0;
	/**
	 * Set to the current time at most steps of every method here, so it holds when this helper
	 * last moved forward.
	 */
	public long lastRunTime = System.currentTimeMillis();
	/**
	 * Replaced by a new connection at each getConnection call; its _sic and _service are copied
	 * into the fields below on success.
	 */
	Vm25Connection vc ;
	protected  VimPortType _service ;
	protected  ServiceContent _sic;
	
	public VmwareDisconnectHelper(Hashtable vmwareHash , ArrayList domain, ArrayList username, ArrayList password , boolean isShutdown , boolean isReboot){
		this.vmwareHash = vmwareHash ;
		this.domain = domain ;
		this.username = username ;
		this.password = password;
		this.isShutdown = isShutdown ;
		this.isReboot = isReboot ;
	}
	
	/**
	 * Each vCenter with a non-empty host map is connected, processed and disconnected in turn. The
	 * try wraps the whole loop, so an exception at one vCenter stops the remaining ones; the catch
	 * then disconnects the current one if a connection was made.
	 */
	public void doWork(){
		boolean isConnected = false ;
		try{
			
			Enumeration vmwareHashEnum = this.vmwareHash.keys();
			while (vmwareHashEnum.hasMoreElements()) {
				String vCenter = (String) vmwareHashEnum.nextElement();
				
				Hashtable ipHostHash = (Hashtable)vmwareHash.get(vCenter);
				if(ipHostHash == null || ipHostHash.size() == 0){
					continue ;
				}
				
				// A vCenter whose login fails with every credential is skipped without calling
				// disconnect.
				isConnected = getConnection(vCenter) ;
				if(!isConnected){
					continue ;
				}
				
				toGetGuestsDetails(ipHostHash);
				
				if(vc!= null){
					vc.disconnectEsx();
				}
			}
		}catch (Exception e) {
			if(isConnected && vc != null){
				vc.disconnectEsx();
			}
			System.out.println("[VmwareDisconnectHelper] Exception occured in doWork ");
			e.printStackTrace();
		}
	}
	
	/**
	 * Tries the credential lists in order and stops at the first login that succeeds. A URL that
	 * fails to parse leaves url null, and it is still handed to getEsxConnection. Returns false
	 * when username is null, when username and password differ in size, or when no attempt
	 * succeeds. An exception in one attempt, such as domain having fewer entries than username, is
	 * printed and the next index is tried.
	 */
	public boolean getConnection(String userURL ) {
		boolean isConnected = false ;
		URL url = null ;
		try {
			url = new URL(userURL);
		} catch (Exception ignore) {}
		lastRunTime = System.currentTimeMillis();
		vc = new Vm25Connection();
		String userName = null ;
		String password = null ;
		boolean connValue = false;
		if(username != null && username.size() == this.password.size()){
			for (int i = 0 ; i < username.size() ; i++ ){
				try {
					String dom = (String) this.domain.get(i);
					userName = (String) username.get(i);
					password = (String) this.password.get(i);
					
					// A domain of "CORP" with user "admin" gives CORP\admin; an empty domain or
					// "NONE" in any case leaves the name unchanged.
					if(dom != null && dom.length() > 0 && !dom.equalsIgnoreCase("NONE")){
						userName  = dom + "\\" + userName ;
					}
					connValue = vc.getEsxConnection(url, userName, password);
					if(connValue){
						_sic = vc._sic ;
						_service = vc._service ;
						return true;
					}else{
						// Clearing them means that, if every attempt fails, no session from an
						// earlier vCenter stays in _sic or _service.
						_sic = null ;
						_service = null ;
						isConnected = false ;
					}
				}catch (Exception e) {
					System.out.println("[VmwareDisconnectHelper] Exception occured to get VC Connection : "+e);
				}
			}
		}
		return isConnected;
	}
	
	/**
	 * Requires a connected _service. powerOffVM_Task only starts a task and its returned reference
	 * is discarded, so a success count means the request was accepted, not that the VM is off.
	 */
	public void rebootGuest(ManagedObjectReference vmMor){
		try {
			if(isShutdown){
				lastRunTime = System.currentTimeMillis();
				_service.powerOffVM_Task(vmMor);
				lastRunTime = System.currentTimeMillis();
				rebootSuccess++;
			}else if(isReboot){
				lastRunTime = System.currentTimeMillis();
				_service.rebootGuest(vmMor);
				lastRunTime = System.currentTimeMillis();
				rebootSuccess++;
			}
		} catch (Exception e) {
			System.out.println("[VmwareDisconnectHelper] Exception occured in rebootGuest ");
			e.printStackTrace();
			rebootFailure++ ;
		}
	}
	
	/**
	 * Keys are IPs and values are lists of guest names. For each key, names are tried in list
	 * order against the VM map and only the first match is acted on, so at most one VM per key is
	 * powered off or rebooted. The VM map is built once per call, before the loop.
	 */
	public void toGetGuestsDetails(Hashtable ipGuestNamesHash) {
		
		try{
			if(ipGuestNamesHash == null || ipGuestNamesHash.size() == 0){
				return ;
			}
			
			lastRunTime = System.currentTimeMillis();
			Hashtable vmr = getAllVmMoRefs();
			
			if(vmr ==  null || vmr.size() == 0){
				return ;
			}
			
			Enumeration allIps = ipGuestNamesHash.keys();
			String ip = "" ;
			while (allIps.hasMoreElements()) {
				lastRunTime = System.currentTimeMillis();
				ip = (String) allIps.nextElement();
				ArrayList guestNames = (ArrayList) ipGuestNamesHash.get(ip);
				if(guestNames == null || guestNames.size() == 0){
					continue ;
				}
				int guestSize = guestNames.size();
				String tempGuestName = "";
				for(int j = 0; j < guestSize ; j++){
					lastRunTime = System.currentTimeMillis();
					tempGuestName = (String) guestNames.get(j);
					// Keys from getAllVmMoRefs are stored lowercased, and lookup is lowercased to
					// match, so host names are compared without regard to case.
					tempGuestName = tempGuestName.toLowerCase();
					if(vmr.containsKey(tempGuestName)){
						ManagedObjectReference vmMor = (ManagedObjectReference)vmr.get(tempGuestName);
						rebootGuest(vmMor);
						break ;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a map from lowercased short guest host name to VM reference, or null when nothing is
	 * found or an exception occurs. First, each VM's properties are grouped, keyed by the VM
	 * reference, into a Hashtable of property name to a list of values plus the VM's "name"
	 * string; VMs without a name are dropped. Then the first guest.hostName value is cut at its
	 * first dot, so "Db1.site" becomes the key "db1". VMs reporting no host name are left out, and
	 * when two VMs share a short name only the one enumerated last is kept.
	 */
	public Hashtable getAllVmMoRefs() {
		Hashtable htIpGuestName = null;
		try{
		
			// One row: the type first, then the properties to fetch for it, as
			// buildPropertySpecArray reads it.
			String[][] typeinfo =
				new String[][] { new String[] { "VirtualMachine","name","guest.hostName" , "guest.net"} };
		
			// Retrieve the properties of all virtual machines
			ObjectContent[] ocary =  getContentsRecursively(null, null, typeinfo, true);
			
			if(ocary == null || ocary.length == 0){
				return null ;
			}
			
			ObjectContent oc = null;
			ManagedObjectReference mor = null;
			DynamicProperty[] dps = null;
			String guestName = null;
			int guestSize = 0;
			ArrayList ipsArray = new ArrayList();
			Hashtable vmPropName  = null;
			Hashtable guestIpsHash = new Hashtable();
			
			for (int ii = 0; ii < ocary.length; ii++) {
				lastRunTime = System.currentTimeMillis();
				oc = ocary[ii];
				dps=  oc.getPropSet().toArray(new DynamicProperty[0]);
				if(dps != null){
					mor = oc.getObj();
					guestName = null;
					String name = "";
					ipsArray = new ArrayList();
					guestSize = dps.length;
					vmPropName = new Hashtable();
					for(int j = 0; j < guestSize ; j++){
						lastRunTime = System.currentTimeMillis();
						if(dps[j].getName().equals("name")){
							guestName = (String)dps[j].getVal();
						}else{
							name = dps[j].getName();
							// Values are gathered per property name into lists; a null value adds
							// no entry for that property.
							ipsArray = (ArrayList)vmPropName.get(name);
							if(ipsArray == null){
								ipsArray = new ArrayList();
							}
							Object obj = dps[j].getVal() ;
							if(obj != null){
								ipsArray.add(obj);
								vmPropName.put(name, ipsArray);
							}
						}
					}
					
					if(guestName == null || guestName.length() == 0){
						continue ;
					}
					vmPropName.put("name", guestName);
					guestIpsHash.put(mor, vmPropName);
				}
			}
			if(guestIpsHash == null || guestIpsHash.size() == 0 ){
				return null ;
			}
			
			htIpGuestName = new Hashtable();
			Enumeration allKeys  = guestIpsHash.keys();
			
			String host = "" ;
			while(allKeys.hasMoreElements()){
				lastRunTime = System.currentTimeMillis();
				mor = (ManagedObjectReference)allKeys.nextElement();
				if(mor == null){
					continue;
				}
				new Vector();
				vmPropName = (Hashtable)guestIpsHash.get(mor);
				if(vmPropName == null || vmPropName.size() ==0 ){
					continue ;
				}
				
				guestName  = (String)vmPropName.get("name");
				if(guestName != null && guestName.length() != 0){
					host = null ;
					if(vmPropName.containsKey("guest.hostName")){
						ipsArray = (ArrayList)vmPropName.get("guest.hostName");
						if(ipsArray != null && ipsArray.size() > 0){
							host = (String)ipsArray.get(0);
						}
					}
					
					if(host != null){
						if(host.indexOf(".") >-1){
							host = host.substring(0,host.indexOf("."));
						}
						htIpGuestName.put(host.toLowerCase(),mor);
					}
				}
			}
			
		}catch (Exception e){
			System.out.println("[VmwareDisconnectHelper] Exception occured in VmwareDisconnectHelper while collecting VM references");
			e.printStackTrace();
			return null;
		}
		
		return htIpGuestName;
	}	
	

	public static void main(String[] args) {
		
	}
	/**
	 * Retrieve recursively the requested properties. The Property Collector is used to return ObjectContent[].
	 * 
	 * @param collector
	 *              the property collector to use, or null for the service's default one
	 * @param mObj
	 *              the object to start from, or null for the root folder
	 * @param typeinfo
	 *              types and the properties to be returned for each type
	 * @param recurse
	 *              whether to traverse the whole inventory
	 * @return A list of ObjectContent objects, or null.
	 */
	public ObjectContent[] getContentsRecursively( ManagedObjectReference collector, ManagedObjectReference mObj, String[][] typeinfo, boolean recurse) throws Exception {
		
		// Null or empty typeinfo yields null before any session state is read. Otherwise _sic must
		// already be set whenever collector or mObj is null, because it supplies the defaults.
		if(typeinfo == null || typeinfo.length == 0){
			return null ;
		}
		
		lastRunTime = System.currentTimeMillis();
		
		ManagedObjectReference usecoll = collector;
		if (usecoll == null) {
			usecoll = _sic.getPropertyCollector();
		}
		ManagedObjectReference usemor = mObj;
		if (usemor == null) {
			usemor = _sic.getRootFolder();
		}
		
		SelectionSpec[] selectionSpecs = null;
		// Without recurse the select set stays null and only the starting object itself is
		// considered.
		if(recurse){
			selectionSpecs = buildFullTraversal();
		}
		
		PropertySpec[] propspecary = buildPropertySpecArray(typeinfo);
		PropertyFilterSpec pfs = new PropertyFilterSpec();
		pfs.setPropSet(propspecary);
		
		// Construct Object Specification
		ObjectSpec objectSpec = new ObjectSpec();
		objectSpec.setObj(usemor);
		objectSpec.setSkip(Boolean.FALSE);
		objectSpec.setSelectSet(selectionSpecs);
		ObjectSpec[] objectSpecArray = new ObjectSpec[] { objectSpec };
		
		lastRunTime = System.currentTimeMillis();
		// Assemble the Filter Specification
		pfs.setObjectSet(objectSpecArray);
		ObjectContent[] objcontent = null ;
		// A missing service or any failure in retrieveProperties yields null, which callers treat
		// as no results.
		if(_service != null){
			try {
				lastRunTime = System.currentTimeMillis();
				objcontent = _service.retrieveProperties(usecoll,
				new PropertyFilterSpec[] { pfs });
			}catch (Exception e) {}
		}
		
		lastRunTime = System.currentTimeMillis();
		return objcontent;
	}
	
	/**
	 * This method creates a SelectionSpec[] to traverse the entire inventory managed by a VC starting at a folder.
	 * 
	 * @return An array of SelectionSpec[] that renders a traversal spec for a VC.
	 */
	private  SelectionSpec[] buildFullTraversal() {
		lastRunTime = System.currentTimeMillis();
		// Each SelectionSpec(null, null, name) refers to a TraversalSpec by the name given through
		// setName, so those names must stay matching. rpToRp lists itself, so nested resource
		// pools are followed to any depth.
		TraversalSpec rpToRp = new TraversalSpec(null, null, null, "ResourcePool", "resourcePool", Boolean.FALSE, new SelectionSpec[]{
				new SelectionSpec(null, null, "rpToRp"),
				new SelectionSpec(null, null, "rpToVm"),});
		rpToRp.setName("rpToRp");

		TraversalSpec rpToVm = new TraversalSpec(null, null, null, "ResourcePool", "vm", Boolean.FALSE, new SelectionSpec[0]);
		rpToVm.setName("rpToVm");

		TraversalSpec crToRp = new TraversalSpec(null, null, null, "ComputeResource", "resourcePool", Boolean.FALSE, new SelectionSpec[]{
				new SelectionSpec(null, null, "rpToRp"),
				new SelectionSpec(null, null, "rpToVm"),});
		crToRp.setName("crToRp");

		TraversalSpec crToH = new TraversalSpec(null, null, null, "ComputeResource", "host", Boolean.FALSE, new SelectionSpec[0]);
		crToH.setName("crToH");

		TraversalSpec dcToHf = new TraversalSpec(null, null, null, "Datacenter", "hostFolder", Boolean.FALSE, new SelectionSpec[]{new SelectionSpec(null, null, "visitFolders")});
		dcToHf.setName("dcToHf");

		TraversalSpec dcToVmf = new TraversalSpec(null, null, null, "Datacenter", "vmFolder", Boolean.FALSE, new SelectionSpec[]{new SelectionSpec(null, null, "visitFolders")});
		dcToVmf.setName("dcToVmf");

		TraversalSpec HToVm = new TraversalSpec(null, null, null, "HostSystem", "vm", Boolean.FALSE, new SelectionSpec[]{new SelectionSpec(null, null, "visitFolders")});
		HToVm.setName("HToVm");

		// Recurse through the folders
		TraversalSpec visitFolders = new TraversalSpec(
				null,
				null,
				null,
				"Folder",
				"childEntity",
				Boolean.FALSE,
				new SelectionSpec[] {
						new SelectionSpec(null, null, "visitFolders"),
						new SelectionSpec(null, null, "dcToHf"),
						new SelectionSpec(null, null, "dcToVmf"),
						new SelectionSpec(null, null, "crToH"),
						new SelectionSpec(null, null, "crToRp"),
						new SelectionSpec(null, null, "HToVm"),
						new SelectionSpec(null, null, "rpToVm") });
		// visitFolders refers to itself, so nested folders are walked. From each child entity, the
		// datacenter, compute resource, host and resource pool specs continue on toward virtual
		// machines.
		visitFolders.setName("visitFolders");
		
		lastRunTime = System.currentTimeMillis();
		// visitFolders comes first as the entry point; every named spec is returned so that each
		// reference by name resolves.
		return new SelectionSpec[] { visitFolders, dcToVmf, dcToHf, crToH, crToRp, rpToRp, HToVm, rpToVm };
	}
	
	/**
	 * Builds one PropertySpec per distinct type. Column 0 of each row is the type and the rest are
	 * its properties; rows repeating a type are merged, and a HashSet drops duplicate properties.
	 * For {"VirtualMachine","name","guest.hostName","guest.net"} this yields one spec with all set
	 * to false and a three-entry path set in HashSet order. A type with no properties gets all set
	 * to true and an empty path set.
	 */
	private PropertySpec[] buildPropertySpecArray(String[][] typeinfo) {
		// Eliminate duplicates
		HashMap tInfo = new HashMap();
		for (int ti = 0; ti < typeinfo.length; ++ti) {
			Set props = (Set) tInfo.get(typeinfo[ti][0]);
			if (props == null) {
				props = new HashSet();
				tInfo.put(typeinfo[ti][0], props);
			}
			boolean typeSkipped = false;
			for (int pi = 0; pi < typeinfo[ti].length; ++pi) {
				String prop = typeinfo[ti][pi];
				if (!typeSkipped) {
					typeSkipped = true;
					continue;
				}
				props.add(prop);
			}
		}
		ArrayList pSpecs = new ArrayList();
		Iterator iter = tInfo.keySet().iterator();
		while (iter.hasNext()) {
			lastRunTime = System.currentTimeMillis();
			String type = (String) iter.next();
			PropertySpec pSpec = new PropertySpec();
			Set props = (Set) tInfo.get(type);
			pSpec.setType(type);
			pSpec.setAll(props.isEmpty() ? Boolean.TRUE : Boolean.FALSE);
			// The array is sized first so that the indexed setter below can fill it slot by slot.
			pSpec.setPathSet(new String[props.size()]);
			int pi = 0;
			for (Iterator piter = props.iterator(); piter.hasNext(); ++pi) {
				String prop = (String) piter.next();
				pSpec.setPathSet(pi, prop);
			}
			pSpecs.add(pSpec);
		}
		return (PropertySpec[]) pSpecs.toArray(new PropertySpec[0]);
	}
}
