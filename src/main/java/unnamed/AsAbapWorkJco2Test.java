package unnamed;

public class AsAbapWorkJco2Test {
}
