package unnamed;

public class AsAbapJco2Base {
}
