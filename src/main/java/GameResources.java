/*
 * Keeps every game image and sprite in two static arrays of spriteCount slots, indexed by the byte
 * ids declared below, and loads or frees them per screen: menu, intro, game over, boss fight and
 * level. Each loader passes a list of ids to loadImages, which reads "/r/" plus the id for each
 * one while updating progress counters and requesting repaints. Chosen images are then cut into
 * frame grids by createSprite, and their image slot is cleared so the sprite alone holds them. The
 * menu and level loaders allocate a fresh sprites array, which loadBossResources and unloadSprites
 * write into, so one of those two must run first. Level loading also decodes four images from a
 * packed file with a palette picked by GameCanvas.worldIndex.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * all Game resources are defined in this class
 */
public final class GameResources
{
	/**
	 * Sprite ids serve both as indexes into resourceImages and sprites and as the file name under
	 * /r/, so each must stay below spriteCount; id 107, for example, is read from "/r/107".
	 */
	public static byte spriteId0 = 0;
	public static int digitWidth = 5;
	public static int digitHeight = 7;
	public static byte spriteId1 = 1;
	public static int atlas1TileWidth = 20;
	public static int atlas1TileHeight = 20;
	public static byte spriteId2 = 2;
	public static int atlas2TileWidth = 20;
	public static int atlas2TileHeight = 20;
	public static byte spriteId3 = 3;
	public static int atlas3TileWidth = 20;
	public static int atlas3TileHeight = 20;
	public static byte spriteId4 = 4;
	public static int atlas4TileWidth = 20;
	public static int atlas4TileHeight = 20;
	public static byte spriteId5 = 5;
	public static byte spriteId6 = 6;
	public static byte spriteId7 = 7;
	public static byte spriteId8 = 8;
	/**
	 * Each Cols/Rows pair is the frame grid handed to createSprite; 3 columns by 1 row means an
	 * image 60 pixels wide yields three frames 20 pixels wide.
	 */
	private static byte spriteId8Cols= 3;
	private static int spriteId8Rows= 1;
	public static byte spriteId9 = 9;
	private static byte spriteId9Cols= 4;
	private static int spriteId9Rows= 1;
	public static byte spriteId10 = 10;
	private static byte spriteId10Cols= 16;
	private static int spriteId10Rows= 1;
	public static byte spriteId11 = 11;
	private static byte spriteId11Cols= 16;
	private static int spriteId11Rows= 1;
	public static int spriteParam30A = 30;
	public static int spriteParam40 = 40;
	public static byte spriteId12 = 12;
	private static byte spriteId12Cols= 5;
	private static int spriteId12Rows= 1;
	public static int spriteParam32 = 32;
	public static int spriteParam34 = 34;
	public static byte spriteId14 = 14;
	private static byte spriteId14Cols= 8;
	private static int spriteId14Rows= 1;
	public static byte spriteId18 = 18;
	private static byte spriteId18Cols= 16;
	private static int spriteId18Rows= 1;
	public static int spriteParam41A = 41;
	public static byte spriteId19 = 19;
	private static byte spriteId19Cols= 16;
	private static int spriteId19Rows= 1;
	public static int firstBossHeight = 41;
	public static byte spriteId20 = 20;
	public static byte spriteId21 = 21;
	private static byte spriteId23Private = 23;
	private static byte spriteId24Private = 24;
	public static byte spriteId25 = 25;
	public static byte spriteId26 = 26;
	public static byte spriteId27 = 27;
	public static byte spriteId28 = 28;
	private static byte spriteId28Cols= 8;
	private static int spriteId28Rows= 1;
	public static byte spriteId30 = 30;
	private static byte spriteId30Cols= 12;
	private static int spriteId30Rows= 1;
	public static byte spriteId31 = 31;
	private static byte spriteId31Cols= 2;
	private static int spriteId31Rows= 1;
	public static byte portraitFrame = 32;
	public static int spriteParam176 = 176;
	public static int spriteParam161 = 161;
	public static byte spriteId33 = 33;
	public static int portraitWidth = 111;
	public static int portraitHeight = 104;
	public static byte spriteId34 = 34;
	public static byte spriteId35 = 35;
	public static byte spriteId36 = 36;
	public static byte spriteId38 = 38;
	public static byte spriteId39 = 39;
	public static byte spriteId40 = 40;
	public static byte spriteId41 = 41;
	public static byte spriteId42 = 42;
	private static byte spriteId42Cols= 16;
	private static int spriteId42Rows= 1;
	public static byte spriteId43 = 43;
	private static byte spriteId43Cols= 16;
	private static int spriteId43Rows= 1;
	public static byte spriteId45 = 45;
	private static byte spriteId45Cols= 16;
	private static int spriteId45Rows= 1;
	public static byte spriteId46 = 46;
	private static byte spriteId46Cols= 8;
	private static int spriteId46Rows= 1;
	public static byte spriteId48 = 48;
	public static byte spriteId49 = 49;
	private static byte spriteId49Cols= 4;
	private static int spriteId49Rows= 1;
	public static byte spriteId50 = 50;
	public static byte spriteId51 = 51;
	private static byte spriteId51Cols= 6;
	private static int spriteId51Rows= 1;
	public static int spriteParam11A = 11;
	public static int powerUpIconWidth = 12;
	public static int powerUpIconHeight = 11;
	public static byte spriteId52 = 52;
	private static byte spriteId52Cols= 3;
	private static int spriteId52Rows= 1;
	public static int lightWeaponOffset = 11;
	private static byte spriteId53Private = 53;
	private static byte spriteId53Cols= 4;
	private static int spriteId53Rows= 1;
	public static byte spriteId54 = 54;
	public static byte spriteId55 = 55;
	private static byte spriteId55Cols= 2;
	private static int spriteId55Rows= 1;
	public static int barIconWidth = 10;
	public static int barIconHeight = 9;
	private static byte spriteId56Private = 56;
	public static byte spriteId57 = 57;
	private static byte spriteId57Cols= 3;
	private static int spriteId57Rows= 1;
	public static int heavyWeaponOffset = 15;
	public static byte spriteId58 = 58;
	private static byte spriteId58Cols= 1;
	private static int spriteId58Rows= 7;
	public static byte spriteId59 = 59;
	private static byte spriteId59Cols= 1;
	private static int spriteId59Rows= 7;
	public static int weaponMirrorWidth = 24;
	public static byte spriteId106 = 106;
	public static int splashWidth = 95;
	public static int splashHeight = 70;
	public static byte menuBackground = 107;
	public static byte spriteId108 = 108;
	private static byte spriteId108Cols= 2;
	private static int spriteId108Rows= 2;
	public static int cornerWidth = 30;
	public static int cornerHeight = 28;
	public static byte spriteId109 = 109;
	private static byte spriteId109Cols= 2;
	private static int spriteId109Rows= 4;
	public static int shopIconWidth = 49;
	public static int shopIconHeight = 18;
	public static byte spriteId110 = 110;
	public static int healthIconHeight = 12;
	public static byte spriteId111 = 111;
	private static byte spriteId112Private = 112;
	public static byte spriteId113 = 113;
	private static byte spriteId113Cols= 2;
	private static int spriteId113Rows= 1;
	public static byte spriteId114 = 114;
	private static byte spriteId114Cols= 2;
	private static int spriteId114Rows= 1;
	public static byte spriteId115 = 115;
	public static byte spriteId116 = 116;
	public static byte spriteId117 = 117;
	/**
	 * Length of both arrays; it must be declared above resourceImages, whose initialiser reads it.
	 * The largest id used here is 118, so any new id has to stay below this count or indexing the
	 * arrays throws ArrayIndexOutOfBoundsException.
	 */
	private static int spriteCount = 120;
	public static byte spriteId13 = 13;
	private static byte spriteId13Cols= 8;
	private static int spriteId13Rows= 2;
	public static int spriteParam80 = 80;
	public static byte spriteId16 = 16;
	private static byte spriteId16Cols= 8;
	private static int spriteId16Rows= 1;
	public static byte spriteId118 = 118;
	private static byte spriteId118Cols= 4;
	private static int spriteId118Rows= 1;
	public static byte spriteId17 = 17;
	private static byte spriteId17Cols= 6;
	private static int spriteId17Rows= 1;
	
