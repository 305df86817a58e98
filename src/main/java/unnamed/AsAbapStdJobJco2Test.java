package unnamed;

public class AsAbapStdJobJco2Test {
}
