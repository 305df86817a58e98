package unnamed;

public class KVMGuestInfo {
}
