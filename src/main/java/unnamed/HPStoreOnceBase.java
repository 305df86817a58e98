package unnamed;

public class HPStoreOnceBase {
}
