package unnamed;

/* This class reuses the SoftwareList_cf test for discovery and configuration */


public class UdSoftwareList_cf extends SoftwareList_cf {
/**
 * Arguments pass unchanged to SoftwareList_cf, which does all the work.
 */
public UdSoftwareList_cf(String args[]) { super(args); }

}
