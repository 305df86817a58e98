package unnamed;

public class AsAbapWorkJco3Test {
}
