package unnamed;

public class EgTest_DD {
}
