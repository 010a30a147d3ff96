/*
 * Sets up the renderer, menu pages and font at startup, then gives textures and meshes consecutive
 * integer ids in ResourceRegistry. One static counter, nextResId, reset to 1 in init, is shared by
 * every loader method, so the call order decides every id: common textures first, then the fixed
 * track meshes that use textureId1 and textureId2, then car meshes that look up the car textures
 * by name. loadTrack later parses GameEngine.trackData through the static stream, and its block
 * readers keep drawing ids from the same counter. Exceptions are swallowed everywhere: init
 * reports failure only by returning false, and the readers just stop.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ResourceLoader
{
	/**
	 * Prefixes put in front of every mesh and texture name before it is registered or looked up.
	 */
	public static String meshPath                   = "/data/jsr/meshes/";
	public static String texturePath                = "/data/jsr/textures/";
	/**
	 * Eight texture ids in the order car1_a, car1_b, car2_a, car2_b, car3_a, car3_b, car4_a,
	 * car4_b, filled by loadCommonResources.
	 */
	public static int[]  carResIds;
	public static int    dirtResId;
	public static int    sdNormalResId;
	public static int    sdSnowResId;
	public static int    swResId;
	public static int    syResId;
	public static int    skidResId;
	/**
	 * Set only while loadTrack runs; the three block readers read from it.
	 */
	private static DataInputStream stream;
	private static String resName                   = "";
	/**
	 * Maps texture indexes in the track data to registry ids; block type 2 fills it, and blocks 1
	 * and 3 index into it, so the texture table has to come before them in the data.
	 */
	private static int[] textureIdMap;
	/**
	 * Next free id; every registration takes the current value and increments it.
	 */
	private static int   nextResId;
	/**
	 * Ids of textur01 and textur02, set first in loadCommonResources (1 and 2) and reused by track
	 * and mirrored meshes.
	 */
	public static int    textureId1;
	public static int    textureId2;

	/**
	 * Returns true only if every step finished; the first exception skips the rest and returns
	 * false, leaving whatever was already set up in place.
	 */
	public static boolean init( LayerStack display )
	{
		try
		{
			ResourceRegistry.ready = false;
			GameEngine.renderContext = RenderContextFactory.create();
			GameEngine.renderer = new Renderer( GameEngine.renderContext );
			GameEngine.renderer.setFlag( true );
			GameEngine.renderer.setFlag( false );
			GameEngine.renderer.setFlag( false );
			GameEngine.renderer.setFlag( false );
			GameEngine.initGraphics();
			GameEngine.loadingPattern = ImageLoader.load( "/data/interface/interface240/pattern_loading5.png" );
			GameEngine.redraw();
			SystemControl.initialize();
			GameEngine.menuPages = new MenuPage[11];
			GameEngine.menuPages[0] = new FirstMenuPage();
			GameEngine.menuPages[1] = new SecondMenuPage();
			GameEngine.menuPages[2] = new ThirdMenuPage();
			GameEngine.menuPages[3] = new FourthMenuPage();
			GameEngine.menuPages[4] = new FifthMenuPage();
			GameEngine.menuPages[5] = new SixthMenuPage();
			GameEngine.menuPages[6] = new SeventhMenuPage();
			GameEngine.menuPages[7] = new EighthMenuPage();
			GameEngine.menuPages[8] = new NinthMenuPage();
			GameEngine.menuPages[9] = new TenthMenuPage();
			GameEngine.menuPages[10] = new EleventhMenuPage();
			TextMetrics.setGraphics( GameEngine.graphics );
			TextMetrics.loadFont( "/data/interface/interface240/font_small.png", (byte) 2, 0xa, 0x10 );
			TextMetrics.setSpacing( 1, 0 );
			GameEngine.baseLayer = new TiledBackground( null );
			// The background is pushed before the first menu page.
			display.push( GameEngine.baseLayer );
			display.push( GameEngine.menuPages[0] );
			// The loaders must run in this order: loadTrackMeshes needs textureId1 and textureId2
			// from loadCommonResources, and loadCarResources finds car textures that
			// loadCommonResources registered.
			nextResId = 1;
			loadCommonResources();
			loadTrackMeshes();
			loadCarResources();

			return true;
		}
		catch( Exception localException )
		{
		}
		return false;
	}

	/**
	 * Registers the same 35 terrain names twice, so a name gets ids k and k + 35, one per terrain
	 * texture. Traced from init: common resources take ids 1 to 16, the first pass 17 to 51, the
	 * second 52 to 86, the _t and _tw meshes 87 to 90, the skybox texture 91 and the skybox meshes
	 * 92 to 103. Names repeated within the list, such as ter01_wald_ri, still get an id for each
	 * copy.
	 */
	private static void loadTrackMeshes()
	{

		String resPrefix = meshPath;

		// first pass uses the first terrain texture, second pass the second one
		for( int i = 0; i < 2; ++i )
		{
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_w_curve_small_left", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_straight2wald", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_straight_h", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_curve_large_right", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_kornfeld", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_haus_a", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_haus_b", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_wald_le", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_wald_ri", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_wald_ri", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_extr_hill_04_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_04_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_05_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_06_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_07_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_extr_hill_07_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_02_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_house_hill_02_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_extr_hill_02_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_03_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_extr_hill_03_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_04_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_extr_hill_04_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_house_hill_04_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_05_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter02_hill_06_serp", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_curve_02_asphalt_large", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_straight_up-down_02_asphalt", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_straight_up-down_04_asphalt", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_curve_01_asphalt_small", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_curve_01_asphalt_small", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_straight_up-down_02_asphalt", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_straight_up-down_05_asphalt", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_curve_02_asphalt_small", 8000, ( i == 0 ? textureId1 : textureId2 ) );
			ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter03_curve_02_asphalt_small", 8000, ( i == 0 ? textureId1 : textureId2 ) );
		}
		// The _t variant is tied to textureId1 and the _tw variant to textureId2, the same pairing
		// readMeshBlock uses for names ending in _t.
		ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_straight_h_t", 8000, textureId1 );
		ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_straight_h_tw", 8000, textureId2 );
		ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_curve_large_right_t", 8000, textureId1 );
		ResourceRegistry.registerMesh( nextResId++, resPrefix + "ter01_curve_large_right_tw", 8000, textureId2 );
		// One texture id is taken here and shared by all twelve skybox meshes below.
		int skyboxTexRes = nextResId++;
		ResourceRegistry.registerTexture( skyboxTexRes, texturePath + "skybox" );
		// i runs 1 to 3, giving prefixes ter01 to ter03, each with four variants: plain, _b, _s
		// and _s_b.
		for( int i = 1; i < 4; ++i )
		{
			ResourceRegistry.registerSimpleMesh( nextResId++, resPrefix + "ter0" + i + "_skybox", skyboxTexRes );
			ResourceRegistry.registerSimpleMesh( nextResId++, resPrefix + "ter0" + i + "_skybox_b", skyboxTexRes );
			ResourceRegistry.registerSimpleMesh( nextResId++, resPrefix + "ter0" + i + "_skybox_s", skyboxTexRes );
			ResourceRegistry.registerSimpleMesh( nextResId++, resPrefix + "ter0" + i + "_skybox_s_b", skyboxTexRes );
		}
	}

	/**
	 * Reads an unsigned-short count and then that many UTF names. A name already registered keeps
	 * its existing id, for example textur01 maps to textureId1; only unknown names take a new id.
	 * The array is replaced on every call, and if reading fails partway, the remaining slots stay
	 * 0.
	 */
	private static void readTextureTable()
	{
		try
		{
			textureIdMap = new int[stream.readUnsignedShort()];
			for( int i = 0; i < textureIdMap.length; ++i )
			{
				resName = stream.readUTF();
				resName = texturePath + resName;
				textureIdMap[i] = ResourceRegistry.findTexture( resName );
				if( textureIdMap[i] == -1 )
				{
					ResourceRegistry.registerTexture( nextResId, resName );
					textureIdMap[i] = nextResId++;
				}
			}
		}
		catch( Exception localException )
		{
		}
	}

	/**
	 * Reads one UTF name and a texture index. If no mesh with that name and texture exists, it
	 * registers four meshes on four consecutive ids: the name, then _b, _s and _s_b. Only the
	 * plain name is checked before all four are added.
	 */
	private static void readMeshEntry()
	{
		try
		{
			resName = stream.readUTF();
			resName = meshPath + resName;
			int i = stream.readUnsignedShort();
			if( ResourceRegistry.findMesh( resName, textureIdMap[i] ) == -1 )
			{
				ResourceRegistry.registerSimpleMesh( nextResId++, resName, textureIdMap[i] );
				ResourceRegistry.registerSimpleMesh( nextResId++, resName + "_b", textureIdMap[i] );
				ResourceRegistry.registerSimpleMesh( nextResId++, resName + "_s", textureIdMap[i] );
				ResourceRegistry.registerSimpleMesh( nextResId++, resName + "_s_b", textureIdMap[i] );
			}
		}
		catch( Exception localException )
		{
		}
	}

	/**
	 * Each entry holds a UTF name, a boolean and a texture index. A new mesh that uses textureId1
	 * also gets a copy on textureId2 with the next id: a name ending in _t gets a "w" appended
	 * (x_t becomes x_tw), and any other name is registered again unchanged.
	 */
	private static void readMeshBlock()
	{
		try
		{
			int meshCount = stream.readUnsignedShort();
			for( int i = 0; i < meshCount; ++i )
			{
				resName = stream.readUTF();

				int flags = -1;
				// Compared before meshPath is added; the full path would never equal "etc_start".
				// Only this name gets flag 3, and every other mesh gets -1.
				if( resName.equalsIgnoreCase( "etc_start" ) )
				{
					flags = 3;
				}
				resName = meshPath + resName;
				// value is read but not used
				stream.readBoolean();
				int texId = stream.readUnsignedShort();
				if( ResourceRegistry.findMesh( resName, textureIdMap[texId] ) == -1 )
				{
					ResourceRegistry.registerFlaggedMesh( nextResId++, resName, 8000, textureIdMap[texId], flags );
					// Only meshes on the first terrain texture get a copy on the second; other
					// textures get a single entry.
					if( textureIdMap[texId] == textureId1 )
					{
						if( resName.endsWith( "_t" ) )
						{
							ResourceRegistry.registerFlaggedMesh( nextResId++, resName + "w", 8000, textureId2, flags );
							System.out.println( "Mesh " + resName + "w" + " -> RES_ID = " + ( nextResId - 1 ) + " TEX-ID = " + textureId2  );
						}
						else
						{
							ResourceRegistry.registerFlaggedMesh( nextResId++, resName, 8000, textureId2, flags );
						}
					}
				}
			}
		}
		catch( Exception localException )
		{
		}
	}

	/**
	 * Skips a 2-byte header and then reads exactly three blocks. Each block starts with a type
	 * byte: 1 is one mesh entry, 2 the texture table, 3 a mesh list.
	 */
	public static void loadTrack( int trackId )
	{
		// path is built but the data is taken from GameEngine.trackData
		String trackResPath = "/data/jsr/tracks/t" + ( trackId + 1 ) + ".w3t";
		try
		{
			ByteArrayInputStream byteStream = new ByteArrayInputStream( GameEngine.trackData );
			stream = new DataInputStream( byteStream );
			stream.skipBytes( 2 );
			// The block count is fixed; data with more blocks has the rest ignored.
			byte count = 3;
			for( int i = 0; i < count; ++i )
			{
				int blockId = stream.readUnsignedByte();
				switch( blockId )
				{
				case 1:
					readMeshEntry();
					break;
				case 2:
					readTextureTable();
					break;
				case 3:
					readMeshBlock();
					break;
				default:
					// An unknown type jumps to the catch below, so any blocks after it are not
					// read.
					throw new Exception( "!-!-! UNKNOWN BLOCK TYPE !-!-!" );
				}
			}
			stream.close();
			byteStream.close();
		}
		catch( Exception localException )
		{
		}
		// Runs whether or not parsing succeeded, so the stream reference never outlives a load.
		stream = null;
		System.gc();
	}

	/**
	 * Texture ids come from findTexture on names registered in loadCommonResources. The first loop
	 * adds eight meshes per texture set, hood and tire included; car_tire is registered once for
	 * each of the four _a textures. The second loop adds six meshes per set. Traced from init,
	 * cars take ids 104 to 135 and 136 to 159, then the shadow texture and mesh 160 and 161, the
	 * exhaust 162 and 163, and the backlights texture 164 with two meshes, 165 and 166.
	 */
	private static void loadCarResources()
	{
		for( int i = 0; i < 4; ++i )
		{
			int texId = ResourceRegistry.findTexture( texturePath + "car" + ( i + 1 ) + "_a" );
			// i = 0, 1, 2, 3 gives mesh sets 1, 1, 3, 3, so textures car1_a and car2_a share the
			// car01 meshes, and car3_a and car4_a share car03.
			int carType = ( i + 1 ) % 2 == 0 ? i : ( i + 1 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_back_left", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_back_right", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_base_left", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_base_right", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_front_left", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_front_right", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_hood", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car" + "_tire", 2000, texId, 3 );
		}
		for( int i = 0; i < 4; ++i )
		{
			int texId = ResourceRegistry.findTexture( texturePath + "car" + ( i + 1 ) + "_b" );
			// i = 0, 1, 2, 3 gives mesh sets 2, 2, 4, 4, pairing the _b textures with the car02
			// and car04 meshes.
			int carType = ( i + 1 ) % 2 != 0 ? ( i + 2 ) : ( i + 1 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_back_left", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_back_right", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_base_left", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_base_right", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_front_left", 2000, texId, 3 );
			ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car0" + carType + "_front_right", 2000, texId, 3 );
		}
		// Each effect texture takes its id just before its mesh or meshes, which are bound to it.
		int texId = nextResId++;
		ResourceRegistry.registerTexture( texId, texturePath + "car_shadow" );
		ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car_shadow", 2000, texId, 2 );
		texId = nextResId++;
		ResourceRegistry.registerTexture( texId, texturePath + "car_exhaust" );
		ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car_exhaust", 2000, texId, 3 );
		texId = nextResId++;
		ResourceRegistry.registerTexture( texId, texturePath + "car_backlights" );
		ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car_backlights", 2000, texId, 3 );
		ResourceRegistry.registerFlaggedMesh( nextResId++, meshPath + "car_backlights2", 2000, texId, 3 );
	}

	/**
	 * Registers textures only. When called right after init resets the counter, it uses ids 1 to
	 * 16 in the order written here.
	 */
	private static void loadCommonResources()
	{
		textureId1 = nextResId++;
		textureId2 = nextResId++;
		ResourceRegistry.registerTexture( textureId1, texturePath + "textur01" );
		ResourceRegistry.registerTexture( textureId2, texturePath + "textur02" );

		carResIds = new int[8];
		for( int i = 1; i <= carResIds.length; ++i )
		{
			carResIds[i - 1] = nextResId++;
			// (i + 1) / 2 in integer division gives car numbers 1, 1, 2, 2, 3, 3, 4, 4, and odd i
			// picks _a, so i = 3 gives car2_a and i = 4 gives car2_b.
			ResourceRegistry.registerTexture( carResIds[i - 1], texturePath + "car" + ( i + 1 ) / 2 + ( i % 2 != 0 ? "_a" : "_b" ) );
		}

		dirtResId = nextResId++;
		ResourceRegistry.registerTexture( dirtResId, texturePath + "ps/ps_dirt" );

		sdNormalResId = nextResId++;
		ResourceRegistry.registerTexture( sdNormalResId, texturePath + "ps/ps_sd_normal" );
		sdSnowResId = nextResId++;
		ResourceRegistry.registerTexture( sdSnowResId, texturePath + "ps/ps_sd_snow" );

		swResId = nextResId++;
		ResourceRegistry.registerTexture( swResId, texturePath + "ps/ps_sw" );

		syResId = nextResId++;
		ResourceRegistry.registerTexture( syResId, texturePath + "ps/ps_sy" );

		skidResId = nextResId++;
		ResourceRegistry.registerTexture( skidResId, texturePath + "ps/ps_skid" );
	}
}