	//variable load images
	public static Image[] resourceImages = new Image[spriteCount];
	/**
	 * Stays null until loadMenuResources or loadLevelResources allocates it; each of those
	 * replaces the whole array, dropping any sprites built before.
	 */
	public static Sprite[] sprites = null;
	
	/**
	 * Each flag is set to true by its loader once it finishes, and this class never sets one back
	 * to false; because failed reads are caught and leave null slots, a true flag does not mean
	 * every image in that set is present.
	 */
	static boolean levelLoaded,bossLoaded,menuLoaded,gameOverLoaded,introLoaded = false;
	/**
	 * Progress counters: loadImages sets resourceTotal to the list length and resourceIndex to the
	 * current position before each repaint request, and every loader resets resourceIndex to 0
	 * when done.
	 */
	static int resourceTotal = 0;
	static int resourceIndex = 0;
	
	/**
	 * Printed when loadImages fails; it gains "1," on entry and "2," on completion and is never
	 * cleared, so a trace ending in "1," shows that the latest call failed.
	 */
	private static String loadTrace ="";
	
	/**
	 * Position, within its own call, of the last image loadImages finished; it is not reset
	 * between calls, so a failure on the first image still shows a value left by an earlier call.
	 */
	private static String lastLoadIndex ="";

	/**
	 * Clears every image slot but keeps the array so later loaders can refill it; the gc call lets
	 * the dropped images be collected.
	 */
	static final void unloadImages()
	{
		for( int index = 0; index < spriteCount; index++ )
		{
			resourceImages[index] = null;

		}

		System.gc();
	}

