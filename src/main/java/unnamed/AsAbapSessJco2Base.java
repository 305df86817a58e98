package unnamed;

public class AsAbapSessJco2Base {
}
