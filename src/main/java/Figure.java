/*
 * Moves, animates, fights and draws one game figure whose behaviour is chosen by figureType: 1 is
 * the figure that takes hazard damage and carries weapon and effect overlays, 2 fires Weapon shots
 * at LevelLoader.hero, 3 strikes it at close range, and 4 is a boss in variants 0 to 3. Positions
 * are kept in 1/16 pixel fixed point, and every move, including zero-length ones, goes through
 * tryMove, which checks collisions, commits the position and advances the animation counters.
 * chaseTarget reads the flags those counters raise (fireReady, spinReady) to time damage and
 * shots, and paint picks its sprite from the same flags. Constructors leave health at zero, so
 * initStats has to run before the first chaseTarget.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class Figure {
   public boolean alive = false;
   /**
    * Fixed-point position in 1/16 pixel units. tryMove keeps posX equal to fixedX >> 4, so a step
    * of 8 moves half a pixel and the remainder carries over to the next call instead of being
    * lost.
    */
   private int fixedX;
   private int fixedY;
   /**
    * Whole-pixel centre used for drawing, distance checks and by other figures. The collision box
    * that tryMove tests runs from posX - hitWidth/2 - 1 across and from posY - hitHeight/2 down.
    */
   public int posX;
   public int posY;
   /**
    * Walk cycle counter advanced on every successful tryMove. It wraps after 7 for types 1 and 2
    * and after 15 for types 3 and 4, and is then shifted down to pick one of four frames per
    * facing.
    */
   private int animFrame;
   /**
    * Attack cycle counter for types 2 and 3 that runs from 0 to 15 while attacking. For type 2,
    * the values 8 to 14 raise fireReady.
    */
   private int attackTimer;
   /**
    * Index into sprFigure's frame sequence, laid out as four frames per facing, so the row starts
    * at facing * 4.
    */
   private int spriteFrame;
   private int attackFrameIndex;
   private int savedDirection;
   /**
    * Boss spin counter. It is public because chaseTarget reads LevelLoader.actors[1].strikeFrame
    * to time the shots of variants 2 and 3.
    */
   public int strikeFrame;
   private int meleeFrame;
   private int strikeSprFrame;
   /**
    * Direction index shared by movement and frame rows: 0 moves toward larger y (down the screen),
    * 1 toward smaller y, 2 toward larger x and 3 toward smaller x.
    */
   public int facing;
   /**
    * When true, tryMove skips the tile and sprite collision test and also the left and top bounds
    * test. That lets a figure start at negative coordinates and walk in from outside the map.
    */
   private boolean noClip;
   public int figureType;
   /**
    * Set by tryMove when a move is refused because of a tile or another sprite, and cleared by any
    * accepted move. A move refused only by the map bounds leaves it as it was. chaseTarget
    * switches to detour attempts while it is set.
    */
   private boolean blocked;
   public int health;
   private int pointValue;
   private int moneyValue;
   public int timeout;
   /**
    * Health taken from the hero per landed hit. Set by initStats and zero until then.
    */
   private int attackDamage;
   /**
    * Square reach of the current attack, recomputed by chaseTarget on each call. It starts at
    * zero, so a type with no case there needs an exact overlap before it counts as in range.
    */
   private int attackRange;
   public boolean isIdle;
   public boolean isFiring = false;
   public boolean canHit = true;
   public boolean hasHit = false;
   public int hitCooldown = 0;
   public boolean canAttack = true;
   public boolean hasCast = false;
   public int castCooldown = 0;
   private boolean attacking = false;
   public boolean spinning = false;
   private boolean meleeAttacking = false;
   /**
    * Offset from this figure to the chase goal, written by chaseTarget. faceTarget reads these
    * fields instead of taking arguments, so it only gives a useful answer after chaseTarget has
    * set them.
    */
   private int deltaX;
   private int deltaY;
   /**
    * Larger of |deltaX| and |deltaY| (a square distance), used as the divisor that scales the
    * chase step.
    */
   private int distance;
   private int relX;
   private int relY;
   private boolean animating;
   /**
    * Raised by tryMove during frames 8 to 14 of a type 2 attack cycle. chaseTarget fires one shot
    * while it is up and then lowers it.
    */
   private boolean fireReady;
   /**
    * Raised by tryMove inside the damaging window of a boss spin. chaseTarget applies the spin
    * effect once while it is up and then blocks repeats through canAttack.
    */
   private boolean spinReady;
   public boolean isLocked;
   public boolean active;
   private Sprite sprFigure;
   private Sprite sprAttack;
   private Sprite sprIdle;
   private Sprite sprFiring;
   private Sprite sprStrike;
   private Sprite sprMelee;
   private Sprite sprWeapon;
   private Sprite sprSideFx;
   private Sprite sprBackFx;
   public int variant;
   /**
    * Collision box size in pixels. setHitbox fixes the width at 10 and takes the height from its
    * argument; the half sizes are integer halves, for example 6 gives 3.
    */
   public int hitWidth;
   public int hitHeight;
   public int halfWidth;
   public int halfHeight;
   /**
    * Shift from the box corner to the sprite corner, so a frame wider or taller than the box is
    * centred horizontally and bottom-aligned vertically.
    */
   public int drawOffsetX;
   private int drawOffsetY;
   public int frameWidth;
   public int frameHeight;
   /**
    * Vector from this figure to the hero, refreshed by each tryMove of a non-type-1 figure from
    * the position before that move.
    */
   public int toPlayerX;
   public int toPlayerY;
   public boolean justDied;
   private int targetX;
   private int targetY;
   public boolean reachedTarget;
   private int spriteOffX;
   private int spriteOffY;
   private int weaponOffX;
   private int weaponOffY;
   /**
    * Unshifted screen origin of the type 1 sprite. paint places the weapon overlay with the value
    * left by the previous paint and refreshes it just before drawing the effect sprite.
    */
   private int baseX;
   private int baseY;
   /**
    * needRoll asks for a new rollChoice. It is raised on every unblocked chase step, so rollChoice
    * stays fixed while the figure remains blocked and the detour keeps one side until it gets
    * free.
    */
   private boolean needRoll;
   private int rollChoice;
   /**
    * Shared tuning values, all assigned in the static block at the end of the class. closeRange
    * and midRange are the boss melee and spin reaches in pixels.
    */
   public static int heroSpeed;
   public static int healthBasic;
   public static int healthMedium;
   public static int healthBoss;
   public static int bossDamage;
   private static int bossTimeout;
   public static int closeRange;
   public static int midRange;
   private int screenX;
   private int screenY;
   public boolean enabled;

   /**
    * Builds a type 1, 2 or 3 figure. The type is chosen by comparing the sprite reference with
    * entries of GameResources.sprites, so the caller must pass the very object stored there. Any
    * other sprite leaves figureType at 0 and no hitbox set.
    */
   Figure(int startFacing, int startX, int startY, Sprite sprite) {
      this.fireReady = false;
      this.spinReady = false;
      this.isLocked = false;
      this.active = false;
      this.reachedTarget = false;
      this.spriteOffX = 0;
      this.spriteOffY = 0;
      this.weaponOffX = 0;
      this.weaponOffY = 0;
      // posX, halfWidth and drawOffsetX are all still zero here, so this value reflects only the
      // camera until paint recomputes it.
      this.baseX = this.posX - LevelLoader.cameraX - this.halfWidth + this.drawOffsetX;
      this.baseY = this.posY - LevelLoader.cameraY - this.halfHeight + this.drawOffsetY;
      this.needRoll = false;
      this.enabled = true;
      System.out.println("Figure.sprFigure = " + sprite);
      this.sprFigure = sprite;
      // Sprite.getWidth and getHeight report the size of one frame, not of the whole image, which
      // is what setHitbox needs to centre a single frame on the box.
      this.frameWidth = this.sprFigure.getWidth();
      this.frameHeight = this.sprFigure.getHeight();
      // Type 2 starts active and with noClip set, so it can spawn outside the walls. sprAttack
      // replaces the body sprite while it attacks.
      if (this.sprFigure == GameResources.sprites[GameResources.spriteId11]) {
         this.figureType = 2;
         this.isLocked = true;
         this.active = true;
         this.sprAttack = GameResources.sprites[GameResources.spriteId14];
         this.noClip = true;
         this.setHitbox(16, 6);
      } else if (this.sprFigure == GameResources.sprites[GameResources.spriteId13]) {
         this.figureType = 3;
         this.sprAttack = GameResources.sprites[GameResources.spriteId16];
         // Type 3 ignores walls only in world 2. approachTarget later overrides noClip for this
         // type anyway.
         if (GameCanvas.worldIndex == 2) {
            this.noClip = true;
         } else {
            this.noClip = false;
         }

         this.setHitbox(16, 6);
      } else if (this.sprFigure == GameResources.sprites[GameResources.spriteId10]) {
         // Type 1 keeps separate sprites for idle, idle-firing, the weapon and two effect
         // overlays. paint switches between them from isIdle, isFiring, facing and
         // Weapon.weaponType.
         this.sprIdle = GameResources.sprites[GameResources.spriteId9];
         this.sprFiring = GameResources.sprites[GameResources.spriteId49];
         this.sprSideFx = GameResources.sprites[GameResources.spriteId58];
         this.sprBackFx = GameResources.sprites[GameResources.spriteId59];
         this.sprWeapon = GameResources.sprites[GameResources.spriteId52];
         this.active = true;
         this.isIdle = true;
         this.isFiring = false;
         this.figureType = 1;
         // Type 1 gets a box 5 high, while types 2, 3 and 4 use 6.
         this.setHitbox(16, 5);
         this.noClip = false;
      }

      // placeAt ignores tryMove's answer. If the start spot is blocked, the figure keeps its
      // default position of 0,0 while facing is still updated.
      this.placeAt(startFacing, startX, startY);
   }

   /**
    * Builds a boss (type 4) with separate strike and melee sprites. The variant is found by
    * reference comparison of the sprite, and an unmatched sprite keeps the default variant 0.
    */
   Figure(int startFacing, int startX, int startY, Sprite sprite, Sprite strikeSprite, Sprite meleeSprite) {
      this.fireReady = false;
      this.spinReady = false;
      this.isLocked = false;
      this.active = false;
      this.reachedTarget = false;
      this.spriteOffX = 0;
      this.spriteOffY = 0;
      this.weaponOffX = 0;
      this.weaponOffY = 0;
      this.baseX = this.posX - LevelLoader.cameraX - this.halfWidth + this.drawOffsetX;
      this.baseY = this.posY - LevelLoader.cameraY - this.halfHeight + this.drawOffsetY;
      this.needRoll = false;
      this.enabled = true;
      System.out.println("Figure.sprFigure = " + sprite);
      this.sprFigure = sprite;
      this.sprStrike = strikeSprite;
      this.sprMelee = meleeSprite;
      if (this.sprFigure == GameResources.sprites[GameResources.spriteId19]) {
         this.variant = 0;
      }

      if (this.sprFigure == GameResources.sprites[GameResources.spriteId42]) {
         this.variant = 1;
      }

      if (this.sprFigure == GameResources.sprites[GameResources.spriteId45]) {
         this.variant = 2;
      }

      if (this.sprFigure == GameResources.sprites[GameResources.spriteId18]) {
         this.variant = 3;
      }

      this.frameWidth = this.sprFigure.getWidth();
      this.frameHeight = this.sprFigure.getHeight();
      this.figureType = 4;
      this.isLocked = true;
      this.active = true;
      this.noClip = false;
      // The boss uses the same 10 by 6 box as the smaller enemies, so its large frame is centred
      // and bottom-aligned on that box.
      this.setHitbox(16, 6);
      // Bosses always start facing 0, whatever direction the caller intends.
      this.placeAt(0, startX, startY);
   }

   /**
    * The width argument is not read; hitWidth is always 10. Example: a frame 24 by 32 with height
    * 6 gives halfWidth 5, halfHeight 3, drawOffsetX (10-24)/2 = -7 and drawOffsetY 6-32 = -26, so
    * the sprite's bottom edge lands at posY + 3, the bottom of the box.
    */
   private void setHitbox(int width, int height) {
      this.hitWidth = 10;
      this.hitHeight = height;
      this.halfWidth = this.hitWidth / 2;
      this.halfHeight = this.hitHeight / 2;
      this.drawOffsetX = (this.hitWidth - this.frameWidth) / 2;
      this.drawOffsetY = this.hitHeight - this.frameHeight;
   }

   // newX/newY are in 1/16 pixel units
   private boolean tryMove(int direction, int newX, int newY) {
      // toPlayer is recorded before the move is judged, so it is updated even when the move is
      // refused.
      if (this.figureType != 1) {
         this.toPlayerX = LevelLoader.hero.posX - this.posX;
         this.toPlayerY = LevelLoader.hero.posY - this.posY;
      }

      // Facing changes even when the move is refused, which lets a zero-length or blocked move
      // still turn the figure.
      this.facing = direction;
      boolean canMove;
      // The labelled block lets each refusal jump straight to the single canMove test with the
      // fields still untouched.
      check: {
         if (!this.noClip) {
            // The box tested sits one pixel left of the centred box. Both the tile map and the
            // sprite pool must be free; either hit marks the figure blocked.
            if (TileMap.isBlocked((newX >> 4) - this.hitWidth / 2 - 1, (newY >> 4) - this.hitHeight / 2, this.hitWidth, this.hitHeight)
                  || SpritePool.collides((newX >> 4) - this.hitWidth / 2 - 1, (newY >> 4) - this.hitHeight / 2, this.hitWidth, this.hitHeight)) {
               this.blocked = true;
               canMove = false;
               break check;
            }

            // A box reaching past the left or top edge is refused without setting blocked, so
            // chaseTarget's detours do not react to the map border.
            if ((newX >> 4) - this.hitWidth / 2 - 1 < 0) {
               canMove = false;
               break check;
            }

            if ((newY >> 4) - this.hitHeight / 2 < 0) {
               canMove = false;
               break check;
            }
         }

         if (this.figureType == 1) {
            // Type 1 is also kept above mapHeight minus GameCanvas.bottomMargin. Other types have
            // no lower or right limit here.
            if ((newY >> 4) - this.hitHeight / 2 > LevelLoader.mapHeight - GameCanvas.bottomMargin) {
               canMove = false;
            } else {
               // Hazard tiles cost type 1 one health point per accepted tryMove call, zero-length
               // ones included, unless PowerUps.shieldOn is set. A standing figure refreshed every
               // tick therefore keeps losing health.
               if (!PowerUps.shieldOn && TileMap.isHazard((newX >> 4) - this.hitWidth / 2 - 1, (newY >> 4) - this.hitHeight / 2, this.hitWidth, this.hitHeight)) {
                  --this.health;
                  SoundManager.vibrate(40);
               }

               this.blocked = false;
               canMove = true;
            }
         } else {
            this.blocked = false;
            canMove = true;
         }
      }

      if (!canMove) {
         return false;
      }

      // Only an accepted move reaches this point, so the fixed and pixel positions always change
      // together.
      this.fixedX = newX;
      this.fixedY = newY;
      this.posX = newX >> 4;
      this.posY = newY >> 4;
      // Every accepted call advances the animation, which is why chaseTarget calls moveBy with
      // zero deltas to keep attack cycles ticking while standing still.
      if (this.figureType == 1) {
         this.isIdle = false;
         if (this.animFrame < 7) {
            ++this.animFrame;
         } else {
            this.animFrame = 0;
         }
      } else if (this.figureType == 3) {
         // Type 3 walks on a 16-step cycle, half the speed of type 2's 8-step cycle, because both
         // end on four frames per facing.
         if (!this.attacking) {
            if (this.animFrame < 15) {
               ++this.animFrame;
            } else {
               this.animFrame = 0;
            }
         } else if (this.attacking && this.animating) {
            if (this.attackTimer < 15) {
               ++this.attackTimer;
            } else {
               this.attackTimer = 0;
               this.animating = false;
            }
         }
      } else if (this.figureType == 2) {
         if (!this.attacking) {
            if (this.animFrame < 7) {
               ++this.animFrame;
            } else {
               this.animFrame = 0;
            }
         } else if (this.attacking && this.animating) {
            if (this.attackTimer < 15) {
               ++this.attackTimer;
            }

            // Example: the timer reaches 8 on the eighth attacking step, and fireReady stays up
            // through 14. When it reaches 15 the cycle resets, attacking drops and a shot not yet
            // fired is lost.
            if (this.attackTimer > 7 && this.attackTimer != 15) {
               this.fireReady = true;
               this.animating = true;
            } else if (this.attackTimer >= 15) {
               this.attackTimer = 0;
               this.attacking = false;
               this.animating = false;
               this.fireReady = false;
            }
         }
      } else if (this.figureType == 4) {
         // Variants 0 and 2 spin for 23 steps and can damage from step 11 to 22. Variants 1 and 3
         // use shorter cycles below.
         if (this.variant != 1 && this.variant != 3) {
            if (!this.spinning && !this.meleeAttacking) {
               if (this.animFrame < 15) {
                  ++this.animFrame;
               } else {
                  this.animFrame = 0;
               }
            }

            if (this.spinning && this.animating) {
               if (this.strikeFrame < 23) {
                  ++this.strikeFrame;
               }

               if (this.strikeFrame > 10 && this.strikeFrame != 23) {
                  this.spinReady = true;
                  this.animating = true;
               } else if (this.strikeFrame >= 23) {
                  this.strikeFrame = 0;
                  this.spinning = false;
                  this.animating = false;
                  this.spinReady = false;
               }
            } else if (this.meleeAttacking) {
               // meleeFrame only cycles here. The melee sprite is drawn with strikeSprFrame.
               if (this.meleeFrame < 23) {
                  ++this.meleeFrame;
               } else {
                  this.meleeFrame = 0;
               }
            }
         } else if (this.variant == 1) {
            if (!this.spinning && !this.meleeAttacking) {
               if (this.animFrame < 15) {
                  ++this.animFrame;
               } else {
                  this.animFrame = 0;
               }
            }

            if (this.spinning && this.animating) {
               if (this.strikeFrame < 15) {
                  ++this.strikeFrame;
               }

               // Variant 1 spins for 15 steps and can damage from step 8 to 14.
               if (this.strikeFrame > 7 && this.strikeFrame != 15) {
                  this.spinReady = true;
                  this.animating = true;
               } else if (this.strikeFrame >= 15) {
                  this.strikeFrame = 0;
                  this.spinning = false;
                  this.animating = false;
                  this.spinReady = false;
               }
            } else if (this.meleeAttacking) {
               if (this.meleeFrame < 15) {
                  ++this.meleeFrame;
               } else {
                  this.meleeFrame = 0;
               }
            }
         } else if (this.variant == 3) {
            if (!this.spinning && !this.meleeAttacking) {
               if (this.animFrame < 15) {
                  ++this.animFrame;
               } else {
                  this.animFrame = 0;
               }
            }

            // Variant 3 trace: at strikeFrame 14 spinReady goes up. On the next step the counter
            // reaches 15 and both conditions fire, so the window closes in that same call and the
            // ready flag lasts a single step.
            if (this.spinning && this.animating) {
               if (this.strikeFrame < 16) {
                  ++this.strikeFrame;
               }

               if (this.strikeFrame > 13 && this.strikeFrame < 16) {
                  this.spinReady = true;
                  this.animating = true;
               }

               if (this.strikeFrame >= 15) {
                  this.strikeFrame = 0;
                  this.spinning = false;
                  this.animating = false;
                  this.spinReady = false;
               }
            } else if (this.meleeAttacking) {
               if (this.meleeFrame < 15) {
                  ++this.meleeFrame;
               } else {
                  this.meleeFrame = 0;
               }
            }
         }
      }

      if (this.figureType == 1) {
         if (!this.isFiring && !this.isIdle) {
            // Four frames per facing: facing 2 with animFrame 5 gives 8 + 2 = frame 10. Idle or
            // firing type 1 keeps its last walk frame.
            this.spriteFrame = (direction << 2) + (this.animFrame >> 1);
         }
      } else if (this.figureType == 3) {
         if (!this.attacking) {
            this.spriteFrame = (direction << 2) + (this.animFrame >> 2);
         } else {
            // Two attack frames per facing: timer 0 to 7 picks the first and 8 to 15 the second.
            // For example, facing 3 with timer 9 gives frame 7.
            this.attackFrameIndex = (direction << 1) + (this.attackTimer >> 3);
            this.animating = true;
            if (this.attackTimer > 14) {
               this.attacking = false;
            }
         }
      } else if (this.figureType == 2) {
         if (!this.attacking) {
            this.spriteFrame = (direction << 2) + (this.animFrame >> 1);
         } else {
            this.attackFrameIndex = (direction << 1) + (this.attackTimer >> 3);
            this.animating = true;
            if (this.attackTimer > 14) {
               this.attacking = false;
            }
         }
      } else if (this.figureType == 4) {
         if (this.variant != 1 && this.variant != 3) {
            if (!this.spinning && !this.meleeAttacking) {
               this.spriteFrame = (direction << 2) + (this.animFrame >> 2);
            }

            if (this.spinning && !this.meleeAttacking) {
               // Variants 0 and 2 have two strike frames per facing. strikeFrame 0 to 15 picks the
               // first and 16 to 22 the second.
               this.strikeSprFrame = (direction << 1) + (this.strikeFrame >> 4);
               this.animating = true;
               if (this.strikeFrame > 22) {
                  this.spinning = false;
               }
            }
         } else if (this.variant == 1) {
            if (!this.spinning && !this.meleeAttacking) {
               this.spriteFrame = (direction << 2) + (this.animFrame >> 2);
            }

            if (this.spinning && !this.meleeAttacking) {
               // Variant 1 has four strike frames per facing, changing every four steps of its
               // 15-step spin.
               this.strikeSprFrame = (direction << 2) + (this.strikeFrame >> 2);
               this.animating = true;
               if (this.strikeFrame > 14) {
                  this.spinning = false;
               }
            }
         } else if (this.variant == 3) {
            if (!this.spinning && !this.meleeAttacking) {
               this.spriteFrame = (direction << 2) + (this.animFrame >> 2);
            }

            if (this.spinning && !this.meleeAttacking) {
               // Variant 3 has three strike frames per facing, changing every five steps. For
               // example, facing 2 at strikeFrame 12 gives 6 + 2 = frame 8.
               this.strikeSprFrame = direction * 3 + this.strikeFrame / 5;
               this.animating = true;
               if (this.strikeFrame > 15) {
                  this.spinning = false;
               }
            }
         }
      }

      return true;
   }

   /**
    * Converts whole-pixel coordinates to fixed point and teleports there through the same checks
    * as a normal move.
    */
   final void placeAt(int direction, int x, int y) {
      this.tryMove(direction, x << 4, y << 4);
   }

   /**
    * Relative move in 1/16 pixel units. It returns false when tryMove refuses, leaving the
    * position unchanged.
    */
   final boolean moveBy(int direction, int dx, int dy) {
      return this.tryMove(direction, this.fixedX + dx, this.fixedY + dy);
   }

   /**
    * Walks a figure inward from outside the play area toward a line near the edge it came from,
    * setting reachedTarget when that line is crossed. Types other than 2 and 3 get a step of 0 and
    * only turn and animate.
    */
   final void approachTarget(int areaWidth, int areaHeight) {
      int step = 0;
      switch(this.figureType) {
      case 2:
         step = 25;
         break;
      case 3:
         step = 20;
         break;
      default:
         break;
      }

      // The side is chosen from the larger component of the offset from the area centre. Example:
      // area 240 wide and 320 high, figure at -20,150 gives dx -140, dy -10, so it moves right
      // about 1.56 pixels (25/16) per call for type 2 until posX reaches 50. Equal |dx| and |dy|,
      // including the exact centre, match no branch and the figure stays put.
      int dx = this.posX - (areaWidth >> 1);
      int dy = this.posY - (areaHeight >> 1);
      if (dx < 0 && Math.abs(dy) < Math.abs(dx)) {
         this.targetX = 50;
         this.moveBy(2, step, 0);
         if (this.posX >= this.targetX) {
            this.reachedTarget = true;
         }
      } else if (dx > 0 && Math.abs(dy) < Math.abs(dx)) {
         this.targetX = areaWidth - 70;
         this.moveBy(3, -step, 0);
         if (this.posX <= this.targetX) {
            this.reachedTarget = true;
         }
      } else if (dy < 0 && Math.abs(dx) < Math.abs(dy)) {
         this.targetY = 70 + GameCanvas.topMargin;
         this.moveBy(0, 0, step);
         if (this.posY >= this.targetY) {
            this.reachedTarget = true;
         }
      } else if (dy > 0 && Math.abs(dx) < Math.abs(dy)) {
         this.targetY = areaHeight - 30;
         this.moveBy(1, 0, -step);
         if (this.posY <= this.targetY) {
            this.reachedTarget = true;
         }
      }

      // Type 3 passes through walls until it arrives and collides normally afterwards.
      // reachedTarget is never cleared in this class, so once it is set the figure stays solid.
      if (this.figureType == 3) {
         if (this.reachedTarget) {
            this.noClip = false;
            return;
         }

         if (!this.reachedTarget) {
            this.noClip = true;
         }
      }
   }

   /**
    * One AI tick toward goalX,goalY in pixels. It performs the type's attack checks, stops on
    * contact with another figure, then either turns in place inside attackRange or steps along the
    * line to the goal. It ends with the death check, so a figure is only removed during a
    * chaseTarget call.
    */
   final void chaseTarget(int goalX, int goalY) {
      int step = 0;
      this.deltaX = goalX - this.posX;
      this.deltaY = goalY - this.posY;
      int nearActor = 0;
      switch(this.figureType) {
      case 2:
         step = 25;
         break;
      case 3:
         step = 20;
         break;
      case 4:
         step = 20;
         break;
      default:
         break;
      }

      // Type 3 lands a hit inside a 22 pixel square. With the shield on, it still spends canHit
      // and sets hasHit without hurting the hero.
      if (Math.abs(this.deltaX) <= 22 && Math.abs(this.deltaY) <= 22 && this.figureType == 3) {
         this.faceTarget();
         if (this.canHit && this.health > 0) {
            this.attacking = true;
            if (!PowerUps.shieldOn) {
               GameCanvas.flawlessEarned = false;
               LevelLoader.hero.health -= this.attackDamage;
               int sparkOffset = 0;
               // Sparks start 8 pixels toward the side the figure faces and at the facing's centre
               // for up and down.
               if (this.facing == 3) {
                  sparkOffset = -8;
               } else if (this.facing == 2) {
                  sparkOffset = 8;
               } else if (this.facing == 0) {
                  sparkOffset = 0;
               } else if (this.facing == 1) {
                  sparkOffset = 0;
               }

               // Four particles are thrown upward from 25 pixels above the figure, each with a
               // random horizontal spread whose sign decides the drift direction.
               for (int n = 0; n < 4; ++n) {
                  int spread = Rng.nextOffset(8);
                  ParticleSystem.spawn(this.posX + sparkOffset, this.posY - 25, this.posY, spread, -(10 + Rng.nextInt(8)), spread <= 0 ? -1 : 1, 5, 1 + Rng.nextInt(3), 8912896, 0);
               }

               SoundManager.vibrate(300);
            }

            // canHit becomes false after one hit, and this class never sets it back, so a further
            // hit waits until canHit is set true again.
            this.hasHit = true;
            this.canHit = false;
         }
      } else if ((Math.abs(this.deltaX) > 22 || Math.abs(this.deltaY) > 22) && this.figureType == 3 && !this.canHit && this.health > 0) {
         this.attacking = false;
      }

      // Type 2 attacks inside a 60 pixel square. A shot only leaves when tryMove's attack cycle
      // has raised fireReady, so the first shot comes about eight accepted moves after the attack
      // starts.
      if (Math.abs(this.deltaX) <= 60 && Math.abs(this.deltaY) <= 60 && this.figureType == 2) {
         this.faceTarget();
         if (this.canHit && this.health > 0) {
            this.attacking = true;
            this.animating = true;
            if (this.fireReady) {
               // Shots aim at a point half a frame above the hero's position. Facings 0 and 1
               // start 2 pixels right and 10 pixels below the figure's centre, while facings 2 and
               // 3 start a quarter frame above it.
               switch(this.facing) {
               case 0:
                  Weapon.spawnShot(this.posX + 2, this.posY + 10, LevelLoader.hero.posX, LevelLoader.hero.posY - (LevelLoader.hero.frameHeight >> 1), 2, this.facing);
                  break;
               case 1:
                  Weapon.spawnShot(this.posX + 2, this.posY + 10, LevelLoader.hero.posX, LevelLoader.hero.posY - (LevelLoader.hero.frameHeight >> 1), 2, this.facing);
                  break;
               case 2:
                  Weapon.spawnShot(this.posX, this.posY - (this.frameHeight >> 2), LevelLoader.hero.posX, LevelLoader.hero.posY - (LevelLoader.hero.frameHeight >> 1), 2, this.facing);
                  break;
               case 3:
                  Weapon.spawnShot(this.posX, this.posY - (this.frameHeight >> 2), LevelLoader.hero.posX, LevelLoader.hero.posY - (LevelLoader.hero.frameHeight >> 1), 2, this.facing);
                  break;
               default:
                  break;
               }

               this.fireReady = false;
               this.animating = false;
               this.hasHit = true;
               this.canHit = false;
            }
         }
      } else if ((Math.abs(this.deltaX) > 60 || Math.abs(this.deltaY) > 60) && this.figureType == 2 && !this.canHit && this.health > 0) {
         this.attacking = false;
      }

      // The boss starts a spin inside midRange. When the spin window raises spinReady, the effect
      // depends on the variant: variants 0 and 1 damage the hero directly, while variants 2 and 3
      // fire shots.
      if (Math.abs(this.deltaX) <= midRange && Math.abs(this.deltaY) <= midRange && this.figureType == 4) {
         this.faceTarget();
         if (this.canAttack && this.health > 0) {
            this.spinning = true;
            this.animating = true;
            if (this.spinReady) {
               if ((this.variant == 0 || this.variant == 1) && !PowerUps.shieldOn) {
                  GameCanvas.flawlessEarned = false;
                  LevelLoader.hero.health -= this.attackDamage;
                  SoundManager.vibrate(300);
               }

               // The variant 2 and 3 shot tests read LevelLoader.actors[1], not this figure, so
               // those shots follow that slot's strike counter and spin state.
               if (this.variant == 3 && LevelLoader.actors[1].strikeFrame > 10 && LevelLoader.actors[1].spinning) {
                  for (int n = 0; n < 4; ++n) {
                     // Variant 3 fires four shots, each aimed at a point moved by separate random
                     // x and y offsets from Rng.nextOffset(50) around the hero.
                     int spreadX = Rng.nextOffset(50);
                     int spreadY = Rng.nextOffset(50);
                     Weapon.spawnShot(this.posX, this.posY - (this.frameHeight >> 2), LevelLoader.hero.posX + spreadX, LevelLoader.hero.posY - (LevelLoader.hero.frameHeight >> 1) + spreadY, 2, this.facing);
                  }
               }

               if (this.variant == 2 && LevelLoader.actors[1].strikeFrame > 6 && LevelLoader.actors[1].spinning) {
                  Weapon.spawnShot(this.posX, this.posY - (this.frameHeight >> 2), LevelLoader.hero.posX, LevelLoader.hero.posY - (LevelLoader.hero.frameHeight >> 1), 2, this.facing);
               }

               this.hasCast = true;
               this.canAttack = false;
               this.animating = false;
            }
         }
      } else if (Math.abs(this.deltaX) <= midRange) {
         Math.abs(this.deltaY);
      }

      // Inside closeRange the boss also hits in melee, and the damage lands in the same call that
      // starts the melee, without waiting for an animation window. Because closeRange is inside
      // midRange, a spin that already spent canAttack in the block above stops this block from
      // firing.
      if (Math.abs(this.deltaX) <= closeRange && Math.abs(this.deltaY) <= closeRange && this.figureType == 4) {
         this.faceTarget();
         if (this.canAttack && this.health > 0) {
            this.meleeAttacking = true;
            if (!PowerUps.shieldOn) {
               GameCanvas.flawlessEarned = false;
               LevelLoader.hero.health -= this.attackDamage;
               SoundManager.vibrate(300);
            }

            this.hasCast = true;
            this.canAttack = false;
         }
      } else if ((Math.abs(this.deltaX) > closeRange || Math.abs(this.deltaY) > closeRange) && this.figureType == 4 && !this.canAttack && this.health > 0) {
         this.meleeAttacking = false;
      }

      // stop when bumping into another living actor
      for (int n = 0; n < GameCanvas.entityCount; ++n) {
         if (LevelLoader.actors[n].active && LevelLoader.actors[n].alive) {
            this.relX = this.posX - LevelLoader.actors[n].posX;
            this.relY = this.posY - LevelLoader.actors[n].posY;
            // The equal-position test excludes this figure itself and any figure sitting exactly
            // on top of it.
            if (this.posX != LevelLoader.actors[n].posX || this.posY != LevelLoader.actors[n].posY) {
               // A figure counts as blocking only when it lies ahead in the current facing: within
               // 16 pixels along x for facings 2 and 3, or 8 along y for 0 and 1, and within 8
               // pixels on the other axis. Example: facing 2 with another figure 10 pixels right
               // and 3 down gives relX -10, relY -3, so this figure holds position.
               if (this.relX < 0 && this.facing == 2 && this.relX > -16 && Math.abs(this.relY) < 8) {
                  this.moveBy(this.facing, 0, 0);
                  nearActor = 1;
               }

               if (this.relX > 0 && this.facing == 3 && this.relX < 16 && Math.abs(this.relY) < 8) {
                  this.moveBy(this.facing, 0, 0);
                  nearActor = 1;
               }

               if (this.relY > 0 && this.facing == 1 && this.relY < 8 && Math.abs(this.relX) < 8) {
                  this.moveBy(this.facing, 0, 0);
                  nearActor = 1;
               }

               if (this.relY < 0 && this.facing == 0 && this.relY > -8 && Math.abs(this.relX) < 8) {
                  this.moveBy(this.facing, 0, 0);
                  nearActor = 1;
               }
            }
         }
      }

      // Square distance: the larger of the two axis offsets. For offset 100,-50 it is 100.
      if (Math.abs(this.deltaX) > Math.abs(this.deltaY)) {
         this.distance = Math.abs(this.deltaX);
      } else {
         this.distance = Math.abs(this.deltaY);
      }

      // Types 1 and 0 keep their previous range, which starts at 0. A boss with both or neither
      // attack flag set keeps the range from the last call.
      if (this.figureType == 3) {
         this.attackRange = 22;
      } else if (this.figureType == 2) {
         this.attackRange = 60;
      } else if (this.figureType == 4) {
         if (this.meleeAttacking && !this.spinning) {
            this.attackRange = closeRange;
         }

         if (!this.meleeAttacking && this.spinning) {
            this.attackRange = midRange;
         }
      }

      // Inside reach, the figure only turns to the goal. The zero-length move runs solely while an
      // attack flag is set, to keep that attack's animation going.
      if (Math.abs(this.deltaX) <= this.attackRange && Math.abs(this.deltaY) <= this.attackRange) {
         if (this.deltaX < 0 && this.deltaY < 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX) || this.deltaX < 0 && this.deltaY > 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX)) {
            this.facing = 3;
         }

         if (this.deltaX > 0 && this.deltaY > 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX) || this.deltaX > 0 && this.deltaY < 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX)) {
            this.facing = 2;
         }

         if (this.deltaX > 0 && this.deltaY < 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX) || this.deltaX < 0 && this.deltaY < 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
            this.facing = 1;
         }

         if (this.deltaX < 0 && this.deltaY > 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX) || this.deltaX > 0 && this.deltaY > 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
            this.facing = 0;
         }

         if (this.spinning || this.meleeAttacking || this.attacking) {
            this.moveBy(this.facing, 0, 0);
         }
      } else {
         // Shifting by 8 bits and dividing by distance shifted by 4 then halving gives 8 * delta /
         // distance in fixed units, so the main axis moves half a pixel. Example: offset 100,-50
         // gives stepX 8 and stepY -4. The distance here is always above attackRange, which is at
         // least 0, so the divisor is never zero.
         int stepX = (this.deltaX << 4 << 4) / (this.distance << 4) >> 1;
         int stepY = (this.deltaY << 4 << 4) / (this.distance << 4) >> 1;
         if (this.figureType == 4) {
            // Variant 1 adds 50 units per axis while the clock's position within each 10 second
            // period lies strictly between 2000 and 4000 ms, and 15 otherwise. Each bonus is
            // pushed away from zero on both axes, so diagonal chasing gains more than straight
            // chasing.
            if (this.variant == 1) {
               // periodic speed burst
               if (System.currentTimeMillis() % 10000L > 2000L && System.currentTimeMillis() % 10000L < 4000L) {
                  if (stepX > 0) {
                     stepX += 50;
                  } else if (stepX < 0) {
                     stepX -= 50;
                  }

                  if (stepY > 0) {
                     stepY += 50;
                  } else if (stepY < 0) {
                     stepY -= 50;
                  }
               } else {
                  if (stepX > 0) {
                     stepX += 15;
                  } else if (stepX < 0) {
                     stepX -= 15;
                  }

                  if (stepY > 0) {
                     stepY += 15;
                  } else if (stepY < 0) {
                     stepY -= 15;
                  }
               }
            } else if (this.variant == 3) {
               if (stepX > 0) {
                  stepX += 14;
               } else if (stepX < 0) {
                  stepX -= 14;
               }

               if (stepY > 0) {
                  stepY += 14;
               } else if (stepY < 0) {
                  stepY -= 14;
               }
            } else if (this.variant == 2) {
               if (stepX > 0) {
                  stepX += 16;
               } else if (stepX < 0) {
                  stepX -= 16;
               }

               if (stepY > 0) {
                  stepY += 16;
               } else if (stepY < 0) {
                  stepY -= 16;
               }
            } else {
               if (stepX > 0) {
                  stepX += 12;
               } else if (stepX < 0) {
                  stepX -= 12;
               }

               if (stepY > 0) {
                  stepY += 12;
               } else if (stepY < 0) {
                  stepY -= 12;
               }
            }
         } else if (this.figureType == 3) {
            // Types 2 and 3 get a 4-unit boost. The example above becomes 12 and -8 units, 0.75
            // and 0.5 pixels per call.
            if (stepX > 0) {
               stepX += 4;
            } else if (stepX < 0) {
               stepX -= 4;
            }

            if (stepY > 0) {
               stepY += 4;
            } else if (stepY < 0) {
               stepY -= 4;
            }
         } else if (this.figureType == 2) {
            if (stepX > 0) {
               stepX += 4;
            } else if (stepX < 0) {
               stepX -= 4;
            }

            if (stepY > 0) {
               stepY += 4;
            } else if (stepY < 0) {
               stepY -= 4;
            }
         }

         // The facing follows the larger step. On a tie it is vertical: 1 for negative y and 0
         // otherwise.
         int moveDir = Math.abs(stepX) > Math.abs(stepY) ? (stepX < 0 ? 3 : 2) : (stepY < 0 ? 1 : 0);
         if (!this.blocked) {
            this.needRoll = true;
         }

         // Rng.nextInt(2) picks which side to detour to. A value other than 0 or 1 would skip the
         // detours.
         if (this.needRoll) {
            this.rollChoice = Rng.nextInt(2);
            this.needRoll = false;
         }

         // While blocked, the full step is retried with each of the four facings in turn. A
         // refused try sidesteps by the type's step: horizontally after the facing 1 and 0 tries,
         // vertically after the facing 2 and 3 tries. Any accepted move clears blocked and ends
         // the later tries, and the figure then also takes the normal step below.
         if (this.blocked && !this.moveBy(1, stepX, stepY) && nearActor == 0) {
            if (this.rollChoice == 1) {
               this.moveBy(3, -step, 0);
            } else if (this.rollChoice == 0) {
               this.moveBy(2, step, 0);
            }
         }

         if (this.blocked && !this.moveBy(0, stepX, stepY) && nearActor == 0) {
            if (this.rollChoice == 1) {
               this.moveBy(3, -step, 0);
            } else if (this.rollChoice == 0) {
               this.moveBy(2, step, 0);
            }
         }

         if (this.blocked && !this.moveBy(2, stepX, stepY) && nearActor == 0) {
            if (this.rollChoice == 1) {
               this.moveBy(1, 0, -step);
            } else if (this.rollChoice == 0) {
               this.moveBy(0, 0, step);
            }
         }

         if (this.blocked && !this.moveBy(3, stepX, stepY) && nearActor == 0) {
            if (this.rollChoice == 1) {
               this.moveBy(1, 0, -step);
            } else if (this.rollChoice == 0) {
               this.moveBy(0, 0, step);
            }
         }

         // When something blocks the way ahead, a zero-length move turns the figure and keeps it
         // animating without pushing into the other figure.
         if (nearActor == 0) {
            this.moveBy(moveDir, stepX, stepY);
         } else {
            this.moveBy(moveDir, 0, 0);
         }
      }

      // The kill is counted once because alive is cleared here. justDied and
      // GameCanvas.killScorePending tell the caller a death happened in this tick.
      if (this.active && this.alive && this.health <= 0) {
         this.alive = false;
         this.justDied = true;
         if (this.figureType == 3) {
            ++GameCanvas.tickZombieKills;
            // Three particles burst from the top-left quarter point of the frame, and the sign of
            // each one's spread picks its sideways drift.
            for (int n = 0; n < 3; ++n) {
               int spread = Rng.nextOffset(8);
               ParticleSystem.spawn(this.posX - (this.frameWidth >> 1), this.posY - (this.frameHeight >> 1), this.posY, spread, -(30 + Rng.nextInt(12)), spread <= 0 ? -4 : 4, 20, 0, 16777215, 1);
            }
         } else if (this.figureType == 2) {
            ++GameCanvas.tickGhostKills;
            GameCanvas.spawnGhostDeathBurst(this.posX, this.posY - (this.frameHeight >> 1), this.posY);
         }

         GameCanvas.killScorePending = true;
         GameCanvas.addScore(this.pointValue, this.moneyValue);
         // The floating score shows pointValue times GameCanvas.comboLevel, while addScore
         // receives the unmultiplied pointValue and moneyValue.
         GameCanvas.addFloatingText(this.posX, this.posY, "" + this.pointValue * GameCanvas.comboLevel);
         // A pickup drops only when Rng.nextInt(7) returns 1. Its kind comes from Rng.nextInt(6),
         // and it is placed at a random offset from the map centre, shifted 20 pixels right and
         // down, with the value 10000 passed to dropPickup.
         int roll = Rng.nextInt(7);
         if (roll == 1) {
            int bonusKind = Rng.nextInt(6);
            int offsetX = Rng.nextOffset((LevelLoader.mapWidth >> 1) - 60);
            int offsetY = Rng.nextOffset((LevelLoader.mapHeight >> 1) - 60);
            PowerUps.dropPickup((LevelLoader.mapWidth >> 1) + offsetX + 20, (LevelLoader.mapHeight >> 1) + offsetY + 20, bonusKind, 10000);
         }
      }
   }

   /**
    * Facing is set from whichever axis of deltaX and deltaY is larger. Every condition needs both
    * offsets non-zero and unequal in size, so a goal straight along an axis or on an exact
    * diagonal leaves facing unchanged. Example: -30,10 gives 3, while -30,0 keeps the old facing.
    */
   private void faceTarget() {
      if (this.deltaX < 0 && this.deltaY < 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX) || this.deltaX < 0 && this.deltaY > 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX)) {
         this.facing = 3;
      }

      if (this.deltaX > 0 && this.deltaY > 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX) || this.deltaX > 0 && this.deltaY < 0 && Math.abs(this.deltaY) < Math.abs(this.deltaX)) {
         this.facing = 2;
      }

      if (this.deltaX > 0 && this.deltaY < 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX) || this.deltaX < 0 && this.deltaY < 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
         this.facing = 1;
      }

      if (this.deltaX < 0 && this.deltaY > 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX) || this.deltaX > 0 && this.deltaY > 0 && Math.abs(this.deltaY) > Math.abs(this.deltaX)) {
         this.facing = 0;
      }
   }

   /**
    * Sets combat values by type. It has to run after the constructor and after any change of
    * variant, since the variant 1 boss gets a timeout of 2000 instead of bossTimeout. Type 1 only
    * gets 100 health, and other types are left untouched.
    */
   final void initStats() {
      switch(this.figureType) {
      case 1:
         this.health = 100;
         return;
      case 2:
         this.pointValue = 15;
         this.moneyValue = 200;
         this.timeout = 2000;
         this.attackDamage = 15;
         this.health = healthMedium;
         return;
      case 3:
         this.pointValue = 5;
         this.moneyValue = 30;
         this.timeout = 2000;
         this.attackDamage = 12;
         this.health = healthBasic;
         return;
      case 4:
         this.pointValue = 100;
         this.moneyValue = 1000;
         this.timeout = bossTimeout;
         if (this.variant == 1) {
            this.timeout = 2000;
         }

         this.attackDamage = bossDamage;
         this.health = healthBoss;
         break;
      default:
         break;
      }
   }

   /**
    * Draws the figure for the current tick from the frame indices that tryMove computed. It does
    * nothing for inactive figures, while a dead but active figure is still drawn.
    */
   final void paint(Graphics g) {
      if (!this.active) {
         return;
      }

      // While idle and firing, the current facing is copied into savedDirection, and the firing
      // sprite uses that copy as its frame.
      if (this.isFiring && this.isIdle) {
         this.savedDirection = this.facing;
      }

      if (this.figureType == 1) {
         if (!this.isIdle && !this.isFiring) {
            this.sprFigure.setFrame(this.spriteFrame);
         } else if (this.isIdle && !this.isFiring) {
            this.sprIdle.setFrame(this.facing);
         } else if (this.isIdle && this.isFiring) {
            this.sprFiring.setFrame(this.savedDirection);
         } else if (!this.isIdle && this.isFiring) {
            this.sprFigure.setFrame(this.spriteFrame);
         }
      }

      // Types 2 and 3 draw either the attack sprite or the body sprite, never both.
      if (this.figureType != 4 && this.figureType != 1) {
         if (!this.attacking) {
            this.sprFigure.setFrame(this.spriteFrame);
         } else {
            this.sprAttack.setFrame(this.attackFrameIndex);
         }
      }

      // A boss with both spinning and meleeAttacking set matches none of the frame or draw
      // branches below and is not drawn that tick.
      if (this.figureType == 4) {
         if (!this.spinning && !this.meleeAttacking) {
            this.sprFigure.setFrame(this.spriteFrame);
         } else if (this.spinning && !this.meleeAttacking) {
            this.sprStrike.setFrame(this.strikeSprFrame);
         } else if (!this.spinning && this.meleeAttacking) {
            this.sprMelee.setFrame(this.strikeSprFrame);
         }
      }

      // Type 1 is placed with the LevelLoader camera and every other type with the GameCanvas
      // camera. Facing 3 shifts the sprite 5 pixels left in both cases.
      if (this.figureType == 1) {
         this.screenX = this.posX - LevelLoader.cameraX - this.halfWidth + this.drawOffsetX;
         this.screenY = this.posY - LevelLoader.cameraY - this.halfHeight + this.drawOffsetY;
         if (this.facing == 3) {
            this.screenX = this.posX - LevelLoader.cameraX - this.halfWidth + this.drawOffsetX - 5;
         }
      } else {
         this.screenX = this.posX - GameCanvas.camX - this.halfWidth + this.drawOffsetX;
         this.screenY = this.posY - GameCanvas.camY - this.halfHeight + this.drawOffsetY;
         if (this.facing == 3) {
            this.screenX = this.posX - GameCanvas.camX - this.halfWidth + this.drawOffsetX - 5;
         }
      }

      if (this.figureType != 1 && this.figureType != 4) {
         if (this.attacking) {
            this.sprAttack.setPosition(this.screenX, this.screenY);
            this.sprAttack.paint(g);
            return;
         }

         this.sprFigure.setPosition(this.screenX, this.screenY);
         this.sprFigure.paint(g);
      } else if (this.figureType == 1) {
         if (this.isIdle && !this.isFiring) {
            this.sprIdle.setPosition(this.screenX, this.screenY);
            this.sprIdle.paint(g);
         } else if (this.isIdle && this.isFiring) {
            this.sprFiring.setPosition(this.screenX, this.screenY);
            // Weapon type 7 hides the firing body here, the weapon below and the effect overlay at
            // the end.
            if (Weapon.weaponType != 7) {
               this.sprFiring.paint(g);
            }

            // Weapon types 2 to 5 use the second weapon sprite and all others the first.
            if (Weapon.weaponType != 3 && Weapon.weaponType != 2 && Weapon.weaponType != 5 && Weapon.weaponType != 4) {
               this.sprWeapon = GameResources.sprites[GameResources.spriteId52];
            } else {
               this.sprWeapon = GameResources.sprites[GameResources.spriteId57];
            }

            // Offsets place the weapon relative to the hand point in spriteOffX/spriteOffY. Facing
            // 3 mirrors the facing 2 offset using GameResources.weaponMirrorWidth. Facing 1 and
            // weapon types 6 and 7 set nothing, so the previous values stay in use.
            switch(Weapon.weaponType) {
            case 0:
               if (this.facing == 2) {
                  this.weaponOffX = GameResources.lightWeaponOffset - 4;
                  this.weaponOffY = -3;
               } else if (this.facing == 3) {
                  this.weaponOffX = GameResources.weaponMirrorWidth - 7 - GameResources.lightWeaponOffset;
                  this.weaponOffY = -3;
               } else if (this.facing == 0) {
                  this.weaponOffX = -5;
                  this.weaponOffY = 8;
               }
               break;
            case 1:
               if (this.facing == 2) {
                  this.weaponOffX = GameResources.lightWeaponOffset;
                  this.weaponOffY = -3;
               } else if (this.facing == 3) {
                  this.weaponOffX = GameResources.weaponMirrorWidth - 9 - GameResources.lightWeaponOffset;
                  this.weaponOffY = -3;
               } else if (this.facing == 0) {
                  this.weaponOffX = -4;
                  this.weaponOffY = 8;
               }
               break;
            case 2:
               if (this.facing == 2) {
                  this.weaponOffX = GameResources.heavyWeaponOffset;
                  this.weaponOffY = -4;
               } else if (this.facing == 3) {
                  this.weaponOffX = GameResources.weaponMirrorWidth - 15 - GameResources.heavyWeaponOffset;
                  this.weaponOffY = -4;
               } else if (this.facing == 0) {
                  this.weaponOffX = -6;
                  this.weaponOffY = 11;
               }
               break;
            case 3:
               if (this.facing == 2) {
                  this.weaponOffX = GameResources.heavyWeaponOffset + 6;
                  this.weaponOffY = -3;
               } else if (this.facing == 3) {
                  this.weaponOffX = GameResources.weaponMirrorWidth - 21 - GameResources.heavyWeaponOffset;
                  this.weaponOffY = -3;
               } else if (this.facing == 0) {
                  this.weaponOffX = -3;
                  this.weaponOffY = 16;
               }
               break;
            case 4:
               if (this.facing == 2) {
                  this.weaponOffX = GameResources.heavyWeaponOffset - 22;
                  this.weaponOffY = -1;
               } else if (this.facing == 3) {
                  this.weaponOffX = 17;
                  this.weaponOffY = -1;
               } else if (this.facing == 0) {
                  this.weaponOffX = -1;
                  this.weaponOffY = -14;
               }
               break;
            case 5:
               if (this.facing == 2) {
                  this.weaponOffX = GameResources.heavyWeaponOffset + 1;
                  this.weaponOffY = -5;
               } else if (this.facing == 3) {
                  this.weaponOffX = GameResources.weaponMirrorWidth - 17 - GameResources.heavyWeaponOffset - 1;
                  this.weaponOffY = -5;
               } else if (this.facing == 0) {
                  this.weaponOffX = -6;
                  this.weaponOffY = 14;
               }
               break;
            default:
               break;
            }

            // Frames 0, 1 and 2 hold the down, right and left weapon views. Weapon type 4 swaps
            // the right and left frames and draws the down view with Sprite.TRANS_MIRROR_ROT180.
            // Facing 1 draws no weapon.
            if (this.facing == 0) {
               if (Weapon.weaponType != 4) {
                  this.sprWeapon.setTransform(0);
                  this.sprWeapon.setFrame(0);
               } else {
                  this.sprWeapon.setTransform(1);
                  this.sprWeapon.setFrame(0);
               }

               this.sprWeapon.setPosition(this.baseX + this.spriteOffX + this.weaponOffX, this.baseY + this.spriteOffY + this.weaponOffY);
               if (Weapon.weaponType != 7) {
                  this.sprWeapon.paint(g);
               }
            } else if (this.facing == 3) {
               if (Weapon.weaponType != 4) {
                  this.sprWeapon.setTransform(0);
                  this.sprWeapon.setFrame(2);
               } else {
                  this.sprWeapon.setTransform(0);
                  this.sprWeapon.setFrame(1);
               }

               this.sprWeapon.setPosition(this.baseX + this.spriteOffX + this.weaponOffX, this.baseY + this.spriteOffY + this.weaponOffY);
               if (Weapon.weaponType != 7) {
                  this.sprWeapon.paint(g);
               }
            } else if (this.facing == 2) {
               if (Weapon.weaponType != 4) {
                  this.sprWeapon.setTransform(0);
                  this.sprWeapon.setFrame(1);
               } else {
                  this.sprWeapon.setTransform(0);
                  this.sprWeapon.setFrame(2);
               }

               this.sprWeapon.setPosition(this.baseX + this.spriteOffX + this.weaponOffX, this.baseY + this.spriteOffY + this.weaponOffY);
               if (Weapon.weaponType != 7) {
                  this.sprWeapon.paint(g);
               }
            }
         } else if (!this.isIdle && !this.isFiring) {
            this.sprFigure.setPosition(this.screenX, this.screenY);
            this.sprFigure.paint(g);
         } else if (!this.isIdle && this.isFiring) {
            this.sprFigure.setPosition(this.screenX, this.screenY);
            this.sprFigure.paint(g);
         }

         // Recomputed without the 5 pixel facing 3 shift, so overlays are placed from the
         // unshifted origin, and the next paint's weapon uses this value.
         this.baseX = this.posX - LevelLoader.cameraX - this.halfWidth + this.drawOffsetX;
         this.baseY = this.posY - LevelLoader.cameraY - this.halfHeight + this.drawOffsetY;
         // Effect frames per weapon type: 0 to 0, 1 to 1, 2 to 2, 3 to 4, 4 to 5, 5 to 3 and 6 to
         // 6. Weapon type 7 keeps frame 0 but is never drawn.
         int fxFrame = 0;
         // the walk frames listed below sit one pixel higher
         switch(Weapon.weaponType) {
         case 0:
            fxFrame = 0;
            // Idle and idle-firing differ by one pixel: firing moves the overlay one pixel down
            // for facing 0 and one pixel toward the body for the side facings.
            if (this.isIdle && this.isFiring || this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  if (this.isFiring) {
                     this.spriteOffY = 16;
                  } else {
                     this.spriteOffY = 15;
                  }

                  this.spriteOffX = 12;
                  break;
               case 2:
                  if (this.isFiring) {
                     this.spriteOffX = 14;
                  } else {
                     this.spriteOffX = 15;
                  }

                  this.spriteOffY = 11;
                  break;
               case 3:
                  if (this.isFiring) {
                     this.spriteOffX = -20;
                  } else {
                     this.spriteOffX = -21;
                  }

                  this.spriteOffY = 11;
                  break;
               default:
                  break;
               }
            }

            // Walk frames are facing * 4 plus 0 to 3, so the listed values pick frames 0 and 2 for
            // facing 0 and frames 9, 11, 13 and 15 for facings 2 and 3. Frames 4 and 6 belong to
            // facing 1, which has no case here.
            if (!this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  this.spriteOffX = 9;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 15;
                  } else {
                     this.spriteOffY = 16;
                  }
                  break;
               case 2:
                  this.spriteOffX = 15;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               case 3:
                  this.spriteOffX = -20;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               default:
                  break;
               }
            }
            break;
         case 1:
            fxFrame = 1;
            if (this.isIdle && this.isFiring || this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  if (this.isFiring) {
                     this.spriteOffY = 17;
                  } else {
                     this.spriteOffY = 16;
                  }

                  this.spriteOffX = 11;
                  break;
               case 2:
                  if (this.isFiring) {
                     this.spriteOffX = 13;
                  } else {
                     this.spriteOffX = 14;
                  }

                  this.spriteOffY = 11;
                  break;
               case 3:
                  if (this.isFiring) {
                     this.spriteOffX = -18;
                  } else {
                     this.spriteOffX = -19;
                  }

                  this.spriteOffY = 11;
                  break;
               default:
                  break;
               }
            }

            if (!this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  this.spriteOffX = 8;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 16;
                  } else {
                     this.spriteOffY = 17;
                  }
                  break;
               case 2:
                  this.spriteOffX = 14;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               case 3:
                  this.spriteOffX = -18;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               default:
                  break;
               }
            }
            break;
         case 2:
            fxFrame = 2;
            if (this.isIdle && this.isFiring || this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  if (this.isFiring) {
                     this.spriteOffY = 17;
                  } else {
                     this.spriteOffY = 16;
                  }

                  this.spriteOffX = 11;
                  break;
               case 2:
                  if (this.isFiring) {
                     this.spriteOffX = 14;
                  } else {
                     this.spriteOffX = 15;
                  }

                  this.spriteOffY = 11;
                  break;
               case 3:
                  if (this.isFiring) {
                     this.spriteOffX = -18;
                  } else {
                     this.spriteOffX = -19;
                  }

                  this.spriteOffY = 11;
                  break;
               default:
                  break;
               }
            }

            if (!this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  this.spriteOffX = 8;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 16;
                  } else {
                     this.spriteOffY = 17;
                  }
                  break;
               case 2:
                  this.spriteOffX = 14;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               case 3:
                  this.spriteOffX = -18;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               default:
                  break;
               }
            }
            break;
         case 3:
            fxFrame = 4;
            if (this.isIdle && this.isFiring || this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  if (this.isFiring) {
                     this.spriteOffY = 16;
                  } else {
                     this.spriteOffY = 15;
                  }

                  this.spriteOffX = 11;
                  break;
               case 2:
                  if (this.isFiring) {
                     this.spriteOffX = 7;
                  } else {
                     this.spriteOffX = 8;
                  }

                  this.spriteOffY = 16;
                  break;
               case 3:
                  if (this.isFiring) {
                     this.spriteOffX = -12;
                  } else {
                     this.spriteOffX = -13;
                  }

                  this.spriteOffY = 16;
                  break;
               default:
                  break;
               }
            }

            if (!this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  this.spriteOffX = 8;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 15;
                  } else {
                     this.spriteOffY = 16;
                  }
                  break;
               case 2:
                  this.spriteOffX = 8;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 16;
                  } else {
                     this.spriteOffY = 17;
                  }
                  break;
               case 3:
                  this.spriteOffX = -12;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 16;
                  } else {
                     this.spriteOffY = 17;
                  }
                  break;
               default:
                  break;
               }
            }
            break;
         case 4:
            fxFrame = 5;
            if (this.isIdle && this.isFiring || this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  if (this.isFiring) {
                     this.spriteOffY = 7;
                  } else {
                     this.spriteOffY = 6;
                  }

                  this.spriteOffX = 12;
                  break;
               case 2:
                  if (this.isFiring) {
                     this.spriteOffX = -1;
                  } else {
                     this.spriteOffX = 0;
                  }

                  this.spriteOffY = 9;
                  break;
               case 3:
                  if (this.isFiring) {
                     this.spriteOffX = -6;
                  } else {
                     this.spriteOffX = -5;
                  }

                  this.spriteOffY = 9;
                  break;
               default:
                  break;
               }
            }

            if (!this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  this.spriteOffX = 9;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 6;
                  } else {
                     this.spriteOffY = 7;
                  }
                  break;
               case 2:
                  this.spriteOffX = 0;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 9;
                  } else {
                     this.spriteOffY = 10;
                  }
                  break;
               case 3:
                  this.spriteOffX = -4;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 9;
                  } else {
                     this.spriteOffY = 10;
                  }
                  break;
               default:
                  break;
               }
            }
            break;
         case 5:
            fxFrame = 3;
            if (this.isIdle && this.isFiring || this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  if (this.isFiring) {
                     this.spriteOffY = 16;
                  } else {
                     this.spriteOffY = 15;
                  }

                  this.spriteOffX = 11;
                  break;
               case 2:
                  if (this.isFiring) {
                     this.spriteOffX = 16;
                  } else {
                     this.spriteOffX = 17;
                  }

                  this.spriteOffY = 11;
                  break;
               case 3:
                  if (this.isFiring) {
                     this.spriteOffX = -21;
                  } else {
                     this.spriteOffX = -22;
                  }

                  this.spriteOffY = 11;
                  break;
               default:
                  break;
               }
            }

            if (!this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  this.spriteOffX = 8;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 15;
                  } else {
                     this.spriteOffY = 16;
                  }
                  break;
               case 2:
                  this.spriteOffX = 17;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               case 3:
                  this.spriteOffX = -21;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 11;
                  } else {
                     this.spriteOffY = 12;
                  }
                  break;
               default:
                  break;
               }
            }
            break;
         case 6:
            fxFrame = 6;
            if (this.isIdle && this.isFiring || this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  if (this.isFiring) {
                     this.spriteOffY = 13;
                  } else {
                     this.spriteOffY = 12;
                  }

                  this.spriteOffX = 10;
                  break;
               case 2:
                  if (this.isFiring) {
                     this.spriteOffX = 13;
                  } else {
                     this.spriteOffX = 14;
                  }

                  this.spriteOffY = 9;
                  break;
               case 3:
                  if (this.isFiring) {
                     this.spriteOffX = -18;
                  } else {
                     this.spriteOffX = -19;
                  }

                  this.spriteOffY = 9;
                  break;
               default:
                  break;
               }
            }

            if (!this.isIdle && !this.isFiring) {
               switch(this.facing) {
               case 0:
                  this.spriteOffX = 7;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 12;
                  } else {
                     this.spriteOffY = 13;
                  }
                  break;
               case 2:
                  this.spriteOffX = 14;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 9;
                  } else {
                     this.spriteOffY = 10;
                  }
                  break;
               case 3:
                  this.spriteOffX = -18;
                  if (this.spriteFrame != 0 && this.spriteFrame != 2 && this.spriteFrame != 4 && this.spriteFrame != 6 && this.spriteFrame != 9 && this.spriteFrame != 11 && this.spriteFrame != 13 && this.spriteFrame != 15) {
                     this.spriteOffY = 9;
                  } else {
                     this.spriteOffY = 10;
                  }
                  break;
               default:
                  break;
               }
            }
            break;
         default:
            break;
         }

         // Facing 3 reuses the side effect frames mirrored with Sprite.TRANS_MIRROR, facing 0 uses
         // the separate back sprite, and facing 1 draws no overlay.
         if (this.facing == 2) {
            this.sprSideFx.setFrame(fxFrame);
            this.sprSideFx.setTransform(0);
            this.sprSideFx.setPosition(this.baseX + this.spriteOffX, this.baseY + this.spriteOffY);
            if (Weapon.weaponType != 7) {
               this.sprSideFx.paint(g);
            }
         } else if (this.facing == 3) {
            this.sprSideFx.setFrame(fxFrame);
            this.sprSideFx.setTransform(2);
            this.sprSideFx.setPosition(this.baseX + this.spriteOffX, this.baseY + this.spriteOffY);
            if (Weapon.weaponType != 7) {
               this.sprSideFx.paint(g);
            }
         } else if (this.facing == 0) {
            this.sprBackFx.setFrame(fxFrame);
            this.sprBackFx.setPosition(this.baseX + this.spriteOffX, this.baseY + this.spriteOffY);
            if (Weapon.weaponType != 7) {
               this.sprBackFx.paint(g);
            }
         }
      } else if (this.figureType == 4) {
         // Each boss state draws its own sprite at the same screen point, so the strike and melee
         // frames must share the body frame's alignment.
         if (!this.spinning && !this.meleeAttacking) {
            this.sprFigure.setPosition(this.screenX, this.screenY);
            this.sprFigure.paint(g);
            return;
         }

         if (this.spinning && !this.meleeAttacking) {
            this.sprStrike.setPosition(this.screenX, this.screenY);
            this.sprStrike.paint(g);
            return;
         }

         if (!this.spinning && this.meleeAttacking) {
            this.sprMelee.setPosition(this.screenX, this.screenY);
            this.sprMelee.paint(g);
         }
      }
   }

   static {
      // The class-wide defaults set here are read by initStats and chaseTarget. Changing them at
      // run time affects every figure initialised or chasing afterwards.
      heroSpeed = 60;
      healthBasic = 100;
      healthMedium = 250;
      healthBoss = 5000;
      bossDamage = 30;
      bossTimeout = 5000;
      closeRange = 15;
      midRange = 60;
   }
}
