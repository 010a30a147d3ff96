/*
 * Keeps points on a circular boundary inside an axis-aligned box. applyForce reads a point's
 * coordinates from the ParticleSystem's shared float array and skips points outside the box. In
 * attract mode it pushes inside points out to the circle; otherwise it pulls outside points back
 * in. It records contacts in the system's per-point arrays, and shift moves the whole field from
 * its constructor position.
 */
package unnamed;

public final class ForceField implements ParticleEffector {
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    /**
     * The constructor values are kept so that shift places the field relative to them rather than
     * adding offsets cumulatively.
     */
    private float originalMinX;
    private float originalMaxX;
    private float originalMinY;
    private float originalMaxY;

    private float radius;
    private float centerX;
    private float centerY;

    private float originalCenterX;
    private float originalCenterY;

    private float strength;
    private float margin;
    private byte type;
    private boolean attract;

    public ForceField(float minX, float maxX, float minY, float maxY, float radius, float centerX, float centerY, boolean attract, byte type, float margin) {
        this.minX = minX;
        this.originalMinX = minX;
        this.maxX = maxX;
        this.originalMaxX = maxX;
        this.minY = minY;
        this.originalMinY = minY;
        this.maxY = maxY;
        this.originalMaxY = maxY;
        this.radius = radius;
        this.centerX = centerX;
        this.originalCenterX = centerX;
        this.centerY = centerY;
        this.originalCenterY = centerY;
        this.attract = attract;
        this.margin = margin;
        this.strength = FieldTypes.strengthOf(type);
        this.type = type;
    }

    public final boolean applyForce(ParticleSystem system, int index) {
        // The bounds are strict, so a point exactly on an edge counts as outside; index / 10
        // selects the point's entry in the per-point arrays.
        if (!(system.data[index + 4] > minX && system.data[index + 4] < maxX && system.data[index + 6] > minY && system.data[index + 6] < maxY)) {
            return false;
        }
        float dx = system.data[index + 4] - centerX;
        float dy = system.data[index + 6] - centerY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (attract) {
            if (distance < radius) {
                float fx = system.data[index + 7] - centerX;
                float fy = system.data[index + 9] - centerY;
                float force = (float) Math.sqrt(fx * fx + fy * fy);

                // The impact is the distance of the +7/+9 pair from the center minus the current
                // distance, truncated to int.
                system.impacts[index / 10] = MathUtil.impactOf((int) (force - distance));

                // Adds (radius - distance) along the unit vector from the center, which lands the
                // point on the circle: radius 10, dx 6 and dy 0 give +4, so dx becomes 10.
                system.data[index + 4] += ((radius - distance) * dx) / distance;
                system.data[index + 6] += ((radius - distance) * dy) / distance;

                // Moves +7..+9 a damping fraction toward the corrected +4..+6; damping 0.5, +7 at
                // 2 and +4 at 6 gives 4.
                system.data[index + 7] += (system.data[index + 4] - system.data[index + 7]) * system.damping;
                system.data[index + 8] += (system.data[index + 5] - system.data[index + 8]) * system.damping;
                system.data[index + 9] += (system.data[index + 6] - system.data[index + 9]) * system.damping;

                system.collided = true;
                system.touched[index / 10] = true;
                // -1 marks a hard contact, while the margin band records the field type.
                system.contactTypes[index / 10] = -1;

            } else if ((system.affected[index / 10] || type == 99) && distance < radius + margin) {
                // The band just outside the radius affects only points flagged in affected, or
                // every point when type is 99, and it blends by strength instead of damping.
                system.data[index + 7] += (system.data[index + 4] - system.data[index + 7]) * strength;
                system.data[index + 8] += (system.data[index + 5] - system.data[index + 8]) * strength;
                system.data[index + 9] += (system.data[index + 6] - system.data[index + 9]) * strength;

                system.touched[index / 10] = true;
                system.contactTypes[index / 10] = type;
            }
        } else if (distance > radius) {
            // Same correction as above, but (radius - distance) is negative, so radius 10 and
            // distance 12 move the point 2 toward the center.
            float fx = system.data[index + 7] - centerX;
            float fy = system.data[index + 9] - centerY;
            float force = (float) Math.sqrt(fx * fx + fy * fy);

            system.impacts[index / 10] = MathUtil.impactOf((int) (force - distance));

            system.data[index + 4] += ((radius - distance) * dx) / distance;
            system.data[index + 6] += ((radius - distance) * dy) / distance;

            system.data[index + 7] += (system.data[index + 4] - system.data[index + 7]) * system.damping;
            system.data[index + 8] += (system.data[index + 5] - system.data[index + 8]) * system.damping;
            system.data[index + 9] += (system.data[index + 6] - system.data[index + 9]) * system.damping;

            system.collided = true;
            system.touched[index / 10] = true;
            system.contactTypes[index / 10] = -1;

        } else if ((system.affected[index / 10] || type == 99) && distance > radius - margin) {
            // Here the margin band lies inside the circle, between radius - margin and radius.
            system.data[index + 7] += (system.data[index + 4] - system.data[index + 7]) * strength;
            system.data[index + 8] += (system.data[index + 5] - system.data[index + 8]) * strength;
            system.data[index + 9] += (system.data[index + 6] - system.data[index + 9]) * strength;

            system.touched[index / 10] = true;
            system.contactTypes[index / 10] = type;
        }

        // Every path returns false, so callers see effects only through the system arrays.
        return false;
    }

    /**
     * Each call starts from the original bounds, so calling shift(3, 0, 0) twice leaves minX at
     * its original value + 3; dz is ignored.
     */
    public final void shift(int dx, int dy, int dz) {
        minX = originalMinX + dx;
        maxX = originalMaxX + dx;
        centerX = originalCenterX + dx;
        minY = originalMinY + dy;
        maxY = originalMaxY + dy;
        centerY = originalCenterY + dy;
    }

    /**
     * Returns b unchanged.
     */
    public final int transform(int energy, int a, int b) {
        return b;
    }
}
