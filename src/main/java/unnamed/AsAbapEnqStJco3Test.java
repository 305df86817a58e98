package unnamed;

public class AsAbapEnqStJco3Test {
}
