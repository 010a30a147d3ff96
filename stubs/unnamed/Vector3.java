package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// an integer vector, fixed point 4096 = 1.0 where it is a direction.
public final class Vector3 {
    public int x;
    public int y;
    public int z;

    public Vector3() {
    }

    public Vector3(int x, int y, int z) {
        this.set(x, y, z);
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void copy(Vector3 v) {
        this.set(v.x, v.y, v.z);
    }

    public final void add(Vector3 v) {
        this.set(this.x + v.x, this.y + v.y, this.z + v.z);
    }

    // scales to length 4096; a zero vector stays zero
    public final void normalize() {
        double length = Math.sqrt((double) this.x * this.x + (double) this.y * this.y + (double) this.z * this.z);
        if (length > 0) {
            this.set((int) (this.x * 4096 / length), (int) (this.y * 4096 / length), (int) (this.z * 4096 / length));
        }
    }
}
