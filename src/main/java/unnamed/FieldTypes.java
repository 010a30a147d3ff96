package unnamed;

public final class FieldTypes {

    // Surface grip of a field type: the share of a particle's speed the surface
    // takes away each step while the particle is on it (0 = none, 1 = all).
    public static float strengthOf(byte type) {
        switch (type) {
            case 0:  return 0.02f;  // asphalt
            case 1:  return 0.08f;  // dirt
            case 2:  return 0.12f;  // grass
            case 3:  return 0.05f;  // snow
            case 4:  return 0.20f;  // sand
            case 99: return 0.30f;  // kerb zone: slows every particle, affected or not
            default: return 0.05f;
        }
    }
}
