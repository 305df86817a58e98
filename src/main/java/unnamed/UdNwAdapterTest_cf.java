package unnamed;

/* This class reuses the NwAdapterTest_cf test for discovery and configuration */

public class UdNwAdapterTest_cf extends NwAdapterTest_cf {
        /**
         * Arguments pass unchanged to NwAdapterTest_cf, which does all the work.
         */
        public UdNwAdapterTest_cf(String args[]) { super(args); }
}
