/*
 * Pooled particle effects kept in parallel static arrays of 150 slots, where a slot is live
 * whenever its x is not ArrayUtil.FREE. spawn fills the first free slot, update moves live
 * particles and frees expired ones once per call, and render draws them. On expiry, particles of
 * kind 1 leave entries in a 90-entry ring of trail sprites, which renderTrails draws. All state is
 * static and shared by every caller.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class ParticleSystem {
	/**
	 * Positions are in pixels; velocities and accelerations are in tenths of a pixel per update
	 * (see update).
	 */
	private static int[] xs = new int[150];
	private static int[] ys = new int[150];
	private static int[] targetYs= new int[150]; //the Y where to simply stop the particle rather than keep falling
	private static int[] velocityXs= new int[150];
	private static int[] velocityYs= new int[150];
	private static int[] accelerationXs= new int[150];
	private static int[] accelerationYs= new int[150];
	private static int[] colors= new int[150];
	private static int[] sizes= new int[150];
	/**
	 * Updates left before the slot is freed: 13 by default, 10 for kind 1 and 40 for kind 3.
	 */
	private static int[] lifetimes= new int[150];
	private static int[] kinds= new int[150]; //0 = plain rectangle, 1 = sprite with random frame (leaves a trail), 2 = sprite, 3 = flickering rectangle
	
	private static Sprite[] sprites = new Sprite[150];
	private static int[] frames = new int[150];
	private static int[] transforms = new int[150];
	
	/**
	 * Trail ring buffer; like xs, a trail entry counts as present whenever its x is not
	 * ArrayUtil.FREE.
	 */
	private static int[] trailXs = new int[90];
	private static int[] trailYs = new int[90];;
	private static int currTrailIndex = 0;
	private static Sprite[] trailSprites = new Sprite[90];
	private static int[] trailFrames = new int[90];
	
	
	
	/**
	 * Only xs is cleared because every liveness test here reads xs alone; the other arrays are
	 * overwritten by the next spawn.
	 */
	static final void resetParticles() {
		ArrayUtil.clear(xs);
	}
	
	static final void resetTrails() {
		ArrayUtil.clear(trailXs);
	}

	/**
	 * Returns the slot index used, or -1 when all 150 slots are live or an exception occurs.
	 */
	static final int spawn(int x, int y, int targetY, int velocityX, int velocityY,  
			int accelerationX, int accelerationY, int size, int color, int kind) {
		try {
			for(int i = 0; i < xs.length; i++) {
				if(xs[i] == ArrayUtil.FREE) { // -1979 marks a free slot
					xs[i] = x; ys[i] = y; targetYs[i] = targetY; 
					velocityXs[i] = velocityX; velocityYs[i] = velocityY;
					accelerationXs[i] = accelerationX; accelerationYs[i] = accelerationY;
					sizes[i] = size; colors[i] = color; lifetimes[i] = 13; kinds[i] = kind;
					
					if(kind == 0) {
						sprites[i] = null; 
						frames[i] = 0;
					} else if(kind == 1) {
						sprites[i] = GameResources.sprites[GameResources.spriteId17];
						ys[i] += Rng.nextOffset(10); //make each particle vary in 10 pixels vertically                            
						targetYs[i] += Rng.nextOffset(10); //make each particle vary in 10 pixels vertically
						frames[i] = Rng.nextInt(6); //select a random frame
						transforms[i] = 0;
						lifetimes[i] = 10;
					} else if(kind == 2) {
						sprites[i] = GameResources.sprites[GameResources.spriteId17];
						frames[i] = 0;
					} else if(kind == 3) {
						sprites[i] = null;
						// Stored but not what is drawn, since render sets a randomised colour for
						// kind 3 just before filling.
						colors[i] = 0x664411;
						lifetimes[i] = 40;		
					}
					
					return i;
				}
			}
		} catch(Exception error) {System.out.println("Particles error: " + error);}
		return -1;
	}
	
	static final void update() { 
		for(int i = 0; i < xs.length; i++) {
			if(xs[i] != ArrayUtil.FREE) 
				if(lifetimes[i]<= 0) { //Particle will be permanently destroyed
					if(kinds[i] == 1) {
						// The three entries get the same position and differ only in their random
						// frame, taking three consecutive ring slots.
						for(int p = 0; p < 3; p++) { //making a trail particle
							int x = xs[i]; int y = ys[i];
							
							// The pre-increment means the first trail lands at index 1; index 0 is
							// reused only after the ring wraps past 89.
							if(++currTrailIndex > (trailXs.length - 1)) currTrailIndex = 0;
							trailXs[currTrailIndex] = x; trailYs[currTrailIndex] = y;
							trailSprites[currTrailIndex] = GameResources.sprites[GameResources.spriteId8];
							int frame = Rng.nextInt(3); 
							trailFrames[currTrailIndex] = frame;
						}
					}
					
					xs[i] = ArrayUtil.FREE; 
				} else {
					lifetimes[i]--;
					
					// Movement stops once y reaches targetY, though the lifetime keeps counting
					// down; e.g. velocityY 25 adds 2 pixels (integer division), then acceleration
					// 5 makes the next step 30/10 = 3.
					if(ys[i] < targetYs[i]) {
						xs[i] += velocityXs[i] / 10; ys[i] += velocityYs[i] / 10; //moving from pixels to 10th of a pixel
						velocityXs[i] += accelerationXs[i]; velocityYs[i] += accelerationYs[i]; //implementing acceleration
					} else ys[i] = targetYs[i];
				}
				
		}
	}
	
	static final void render(Graphics g) { 
		for(int i = 0; i < xs.length; i++) { 
			if(xs[i] != ArrayUtil.FREE) {
				g.setColor(colors[i]);
				int iHalfSize = sizes[i] / 2; int iY_t = ys[i] - LevelLoader.cameraY;
				
				if(kinds[i]==3) {
					// Green and blue are drawn again from Rng on every frame, so the rectangle
					// flickers; red stays 0x42.
					int blue = Rng.nextInt(11); g.setColor(0x42, Rng.nextInt(44) + 44, blue + 11);
					g.fillRect(xs[i] - iHalfSize - LevelLoader.cameraX, iY_t - (iHalfSize), 
							sizes[i], sizes[i]);
				}
				
				if(sprites[i] != null) {
					// Sprites are placed with their top-left at the particle's position plus half
					// its size, while rectangles are centred on that position.
					sprites[i].setPosition(xs[i] + iHalfSize - LevelLoader.cameraX, 
							iY_t + (iHalfSize));
					sprites[i].setFrame(frames[i]);
					sprites[i].setTransform(transforms[i]);
					sprites[i].paint(g);
				} else if(kinds[i]==0) {
					g.setColor(colors[i]);
					g.fillRect(xs[i] - iHalfSize - LevelLoader.cameraX, iY_t - (iHalfSize), 
							sizes[i], sizes[i]);
				}
			}
		}
	}
	
	static final void renderTrails(Graphics g) {
		for(int i = 0; i < trailXs.length; i++) {
			if(trailXs[i] != ArrayUtil.FREE) {
				Sprite s = trailSprites[i]; s.setFrame(trailFrames[i]);
				// Trails use the GameCanvas camera offsets, whereas particles use LevelLoader's.
				s.setPosition(trailXs[i] - GameCanvas.camX, 
						trailYs[i] - GameCanvas.camY);
				s.paint(g);
			}
		}
	}
}
