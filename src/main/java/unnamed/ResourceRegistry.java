package unnamed;

import java.util.Hashtable;

/**
 * Records the resource ids of textures (by path) and meshes (by path and texture);
 * the renderer loads the files when it draws them.
 */
public final class ResourceRegistry
{
	public static boolean   ready;
	private static Hashtable textures = new Hashtable();
	private static Hashtable meshes   = new Hashtable();

	public static void registerTexture( int id, String path )
	{
		textures.put( path, new Integer( id ) );
	}

	public static void registerMesh( int id, String path, int size, int texture )
	{
		meshes.put( path + '#' + texture, new Integer( id ) );
	}

	public static void registerSimpleMesh( int id, String path, int texture )
	{
		registerMesh( id, path, 0, texture );
	}

	public static void registerFlaggedMesh( int id, String path, int size, int texture, int flags )
	{
		registerMesh( id, path, size, texture );
	}

	public static int findTexture( String path )
	{
		Integer id = (Integer) textures.get( path );
		return id == null ? -1 : id.intValue();
	}

	public static int findMesh( String path, int texture )
	{
		Integer id = (Integer) meshes.get( path + '#' + texture );
		return id == null ? -1 : id.intValue();
	}
}
