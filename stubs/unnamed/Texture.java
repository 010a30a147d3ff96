package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// a texture is only the id of its registered resource.
public final class Texture {
    public int resId;

    public Texture(int resId) {
        this.resId = resId;
    }
}
