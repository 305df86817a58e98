package unnamed;

/* This class reuses the IpSettings_cf test for discovery and configuration
*/

public class UdIpSettings_cf extends IpSettings_cf
{
        /**
         * Arguments pass unchanged to IpSettings_cf, which does all the work.
         */
        public UdIpSettings_cf(String args[]) { super(args); }
}