	/**
	 * Requires sprites to be allocated, since it indexes the array directly; slots are cleared but
	 * the array itself is kept.
	 */
	static final void unloadSprites()
	{
		for( int index = 0; index < spriteCount; index++ )
		{
			sprites[index] = null;


		}

		System.gc();
	}
	
	/**
	 * Loads the images with the given ids into resourceImages.
	 * @param ids
	 */
	private static void loadImages( byte[] ids )
	{
		// An exception ends the loop, so the ids after the failing one stay unloaded. loadImage
		// catches its own errors and returns null, so exceptions reaching this catch come from the
		// loop itself, such as an id at or above spriteCount.
		try
		{
			loadTrace = loadTrace + "1,";
			
			final int numLoads = ids.length;
			
			resourceTotal = numLoads;
			
			// Load the required images.
			for( int i=0; i<numLoads; i++ )
			{
				// Set before the read, so a repaint at this point sees the index of the image
				// about to be loaded, counting from 0.
				resourceIndex = i;
				
				GameCanvas.instance.repaint();
				
				System.gc();
				
				// A failed read stores null in this slot instead of throwing.
				resourceImages[ids[i]] = GameResources.loadImage("/r/" + ids[i]);
			
				lastLoadIndex = ""+i;
			}
			
			loadTrace = loadTrace + "2,";
			

		}
		catch (Exception e )
		{
			System.out.println("sMemoryProblemResources: " + loadTrace);
			System.out.println("sMemoryProblemResourcesLast: " + lastLoadIndex);
		}
	}

	/**
	 * 
	 * @param name - name of the image
	 * @return the loaded Image object, or null if loading failed
	 */
	static final Image loadImage( String name )
	{
		// Any Throwable, including OutOfMemoryError, is caught and null is returned, so callers
		// must expect null; gc runs before the decode to make room and after it to collect what
		// the decode left behind.
		Image image = null;
		
		System.gc();
		
		try
		{
			image = Image.createImage( name );	
		}
		catch( Throwable e )
		{
			System.out.println(e.toString());
		}

		System.gc();
		
		return image;
		
	}

