package unnamed;

public class HpP2kHelper {
}
