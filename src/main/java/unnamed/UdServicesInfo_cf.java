package unnamed;

/* This class reuses the ServicesInfo_cf test for discovery and configuration */

public class UdServicesInfo_cf extends ServicesInfo_cf {
/**
 * Arguments pass unchanged to ServicesInfo_cf, which does all the work.
 */
public UdServicesInfo_cf(String args[]) { super(args); }
}
