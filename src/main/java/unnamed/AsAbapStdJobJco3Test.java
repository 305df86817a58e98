package unnamed;

public class AsAbapStdJobJco3Test {
}
