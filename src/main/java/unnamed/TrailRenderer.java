/*
 * Draws a ribbon that follows the player, kept as a ring buffer of quads in fixed-point
 * coordinates where 4096 is one unit. initialize seeds the buffer at the current position; each
 * update derives a point from the camera and the player's rotation and appends a quad joining it
 * to the previous point, overwriting the oldest quad once all segments are used. render draws the
 * mesh at the newest point, since vertices are stored relative to it. dispose releases the mesh
 * and arrays, after which the other methods cannot be used.
 */
package unnamed;

public final class TrailRenderer{
	/**
	 * Index of the next quad's first coordinate in vertices; it advances by 12 (four corners of x,
	 * y, z) and wraps to 0.
	 */
	private int writeIndex;
	/**
	 * Half-width of the ribbon: a unit side vector (4096) gives a corner offset of 19*4096>>12 =
	 * 19 each way, so quads are 38 wide.
	 */
	private int thickness = 19;
	private Vector3 currentSide;
	private Vector3 previousPos;
	private Vector3 previousSide;
	private StripMesh mesh;
	private Scene scene;
	/**
	 * Same layout as vertices but relative to offset, the newest point; the mesh draws this array.
	 */
	private int[] relVertices;
	private int[] vertices;
	private int[] colors;
	private Vector3 offset = new Vector3();
	private Transform path = new Transform();
	private boolean firstFrame;

	public TrailRenderer(int segments, Texture texture, Scene scene){
		this.scene = scene;
		this.writeIndex = 0;
		this.relVertices = new int[segments * 3 * 4];
		this.vertices = new int[segments * 3 * 4];
		this.mesh = StripMesh.create(segments, (byte) 1);
		this.mesh.setTexture(texture);
		this.mesh.mode = 2;
		// Eight entries per segment in a fixed repeating pattern, passed unchanged to the mesh on
		// each render.
		this.colors = new int[8 * segments];
		for(int i = 0; i < this.colors.length; i += 8){
			this.colors[i] = 2;
			this.colors[(i + 1)] = 2;
			this.colors[(i + 2)] = 14;
			this.colors[(i + 3)] = 2;
			this.colors[(i + 4)] = 14;
			this.colors[(i + 5)] = 14;
			this.colors[(i + 6)] = 2;
			this.colors[(i + 7)] = 14;
		}
		this.previousPos = new Vector3();
		this.currentSide = new Vector3(4096, 0, 0);
		this.previousSide = new Vector3(4096, 0, 0);
		// Makes the first update start from its own position instead of from a stale previousPos.
		this.firstFrame = true;
	}

	public final void reset(){
		this.firstFrame = true;
	}

	public final void update(){
		path.apply(scene.cameraTransform);
		path.apply(scene.player.getRotation());
		// Keeps X and Z from the combined transform but takes the height from the player.
		path.setTranslation(this.path.translateX, this.scene.player.getY(), this.path.translateZ);

		this.updateTrail(this.path);
	}

	public final void render(){
		this.mesh.setPosition(this.offset.x, this.offset.y, this.offset.z);
		this.mesh.setData(this.relVertices, this.colors);
		GameEngine.renderer.draw(this.mesh);
	}

	public final void initialize(){
		path.apply(scene.cameraTransform);
		path.apply(scene.player.getRotation());
		path.setTranslation(this.path.translateX, this.scene.player.getY(), this.path.translateZ);

		Vector3 pos = this.path.getPosition();
		// Collapses every corner onto the start point, so untouched segments draw as nothing.
		for(int i = 0; i < this.vertices.length; i += 3){
			this.vertices[i] = pos.x;
			this.vertices[(i + 1)] = pos.y;
			this.vertices[(i + 2)] = pos.z;
		}

		this.previousPos.copy(pos);
		this.previousSide.copy(this.path.getSide());

		this.addSegment(pos.x, pos.y, pos.z, pos.x, pos.y, pos.z);
		// The next addSegment overwrites the seeding quad, and firstFrame makes that quad
		// zero-length along the path.
		this.writeIndex = 0;
		this.firstFrame = true;
	}

	public final void dispose(){
		this.relVertices = null;
		this.vertices = null;
		this.colors = null;
		this.mesh.destroy();
		this.mesh = null;
		this.scene = null;
	}

	private void updateTrail(Transform current){
		this.currentSide.copy(current.getSide());
		this.currentSide.normalize();

		Vector3 anchor = current.getOrigin();
		Vector3 root = new Vector3();
		Vector3 pos = current.getPosition();

		// Adds (side - origin) >> 12 to the position; with side (4096, 0, 0) and origin zero, this
		// shifts x by 1.
		root.x = ((this.currentSide.x + -anchor.x) >> 12);
		root.y = ((this.currentSide.y + -anchor.y) >> 12);
		root.z = ((this.currentSide.z + -anchor.z) >> 12);

		pos.add(root);

		if(this.firstFrame){
			this.previousPos.copy(pos);
			this.previousSide.copy(this.currentSide);
			this.firstFrame = false;
		}

		// Joins the new point to the previous one; the old end is widened by previousSide, so its
		// corners coincide with the new end of the previous quad.
		this.addSegment(pos.x, pos.y, pos.z, this.previousPos.x, this.previousPos.y, this.previousPos.z);

		this.previousPos.copy(pos);
		this.previousSide.copy(this.currentSide);
	}

	// Writes one quad into the ring buffer and rebuilds all vertices relative to the newest point.
	private void addSegment(int px, int py, int pz, int qx, int qy, int qz){
		int dx = this.thickness * this.currentSide.x >> 12;
		int dy = this.thickness * this.currentSide.y >> 12;
		int dz = this.thickness * this.currentSide.z >> 12;
		int ux = this.thickness * this.previousSide.x >> 12;
		int uy = this.thickness * this.previousSide.y >> 12;
		int uz = this.thickness * this.previousSide.z >> 12;

		this.vertices[this.writeIndex] = (px - dx);
		this.vertices[(this.writeIndex + 1)] = (py - dy);
		this.vertices[(this.writeIndex + 2)] = (pz - dz);
		this.vertices[(this.writeIndex + 3)] = (px + dx);
		this.vertices[(this.writeIndex + 4)] = (py + dy);
		this.vertices[(this.writeIndex + 5)] = (pz + dz);
		this.vertices[(this.writeIndex + 6)] = (qx + ux);
		this.vertices[(this.writeIndex + 7)] = (qy + uy);
		this.vertices[(this.writeIndex + 8)] = (qz + uz);
		this.vertices[(this.writeIndex + 9)] = (qx - ux);
		this.vertices[(this.writeIndex + 10)] = (qy - uy);
		this.vertices[(this.writeIndex + 11)] = (qz - uz);

		this.writeIndex += 12;
		// Wraps when the buffer is full, so the oldest quad is overwritten next.
		if(this.writeIndex >= this.vertices.length){
			this.writeIndex = 0;
		}
		// Rebuilds the whole buffer on every call, relative to p, which render uses as the mesh
		// position.
		for(int i = 0; i < this.vertices.length; i += 3){
			this.relVertices[i] = (this.vertices[i] - px);
			this.relVertices[(i + 1)] = (this.vertices[(i + 1)] - py);
			this.relVertices[(i + 2)] = (this.vertices[(i + 2)] - pz);
		}
		this.offset.set(px, py, pz);
	}
}
