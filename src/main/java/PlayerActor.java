/*
 * Runs the player entity each frame: updatePlayer turns the held keys into horizontal speed and
 * picks the gravity on jumpControl, and updateEntities walks the level's entities to resolve
 * pickups, solid contacts and hazards, then scrolls the view. handleKeyDown and handleKeyUp do not
 * move the player themselves; they set jumpPending, brakePending and holdTimer, which jump and
 * finishBrake act on during the next updateEntities pass. die swaps in a new horizontal Mover and
 * removes the vertical one. The static loadLevel and loadSprites fill a LevelScreen's level and
 * sprite FrameSets from resources and a shared image.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class PlayerActor extends Entity
{
	/**
	 * Counts updatePlayer calls in state 6. finishBrake resets it to 0, and updateAnimation shows
	 * sprites[33] while it is below 3.
	 */
	private int ticks;
	/**
	 * Counts ticks since it was reset by a key press; handleKeyUp queues a brake only while it is
	 * below 6, and jump sets it to 0xFF so that test fails.
	 */
	private int holdTimer;
	/**
	 * Takes position[1] each time a solid contact reports result 4.
	 */
	private int anchorY;
	/**
	 * Holds 0x3FA26 after key 2 drives motion negative and 0x3FA27 after key 5 drives it positive;
	 * drag, scrolling and the running sprites choose their side from it.
	 */
	public int direction = 0x3FA27;
	private LevelScreen game;
	public Behavior movement;
	public JumpControl jumpControl;
	public static int runStep = 4;
	/**
	 * Gravity while key 6 is held, and the starting gravity set in the constructor; fallGravity
	 * and riseGravity replace it otherwise.
	 */
	public static int dropGravity = 0x666;
	public static int jumpVelocity = -0x8000;
	public static int riseGravity = 0x19A;
	public static int fallGravity = 0x333;
	public static int maxFallSpeed = 0xA000;
	/**
	 * Added to the speed each tick while accelerating on the ground, and taken off each tick when
	 * neither key 2 nor key 5 is held.
	 */
	public static int dragAmount = 0xC00;
	public static int fallLimit = BaseCanvas.fixedMul(dropGravity, BaseCanvas.toFixed(2));
	/**
	 * Cap on horizontal speed, and the speed used at once while airborne with a key held.
	 */
	public static int runSpeed = BaseCanvas.toFixed(runStep);
	public static int turnSpeed = 0x19A;
	private boolean jumpPending = false;
	private boolean brakePending = false;
	private boolean grounded = false;
	
	public PlayerActor(int x, int y, LevelScreen screen)
	{
		super(x, y);
		this.game = screen;
		// Horizontal motion goes through movement, and vertical motion goes through jumpControl.
		this.movement = new Mover(this, 15);
		this.movement.setAxis(4, 10);
		this.movement.setAxis(0x9BF2BE, 0);
		this.setXMover(this.movement);
		
		this.jumpControl = new JumpControl(this);
		this.jumpControl.setAxis(3, 0);
		// Axis 0x141F6B2 is the slot updatePlayer later switches between dropGravity, fallGravity
		// and riseGravity.
		this.jumpControl.setAxis(0x141F6B5, Integer.MAX_VALUE);
		this.jumpControl.setAxis(0x141F6B2, dropGravity);
		this.jumpControl.setAxis(0x141F6B4, maxFallSpeed);
		this.jumpControl.setAxis(4, 10);
		this.setYMover(this.jumpControl);
		// Starts on sprites[29], the frames updateAnimation uses when moving with direction
		// 0x3FA27.
		this.setFrames(screen.sprites[29]);
	}
	
	public boolean updatePlayer()
	{
		int velX = Math.abs(this.movement.getAxis(0x9BF2BC));
		
		// In any state but 6 it returns without counting ticks or changing speed.
		if (this.game.screenState != 6)
			return true;
		
		this.ticks++;
		this.holdTimer++;
		
		// velX is a magnitude, so the sign is put back from direction or from the key held.
		int appliedVel = velX;
		
		if (!this.game.canvas.isKeyDown(2) &&
			!this.game.canvas.isKeyDown(5))
		{
			// Example: speed 0x1000 becomes 0x400, and on the next tick 0x400 - 0xC00 is clamped
			// to 0.
			appliedVel = velX - dragAmount;
			
			if (appliedVel < 0)
				appliedVel = 0;
			
			// With no key held, the previous facing keeps the sign, so the player slows down
			// without turning.
			if (this.direction == 0x3FA26)
				this.movement.setAxis(0x9BF2BC, 0 - appliedVel);
			else
				this.movement.setAxis(0x9BF2BC, appliedVel);
		}
		else if (this.grounded)
		{
			// On the ground with a key held, speed builds by dragAmount up to runSpeed; in the air
			// it jumps straight to runSpeed.
			appliedVel = velX + dragAmount;
			
			// From rest on the ground the speed goes 0, 0xC00, 0x1800 and so on until it reaches
			// runSpeed.
			if (appliedVel > runSpeed)
				appliedVel = runSpeed;
		}
		else
			appliedVel = runSpeed;
		
		// If both keys were reported held, key 2 wins because it is tested first.
		if (this.game.canvas.isKeyDown(2))
		{
			this.movement.setAxis(0x9BF2BC, 0 - appliedVel);
			this.direction = 0x3FA26;
		}
		
		else if (this.game.canvas.isKeyDown(5))
		{
			this.movement.setAxis(0x9BF2BC, appliedVel);
			this.direction = 0x3FA27;
		}
		
		// Key 6 forces the heaviest gravity (0x666). Otherwise a positive vertical speed gets
		// fallGravity (0x333) and zero or negative gets riseGravity (0x19A).
		if (this.game.canvas.isKeyDown(6))
			this.jumpControl.setAxis(0x141F6B2, dropGravity);
		else
		{
			if (this.jumpControl.getAxis(0x9BF2BC) > 0)
				this.jumpControl.setAxis(0x141F6B2, fallGravity);
			else
				this.jumpControl.setAxis(0x141F6B2, riseGravity);
		}
		
		return true;
	}
	
	public final void die(boolean fullReset)
	{
		// State 4 is one of the states that make updateEntities return early, so no more
		// collisions are resolved after death.
		this.game.screenState = 4;
		this.game.clearActors();
		
		// The horizontal movement is replaced by a fresh Mover set around the current x, and the
		// vertical mover is removed.
		Behavior newMovement = new Mover(this, 15);
		newMovement.setAxis(1, this.position[0] - 1);
		newMovement.setAxis(0, this.position[0] + 1);
		newMovement.setAxis(3, 2);
		this.setXMover(newMovement);
		this.setYMover(null);
		
		this.game.canvas.playSound(this.game.canvas.soundLl);
		// Two-frame collapse animation made from the first frames of sprites[33] and sprites[31].
		FrameSet collapseAnim = new FrameSet(false);
		collapseAnim.addFrame(this.game.sprites[33].getFrame(0));
		collapseAnim.addFrame(this.game.sprites[31].getFrame(0));
		collapseAnim.setFrameDelay(1);
		this.setFrames(collapseAnim);
		this.setSequence((short)20, (byte)0);
		this.owner = this.game;
	}
	
	public boolean updateEntities()
	{	
		int live = this.game.screenState;
		
		// States 4, 3, 8 and 7 skip all collision handling, scrolling and pending input.
		if (live == 4 || live == 3 || live == 8 || live == 7)
			return true;
		
		Entity current;
		short type;
		
		// Walks the level view's entities by their next links.
		for (current = this.game.levelView.firstEntity(); current != null; current = current.next)
		{
			type = current.getType();
			
			// Bit 0x40 marks pickups; they go to game.onActorFinished and never reach the switch below.
			if ((type & 0x40) > 0)
			{
				if (current.intersects(this))
					this.game.onActorFinished(current);
				continue;
			}
			
			switch (type)
			{
				// Each pickup that touches the player is handed to setupFloater with its own value
				// (2000, 1500, 500, 1000), removed, and then applies its effect: an extra life,
				// hitAllActors, pauseActors, or a multiplier step.
				case 53:
					if (current.intersects(this))
					{
						this.game.setupFloater(current, 2000);
						this.game.removeActor(current);
						this.game.addLife();
						this.game.canvas.playSound(this.game.canvas.soundA);
					}
					continue;
				case 51:
				case 50:
					if (current.intersects(this))
					{
						this.game.setupFloater(current, 1500);
						this.game.removeActor(current);
						this.game.hitAllActors();
						this.game.canvas.playSound(this.game.canvas.soundA);
					}
					continue;
				case 49:
				case 48:
					if (current.intersects(this))
					{
						this.game.setupFloater(current, 500);
						this.game.removeActor(current);
						this.game.pauseActors();
						this.game.powerItemOut = false;
						this.game.canvas.playSound(this.game.canvas.soundA);
					}
					continue;
				case 47:
					if (current.intersects(this))
					{
						this.game.setupFloater(current, 1000);
						this.game.removeActor(current);
						// The multiplier stops at 5; the score is still added past the cap.
						if (this.game.multiplier < 5)
						{
							this.game.multiplier++;
							this.game.setMultiplierDisplay(this.game.multiplier);
							this.game.updateScoreGoal();
						}
						this.game.canvas.playSound(this.game.canvas.soundA);
					}
					continue;
				// Type 128 is ignored entirely.
				case 128:
					continue;
				case 36:
					// Type 36 counts as a hazard only while the game is paused or when it has a
					// target.
					if (!this.game.paused && current.getTarget() == null)
						continue;
					break;
				// These types skip the solid-contact switch and go straight to the hazard test
				// below.
				case 32:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 43:
					break;
				// Any type not listed is solid; only results 4 and 5 from collidesWith change
				// the player.
				default:
					switch (current.collidesWith(this))
					{
						case 5:
							// Result 5 zeroes jumpControl's axis 3 but leaves grounded unchanged.
							this.jumpControl.setAxis(3, 0);
							break;
						case 4:
							// Result 4 is a landing: it sets grounded, zeroes axis 3, sets the
							// horizontal axis 0x9BF2BD to turnSpeed and records the y.
							this.grounded = true;
							this.jumpControl.setAxis(3, 0);
							this.movement.setAxis(0x9BF2BD, this.turnSpeed);
							this.anchorY = this.position[1];
							break;
					}
					continue;
			}
			
			// touching a hazard
			if (current.intersects(this))
			{
				// While paused, touching a hazard calls onTargetHit instead of killing the player.
				// When not paused, type 38 is harmless.
				if (this.game.paused)
					this.game.onTargetHit(current);
				else if (type != 38)
				{
					this.die(true);
					// The hazard that killed the player gets animation 1.
					current.setAnimation((byte)1);
					// Return right away, because die has already replaced the player's
					// behaviors.
					return true;
				}
			}
		}
		
		this.updateAnimation();
		
		// Jumps and brakes queued by the key handlers take effect here, after this pass's contacts
		// have set grounded.
		if (this.jumpPending)
			this.jump();
		if (this.brakePending)
			this.finishBrake();
		
		// fallLimit is dropGravity scaled by fixed-point 2.
		if (this.jumpControl.getAxis(0x9BF2BC) > this.fallLimit || this.jumpControl.getAxis(3) < 0)
			this.grounded = false;
		
		// While moving, the view leads toward the facing side at step 5; when still in the air it
		// recenters at step 3.
		if (this.movement.getAxis(0x9BF2BC) != 0)
		{
			// Facing 0x3FA26 aims the view so the player sits levelBounds[3] in from the right
			// edge of the viewport; the other facing keeps levelBounds[1] to the left.
			if (this.direction == 0x3FA26)
				this.game.levelView.scrollHorizontal(this.position[0] - this.game.levelView.getViewport()[2] + this.game.levelBounds[3], -5);
			else
				this.game.levelView.scrollHorizontal(this.position[0] - this.game.levelBounds[1], 5);
		}
		else if (!this.grounded)
			this.game.levelView.scrollHorizontal(this.position[0] - BaseCanvas.screenWidth / 2, 3);
		
		// The vertical scroll speed depends on jumpControl's axis 3.
		int refY = this.jumpControl.getAxis(3);
		// Below -1 the speed is -2 * refY capped at 15, so -4 gives 8 and -10 gives 15. A value of
		// -1 falls through to the later branches.
		if (refY < -1)
			this.game.levelView.scrollVertical(this.position[1] - this.game.levelView.getViewport()[3] + this.game.levelBounds[2], refY * -2 > 15 ? 15 : refY * -2);
		else if (this.grounded)
			this.game.levelView.scrollVertical(this.position[1] - this.game.screenHeight / 2, 3);
		else
			this.game.levelView.scrollVertical(this.position[1] - this.game.levelBounds[0], refY * 3 > 10 ? 10 : refY * 3 > 1 ? refY * 3 : 1);
		
		// The command bar follows the player's final position for this pass.
		this.game.moveCommandBar(this.position[0], this.position[1]);
		return true;
	}
	
	public void handleKeyDown(int key)
	{
		// Pressing a key releases its opposite: 1 and 6 clear each other, and so do 2 and 5.
		switch (key)
		{
			case 1:
				this.game.canvas.clearKey(6);
				break;
			case 2:
				this.game.canvas.clearKey(5);
				break;
			case 5:
				this.game.canvas.clearKey(2);
				break;
			case 6:
				this.game.canvas.clearKey(1);
				break;
		}
		
		// Checks isKeyDown so that a key already reported as held does not queue another jump.
		if (key == 1 && !this.game.canvas.isKeyDown(1) || key == 8 && !this.game.canvas.isKeyDown(8))
		{
			this.jumpPending = true;
			// The airborne hold window is restarted only while moving vertically; jump itself will
			// then refuse, because it needs grounded or zero vertical speed.
			if (!this.grounded && this.jumpControl.getAxis(0x9BF2BC) != 0)
				this.holdTimer = 0;
		}
		else if (key == 6 && !this.game.canvas.isKeyDown(6))
		{
			this.holdTimer = 0;
			// Key 6 queues a brake only while axis 3 is negative.
			if (this.jumpControl.getAxis(3) < 0)
				this.brakePending = true;
		}
	}
	
	public void handleKeyUp(int key)
	{
		// A release within 6 ticks of holdTimer being reset queues a brake. After a jump succeeds
		// holdTimer is 0xFF, so the test fails.
		if ((key == 8 || key == 1 || key == 6) && this.holdTimer < 6)
			this.brakePending = true;
	}
	
	private void finishBrake()
	{
		// The brake applies only when more than 6 ticks have passed since the last one. The flag
		// is cleared either way, so an early request is dropped rather than retried.
		if (this.ticks > 6)
		{
			this.jumpControl.setAxis(3, 0);
			this.ticks = 0;
		}
		this.brakePending = false;
	}
	
	private void jump()
	{
		this.jumpPending = false;
		
		// A jump is allowed when grounded or when vertical speed is exactly 0. It sets the speed
		// to jumpVelocity (-0x8000).
		if (this.grounded || this.jumpControl.getAxis(0x9BF2BC) == 0)
		{
			this.jumpControl.setAxis(0x9BF2BC, this.jumpVelocity);
			this.holdTimer = 0xFF;
		}
	}
	
	private void updateAnimation()
	{
		// State 3 leaves the current frames in place.
		if (this.game.screenState == 3)
			return;
		
		int velX = this.movement.getAxis(0x9BF2BC);
		int jumpVel = this.jumpControl.getAxis(0x9BF2BC);
		
		// For the first 3 ticks after ticks is reset, the player shows the single frame in
		// sprites[33].
		if (this.ticks < 3)
		{
			this.setFrames(this.game.sprites[33]);
			return;
		}
		
		// Airborne with vertical speed: non-negative speed uses sprites[31] and negative uses
		// sprites[30]. Facing is 1 for rightward x speed, 2 for leftward and 0 when still.
		if (!this.grounded && this.jumpControl.getAxis(0x9BF2BC) != 0)
		{
			if (jumpVel >= 0)
			{
				this.setFrames(this.game.sprites[31]);
				
				if (velX > 0)
					this.game.sprites[31].setFacing(1);
				else if (velX < 0)
					this.game.sprites[31].setFacing(2);
				else
					this.game.sprites[31].setFacing(0);
			}
			else
			{
				this.setFrames(this.game.sprites[30]);
				
				if (velX > 0)
					this.game.sprites[30].setFacing(1);
				else if (velX < 0)
					this.game.sprites[30].setFacing(2);
				else
					this.game.sprites[30].setFacing(0);
			}
		}
		else if (velX == 0)
			this.setFrames(this.game.sprites[32]);
		else if (this.direction == 0x3FA26)
			this.setFrames(this.game.sprites[28]);
		else
			this.setFrames(this.game.sprites[29]);
	}
	
	public static Level loadLevel(LevelScreen screen, int levelIndex) throws IOException
	{
		// The first stream reads the index table: with levelIndex 3 it skips 8 bytes and reads
		// bytes 8 and 9 as that level's offset. The stream is then reopened so the level can be
		// read from that offset.
		DataInputStream levelFile = new DataInputStream(screen.getClass().getResourceAsStream(LevelScreen.levelsPath));
		levelFile.skipBytes(levelIndex * 2 + 2);
		short levelOffset = levelFile.readShort();
		levelFile.close();
		levelFile = new DataInputStream(screen.getClass().getResourceAsStream(LevelScreen.levelsPath));
		levelFile.skipBytes((int)levelOffset);
		
		// readByte is signed (-128..127); adding 128 maps each stored color byte to 0..255.
		int bgR = levelFile.readByte() + 128;
		int bgG = levelFile.readByte() + 128;
		int bgB = levelFile.readByte() + 128;
		int detailR = levelFile.readByte() + 128;
		int detailG = levelFile.readByte() + 128;
		int detailB = levelFile.readByte() + 128;
		int accentR = levelFile.readByte() + 128;
		int accentG = levelFile.readByte() + 128;
		int accentB = levelFile.readByte() + 128;
		// The name is stored as a length byte followed by that many two-byte chars.
		byte nameLength = levelFile.readByte();
		StringBuffer nameStr = new StringBuffer();
		
		for (int i = 0; i < nameLength; i ++)
			nameStr.append(levelFile.readChar());
		
		screen.levelName = nameStr.toString();
		short mapWidth = levelFile.readShort();
		short mapHeight = levelFile.readShort();
		// Truncates toward zero to a multiple of 16: 37 gives 32 and -20 gives -16.
		int camOffsetX = levelFile.readShort() / 16 * 16;
		int camOffsetY = levelFile.readShort() / 16 * 16;
		// This byte and the short two lines down are read only to skip them.
		levelFile.readByte();
		byte maxObjectCount = levelFile.readByte();
		levelFile.readShort();
		int gridWidth = mapWidth / 16;
		int gridHeight = mapHeight / 16;
		screen.setPadding(new int[] {bgR, bgG, bgB});
		ColorTable.detailColor = new int[] {detailR, detailG, detailB};
		ColorTable.accentColor = new int[] {accentR, accentG, accentB};
		ColorTable.apply();
		// Level size is the map size rounded down to whole 16-unit cells.
		Level newLevel = new Level(gridWidth * 16, gridHeight * 16, 105, 2);
		newLevel.startPosition[0] = camOffsetX;
		newLevel.startPosition[1] = camOffsetY;
		int totalEntities = 0;
		
		for (int i = 0; i < (int)maxObjectCount; i ++)
		{
			// A set high bit means the entry stores a start and an end cell; the low 7 bits are
			// the entity type.
			int typeByte = levelFile.readUnsignedByte();
			boolean twoPoints = false;
			int entityType;
			if ((typeByte & 0x80) > 0)
			{
				twoPoints = true;
				entityType = typeByte & 0x7F;
			}
			else
				entityType = typeByte;
			
			byte collisionFlags = levelFile.readByte();
			byte count = levelFile.readByte();
			
			for (int j = 0; j < (int)count; j ++)
			{
				// cells are stored as row * gridWidth + column
				short startCell = levelFile.readShort();
				// With gridWidth 20, cell 45 is row 2, column 5, so minY 32 and minX 80; a single
				// cell gives maxY 48 and maxX 96.
				int minY = startCell / gridWidth * 16;
				int minX = (startCell - startCell / gridWidth * gridWidth) * 16;
				int maxY;
				int maxX;
				
				if (twoPoints)
				{
					short endCell = levelFile.readShort();
					// The end cell's far edge is included, so a start and end on the same cell
					// also span 16 units.
					maxY = endCell / gridWidth * 16 + 16;
					maxX = (endCell - endCell / gridWidth * gridWidth) * 16 + 16;
				}
				else
				{
					maxY = minY + 16;
					maxX = minX + 16;
				}
				
				int tileSpanX = (maxX - minX) / 16;
				int tileSpanY = (maxY - minY) / 16;
				
				// Entities are spawned at the centre of their cell rectangle, along with the
				// rectangle and its span in cells.
				Entity newEntity = screen.spawnActor((short)entityType,
												 collisionFlags,
												 minX + (maxX - minX) / 2,
												 minY + (maxY - minY) / 2,
												 twoPoints,
												 (short)tileSpanY,
												 (short)tileSpanX,
												 minX,
												 minY,
												 maxX,
												 maxY);
				
				// A null spawn adds nothing. Type 33 goes to addSpecial and every other type to
				// addEntity.
				if (newEntity != null)
				{
					if (newEntity.getType() == 33)
						newLevel.addSpecial(newEntity);
					else
						newLevel.addEntity(newEntity);
				}
			}
		}
		
		levelFile.close();
		
		return newLevel;
	}
	
	public static void loadSprites(FrameSet[] sprites, Image sharedImage) throws Exception
	{
		System.gc();
		// sprites[0] and sprites[1] must already exist; frames are appended to them, while
		// sprites[2] is created fresh.
		Frame[] standingFrames = sliceFrames(sharedImage, 51, 66, 5, 8, 10);
		sprites[0].addFrames(standingFrames);
		Frame[] walkingFrames = sliceFrames(sharedImage, 51, 61, 3, 5, 10);
		sprites[1].addFrames(walkingFrames);
		sprites[2] = new FrameSet(false);
		
		// y runs 25, 30, ..., 50, giving six 8x5 frames at x 131.
		for (int i = 25; i <= 50; i += 5)
			sprites[2].addFrame(new ImageFrame(0, 0, sharedImage, new int[] {131, i, 8, 5}, null));
		
		sprites[3].addFrames(sliceFrames(sharedImage, 113, 57, 14, 8, 1));
		Frame[] munFrames = sliceFrames(sharedImage, 113, 66, 12, 8, 1);
		sprites[4].addFrames(munFrames);
		sprites[34].addFrames(sliceFrames(sharedImage, 100, 66, 12, 8, 1));
		sprites[5].addFrames(sliceFrames(sharedImage, 126, 55, 13, 21, 1));
		sprites[6].addFrames(sliceFrames(sharedImage, 0, 0, 34, 19, 1));
		sprites[6].setCollisionBox(new int[] {-15, -7, 28, 14});
		sprites[7].addFrames(sliceFrames(sharedImage, 34, 0, 34, 19, 1));
		sprites[7].setCollisionBox(new int[] {-14, -7, 28, 14});
		sprites[8].addFrames(sliceFrames(sharedImage, 68, 0, 25, 23, 1));
		sprites[8].setCollisionBox(new int[] {-8, -9, 16, 20});
		sprites[9].addFrames(sliceFrames(sharedImage, 93, 0, 25, 23, 1));
		sprites[9].setCollisionBox(new int[] {-8, -9, 16, 20});
		sprites[10].addFrames(sliceFrames(sharedImage, 40, 37, 25, 24, 1));
		sprites[11].addFrames(sliceFrames(sharedImage, 118, 0, 21, 21, 1));
		sprites[11].setCollisionBox(new int[] {-7, -8, 14, 17});
		sprites[12].addFrames(sliceFrames(sharedImage, 65, 37, 27, 20, 1));
		sprites[12].setCollisionBox(new int[] {-9, -9, 18, 16});
		sprites[13].addFrames(sliceFrames(sharedImage, 92, 37, 21, 29, 1));
		sprites[13].setCollisionBox(new int[] {-9, -13, 18, 25});
		sprites[14].addFrames(sliceFrames(sharedImage, 113, 38, 19, 19, 1));
		sprites[14].setCollisionBox(new int[] {-8, -8, 15, 15});
		sprites[15].addFrames(sliceFrames(sharedImage, 0, 62, 21, 27, 1));
		sprites[15].setCollisionBox(new int[] {-7, -11, 13, 23});
		sprites[16].addFrames(sliceFrames(sharedImage, 0, 41, 20, 21, 1));
		sprites[16].setCollisionBox(new int[] {-8, -5, 16, 14});
		sprites[17].addFrames(sliceFrames(sharedImage, 0, 20, 20, 21, 1));
		sprites[17].setCollisionBox(new int[] {-8, -5, 16, 14});
		sprites[18].addFrames(sliceFrames(sharedImage, 40, 23, 18, 14, 4));
		sprites[19].addFrames(sliceFrames(sharedImage, 20, 21, 20, 20, 1));
		sprites[19].setCollisionBox(new int[] {-8, -7, 16, 15});
		sprites[20].addFrames(sliceFrames(sharedImage, 20, 41, 20, 20, 1));
		sprites[20].setCollisionBox(new int[] {-7, -7, 14, 16});
		sprites[21].addFrames(sliceFrames(sharedImage, 21, 61, 15, 15, 1));
		sprites[21].setCollisionBox(new int[] {-7, -5, 13, 11});
		sprites[22].addFrames(sliceFrames(sharedImage, 21, 61, 15, 15, 2));
		sprites[22].setCollisionBox(new int[] {-7, -5, 13, 11});
		sprites[22].setFrameDelay(2);
		
		int sprIndex = 23;
		
		// py runs 89, 96, 103, 110, 117, filling sprites[23] to sprites[27] with three 7x7 frames
		// each.
		for (int py = 89; py <= 117; py += 7)
		{
			sprites[sprIndex].addFrames(sliceFrames(sharedImage, 0, py, 7, 7, 3));
			sprites[sprIndex].setFrameDelay(2);
			sprIndex ++;
		}
		
		// The same collision array is shared by the six player FrameSets, sprites[28] to
		// sprites[33].
		int[] playerCol = new int[] {-5, -11, 10, 22};
		sprites[28].addFrames(sliceFrames(sharedImage, 68, 76, 16, 24, 3));
		sprites[28].setFrameDelay(2);
		sprites[28].setPlayMode(1);
		sprites[28].setCollisionBox(playerCol);
		sprites[29].addFrames(sliceFrames(sharedImage, 21, 76, 16, 24, 3));
		sprites[29].setFrameDelay(2);
		sprites[29].setPlayMode(1);
		sprites[29].setCollisionBox(playerCol);
		sprites[30].addFrames(sliceFrames(sharedImage, 27, 100, 16, 24, 3));
		sprites[31].addFrames(sliceFrames(sharedImage, 75, 100, 16, 24, 3));
		sprites[32].addFrames(sliceFrames(sharedImage, 117, 76, 16, 24, 1));
		sprites[33].addFrames(sliceFrames(sharedImage, 123, 100, 16, 24, 1));
		sprites[30].reverse();
		sprites[31].reverse();
		sprites[30].setCollisionBox(playerCol);
		sprites[31].setCollisionBox(playerCol);
		sprites[32].setCollisionBox(playerCol);
		sprites[33].setCollisionBox(playerCol);
	}
	
	// cuts count frames of equal size, laid out left to right, from the sheet
	private static Frame[] sliceFrames(Image sheet, int startX, int startY, int spriteW, int spriteH, int count)
	{
		// A count of 0 returns an empty array.
		Frame[] allFrames = new Frame[count];
		
		for (int i = 0; i < count; i ++)
		{
			int[] rect = new int[] {startX, startY, spriteW, spriteH};
			allFrames[i] = new ImageFrame(0, 0, sheet, rect, null);
			// Example: start 51, width 5 and count 10 cut frames at x 51, 56, ..., 96 on one row.
			startX += spriteW;
		}
		
		return allFrames;
	}
}
