package unnamed;

public final class MathUtil {

    // Impact strength of a collision from the difference of the distances before and after
    // (how far the particle moved into the boundary): its size, clamped to 0..255.
    public static int impactOf(int difference) {
        return Math.min(Math.abs(difference), 255);
    }
}
