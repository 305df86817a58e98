package unnamed;

public class SiebelBase {
}
