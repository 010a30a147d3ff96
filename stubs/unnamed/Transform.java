package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// a translation and a yaw (rotation about the vertical axis), fixed point 4096 = 1.0.
// Yaw 0 faces +z; the side vector is then +x.
public final class Transform implements PointSource {
    public int translateX;
    public int translateY;
    public int translateZ;
    private int sin;
    private int cos = 4096;
    private boolean rotationOnly;

    public final void setTranslation(int x, int y, int z) {
        this.translateX = x;
        this.translateY = y;
        this.translateZ = z;
    }

    // yaw in degrees
    public final void setRotation(int yaw) {
        double angle = Math.toRadians(yaw);
        this.sin = (int) (Math.sin(angle) * 4096);
        this.cos = (int) (Math.cos(angle) * 4096);
    }

    // takes t's rotation, and t's translation unless t holds only a rotation (getRotation)
    public final void apply(Transform t) {
        this.sin = t.sin;
        this.cos = t.cos;
        if (!t.rotationOnly) {
            this.setTranslation(t.translateX, t.translateY, t.translateZ);
        }
    }

    public final Transform getRotation() {
        Transform rotation = new Transform();
        rotation.apply(this);
        rotation.setTranslation(0, 0, 0);
        rotation.rotationOnly = true;
        return rotation;
    }

    public final Vector3 getPosition() {
        return new Vector3(this.translateX, this.translateY, this.translateZ);
    }

    public final Vector3 getOrigin() {
        return new Vector3(0, 0, 0);
    }

    public final Vector3 getForward() {
        return new Vector3(this.sin, 0, this.cos);
    }

    public final Vector3 getSide() {
        return new Vector3(this.cos, 0, -this.sin);
    }

    public final int getX() {
        return this.translateX;
    }

    public final int getY() {
        return this.translateY;
    }

    public final int getZ() {
        return this.translateZ;
    }
}