	/**
	 * 
	 * @param resImage
	 * @param slicesX
	 * @param slicesY
	 * @return the sprite, or null if it could not be created
	 */
	private static Sprite createSprite( Image resImage, int slicesX, int slicesY )
	{
		Sprite sprite = null;		
		
		try
		{
			// Frame size is the image size divided by the grid using integer division, so a
			// 320-pixel-wide image with 16 columns gives 20-pixel frames. A null image, a zero
			// count or a frame size that the Sprite constructor rejects, such as 20 for a
			// 330-pixel-wide image, ends in the catch and yields null.
			sprite = new Sprite(resImage, resImage.getWidth() / slicesX, resImage.getHeight() / slicesY );
		}
		catch (Exception err)
		{
			sprite = null;
			
			System.out.println("createSprite failed : " + err.toString());
			System.out.println("resImage : " + resImage);
			System.out.println("slicesX : " + slicesX);
			System.out.println("slicesY : " + slicesY);
		}

		return sprite;
	}
	
    /**
     * loadMenuResources
     */
    static final void loadMenuResources() 
    {
    	// Ten menu images are loaded; only spriteId108, spriteId113 and spriteId114 become sprites
    	// below, and the rest stay as plain images in resourceImages.
    	final byte[] ids = { spriteId106, menuBackground, spriteId108, spriteId111, spriteId112Private, spriteId113, spriteId114, spriteId115, spriteId116, spriteId117 };
	loadImages(ids);
	
        // Create the required sprites.
	sprites = new Sprite[spriteCount];
        // The array was just recreated, so any level sprites are gone; each source image is
        // released right after its sprite is built, leaving the sprite as its only holder.
        sprites[spriteId108] = createSprite(resourceImages[spriteId108], spriteId108Cols, spriteId108Rows);
        resourceImages[spriteId108] = null;
	sprites[spriteId113] = createSprite(resourceImages[spriteId113], spriteId113Cols, spriteId113Rows);
        resourceImages[spriteId113] = null;
	sprites[spriteId114] = createSprite(resourceImages[spriteId114], spriteId114Cols, spriteId114Rows);
        resourceImages[spriteId114] = null;
        
	// Read outside loadImages, so it neither counts toward resourceTotal nor moves resourceIndex.
	resourceImages[spriteId1] = loadImage("/r/" + spriteId1);

	menuLoaded = true;
	resourceIndex = 0;
	
	System.gc();
    }

    /**
     * loadGameOverResources
     */
    static final void loadGameOverResources() 
    {
	// Only images are loaded here; no sprites are built, so the sprites array is left as it was.
	final byte[] ids = {spriteId35};
	loadImages(ids);

	System.gc();
	gameOverLoaded = true;
	resourceIndex = 0;
    }

    /**
     * loadIntroResources
     */
    static final void loadIntroResources() 
    {
	// Same pattern as the game over loader: these three ids stay as plain images in
	// resourceImages.
	final byte[] ids = { spriteId34, portraitFrame, spriteId48 };
	loadImages(ids);
	
	System.gc();
	introLoaded = true;
	resourceIndex = 0;
    }
  
