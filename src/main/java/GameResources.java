import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * all Game resources are defined in this class
 */
public final class GameResources
{
	public static byte spriteId0 = 0;
	public static int digitWidth = 5;
	public static int spriteParam7 = 7;
	public static byte spriteId1 = 1;
	public static int spriteParam20A = 20;
	public static int spriteParam20B = 20;
	public static byte spriteId2 = 2;
	public static int spriteParam20C = 20;
	public static int spriteParam20D = 20;
	public static byte spriteId3 = 3;
	public static int spriteParam20E = 20;
	public static int spriteParam20F = 20;
	public static byte spriteId4 = 4;
	public static int spriteParam20G = 20;
	public static int spriteParam20H = 20;
	public static byte spriteId5 = 5;
	public static byte spriteId6 = 6;
	public static byte spriteId7 = 7;
	public static byte spriteId8 = 8;
	private static byte sliceColsSet1= 3;
	private static int sliceRowsSet1= 1;
	public static byte spriteId9 = 9;
	private static byte sliceColsSet2= 4;
	private static int sliceRowsSet2= 1;
	public static byte spriteId10 = 10;
	private static byte sliceColsSet3= 16;
	private static int sliceRowsSet3= 1;
	public static byte spriteId11 = 11;
	private static byte sliceColsSet4= 16;
	private static int sliceRowsSet4= 1;
	public static int spriteParam30A = 30;
	public static int spriteParam40 = 40;
	public static byte spriteId12 = 12;
	private static byte sliceColsSet5= 5;
	private static int sliceRowsSet5= 1;
	public static int spriteParam32 = 32;
	public static int spriteParam34 = 34;
	public static byte spriteId14 = 14;
	private static byte sliceColsSet6= 8;
	private static int sliceRowsSet6= 1;
	public static byte spriteId18 = 18;
	private static byte sliceColsSet7= 16;
	private static int sliceRowsSet7= 1;
	public static int spriteParam41A = 41;
	public static byte spriteId19 = 19;
	private static byte sliceColsSet8= 16;
	private static int sliceRowsSet8= 1;
	public static int spriteParam41B = 41;
	public static byte spriteId20 = 20;
	public static byte spriteId21 = 21;
	private static byte spriteId23Private = 23;
	private static byte spriteId24Private = 24;
	public static byte spriteId25 = 25;
	public static byte spriteId26 = 26;
	public static byte spriteId27 = 27;
	public static byte spriteId28 = 28;
	private static byte sliceColsSet9= 8;
	private static int sliceRowsSet9= 1;
	public static byte spriteId30 = 30;
	private static byte sliceColsSet10= 12;
	private static int sliceRowsSet10= 1;
	public static byte spriteId31 = 31;
	private static byte sliceColsSet11= 2;
	private static int sliceRowsSet11= 1;
	public static byte portraitFrame = 32;
	public static int spriteParam176 = 176;
	public static int spriteParam161 = 161;
	public static byte spriteId33 = 33;
	public static int portraitWidth = 111;
	public static int spriteParam104 = 104;
	public static byte spriteId34 = 34;
	public static byte spriteId35 = 35;
	public static byte spriteId36 = 36;
	public static byte spriteId38 = 38;
	public static byte spriteId39 = 39;
	public static byte spriteId40 = 40;
	public static byte spriteId41 = 41;
	public static byte spriteId42 = 42;
	private static byte sliceColsSet12= 16;
	private static int sliceRowsSet12= 1;
	public static byte spriteId43 = 43;
	private static byte sliceColsSet13= 16;
	private static int sliceRowsSet13= 1;
	public static byte spriteId45 = 45;
	private static byte sliceColsSet14= 16;
	private static int sliceRowsSet14= 1;
	public static byte spriteId46 = 46;
	private static byte sliceColsSet15= 8;
	private static int sliceRowsSet15= 1;
	public static byte spriteId48 = 48;
	public static byte spriteId49 = 49;
	private static byte sliceColsSet16= 4;
	private static int sliceRowsSet16= 1;
	public static byte spriteId50 = 50;
	public static byte spriteId51 = 51;
	private static byte sliceColsSet17= 6;
	private static int sliceRowsSet17= 1;
	public static int spriteParam11A = 11;
	public static int spriteParam12 = 12;
	public static int spriteParam11B = 11;
	public static byte spriteId52 = 52;
	private static byte sliceColsSet18= 3;
	private static int sliceRowsSet18= 1;
	public static int lightWeaponOffset = 11;
	private static byte spriteId53Private = 53;
	private static byte sliceColsSet19= 4;
	private static int sliceRowsSet19= 1;
	public static byte spriteId54 = 54;
	public static byte spriteId55 = 55;
	private static byte sliceColsSet20= 2;
	private static int sliceRowsSet20= 1;
	public static int spriteParam10 = 10;
	public static int spriteParam9 = 9;
	private static byte spriteId56Private = 56;
	public static byte spriteId57 = 57;
	private static byte sliceColsSet21= 3;
	private static int sliceRowsSet21= 1;
	public static int heavyWeaponOffset = 15;
	public static byte spriteId58 = 58;
	private static byte sliceColsSet22= 1;
	private static int sliceRowsSet22= 7;
	public static byte spriteId59 = 59;
	private static byte sliceColsSet23= 1;
	private static int sliceRowsSet23= 7;
	public static int weaponMirrorWidth = 24;
	public static byte spriteId106 = 106;
	public static int spriteParam95 = 95;
	public static int spriteParam70 = 70;
	public static byte menuBackground = 107;
	public static byte spriteId108 = 108;
	private static byte sliceColsSet24= 2;
	private static int sliceRowsSet24= 2;
	public static int spriteParam30B = 30;
	public static int spriteParam28 = 28;
	public static byte spriteId109 = 109;
	private static byte sliceColsSet25= 2;
	private static int sliceRowsSet25= 4;
	public static int spriteParam49 = 49;
	public static int spriteParam18 = 18;
	public static byte spriteId110 = 110;
	public static int spriteParam12B = 12;
	public static byte spriteId111 = 111;
	private static byte spriteId112Private = 112;
	public static byte spriteId113 = 113;
	private static byte sliceColsSet26= 2;
	private static int sliceRowsSet26= 1;
	public static byte spriteId114 = 114;
	private static byte sliceColsSet27= 2;
	private static int sliceRowsSet27= 1;
	public static byte spriteId115 = 115;
	public static byte spriteId116 = 116;
	public static byte spriteId117 = 117;
	private static int spriteCount = 120;
	public static byte spriteId13 = 13;
	private static byte sliceColsSet28= 8;
	private static int sliceRowsSet28= 2;
	public static int spriteParam80 = 80;
	public static byte spriteId16 = 16;
	private static byte sliceColsSet29= 8;
	private static int sliceRowsSet29= 1;
	public static byte spriteId118 = 118;
	private static byte sliceColsSet30= 4;
	private static int sliceRowsSet30= 1;
	public static byte spriteId17 = 17;
	private static byte sliceColsSet31= 6;
	private static int sliceRowsSet31= 1;
	
