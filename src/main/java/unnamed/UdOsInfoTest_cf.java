package unnamed;

/* This class reuses the OsInfoTest_cf test for discovery and configuration */

public class UdOsInfoTest_cf extends OsInfoTest_cf
{
        /**
         * Arguments pass unchanged to OsInfoTest_cf, which does all the work.
         */
        public UdOsInfoTest_cf(String args[]) { super(args); }
}
