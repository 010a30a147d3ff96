package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// the rendering context that RenderContextFactory hands out. It holds nothing.
public final class RenderContext {
}