	//variable load images
	public static Image[] resourceImages = new Image[spriteCount];
	public static Sprite[] sprites = null;
	
	static boolean levelLoaded,bossLoaded,menuLoaded,hudLoaded,endLoaded = false;
	static int resourceTotal = 0;
	static int resourceIndex = 0;
	
	private static String loadTrace ="";
	
	private static String lastLoadIndex ="";

	static final void unloadImages()
	{
		for( int index = 0; index < spriteCount; index++ )
		{
			resourceImages[index] = null;

		}

		System.gc();
	}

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
		try
		{
			loadTrace = loadTrace + "1,";
			
			final int numLoads = ids.length;
			
			resourceTotal = numLoads;
			
			// Load the required images.
			for( int i=0; i<numLoads; i++ )
			{
				resourceIndex = i;
				
				((Canvas)GameCanvas.instance).repaint();
				
				System.gc();
				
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
    	final byte[] ids = { spriteId106, menuBackground, spriteId108, spriteId111, spriteId112Private, spriteId113, spriteId114, spriteId115, spriteId116, spriteId117 };
	loadImages(ids);
	
        // Create the required sprites.
	sprites = new Sprite[spriteCount];
        sprites[spriteId108] = createSprite(resourceImages[spriteId108], sliceColsSet24, sliceRowsSet24);
        resourceImages[spriteId108] = null;
	sprites[spriteId113] = createSprite(resourceImages[spriteId113], sliceColsSet26, sliceRowsSet26);
        resourceImages[spriteId113] = null;
	sprites[spriteId114] = createSprite(resourceImages[spriteId114], sliceColsSet27, sliceRowsSet27);
        resourceImages[spriteId114] = null;
        
	resourceImages[spriteId1] = loadImage("/r/" + spriteId1);

	menuLoaded = true;
	resourceIndex = 0;
	
	System.gc();
    }

    /**
     * loadHudResources
     */
    static final void loadHudResources() 
    {
	final byte[] ids = {spriteId35};
	loadImages(ids);

	System.gc();
	hudLoaded = true;
	resourceIndex = 0;
    }

    /**
     * loadEndResources
     */
    static final void loadEndResources() 
    {
	final byte[] ids = { spriteId34, portraitFrame, spriteId48 };
	loadImages(ids);
	
	System.gc();
	endLoaded = true;
	resourceIndex = 0;
    }
  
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
	
	sprites[spriteId108] = createSprite(resourceImages[spriteId108], sliceColsSet24, sliceRowsSet24);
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
	    int[] ids;
		byte[] loadList;

		try
		{
			final ResourceLoader resourceLoader = new ResourceLoader();
	       
			String fileLocation = "";
	       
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
			if( resourceImages[ids[0]] == null )
			{
				   final Image[] images = resourceLoader.loadImage("r/z.p", p);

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
			sprites[spriteId13] = createSprite(resourceImages[spriteId13], sliceColsSet28, sliceRowsSet28);
			sprites[spriteId16] = createSprite(resourceImages[spriteId16], sliceColsSet29, sliceRowsSet29);
	
			resourceImages[spriteId13] = null;
			resourceImages[spriteId16] = null;

			sprites[spriteId17] = createSprite(resourceImages[spriteId17], sliceColsSet31, sliceRowsSet31);
			sprites[spriteId118] = createSprite(resourceImages[spriteId118], sliceColsSet30, sliceRowsSet30);

			resourceImages[spriteId17] = null;
			resourceImages[spriteId118] = null;

			System.gc();

			loadList = new byte[] { };

			switch(GameCanvas.worldIndex)
			{
				case 0 :
				case 4 :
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
							spriteId28, spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, (byte) 0x00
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
									spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, (byte) 0x00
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
									spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId54, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, (byte) 0x00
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
									spriteId49, spriteId50, spriteId51, spriteId52, spriteId53Private, spriteId55, spriteId56Private, spriteId57, spriteId58, spriteId59, (byte) 0x00
							};

							break;

				default :
					break;

			}

			loadImages(loadList);
			
			sprites[spriteId8] = createSprite(resourceImages[spriteId8], sliceColsSet1, sliceRowsSet1);
			resourceImages[spriteId8] = null;

			sprites[spriteId10] = createSprite(resourceImages[spriteId10], sliceColsSet3, sliceRowsSet3);
			sprites[spriteId9] = createSprite(resourceImages[spriteId9], sliceColsSet2, sliceRowsSet2);
			sprites[spriteId108] = createSprite(resourceImages[spriteId108], sliceColsSet24, sliceRowsSet24);

			resourceImages[spriteId10] = null;
			resourceImages[spriteId9] = null;
			resourceImages[spriteId108] = null;

			sprites[spriteId11] = createSprite(resourceImages[spriteId11], sliceColsSet4, sliceRowsSet4);
			sprites[spriteId14] = createSprite(resourceImages[spriteId14], sliceColsSet6, sliceRowsSet6);
			
			resourceImages[spriteId11] = null;
			resourceImages[spriteId14] = null;

			if(GameCanvas.worldIndex == 0 || GameCanvas.worldIndex == 4)
			{
				sprites[spriteId19] = createSprite(resourceImages[spriteId19], sliceColsSet8, sliceRowsSet8);
			}

			if(GameCanvas.worldIndex == 0 || GameCanvas.worldIndex == 4)
			{
				sprites[spriteId28] = createSprite(resourceImages[spriteId28], sliceColsSet9, sliceRowsSet9);
				resourceImages[spriteId28] = null;
			}

			if(GameCanvas.worldIndex == 3)
			{
				sprites[spriteId18] = createSprite(resourceImages[spriteId18], sliceColsSet7, sliceRowsSet7);
				resourceImages[spriteId18] = null;

				sprites[spriteId30] = createSprite(resourceImages[spriteId30], sliceColsSet10, sliceRowsSet10);
				resourceImages[spriteId30] = null;

				sprites[spriteId31] = createSprite(resourceImages[spriteId31], sliceColsSet11, sliceRowsSet11);
				resourceImages[spriteId31] = null;
			}

			if(GameCanvas.worldIndex == 2)
			{
				sprites[spriteId45] = createSprite(resourceImages[spriteId45], sliceColsSet14, sliceRowsSet14);
				resourceImages[spriteId45] = null;

				sprites[spriteId46] = createSprite(resourceImages[spriteId46], sliceColsSet15, sliceRowsSet15);
				resourceImages[spriteId46] = null;
			}

			if(GameCanvas.worldIndex == 1)
			{
				sprites[spriteId42] = createSprite(resourceImages[spriteId42], sliceColsSet12, sliceRowsSet12);
				resourceImages[spriteId42] = null;

				sprites[spriteId43] = createSprite(resourceImages[spriteId43], sliceColsSet13, sliceRowsSet13);
				resourceImages[spriteId43] = null;
			}

			resourceImages[spriteId19] = null;

			sprites[spriteId12] = createSprite(resourceImages[spriteId12], sliceColsSet5, sliceRowsSet5);

			resourceImages[spriteId12] = null;

			sprites[spriteId5] = createSprite(resourceImages[spriteId5], 1, 1);
			resourceImages[spriteId5] = null;

			sprites[spriteId6] = createSprite(resourceImages[spriteId6], 1, 1);
			resourceImages[spriteId6] = null;

			sprites[spriteId7] = createSprite(resourceImages[spriteId7], 1, 1);
			resourceImages[spriteId7] = null;

			sprites[spriteId109] = createSprite(resourceImages[spriteId109], sliceColsSet25, sliceRowsSet25);
			resourceImages[spriteId109] = null;

			sprites[spriteId113] = createSprite(resourceImages[spriteId113], sliceColsSet26, sliceRowsSet26);
			resourceImages[spriteId113] = null;

			sprites[spriteId114] = createSprite(resourceImages[spriteId114], sliceColsSet27, sliceRowsSet27);
			resourceImages[spriteId114] = null;

			sprites[spriteId49] = createSprite(resourceImages[spriteId49], sliceColsSet16, sliceRowsSet16);
			resourceImages[spriteId49] = null;

			sprites[spriteId51] = createSprite(resourceImages[spriteId51], sliceColsSet17, sliceRowsSet17);
			resourceImages[spriteId51] = null;

			sprites[spriteId52] = createSprite(resourceImages[spriteId52], sliceColsSet18, sliceRowsSet18);
			resourceImages[spriteId52] = null;

			sprites[spriteId53Private] = createSprite(resourceImages[spriteId53Private], sliceColsSet19, sliceRowsSet19);
			resourceImages[spriteId53Private] = null;

			sprites[spriteId55] = createSprite(resourceImages[spriteId55], sliceColsSet20, sliceRowsSet20);
			resourceImages[spriteId55] = null;

			sprites[spriteId57] = createSprite(resourceImages[spriteId57], sliceColsSet21, sliceRowsSet21);
			resourceImages[spriteId57] = null;

			sprites[spriteId58] = createSprite(resourceImages[spriteId58], sliceColsSet22, sliceRowsSet22);
			resourceImages[spriteId58] = null;

			sprites[spriteId59] = createSprite(resourceImages[spriteId59], sliceColsSet23, sliceRowsSet23);
			resourceImages[spriteId59] = null;
			
			System.gc();

			// load the background image for the current level
			switch(GameCanvas.worldIndex)
			{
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

			levelLoaded = true;
			resourceIndex = 0;
		}
		catch (Exception err)
		{
			System.out.println("loadInitialResources error: " + err);
		}
    }

}