    /**
     * Rebuilds the spriteId108 sprite inside the existing sprites array, so loadMenuResources or
     * loadLevelResources must have allocated it first or a NullPointerException follows. Images
     * spriteId1 to spriteId4 are all read directly, whatever worldIndex is, and are not counted by
     * the progress fields.
     */
    static final void loadBossResources() 
    {
	final byte[] ids =
	{
		spriteId108, portraitFrame, spriteId33, spriteId39, spriteId41, spriteId40, spriteId48
	};
	
	loadImages(ids);
	
	resourceImages[spriteId1]= GameResources.loadImage("/r/" + spriteId1);
	resourceImages[spriteId2]= GameResources.loadImage("/r/" + spriteId2);
	resourceImages[spriteId3]= GameResources.loadImage("/r/" + spriteId3);
	resourceImages[spriteId4]= GameResources.loadImage("/r/" + spriteId4);
	
	sprites[spriteId108] = createSprite(resourceImages[spriteId108], spriteId108Cols, spriteId108Rows);
        resourceImages[spriteId108] = null;
	
	bossLoaded = true;
	resourceIndex = 0;
	
	System.gc();
    }
    
  
    /**
     * Loads the palette, images and sprites for the current level.
     */
    static final void loadLevelResources() 
    {
	    // ids holds the four slots filled from the packed file; loadList holds the ids read one by
	    // one from /r/ for the current world.
	    int[] ids;
		byte[] loadList;

		try
		{
			final ResourceLoader resourceLoader = new ResourceLoader();
	       
			String fileLocation = "";
	       
			// worldIndex picks the palette file, with 0 and 4 sharing one; a value outside 0 to 4
			// leaves fileLocation empty.
			if (GameCanvas.worldIndex == 0 || GameCanvas.worldIndex == 4)
				fileLocation = "r/zombie-l1.pal";

			if (GameCanvas.worldIndex == 1)
				fileLocation = "r/zombie-l2.pal";
				
			if (GameCanvas.worldIndex == 2)
				fileLocation = "r/zombie-l3.pal";
				
			if (GameCanvas.worldIndex == 3)
				fileLocation = "r/zombie-l4.pal";

			final byte[] p = resourceLoader.loadPalette(fileLocation, 0, 768);
	
			// Load the shared sprites from the packed file using the level palette
			ids = new int[] { spriteId13, spriteId16, spriteId118, spriteId17 };
			// The packed file is decoded only while the spriteId13 slot is empty; that slot is
			// cleared once its sprite is built, so each normal call reads the file again. Images
			// are assigned by position, so the returned array must follow the order of ids: 13,
			// 16, 118, 17.
			if( resourceImages[ids[0]] == null )
			{
				   final Image[] images = resourceLoader.loadPackedImages("r/z.p", p);

				   // If decoding returns null the four slots stay null, and createSprite then
				   // yields null for those sprites.
				   if( images != null )
				   {
					   for(int i = 0; i < ids.length; i++)
					   {
							resourceImages[ids[i]] = images[i];
					   }
				   }
			}

			// create sprites
			sprites = new Sprite[spriteCount];
			sprites[spriteId13] = createSprite(resourceImages[spriteId13], spriteId13Cols, spriteId13Rows);
			sprites[spriteId16] = createSprite(resourceImages[spriteId16], spriteId16Cols, spriteId16Rows);
	
			resourceImages[spriteId13] = null;
			resourceImages[spriteId16] = null;

			sprites[spriteId17] = createSprite(resourceImages[spriteId17], spriteId17Cols, spriteId17Rows);
			sprites[spriteId118] = createSprite(resourceImages[spriteId118], spriteId118Cols, spriteId118Rows);

			resourceImages[spriteId17] = null;
			resourceImages[spriteId118] = null;

			System.gc();

			// The empty default lets a worldIndex outside 0 to 4 still reach loadImages, which
			// then loads nothing and sets resourceTotal to 0.
			loadList = new byte[] { };

			switch(GameCanvas.worldIndex)
			{
				case 0 :
				case 4 :
					// The ids that appear only in one world's list, such as spriteId19 and
					// spriteId28 here, must line up with the worldIndex checks below that turn
					// them into sprites; an id built into a sprite but missing from the list gives
					// a null sprite.
					loadList = new byte[]
					{
							spriteId5, spriteId6, spriteId7,
							spriteId9, spriteId10,
							spriteId11, spriteId14, spriteId12,
							spriteId20, spriteId21, spriteId23Private, spriteId24Private,
							spriteId25, spriteId26, spriteId27,
							spriteId108, spriteId109, spriteId110,
							spriteId111, spriteId112Private, spriteId113,
							spriteId114, spriteId115, spriteId116, spriteId117,
							spriteId8, spriteId19,
							spriteId28, spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, spriteId0
					};

					break;

				case 1 :
					loadList = new byte[]
							{
									spriteId5, spriteId6, spriteId7,
									spriteId9, spriteId10,
									spriteId11, spriteId14, spriteId12,
									spriteId26, spriteId27,
									spriteId108, spriteId109, spriteId110, spriteId111, spriteId112Private, spriteId113, spriteId114, spriteId115, spriteId116, spriteId117,
									spriteId8,
									spriteId42, spriteId43,
									spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, spriteId0
							};

					break;

				case 2 :
					loadList = new byte[]
							{
									spriteId5, spriteId6, spriteId7,
									spriteId9, spriteId10,
									spriteId11, spriteId14, spriteId12,
									spriteId108,
									spriteId109, spriteId110, spriteId111, spriteId112Private, spriteId113, spriteId114, spriteId115, spriteId116, spriteId117,
									spriteId8,
									spriteId45, spriteId46,
									spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId54, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, spriteId0
							};

							break;

				case 3 :
					loadList = new byte[]
							{
									spriteId5, spriteId6, spriteId7,
									spriteId9, spriteId10,
									spriteId11, spriteId14, spriteId12,
									spriteId108,
									spriteId109, spriteId110, spriteId111, spriteId112Private, spriteId113, spriteId114, spriteId115, spriteId116, spriteId117,
									spriteId8,
									spriteId18, spriteId30,spriteId31,
									spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, spriteId0
							};

							break;

				default :
					break;

			}

			// Progress covers only this list; the packed images and the image loaded at the end
			// are not counted.
			loadImages(loadList);
			
			// From here each grid image becomes a sprite and its slot is cleared, so
			// resourceImages keeps only ids never turned into sprites, such as spriteId0,
			// spriteId110 and spriteId115.
			sprites[spriteId8] = createSprite(resourceImages[spriteId8], spriteId8Cols, spriteId8Rows);
			resourceImages[spriteId8] = null;

			sprites[spriteId10] = createSprite(resourceImages[spriteId10], spriteId10Cols, spriteId10Rows);
			sprites[spriteId9] = createSprite(resourceImages[spriteId9], spriteId9Cols, spriteId9Rows);
			sprites[spriteId108] = createSprite(resourceImages[spriteId108], spriteId108Cols, spriteId108Rows);

			resourceImages[spriteId10] = null;
			resourceImages[spriteId9] = null;
			resourceImages[spriteId108] = null;

			sprites[spriteId11] = createSprite(resourceImages[spriteId11], spriteId11Cols, spriteId11Rows);
			sprites[spriteId14] = createSprite(resourceImages[spriteId14], spriteId14Cols, spriteId14Rows);
			
			resourceImages[spriteId11] = null;
			resourceImages[spriteId14] = null;

			if(GameCanvas.worldIndex == 0 || GameCanvas.worldIndex == 4)
			{
				// The spriteId19 image slot is cleared by the unconditional line further down
				// rather than here; for other worlds that line just stores null again.
				sprites[spriteId19] = createSprite(resourceImages[spriteId19], spriteId19Cols, spriteId19Rows);
			}

			if(GameCanvas.worldIndex == 0 || GameCanvas.worldIndex == 4)
			{
				sprites[spriteId28] = createSprite(resourceImages[spriteId28], spriteId28Cols, spriteId28Rows);
				resourceImages[spriteId28] = null;
			}

			if(GameCanvas.worldIndex == 3)
			{
				sprites[spriteId18] = createSprite(resourceImages[spriteId18], spriteId18Cols, spriteId18Rows);
				resourceImages[spriteId18] = null;

				sprites[spriteId30] = createSprite(resourceImages[spriteId30], spriteId30Cols, spriteId30Rows);
				resourceImages[spriteId30] = null;

				sprites[spriteId31] = createSprite(resourceImages[spriteId31], spriteId31Cols, spriteId31Rows);
				resourceImages[spriteId31] = null;
			}

			if(GameCanvas.worldIndex == 2)
			{
				sprites[spriteId45] = createSprite(resourceImages[spriteId45], spriteId45Cols, spriteId45Rows);
				resourceImages[spriteId45] = null;

				sprites[spriteId46] = createSprite(resourceImages[spriteId46], spriteId46Cols, spriteId46Rows);
				resourceImages[spriteId46] = null;
			}

			if(GameCanvas.worldIndex == 1)
			{
				sprites[spriteId42] = createSprite(resourceImages[spriteId42], spriteId42Cols, spriteId42Rows);
				resourceImages[spriteId42] = null;

				sprites[spriteId43] = createSprite(resourceImages[spriteId43], spriteId43Cols, spriteId43Rows);
				resourceImages[spriteId43] = null;
			}

			resourceImages[spriteId19] = null;

			sprites[spriteId12] = createSprite(resourceImages[spriteId12], spriteId12Cols, spriteId12Rows);

			resourceImages[spriteId12] = null;

			// A 1 by 1 grid makes the whole image a single frame.
			sprites[spriteId5] = createSprite(resourceImages[spriteId5], 1, 1);
			resourceImages[spriteId5] = null;

			sprites[spriteId6] = createSprite(resourceImages[spriteId6], 1, 1);
			resourceImages[spriteId6] = null;

			sprites[spriteId7] = createSprite(resourceImages[spriteId7], 1, 1);
			resourceImages[spriteId7] = null;

			sprites[spriteId109] = createSprite(resourceImages[spriteId109], spriteId109Cols, spriteId109Rows);
			resourceImages[spriteId109] = null;

			sprites[spriteId113] = createSprite(resourceImages[spriteId113], spriteId113Cols, spriteId113Rows);
			resourceImages[spriteId113] = null;

			sprites[spriteId114] = createSprite(resourceImages[spriteId114], spriteId114Cols, spriteId114Rows);
			resourceImages[spriteId114] = null;

			sprites[spriteId49] = createSprite(resourceImages[spriteId49], spriteId49Cols, spriteId49Rows);
			resourceImages[spriteId49] = null;

			sprites[spriteId51] = createSprite(resourceImages[spriteId51], spriteId51Cols, spriteId51Rows);
			resourceImages[spriteId51] = null;

			sprites[spriteId52] = createSprite(resourceImages[spriteId52], spriteId52Cols, spriteId52Rows);
			resourceImages[spriteId52] = null;

			sprites[spriteId53Private] = createSprite(resourceImages[spriteId53Private], spriteId53Cols, spriteId53Rows);
			resourceImages[spriteId53Private] = null;

			sprites[spriteId55] = createSprite(resourceImages[spriteId55], spriteId55Cols, spriteId55Rows);
			resourceImages[spriteId55] = null;

			sprites[spriteId57] = createSprite(resourceImages[spriteId57], spriteId57Cols, spriteId57Rows);
			resourceImages[spriteId57] = null;

			sprites[spriteId58] = createSprite(resourceImages[spriteId58], spriteId58Cols, spriteId58Rows);
			resourceImages[spriteId58] = null;

			sprites[spriteId59] = createSprite(resourceImages[spriteId59], spriteId59Cols, spriteId59Rows);
			resourceImages[spriteId59] = null;
			
			System.gc();

			// load the background image for the current level
			switch(GameCanvas.worldIndex)
			{
				// Only the current world's image among spriteId1 to spriteId4 is read, after the
				// source images above have been released and gc has run; it stays a plain image.
				case 0 :
				case 4 :
					resourceImages[spriteId1] = GameResources.loadImage("/r/" + spriteId1);
					break;

				case 1 :
					resourceImages[spriteId2]= GameResources.loadImage("/r/" + spriteId2);
					break;

				case 2 :
					resourceImages[spriteId3]= GameResources.loadImage("/r/" + spriteId3);
					break;

				case 3 :
					resourceImages[spriteId4] = GameResources.loadImage("/r/" + spriteId4);
					break;

				default :
					break;
			}

			System.gc();

			// Reached only if nothing threw; on failure the catch prints the error and leaves
			// levelLoaded and resourceIndex as they were, so levelLoaded may still be true from an
			// earlier call.
			levelLoaded = true;
			resourceIndex = 0;
		}
		catch (Exception err)
		{
			System.out.println("loadInitialResources error: " + err);
		}
    }

}
