/*
 * Runs one play session: it builds a 10-pixel HUD on the canvas, loads each level's map with
 * platforms, moving targets and up to 24 pickups, spawns the player, and launches actors and
 * specials from the moving targets. Control comes back through entity callbacks. onActorEvent
 * handles event codes given to setSequence, onActorKey, resolveCollision and steerTargets shape
 * movement, onActorFinished counts pickups, and onActorState picks the next step from the type of
 * the entity or alert that finished. screenState gates tick and key input: 6 while playing, 3 once
 * a level ends, 15 on the bonus screen, and 17 or 18 while an alert is up. Score and its goals are
 * static, and actors is kept compact with actorCount entries.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Implementing Frame lets createHud wrap this object in a FrameSet, so paintBackground and
 * getBounds draw the HUD strip; run does nothing.
 */
public class LevelScreen extends Screen implements Updatable, Frame, Runnable {
  public int screenWidth;
  public int screenHeight;
  /**
   * The first short of levels.bin is read as levelsPerBlock, and the first short of pictures.bin
   * as pictureCount.
   */
  public static String levelsPath;
  public static String picturesPath;
  /**
   * Thirty-five frame sets used by fixed index throughout; PlayerActor.loadSprites fills them and
   * releaseResources empties them while an alert is shown.
   */
  public FrameSet[] sprites;
  public int turnSpeed;
  /**
   * Static, so the rotation of hint messages carries on across levels and across new LevelScreen
   * instances.
   */
  private static int messageIndex;
  private Entity commandBar;
  private Entity focusedActor;
  public int steerSensitivity;
  /**
   * Set when a power item spawns and cleared by startLevel; while it is true, finished pickups add
   * nothing to pickupSteps.
   */
  public boolean powerItemOut;
  private int pictureCount;
  /**
   * Doubles on each onTargetHit up to 10, and pauseActors and hitAllActors set it back to 1.
   */
  private int comboMultiplier;
  public int multiplier;
  private int flyerCount;
  public boolean paused;
  private boolean multiplierItemPending;
  private boolean powerItemPending;
  private boolean extraLifePending;
  private boolean bonusPending;
  /**
   * Progress toward the next power item; onActorFinished adds 1 or 2 per pickup and sets
   * powerItemPending on the step that reaches 20.
   */
  private int pickupSteps;
  /**
   * Index into levelName used by transformWalker to choose the next actor kind; reset by
   * spawnPlayer and unpauseActors.
   */
  private int kindIndex;
  public String levelName;
  private int bonusLevel;
  private int dashInterval;
  /**
   * On an axis where the player is farther away than this many pixels, steerTargets picks a fresh
   * step; startLevel sets it to 60 - 10 * difficulty, at least 10.
   */
  private int maxStepSize;
  private int arrowSpeed;
  private int levelSpan;
  /**
   * Fixed-point form of levelSpan (the block number), the bound clampStep keeps the steered axis
   * within, positive or negative.
   */
  private int maxDistance;
  private int targetIndex;
  /**
   * obstacles and movingTargets grow by one element in each spawnActor call and are reset to empty
   * arrays by startLevel.
   */
  private Entity[] obstacles;
  private Entity[] actors;
  private Entity[] movingTargets;
  /**
   * Capacity of actors, 7 + difficulty; actorCount counts the filled prefix.
   */
  private int maxActors;
  private int actorCount;
  private int difficulty;
  private int blockNumber;
  /**
   * Five nested ring rectangles of the bonus screen; tick shifts their colours along by one each
   * call.
   */
  private Cursor[] stageRings;
  /**
   * Starts at 24 each level; the level ends through finishLevel when it reaches 0.
   */
  private int pickupsLeft;
  /**
   * Pickups indexed by their type minus 64; a finished pickup's slot is set to null.
   */
  public Entity[] pickupSlots;
  public Entity activePickup;
  /**
   * Number of active pickups finished this level; 15 or more earns the bonus screen when the
   * player entity finishes.
   */
  private int litCount;
  public Level levelMap;
  public Camera levelView;
  public PlayerActor player;
  /**
   * Margins passed to levelView.follow as {height/6, width/5, height/6, width/5}.
   */
  public int[] levelBounds;
  public int levelCounter;
  public MainScreen canvas;
  /**
   * Static running score, reset only by initLevel.
   */
  public static int score;
  private int lives;
  public Screen hud;
  /**
   * Values seen here: 6 playing, 3 level ended, 15 bonus screen, 17 alert sliding, 18 alert
   * waiting to be dismissed; onActorState also checks 4.
   */
  public int screenState;
  public static int[] goldColor;
  public static int[] purpleColor;
  public static int[] insets;
  public static int[] frameColor;
  public static int[] shadowColor;
  /**
   * Thresholds checked by addScore: scoreGoal triggers a multiplier item, nextScoreGoal an extra
   * life, bonusGoal a bonus item; the last two advance by their Step fields each time they are
   * passed.
   */
  public static int scoreGoal;
  public static int scoreStepUnit;
  public static int nextScoreGoal;
  public static int scoreGoalStep;
  public static int bonusGoal;
  public static int bonusGoalStep;
  private Meter scoreBar;
  private Meter lifeBar;
  private Meter multiplierBar;
  private Entity cannonSprite;
  private Entity barrelSprite;
  private Entity flagSprite;
  private Meter litBar;
  private int levelsPerBlock;
  /**
   * The i.png frames shared by every alert; showMessage loads it, and onActorState clears it when
   * an alert finishes.
   */
  private static FrameSet sharedImage;
  private boolean firstRun;
  /**
   * The alert on screen; dismissAlert starts it sliding away and sets this to null.
   */
  private Screen pendingAlert;
  public Screen resultScreen;
  /**
   * Scratch vectors reused by moveCommandBar on each call.
   */
  private int[] steerTarget;
  private int[] steerCurrent;
  public int slotsFilled;
  private int stateFlag;

  static {
    LevelScreen.levelsPath = "/levels.bin";
    LevelScreen.picturesPath = "/pictures.bin";
    LevelScreen.messageIndex = 0;
    LevelScreen.score = 0;
    LevelScreen.goldColor = new int[] {255, 194, 13};
    LevelScreen.purpleColor = new int[] {216, 34, 219};
    LevelScreen.insets = new int[] {2, 2, 2, 2};
    LevelScreen.frameColor = new int[] {14, 47, 181};
    LevelScreen.shadowColor = new int[] {14, 47, 181};
  }

  public LevelScreen(MainScreen canvas) {
    // Ten pixels come off the height for the 10-pixel HUD that initLevel places above this screen
    // with setY(hud.getBottom()).
    super(0, 0, canvas.getWidth(), canvas.getHeight() - 10);
    this.sprites = new FrameSet[35];
    this.turnSpeed = BaseCanvas.defaultTurnSpeed;
    this.steerSensitivity = BaseCanvas.toFixed(25);
    this.powerItemOut = false;
    this.pictureCount = 1;
    this.flyerCount = 0;
    this.paused = false;
    this.multiplierItemPending = false;
    this.powerItemPending = false;
    this.extraLifePending = false;
    this.bonusPending = false;
    this.pickupSteps = 0;
    this.kindIndex = 0;
    this.bonusLevel = BaseCanvas.defaultTurnSpeed;
    this.dashInterval = 5;
    this.arrowSpeed = 1229;
    this.targetIndex = 0;
    this.actorCount = 0;
    this.difficulty = 1;
    this.blockNumber = 1;
    this.levelCounter = 0;
    this.lives = 9;
    this.firstRun = true;
    this.steerTarget = new int[2];
    this.steerCurrent = new int[2];
    this.slotsFilled = 0;
    this.stateFlag = 0;
    try {
      // levelsPerBlock is the number of stored levels; startLevel uses it as the modulus for the
      // level index and the block count.
      final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(LevelScreen.levelsPath));
      this.levelsPerBlock = dataInputStream.readShort();
      dataInputStream.close();
    }
    catch (IOException ex) {}
    this.canvas = canvas;
    this.setPadding(LevelScreen.shadowColor);
    this.screenWidth = this.getSize()[2];
    this.screenHeight = this.getSize()[3];
    // initLevel replaces the values set above for lives, difficulty and levelCounter.
    this.initLevel();
  }
  
  /**
   * Frees image memory while an alert is up; onActorState cases 1 and 5 reload the sprites, and
   * the other alert paths lead to another alert or a screen change.
   */
  public void releaseResources() {
    MainScreen.clearSpriteSheet();
    for (int i = 0; i < this.actorCount; ++i) {
      this.actors[i].getFrames().clear();
    }
    if (LevelScreen.sharedImage != null) {
      LevelScreen.sharedImage.clear();
      LevelScreen.sharedImage = null;
    }
    // Every entry of the floater frame array becomes FrameSet.EMPTY_FRAME before sprites[18] is
    // cleared with the rest.
    final Frame[] frames = this.sprites[18].getFrames();
    for (int j = 0; j < frames.length; ++j) {
      frames[j] = FrameSet.EMPTY_FRAME;
    }
    for (int k = 0; k < this.sprites.length; ++k) {
      this.sprites[k].clear();
    }
    // After clearing, pickups (sprites[21]) get a 16 by 16 box and moving targets (sprites[10]) a
    // 26 by 26 box, both centred on the origin.
    this.sprites[21].setCollisionBox(new int[] { -8, -8, 16, 16 });
    this.sprites[10].setCollisionBox(new int[] { -13, -13, 26, 26 });
    System.gc();
  }
  
  public void run() {}
  
  /**
   * Starts a new game: resets the static score goals, builds the HUD, sets lives to 3 and score to
   * 0, then runs the first level.
   */
  private void initLevel() {
    LevelScreen.scoreGoal = 5000;
    LevelScreen.scoreStepUnit = 5000;
    LevelScreen.nextScoreGoal = 100000;
    LevelScreen.scoreGoalStep = 200000;
    LevelScreen.bonusGoal = 50000;
    LevelScreen.bonusGoalStep = 100000;
    // For a 176 by 208 screen this gives {34, 35, 34, 35}; index 2 below 10 is raised to 12.
    this.levelBounds = new int[] { this.screenHeight / 6, this.screenWidth / 5, this.screenHeight / 6, this.screenWidth / 5 };
    if (this.levelBounds[2] < 10) {
      this.levelBounds[2] = 12;
    }
    try {
      this.loadSprites();
    }
    catch (Exception ex) {}
    try {
      this.hud = this.createHud();
    }
    catch (Exception ex2) {}
    // The HUD is a child of the canvas, not of this screen, which is why remove also removes it.
    this.canvas.addChild(this.hud);
    this.hud.setY(0);
    this.hud.setX(0);
    this.hud.redrawFlags = 804003;
    this.setY(this.hud.getBottom());
    BaseCanvas.cache = null;
    GameState.primaryLimit = 3;
    GameState.secondaryLimit = 3;
    GameState.gameLimit = 2;
    this.difficulty = 1;
    // startLevel increments first, so the first level is 0 and showLevelNumber shows 1.
    this.levelCounter = -1;
    this.lives = 3;
    LevelScreen.score = 0;
    this.multiplier = 1;
    this.setMultiplierDisplay(this.multiplier);
    this.setLifeDisplay(this.lives);
    this.setScoreDisplay(LevelScreen.score);
    try {
      final DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(LevelScreen.picturesPath));
      this.pictureCount = dataInputStream.readShort();
      dataInputStream.close();
    }
    catch (IOException ex3) {
      // A count of 1 keeps levelCounter % pictureCount in startLevel from dividing by zero.
      this.pictureCount = 1;
    }
    this.startLevel();
    this.spawnPlayer();
    this.showLevelNumber(this.levelCounter + 1);
    this.owner = this;
    // Type 2 is the case onActorEvent uses for this screen's own pause events 44 and 45.
    this.setType((short)2);
  }
  
  /**
   * Each slot gets a fresh FrameSet before loading, so a failed load leaves empty sets rather than
   * nulls.
   */
  private void loadSprites() {
    for (int i = 0; i < this.sprites.length; ++i) {
      this.sprites[i] = new FrameSet(false);
    }
    try {
      PlayerActor.loadSprites(this.sprites, MainScreen.getSpriteSheet());
    }
    catch (Exception ex) {}
  }
  
  /**
   * Tears down the current map, camera and actors; startLevel calls it first, so it must cope with
   * the nulls left before the first level.
   */
  private void resetLevel() {
    if (this.levelMap != null) {
      this.levelMap.dispose();
      this.levelMap = null;
    }
    if (this.levelView != null) {
      this.levelView.remove();
      this.levelView.releaseFollow();
      this.removeChild(this.levelView);
      this.levelView = null;
    }
    this.obstacles = null;
    this.activePickup = null;
    this.movingTargets = null;
    this.pickupSlots = null;
    this.player = null;
    this.commandBar = null;
    this.focusedActor = null;
    this.litCount = 0;
    // removeAllActors returns at once when actors is still null before the first level.
    this.removeAllActors();
    System.gc();
  }
  
  private void showLevelNumber(final int n) {
    // Alert type 5 makes onActorState set state 6, reload sprites and start the camera following.
    this.showMessage(this.canvas.getMessage(0) + " " + n + " \n \n " + this.nextHint() + '.', (short)5);
  }
  
  private String nextHint() {
    // Message 9 + messageIndex % 8, so hints cycle through messages 9 to 16; with messageIndex 10
    // it returns message 11.
    final String message = this.canvas.getMessage(9 + LevelScreen.messageIndex % 8);
    ++LevelScreen.messageIndex;
    return message;
  }
  
  private String randomFailMessage() {
    // Message 17 offset by BaseCanvas.randomBelow(6), with '!' appended.
    return this.canvas.getMessage(17 + BaseCanvas.randomBelow(6)) + '!';
  }
  
  private String randomCheerMessage() {
    // Message 23 offset by BaseCanvas.randomBelow(6), with '!' appended.
    return this.canvas.getMessage(23 + BaseCanvas.randomBelow(6)) + '!';
  }
  
  /**
   * Maps the score to a rank message from 29 to 37, using bounds that mostly double; a score of
   * 40000 is above 32500 and at most 65000, so message 32.
   */
  private String scoreRankMessage() {
    int n;
    if (LevelScreen.score <= 8125) {
      n = 29;
    }
    else if (LevelScreen.score <= 16250) {
      n = 30;
    }
    else if (LevelScreen.score <= 32500) {
      n = 31;
    }
    else if (LevelScreen.score <= 65000) {
      n = 32;
    }
    else if (LevelScreen.score <= 125000) {
      n = 33;
    }
    else if (LevelScreen.score <= 250000) {
      n = 34;
    }
    else if (LevelScreen.score <= 500000) {
      n = 35;
    }
    else if (LevelScreen.score <= 1000000) {
      n = 36;
    }
    else {
      n = 37;
    }
    return this.canvas.getMessage(n);
  }
    
  /**
   * The type is the alert's entity type; when it finishes, onActorState acts on it: 1 respawn, 3
   * next level, 5 resume play, 16 leave to screen 12, 19 high score check.
   */
  private void showMessage(final String s, final short type) {
    // Sprites are released before the alert image is loaded, so the level is not drawn with
    // sprites while any alert is up.
    this.releaseResources();
    if (LevelScreen.sharedImage == null) {
      try {
        LevelScreen.sharedImage = new FrameSet(BaseCanvas.loadImage("i.png"));
      }
      catch (Exception ex) {
        LevelScreen.sharedImage = new FrameSet();
      }
    }
    (this.pendingAlert = new Screen()).position[0] = this.screenWidth * 2;
    this.pendingAlert.setType(type);
    this.pendingAlert.owner = this;
    this.pendingAlert.setPadding(null);
    this.screenState = 17;
    final Entity entity = new Entity(LevelScreen.sharedImage);
    entity.setBottom(this.screenHeight);
    entity.setRight(this.screenWidth);
    this.pendingAlert.insertChild(entity, 10);
    final TextBox textBox = new TextBox(s);
    textBox.setFont(Font.getFont(64, 0, 8));
    textBox.setColor(BaseCanvas.textColor);
    textBox.setWidth(this.screenWidth - 20);
    textBox.setAnchor(BaseCanvas.textAnchor);
    textBox.setMargins(new int[] { 5, 5, 7, 5 });
    final FrameSet set = new FrameSet(textBox);
    final Entity entity2 = new Entity(set);
    // The text box sits above the image, overlapping its top by 4 pixels, and is centred on the
    // screen width.
    entity2.setBottom(entity.getTop() + 4);
    entity2.position[0] = this.screenWidth / 2;
    this.pendingAlert.insertChild(entity2, 15);
    final int[] bounds = set.getBounds();
    // An outline the size of the text box, offset 3 pixels right and down.
    final Cursor cursor = new Cursor(bounds[0], bounds[1], bounds[2], bounds[3]);
    cursor.setColor(BaseCanvas.textColor);
    final Entity entity3 = new Entity(new FrameSet(cursor));
    entity3.position[0] = entity2.position[0] + 3;
    entity3.position[1] = entity2.position[1] + 3;
    this.pendingAlert.insertChild(entity3, 0);
    // slides the message in from the right
    final Mover mover = new Mover(this.pendingAlert, 15);
    mover.setAxis(3, -10);
    mover.setAxis(1, 0);
    mover.setAxis(4, 9);
    mover.setAxis(10220222, 0);
    this.pendingAlert.setXMover(mover);
    this.addChild(this.pendingAlert);
  }
  
  /**
   * Bonuses run from 1000 at litCount 15 to 50000 at 23; higher counts get 0. Message 54
   * receives the count in place of '*' and the bonus in place of '%'.
   */
  private void showResultScreen() {
    final int litCount = this.litCount;
    this.screenState = 15;
    this.stageRings = new Cursor[5];
    int n = 0;
    switch (litCount) {
      case 15: {
        n = 1000;
        break;
      }
      case 16: {
        n = 2500;
        break;
      }
      case 17: {
        n = 5000;
        break;
      }
      case 18: {
        n = 7500;
        break;
      }
      case 19: {
        n = 10000;
        break;
      }
      case 20: {
        n = 15000;
        break;
      }
      case 21: {
        n = 20000;
        break;
      }
      case 22: {
        n = 30000;
        break;
      }
      case 23: {
        n = 50000;
        break;
      }
    }
    this.resultScreen = new Screen();
    final Screen screen = new Screen();
    screen.setPadding(LevelScreen.purpleColor);
    // With litCount 17, '*' becomes " 17 " and '%' becomes " 5000 ".
    final String replaceChar = MainScreen.replaceChar(this.canvas.getMessage(54), '*', " " + String.valueOf(litCount) + " ");
    final String replaceChar2 = MainScreen.replaceChar(replaceChar, '%', " " + String.valueOf(n) + " ");
    final TextBox textBox = new TextBox(replaceChar2);
    textBox.setFont(Font.getFont(64, 0, 8));
    textBox.setColor(LevelScreen.goldColor);
    textBox.setWidth(this.screenWidth / 3 * 2);
    textBox.setMargins(new int[] { 10, 10, 10, 10 });
    screen.addChild(new Entity(new FrameSet(textBox)));
    screen.pack();
    // The message panel is centred on the screen after pack gives it its size.
    screen.setX((this.screenWidth - screen.getSize()[2]) / 2);
    screen.setY((this.screenHeight - screen.getSize()[3]) / 2);
    int n2 = this.screenWidth;
    int n3 = this.screenHeight;
    int[] array = { 231, 107, 0 };
    final int[] array2 = { 0, 20, 0 };
    // Rings shrink from the full screen toward the panel in five equal steps; with width 176 and
    // panel width 120 the widths are 176, 165, 154, 143 and 132.
    for (int i = 0; i < 5; ++i) {
      final Cursor cursor = new Cursor((this.screenWidth - n2) / 2, (this.screenHeight - n3) / 2, n2, n3);
      cursor.setColor(array);
      // The green component rises by 20 per ring: 107, 127, 147, 167, 187.
      array = BaseCanvas.addVectors(array, array2);
      n2 -= (this.screenWidth - screen.getSize()[2]) / 5;
      n3 -= (this.screenHeight - screen.getSize()[3]) / 5;
      this.resultScreen.insertChild(new Entity(new FrameSet(cursor)), i);
      this.stageRings[i] = cursor;
    }
    this.resultScreen.addChild(screen);
    this.addChild(this.resultScreen);
    this.resultScreen.setDuration((short)100);
    // Type 15 leads onActorState to dispose this screen and start the next level; key 8 in state
    // 15 removes it early.
    this.resultScreen.setType((short)15);
    this.resultScreen.owner = this;
    // The bonus is added directly, without the score multiplier.
    this.addScore(n);
    this.canvas.playSound(this.canvas.soundB);
  }
  
  /**
   * Advances to the next level: harder settings, a fresh map from levels.bin, a backdrop from
   * pictures.bin and a camera at the top left.
   */
  private final void startLevel() {
    ++this.levelCounter;
    // With levelsPerBlock 8, blockNumber goes up at levels 8, 16 and so on, when the stored levels
    // wrap around and repeat faster.
    if (this.levelCounter > 0 && this.levelCounter % this.levelsPerBlock == 0) {
      ++this.blockNumber;
    }
    // Difficulty rises every fifth level: counter 5 gives 2, counter 10 gives 3.
    if (this.levelCounter > 0 && this.levelCounter % 5 == 0) {
      ++this.difficulty;
    }
    this.canvas.playSound(this.canvas.soundLu);
    BaseCanvas.setLevel(this.levelCounter);
    this.resetLevel();
    GameState.primaryLimit = 3;
    GameState.secondaryLimit = 3;
    this.actorCount = 0;
    this.targetIndex = 0;
    this.kindIndex = 0;
    // Empty arrays, not null, because spawnActor copies them to grow them by one.
    this.obstacles = new Entity[0];
    this.movingTargets = new Entity[0];
    this.levelSpan = this.blockNumber;
    this.maxDistance = BaseCanvas.toFixed(this.levelSpan);
    // Difficulty 1 gives 50, 2 gives 40, and 5 or more gives the floor of 10.
    this.maxStepSize = 60 - this.difficulty * 10 > 10 ? (60 - this.difficulty * 10) : 10;
    this.flyerCount = 0;
    this.paused = false;
    this.updateScoreGoal();
    this.multiplierItemPending = false;
    this.maxActors = 7 + this.difficulty;
    this.actors = new Entity[this.maxActors];
    this.powerItemOut = false;
    this.focusedActor = null;
    this.pickupSlots = new Entity[24];
    this.pickupsLeft = 24;
    // The map index is levelCounter % levelsPerBlock, so level 9 with 8 stored levels loads map 1.
    try {
      (this.levelMap = PlayerActor.loadLevel(this, this.levelCounter % this.levelsPerBlock)).layerDepth = 110;
    }
    catch (IOException ex) {}
    (this.commandBar = new Entity(this.sprites[26])).setType((short)55);
    // The command bar starts hidden; selectFocusedActor later gives it frames that depend on the
    // focused type.
    this.commandBar.owner = this;
    this.commandBar.hide();
    this.levelMap.addEntity(this.commandBar);
    try {
      // The backdrop picture is levelCounter % pictureCount, scaled to the map's width and height.
      final Backdrop load = Backdrop.load(LevelScreen.picturesPath, this.levelCounter % this.pictureCount, this.levelMap.getSize()[2], this.levelMap.getSize()[3]);
      final Entity entity = new Entity(new FrameSet(load));
      entity.setY(0);
      entity.setX(0);
      entity.depth = 0;
      this.levelMap.addBackground(entity);
    }
    catch (IOException ex2) {}
    final int[] field = { 0, 0, this.screenWidth, this.screenHeight };
    (this.levelView = new Camera(this.levelMap, field)).depth = 10;
    // The camera starts at the map origin with no target; spawnPlayer centres it on the player.
    this.levelView.position[0] = 0;
    this.levelView.position[1] = 0;
    this.levelView.panX = 0;
    this.levelView.panY = 0;
    this.levelView.target = null;
    this.insertChild(this.levelView, 2147483646);
    this.setLitDisplay(this.litCount);
  }
  
  /**
   * No bounds check: callers must keep actorCount below maxActors, which the spawn condition in
   * onActorEvent does.
   */
  public void addActor(final Entity entity) {
    this.actors[this.actorCount] = entity;
    ++this.actorCount;
  }
  
  /**
   * Points double per hit through comboMultiplier: 100, 200, 400, 800, then 1000 for each later
   * hit once the cap of 10 is reached.
   */
  public void onTargetHit(final Entity entity) {
    this.setupFloater(entity, 100 * this.comboMultiplier);
    this.removeActor(entity);
    if (entity.getType() == 32) {
      --this.flyerCount;
    }
    this.comboMultiplier *= 2;
    if (this.comboMultiplier > 10) {
      this.comboMultiplier = 10;
    }
    this.canvas.playSound(this.canvas.soundS);
  }
  
  /**
   * Shifts later entries down one place so actors stays compact and nulls the last slot; an entity
   * not in the array changes nothing.
   */
  public void removeActor(final Entity entity) {
    for (int i = 0; i < this.maxActors; ++i) {
      if (this.actors[i] == entity) {
        while (i < this.maxActors - 1) {
          this.actors[i] = this.actors[i + 1];
          ++i;
        }
        this.actors[i] = null;
        --this.actorCount;
        break;
      }
    }
  }
  
  // turns the entity into a score marker that is shown once its frames have run
  public void setupFloater(final Entity entity, final int n) {
    // A copy of the sprites[18] frames with no follow-on set, repeated twice; type 128 makes
    // onActorState call showScorePopup with the stored Integer.
    final FrameSet set = new FrameSet(false);
    set.addFrames(this.sprites[18].getFrames());
    set.setNext(null);
    set.setFrameDelay(1);
    set.setRepeat(2);
    entity.setFrames(set);
    entity.setType((short)128);
    entity.userData = new Integer(n);
    entity.setXMover(null);
    entity.setYMover(null);
    entity.setFlag(1024, true);
    entity.owner = this;
  }
  
  /**
   * Used when a level ends: every actor loses its horizontal mover and is bounced up with velocity
   * -5.
   */
  public void dropActors() {
    for (int i = 0; i < this.actorCount; ++i) {
      final Entity entity = this.actors[i];
      entity.setXMover(null);
      this.attachBounce(entity, -5);
      entity.owner = null;
      entity.setType((short)128);
    }
  }
  
  /**
   * Stops every actor in place and detaches the command bar from whatever it was pointing at.
   */
  public void clearActors() {
    for (int i = 0; i < this.actorCount; ++i) {
      final Entity entity = this.actors[i];
      entity.setXMover(null);
      entity.setYMover(null);
      entity.owner = null;
    }
    this.commandBar.hide();
    this.commandBar.userData = null;
  }
  
  /**
   * Starts a timed pause: each actor's frames are wrapped in a copy of sprites[17] whose next set
   * is the original, and event 45 follows after 120.
   */
  public void pauseActors() {
    for (int i = 0; i < this.actorCount; ++i) {
      this.actors[i].setFlag(1024, false);
      final FrameSet set = new FrameSet();
      // The copy starts at the frame sprites[17] is currently on.
      set.selectFrame(this.sprites[17].getFrameIndex());
      set.addFrames(this.sprites[17].getFrames());
      set.setNext(this.actors[i].getFrames());
      this.actors[i].setFrames(set);
    }
    this.paused = true;
    this.comboMultiplier = 1;
    this.setSequence((short)120, (byte)45);
  }
  
  /**
   * Scores every actor with a fresh combo starting at 100.
   */
  public void hitAllActors() {
    this.comboMultiplier = 1;
    int i = 0;
    // a hit actor is removed and the rest shift down, so the index only advances past empty slots
    while (i < this.actorCount) {
      if (this.actors[i] != null) {
        this.onTargetHit(this.actors[i]);
        continue;
      }
      ++i;
    }
  }
  
  /**
   * Event 45: each actor now alternates between sprites[17] frame 0 and its own first frame, and
   * event 44 follows after 40.
   */
  public void scatterActors() {
    for (int i = 0; i < this.actorCount; ++i) {
      final FrameSet set = new FrameSet(false);
      set.addFrame(this.sprites[17].getFrame(0));
      // getNext is the original frame set that pauseActors stored as the next set.
      set.addFrame(this.actors[i].getFrames().getNext().getFrame(0));
      set.setNext(this.actors[i].getFrames().getNext());
      this.actors[i].setFrames(set);
    }
    this.setSequence((short)40, (byte)44);
  }
  
  /**
   * Event 44 ends the pause by restoring the original frames stored as the next set.
   */
  public void unpauseActors() {
    for (int i = 0; i < this.actorCount; ++i) {
      this.actors[i].setFlag(1024, true);
      this.actors[i].setFrames(this.actors[i].getFrames().getNext());
    }
    this.paused = false;
    this.kindIndex = 0;
  }
  
  /**
   * Only non-null entries are removed, and each loses its owner first.
   */
  public void removeAllActors() {
    if (this.actors == null) {
      return;
    }
    for (int i = 0; i < this.maxActors; ++i) {
      if (this.actors[i] != null) {
        this.actors[i].owner = null;
        this.actors[i].remove();
        this.actors[i] = null;
      }
    }
    this.actorCount = 0;
    this.flyerCount = 0;
  }
  
  /**
   * While paused, actors have flag 1024 off, so tick advances their frames here in state 6.
   */
  public void updateActors() {
    final long n = BaseCanvas.randomBelow(32767);
    for (int i = 0; i < this.actorCount; ++i) {
      this.actors[i].getFrames().updateFrames();
    }
  }
  
  /**
   * Gives the entity a JumpControl vertical mover starting with the given velocity; negative
   * values launch it upward.
   */
  public void attachBounce(final Entity entity, final int velocity) {
    final JumpControl jumpControl = new JumpControl(entity);
    jumpControl.setAxis(3, velocity);
    jumpControl.setAxis(21100214, 0);
    jumpControl.setAxis(4, 10);
    entity.setYMover(jumpControl);
  }
  
  /**
   * Focus goes to a new entity when nothing is focused, the focus is a pickup, or the new type is
   * higher and not a pickup; so 53 replaces 47 but 47 never replaces 53.
   */
  public Entity selectFocusedActor(final Entity focusedActor) {
    if (this.focusedActor == null || (this.focusedActor.getType() & 0x40) > 0 || (this.focusedActor.getType() < focusedActor.getType() && (focusedActor.getType() & 0x40) <= 0)) {
      this.focusedActor = focusedActor;
      switch (focusedActor.getType()) {
        case 47: {
          this.commandBar.setFrames(this.sprites[24]);
          break;
        }
        case 50:
        case 51: {
          this.commandBar.setFrames(this.sprites[23]);
          break;
        }
        case 48:
        case 49: {
          this.commandBar.setFrames(this.sprites[25]);
          break;
        }
        case 53: {
          this.commandBar.setFrames(this.sprites[27]);
          break;
        }
        default: {
          this.commandBar.setFrames(this.sprites[26]);
          break;
        }
      }
    }
    // The command bar is returned either way; spawnSprite stores it in the new special's userData.
    return this.commandBar;
  }
  
  /**
   * Runs only when the finishing entity held the focus, and moves it to the highest-typed special
   * from 47 to 53.
   */
  public void refocusAfter(final Entity entity) {
    if (this.focusedActor != entity) {
      return;
    }
    short n = 47;
    Entity focusedActor = null;
    // The lower bound n rises to each match, so the highest type wins; with equal types, the lower
    // index wins because the scan runs downward.
    for (int i = this.actors.length - 1; i >= 0; --i) {
      final Entity entity2 = this.actors[i];
      if (entity2 != null && entity2 != this.focusedActor && entity2.getType() >= n && entity2.getType() <= 53) {
        focusedActor = entity2;
        n = entity2.getType();
      }
    }
    // Focus is cleared first so selectFocusedActor takes the new entity.
    this.focusedActor = null;
    if (focusedActor != null) {
      this.selectFocusedActor(focusedActor);
    }
    else if (this.activePickup != null) {
      this.selectFocusedActor(this.activePickup);
    }
    else {
      this.commandBar.hide();
    }
  }
  
  /**
   * Places the command bar at (n, n2), offset by the fixed-point vectorDelta between that point
   * and the focused actor's position, scaled by steerSensitivity.
   */
  public void moveCommandBar(final int n, final int n2) {
    if (this.focusedActor != null) {
      this.steerTarget[0] = BaseCanvas.toFixed(n);
      this.steerTarget[1] = BaseCanvas.toFixed(n2);
      this.steerCurrent[0] = BaseCanvas.toFixed(this.focusedActor.position[0]);
      this.steerCurrent[1] = BaseCanvas.toFixed(this.focusedActor.position[1]);
      final int[] vectorDelta = BaseCanvas.vectorDelta(this.steerTarget, this.steerCurrent);
      ((Entity)this.commandBar).position[0] = n + BaseCanvas.fromFixed(BaseCanvas.fixedMul(vectorDelta[0], this.steerSensitivity));
      ((Entity)this.commandBar).position[1] = n2 + BaseCanvas.fromFixed(BaseCanvas.fixedMul(vectorDelta[1], this.steerSensitivity));
    }
  }
  
  /**
   * Types with bit 0x40 are pickups kept in slot type - 64, so type must be 64 to 87. Type 9 adds an
   * obstacle and type 33 a moving target; any other type returns null.
   */
  public Entity spawnActor(final short type, final int depth, final int x, final int y, final boolean twoPoints, final short rows, final short columns, final int minX, final int minY, final int maxX, final int maxY) {
    Entity entity = null;
    if ((type & 0x40) > 0) {
      // Pickups are centred on (x, y) and start with flag 1024 off; onActorFinished switches it on
      // for the active one.
      entity = new Entity(x - 8, y - 8, this.sprites[21]);
      entity.setFlag(1024, false);
      this.pickupSlots[type - 64] = entity;
      ++this.slotsFilled;
    }
    else {
      switch (type) {
        case 9: {
          // Obstacles are LevelLayer entities built from the columns and rows counts, and
          // resolveCollision tests actors against them.
          entity = new LevelLayer(x, y, null, columns, rows);
          entity.setFlag(1024, false);
          final Entity[] obstacles = new Entity[this.obstacles.length + 1];
          System.arraycopy(this.obstacles, 0, obstacles, 0, this.obstacles.length);
          obstacles[this.obstacles.length] = entity;
          this.obstacles = obstacles;
          break;
        }
        case 33: {
          entity = new Entity(x, y, this.sprites[10]);
          // Moving targets sit 4 pixels above the given y.
          entity.position[1] = y - 4;
          entity.owner = this;
          final Entity[] movingTargets = new Entity[this.movingTargets.length + 1];
          System.arraycopy(this.movingTargets, 0, movingTargets, 0, this.movingTargets.length);
          movingTargets[this.movingTargets.length] = entity;
          this.movingTargets = movingTargets;
          // Only the first moving target gets event 35 after 50; later ones wait for their turn in
          // the rotation run by onActorEvent.
          if (this.movingTargets.length == 1) {
            entity.setSequence((short)50, (byte)35);
            break;
          }
          break;
        }
      }
    }
    if (entity != null) {
      entity.depth = depth;
      entity.setType(type);
    }
    return entity;
  }
  
  /**
   * Always returns true.
   */
  public boolean tick() {
    switch (this.screenState) {
      case 6: {
        if (this.paused) {
          this.updateActors();
          break;
        }
        break;
      }
      case 15: {
        // Each ring takes the colour of the next one inward and the innermost takes the
        // outermost's old colour, so the bands appear to move inward.
        final int[] color = this.stageRings[0].getColor();
        for (int i = 0; i < 5; ++i) {
          this.stageRings[i].setColor(i < 4 ? this.stageRings[i + 1].getColor() : color);
        }
        break;
      }
    }
    return true;
  }
  
  /**
   * Each finished pickup scores 100, or 200 when it was the active one, which also counts toward
   * litCount. When the last of the 24 pickups finishes, the level ends through finishLevel.
   */
  public void onActorFinished(final Entity entity) {
    --this.pickupsLeft;
    int n = 100;
    if (entity == this.activePickup) {
      ++this.litCount;
      n = 200;
      this.setLitDisplay(this.litCount);
      this.canvas.playSound(this.canvas.soundB);
    }
    else {
      this.canvas.playSound(this.canvas.soundPs);
    }
    if (this.pickupsLeft <= 0) {
      // The level-end sequence starts before the last pickup becomes a floater.
      this.finishLevel();
      this.setupFloater(entity, n);
    }
    else {
      // This is the value before this pickup, used to detect the step that crosses 20. For
      // example, going from 19 to 21 sets powerItemPending and leaves 1.
      final int pickupSteps = this.pickupSteps;
      // Pickup types are 64 plus the slot, so type 70 frees slot 6.
      final int n2 = entity.getType() - 64;
      this.pickupSlots[n2] = null;
      if (entity == this.activePickup || this.activePickup == null) {
        // the next remaining pickup becomes the active one
        for (int slot = n2; this.pickupSlots[slot] == null; slot %= 24) {
          ++slot;
        }
        // The search starts at the freed slot and wraps past 23 to 0; if slots 23 and 0 are empty
        // and 1 is filled, slot 1 becomes active.
        int slot = n2;
        while (this.pickupSlots[slot] == null) {
          ++slot;
          slot %= 24;
        }
        this.activePickup = this.pickupSlots[slot];
        // The active pickup switches to sprites[22] frames and flag 1024 on.
        this.activePickup.setFrames(this.sprites[22]);
        this.activePickup.setFlag(1024, true);
        if (!this.paused && !this.powerItemOut) {
          this.pickupSteps += 2;
        }
        this.selectFocusedActor(this.activePickup);
        // The command bar's combo is reset for the newly focused pickup.
        this.commandBar.resetCombo();
      }
      else if (!this.paused && !this.powerItemOut) {
        ++this.pickupSteps;
      }
      if (pickupSteps < 20 && this.pickupSteps >= 20) {
        this.pickupSteps %= 20;
        this.powerItemPending = true;
      }
      this.setupFloater(entity, n);
    }
  }
  
  /**
   * A horizontal mover between one pixel left and right of the current x; event 34 later sets x
   * back to the left bound plus 1, the starting x.
   */
  private void startBlink(final Entity entity) {
    final Mover mover = new Mover(entity, 15);
    mover.setAxis(1, entity.position[0] - 1);
    mover.setAxis(0, entity.position[0] + 1);
    mover.setAxis(3, 3);
    mover.setAxis(10220222, 13);
    entity.setXMover(mover);
  }
  
  /**
   * Creates the player at the map start, type 14, and centres the camera on it.
   */
  public void spawnPlayer() {
    this.kindIndex = 0;
    this.screenState = 6;
    (this.player = new PlayerActor(this.levelMap.startPosition[0], this.levelMap.startPosition[1], this)).depth = 100;
    this.player.setType((short)14);
    this.levelMap.addEntity(this.player);
    this.levelView.setPosition(((Entity)this.player).position[0] - this.screenWidth / 2, ((Entity)this.player).position[1] - this.screenHeight / 2);
  }
  
  /**
   * The score multiplier drops back to 1. lives below 0 ends the game.
   * Exactly one life left uses message 2; any other count is prefixed to message 1.
   */
  public void onLifeLost() {
    this.multiplier = 1;
    this.setMultiplierDisplay(this.multiplier);
    --this.lives;
    if (this.lives < 0) {
      this.showOutOfLives();
    }
    else {
      this.setLifeDisplay(this.lives);
      String s;
      if (this.lives == 1) {
        s = this.canvas.getMessage(2);
      }
      else {
        s = this.lives + " " + this.canvas.getMessage(1);
      }
      this.showMessage(s + " \n \n " + this.randomCheerMessage(), (short)1);
      this.focusedActor = null;
      this.commandBar.hide();
    }
  }
  
  /**
   * Alert type 19 shows messages 4 and 8 and the score rank; onActorState then checks for a high
   * score.
   */
  private void showOutOfLives() {
    this.canvas.playSound(this.canvas.soundGo);
    this.showMessage(this.canvas.getMessage(4) + " \n \n " + this.canvas.getMessage(8) + " \n " + this.scoreRankMessage(), (short)19);
  }
  
  /**
   * Plays the player's five-frame ending sequence ten times before it hands over to sprites[30],
   * whose end is caught by onAnimationFinished.
   */
  public void finishLevel() {
    this.canvas.playSound(this.canvas.soundE);
    this.commandBar.hide();
    final FrameSet set = new FrameSet(false);
    set.addFrame(this.sprites[30].getFrame(1));
    set.addFrame(this.sprites[32].getFrame(0));
    set.addFrame(this.sprites[30].getFrame(0));
    set.addFrame(this.sprites[32].getFrame(0));
    set.addFrame(this.sprites[30].getFrame(2));
    set.setStep(1);
    set.setRepeat(10);
    set.setFrameDelay(3);
    set.setNext(this.sprites[30]);
    set.setOverlay(1);
    this.sprites[30].setOverlay(0);
    this.player.setFrames(set);
    this.player.owner = this;
    this.player.setXMover(null);
    this.player.setYMover(null);
    // State 3 means that when the player entity finishes, onActorState 14 chooses between the
    // bonus screen and the retry alert.
    this.screenState = 3;
    this.dropActors();
  }
  
  /**
   * When the hand-over sprites[30] set ends, the player rises 8 per step with its upper bound 64
   * above the camera, and the camera stops following.
   */
  public void onAnimationFinished(final Entity entity, final FrameSet set) {
    if (set == this.sprites[30]) {
      final Mover mover = new Mover(this.player, 16);
      mover.setAxis(3, -8);
      this.player.setYMover(mover);
      this.player.setBounds(0, this.levelView.getPosition()[1] - 64, 32767, 32767);
      this.player.setAnimation((byte)19);
      this.levelView.follow(null, null, 0);
    }
  }
  
  /**
   * Alert type 3; its onActorState case starts the next level, as the bonus screen does.
   */
  public void showRetry() {
    this.screenState = 3;
    this.levelView.follow(null, null, 0);
    this.showMessage(this.canvas.getMessage(3) + " \n \n " + this.randomFailMessage(), (short)3);
  }
  
  /**
   * The level is torn down and GameState reset before resources are released and the canvas
   * switches screens.
   */
  public void changeScreen(final short n) {
    this.resetLevel();
    GameState.reset();
    this.releaseResources();
    this.canvas.changeScreen(n);
  }
  
  /**
   * Turns a walker that reached the bottom into type 38 with two frames, its own and the new
   * kind's, and sets event code n2, the target type, after 24.
   */
  private void transformWalker(final Entity entity) {
    entity.setXMover(null);
    entity.setYMover(null);
    entity.setType((short)38);
    int n2;
    FrameSet set2;
    // Flyers come first until flyerCount reaches difficulty; onTargetHit decrements flyerCount
    // when a flyer is scored.
    if (this.flyerCount < this.difficulty) {
      n2 = 32;
      set2 = this.sprites[6];
      ++this.flyerCount;
    }
    else {
      // With levelName "AB" and the flyer quota full, kindIndex 1 picks 'B' for type 37, then
      // kindIndex 2 picks 'A' for 43; any other letter gives 41.
      switch (this.levelName.charAt(this.kindIndex % this.levelName.length())) {
        case 'A': {
          n2 = 43;
          set2 = this.sprites[11];
          break;
        }
        case 'B': {
          n2 = 37;
          set2 = this.sprites[15];
          break;
        }
        case 'C': {
          n2 = 39;
          set2 = this.sprites[13];
          break;
        }
        case 'D': {
          n2 = 40;
          set2 = this.sprites[14];
          break;
        }
        default: {
          n2 = 41;
          set2 = this.sprites[12];
          break;
        }
      }
    }
    final FrameSet set3 = new FrameSet(false);
    set3.addFrame(entity.getFrames().getFrame(0));
    set3.addFrame(set2.getFrame(0));
    entity.setFrames(set3);
    entity.setSequence((short)24, (byte)n2);
    ++this.kindIndex;
  }
  
  /**
   * Type 39 steers only x, 40 only y, and 43 both; each axis keeps its last step in userData, the
   * int[2] set up by onActorEvent.
   */
  public boolean steerTargets(final Entity entity) {
    final short type = entity.getType();
    switch (type) {
      case 39:
      case 40:
      case 43: {
        if (type == 39 || type == 43) {
          final Behavior xMover = entity.getXMover();
          int arrowSpeed;
          // Beyond maxStepSize the step points toward the player at arrowSpeed; within range the
          // stored step is reused, and 0 there means no change.
          if (Math.abs(((Entity)this.player).position[0] - entity.position[0]) > this.maxStepSize) {
            if (((Entity)this.player).position[0] > entity.position[0]) {
              arrowSpeed = this.arrowSpeed;
            }
            else {
              arrowSpeed = 0 - this.arrowSpeed;
            }
          }
          else {
            arrowSpeed = ((int[])entity.userData)[0];
          }
          if (arrowSpeed != 0) {
            ((int[])entity.userData)[0] = this.clampStep(entity, xMover, arrowSpeed);
          }
        }
        if (type == 40 || type == 43) {
          final Behavior yMover = entity.getYMover();
          int arrowSpeed2;
          if (Math.abs(((Entity)this.player).position[1] - entity.position[1]) > this.maxStepSize) {
            if (((Entity)this.player).position[1] > entity.position[1]) {
              arrowSpeed2 = this.arrowSpeed;
            }
            else {
              arrowSpeed2 = 0 - this.arrowSpeed;
            }
          }
          else {
            arrowSpeed2 = ((int[])entity.userData)[1];
          }
          if (arrowSpeed2 != 0) {
            ((int[])entity.userData)[1] = this.clampStep(entity, yMover, arrowSpeed2);
          }
          break;
        }
        break;
      }
    }
    return true;
  }
  
  /**
   * Adds n to axis 10220220 and clamps the sum to plus or minus maxDistance; a clamp returns 0, so
   * with the stored step at 0 the in-range calls stop adding.
   */
  private int clampStep(final Entity entity, final Behavior behavior, int n) {
    final int n2 = behavior.getAxis(10220220) + n;
    if (n > 0 && n2 >= this.maxDistance) {
      behavior.setAxis(10220220, this.maxDistance);
      n = 0;
    }
    else if (n < 0 && n2 <= 0 - this.maxDistance) {
      behavior.setAxis(10220220, 0 - this.maxDistance);
      n = 0;
    }
    else {
      behavior.setAxis(10220220, n2);
    }
    return n;
  }
  
  /**
   * userData[0] counts calls starting at dashInterval: with 5, the first call makes it 6 and sets
   * axis 10220220, and the call that reaches 10 sets axis 3 to 3 + blockNumber instead.
   */
  private void updateMover(final Entity entity, final Behavior behavior) {
    if (++((int[])entity.userData)[0] % this.dashInterval == 0) {
      behavior.setAxis(3, 3 + this.blockNumber);
    }
    else {
      behavior.setAxis(10220220, BaseCanvas.fixedMul(BaseCanvas.toFixed(1 + this.blockNumber), this.turnSpeed));
    }
    // Axes 10220212 and 10220213 get the player's position in fixed point.
    behavior.setAxis(10220212, BaseCanvas.toFixed(((Entity)this.player).position[0]));
    behavior.setAxis(10220213, BaseCanvas.toFixed(((Entity)this.player).position[1]));
  }
  
  /**
   * Returns true in every case.
   */
  public boolean resolveCollision(final Entity entity) {
    final short type = entity.getType();
    switch (type) {
      case 32:
      case 37:
      case 39:
      case 40:
      case 43:
      case 48:
      case 51: {
        // For these types, a result of 4 or 5 negates the vertical mover's axis 10220220, and 6 or
        // 7 the horizontal one's; several overlapping obstacles can negate it more than once.
        for (int i = this.obstacles.length - 1; i >= 0; --i) {
          final int collidesWith = this.obstacles[i].collidesWith(entity);
          Behavior xMover = null;
          switch (collidesWith) {
            default: {
              continue;
            }
            case 4:
            case 5: {
              xMover = entity.getYMover();
              break;
            }
            case 6:
            case 7: {
              xMover = entity.getXMover();
              break;
            }
          }
          if (xMover != null) {
            xMover.setAxis(10220220, 0 - xMover.getAxis(10220220));
          }
        }
        break;
      }
      case 41: {
        for (int j = this.obstacles.length - 1; j >= 0; --j) {
          switch (this.obstacles[j].collidesWith(entity)) {
            case 4:
            case 5:
            case 6:
            case 7: {
              // A patrolling actor that touches an obstacle on any side recomputes its mover
              // toward the player.
              this.updateMover(entity, entity.getXMover());
              continue;
            }
          }
        }
        break;
      }
      case 36:
      case 47:
      case 49:
      case 50:
      case 53: {
        final Behavior yMover = entity.getYMover();
        // Only while axis 10220220 of the vertical mover is zero or more are collisions with the
        // top (result 4) checked.
        if (yMover != null && yMover.getAxis(10220220) >= 0) {
          int k = this.obstacles.length - 1;
          while (k >= 0) {
            // The platform the actor stands on is skipped, so it is not landed on again.
            if (entity.userData != this.obstacles[k]) {
              switch (this.obstacles[k].collidesWith(entity)) {
                default: {
                  break;
                }
                case 4: {
                  // Power item 49 and bonus 50 become 48 and 51 on first landing and bounce away
                  // to a random side at speed 2.
                  if (type == 49 || type == 50) {
                    if (type == 49) {
                      entity.setType((short)48);
                    }
                    else {
                      entity.setType((short)51);
                    }
                    final Mover mover = new Mover(entity, 15);
                    if (BaseCanvas.randomBelow(2) == 1) {
                      mover.setAxis(3, 2);
                    }
                    else {
                      mover.setAxis(3, -2);
                    }
                    entity.setXMover(mover);
                    final Mover mover2 = new Mover(entity, 16);
                    mover2.setAxis(3, -2);
                    entity.setYMover(mover2);
                    return true;
                  }
                  // A walker landing within 16 pixels of the map bottom is transformed instead of
                  // walking.
                  if (type == 36 && entity.getBottom() >= this.levelMap.getSize()[3] - 16) {
                    this.transformWalker(entity);
                    return true;
                  }
                  entity.setYMover(null);
                  // Standing on a platform: the fall stops and the actor walks between 8 pixels
                  // inside each platform edge, left if its frames are sprites[8].
                  entity.userData = this.obstacles[k];
                  int speed;
                  if (entity.getFrames() == this.sprites[8]) {
                    speed = -2;
                  }
                  else {
                    speed = 2;
                  }
                  final Mover xMover = new Mover(entity, 15);
                  xMover.setAxis(3, speed);
                  xMover.setAxis(1, this.obstacles[k].getLeft() + 8);
                  xMover.setAxis(0, this.obstacles[k].getRight() - 8);
                  xMover.setAxis(4, 8);
                  // Axis 10220222 is 4 - difficulty, not below 0: 3 at difficulty 1, 0 from
                  // difficulty 4 on.
                  xMover.setAxis(10220222, (4 - this.difficulty > 0) ? (4 - this.difficulty) : 0);
                  entity.setXMover(xMover);
                  break;
                }
              }
            }
            --k;
          }
        }
        break;
      }
    }
    return true;
  }
  
  /**
   * Handles event codes by entity type; case 38 deliberately falls through, so a transformed actor
   * also gets its depth from the cases below.
   */
  public void onActorEvent(final Entity entity, final int n) {
    switch (entity.getType()) {
      case 1:
      case 3:
      case 5:
      case 16:
      case 19: {
        // Alert types dismiss on event 1, which onActorKey gives 36 after key 9.
        if (n == 1) {
          this.dismissAlert();
        }
        break;
      }
      case 2: {
        switch (n) {
          case 44: {
            this.unpauseActors();
            return;
          }
          case 45: {
            this.scatterActors();
            return;
          }
        }
        break;
      }
      case 14: {
        // The player is bounced up with velocity -5 and its lower bound moved one player height
        // below the map.
        this.attachBounce(this.player, -5);
        this.player.setBounds(0, 0, 32767, this.levelMap.getSize()[3] + this.player.getSize()[3]);
        this.player.setAnimation((byte)19);
        break;
      }
      case 32: {
        // Every event on a flyer flips it between horizontal and vertical movement.
        this.turnFlyer(entity);
        break;
      }
      case 33: {
        switch (n) {
          case 34: {
            // Event 34 ends the blink, restores the target's x and moves the rotation to the next
            // target.
            entity.position[0] = entity.getXMover().getAxis(1) + 1;
            entity.setXMover(null);
            // Cycles through the targets, for example 0, 1, 2, 0 with three targets.
            this.targetIndex = ++this.targetIndex % this.movingTargets.length;
            // The delay before the next target blinks is 100 - 10 * difficulty, so 90 at
            // difficulty 1.
            this.movingTargets[this.targetIndex].setSequence((short)(100 - this.difficulty * 10), (byte)35);
            // With maxActors 8, normal actors spawn only while actorCount is at most 5, a pending
            // special may also spawn at 6, and nothing spawns at 7.
            if (!this.paused && this.screenState == 6 && (this.actorCount < this.maxActors - 2 || this.powerItemPending || this.multiplierItemPending) && this.actorCount < this.maxActors - 1) {
              Entity entity2 = null;
              // Normal actors spawn only when no special is pending. Otherwise the priority is
              // extra life, then bonus, then multiplier, then power item. Reaching here means
              // powerItemPending or multiplierItemPending is set, so entity2 is never null.
              if (!this.powerItemPending && !this.multiplierItemPending) {
                if (BaseCanvas.randomBelow(2) == 0) {
                  entity2 = new Entity(this.sprites[9]);
                }
                else {
                  entity2 = new Entity(this.sprites[8]);
                }
                entity2.setType((short)36);
              }
              else if (this.extraLifePending) {
                this.extraLifePending = false;
                entity2 = this.spawnSprite(this.sprites[20], (short)53);
              }
              else if (this.bonusPending) {
                this.bonusPending = false;
                entity2 = this.spawnSprite(this.sprites[5], (short)50);
              }
              else if (this.multiplierItemPending) {
                this.multiplierItemPending = false;
                this.updateScoreGoal();
                entity2 = this.spawnSprite(this.sprites[19], (short)47);
              }
              else if (this.powerItemPending) {
                this.powerItemPending = false;
                this.powerItemOut = true;
                entity2 = this.spawnSprite(this.sprites[16], (short)49);
              }
              this.addActor(entity2);
              // The new actor starts at the target's bottom and x, one depth level behind it, and
              // is launched upward with velocity -9.
              entity2.setBottom(entity.getBottom());
              entity2.depth = entity.depth - 1;
              entity2.position[0] = entity.position[0];
              this.attachBounce(entity2, -9);
              entity2.getYMover().setAxis(21100212, BaseCanvas.toFixed(4));
              entity2.getYMover().setAxis(21100210, this.bonusLevel);
              this.levelMap.addEntity(entity2);
              entity2.owner = this;
              entity2.setSequence((short)10, (byte)0);
              // The lower bound is 20 pixels below the map, so a falling actor can leave the map.
              entity2.setBounds(0, 0, 32767, this.levelMap.getSize()[3] + 20);
              entity2.setAnimation((byte)19);
              break;
            }
            return;
          }
          case 35: {
            if (!this.paused) {
              this.startBlink(entity);
              entity.setSequence((short)24, (byte)34);
              break;
            }
            // While paused the blink is skipped and the current target is rescheduled with the
            // usual delay.
            this.movingTargets[this.targetIndex].setSequence((short)(100 - this.difficulty * 10), (byte)35);
            break;
          }
        }
        break;
      }
      // Event n is the type chosen by transformWalker; each branch sets that kind's frames and
      // movers, and the new type is set after the switch.
      case 38: {
        switch (n) {
          case 32: {
            entity.setFrames(this.sprites[6]);
            entity.setSequence((short)1, (byte)0);
            final Mover mover = new Mover(entity, 15);
            mover.setAxis(3, this.blockNumber);
            // Flyers move between 32 pixels inside each map edge at blockNumber per step.
            mover.setAxis(0, this.levelMap.getSize()[2] - 32);
            mover.setAxis(1, 32);
            mover.setAxis(4, 9);
            mover.setAxis(10220222, 0);
            entity.setXMover(mover);
            final Mover mover2 = new Mover(entity, 16);
            mover2.setAxis(3, this.blockNumber);
            mover2.setAxis(0, this.levelMap.getSize()[3] - 32);
            mover2.setAxis(1, 32);
            mover2.setAxis(4, 9);
            entity.setYMover(mover2);
            break;
          }
          case 37: {
            entity.setFrames(this.sprites[15]);
            final Mover mover3 = new Mover(entity, 15);
            if (BaseCanvas.randomBelow(2) == 0) {
              mover3.setAxis(3, this.blockNumber);
            }
            else {
              mover3.setAxis(3, 0 - this.blockNumber);
            }
            entity.setXMover(mover3);
            final Mover mover4 = new Mover(entity, 16);
            mover4.setAxis(3, 0 - this.blockNumber);
            entity.setYMover(mover4);
            break;
          }
          case 39:
          case 40:
          case 43: {
            switch (n) {
              case 39: {
                entity.setFrames(this.sprites[13]);
                break;
              }
              case 40: {
                entity.setFrames(this.sprites[14]);
                break;
              }
              case 43: {
                entity.setFrames(this.sprites[11]);
                break;
              }
            }
            final Mover mover5 = new Mover(entity, 16);
            mover5.setAxis(3, -this.blockNumber);
            entity.setYMover(mover5);
            final Mover mover6 = new Mover(entity, 15);
            if (BaseCanvas.randomBelow(2) == 0) {
              mover6.setAxis(3, this.blockNumber);
            }
            else {
              mover6.setAxis(3, -this.blockNumber);
            }
            entity.setXMover(mover6);
            // Holds the per-axis steps that steerTargets reads and writes.
            entity.userData = new int[2];
            break;
          }
          case 41: {
            entity.setFrames(this.sprites[12]);
            final Patroller patroller = new Patroller(entity);
            patroller.setAxis(3, 3);
            patroller.setAxis(4, 10);
            entity.setXMover(patroller);
            // Starts the dash counter at dashInterval for updateMover, which is called at once to
            // aim the patroller.
            entity.userData = new int[] { this.dashInterval };
            this.updateMover(entity, patroller);
            break;
          }
        }
        // No break follows: the type is now n, so the code below checks n == 54 and type 36, which
        // fail for these types, and ends at depth 105.
        entity.setType((short)n);
      }
      case 36:
      case 47:
      case 53: {
        // Event 54 is the one onActorKey sets after key 10: the actor stops moving sideways and
        // falls.
        if (n == 54) {
          entity.setXMover(null);
          this.attachBounce(entity, 0);
        }
        if (entity.getType() == 36) {
          entity.depth = 110;
          break;
        }
      }
      case 49:
      case 50: {
        // Specials 47 and 53 and the transformed actors reach this by falling through; 36 stops at
        // 110 just above.
        entity.depth = 105;
        break;
      }
    }
  }
  
  /**
   * Builds the special given the command bar as userData, plus a copy of its frames shown for 60
   * in the screen's bottom-left corner.
   */
  private Entity spawnSprite(final FrameSet set, final short type) {
    final Entity entity = new Entity(set);
    entity.setType(type);
    entity.userData = this.selectFocusedActor(entity);
    final Entity entity2 = new Entity(set);
    entity2.setBottom(this.screenHeight - 4);
    entity2.setX(4);
    entity2.setAnimation((byte)10);
    entity2.setDuration((short)60);
    this.addChild(entity2);
    return entity;
  }
  
  /**
   * Returns false where the key is handled as a turn or a drop, true otherwise.
   */
  public boolean onActorKey(final Entity entity, final int n, final int n2) {
    int n3 = 1;
    final short type = entity.getType();
    switch (type) {
      case 1:
      case 3:
      case 5:
      case 16:
      case 19: {
        if (n2 == 9) {
          this.screenState = 18;
          // State 18 lets key 8 dismiss the alert; otherwise event 1 dismisses it after 36.
          entity.setSequence((short)36, (byte)1);
          break;
        }
        break;
      }
      case 32: {
        if (n2 == 9) {
          this.turnFlyer(entity);
          n3 = 0;
          break;
        }
        break;
      }
      case 36:
      case 47:
      case 53: {
        switch (n2) {
          case 0: {
            if (type == 36) {
              entity.setFrames(this.sprites[8]);
              break;
            }
            break;
          }
          case 1: {
            if (type == 36) {
              entity.setFrames(this.sprites[9]);
              break;
            }
            break;
          }
          case 10: {
            // Only a walker, or a multiplier item above the last 16 screen pixels, can turn back:
            // it turns back when it overlaps an obstacle other than the one it stands on.
            if (type == 36 || (type == 47 && entity.getBottom() < this.screenHeight - 16)) {
              for (int i = this.obstacles.length - 1; i >= 0; --i) {
                if (this.obstacles[i] != entity.userData && BaseCanvas.overlaps(this.obstacles[i].getSize(), entity.getSize())) {
                  final Behavior xMover = entity.getXMover();
                  // Negating axis 3 turns the walker, and its frames follow the new sign: positive
                  // uses sprites[9].
                  xMover.setAxis(3, 0 - xMover.getAxis(3));
                  if (type == 36) {
                    if (xMover.getAxis(3) > 0) {
                      entity.setFrames(this.sprites[9]);
                    }
                    else {
                      entity.setFrames(this.sprites[8]);
                    }
                  }
                  return false;
                }
              }
            }
            // A multiplier item in the bottom 16 pixels leaves the actor list before its drop.
            if (type == 47 && entity.getBottom() >= this.screenHeight - 16) {
              this.removeActor(entity);
            }
            // Event 54 after 11 makes the actor fall.
            entity.setSequence((short)11, (byte)54);
            n3 = 0;
            break;
          }
        }
        break;
      }
    }
    return n3 != 0;
  }
  
  /**
   * Alternates a flyer's direction using userData: the vertical mover stored there means it is
   * moving vertically and turns horizontal, toward the player, at fixedMul(toFixed(blockNumber),
   * turnSpeed).
   */
  public void turnFlyer(final Entity entity) {
    final Behavior yMover = entity.getYMover();
    final int fixedMul = BaseCanvas.fixedMul(BaseCanvas.toFixed(this.blockNumber), this.turnSpeed);
    if (entity.userData == yMover) {
      yMover.setAxis(3, 0);
      if (((Entity)this.player).position[0] > entity.position[0]) {
        entity.getXMover().setAxis(10220220, fixedMul);
        entity.setFrames(this.sprites[7]);
      }
      else {
        entity.getXMover().setAxis(10220220, -fixedMul);
        entity.setFrames(this.sprites[6]);
      }
      entity.userData = null;
    }
    else {
      entity.getXMover().setAxis(10220220, 0);
      if (((Entity)this.player).position[1] > entity.position[1]) {
        yMover.setAxis(10220220, fixedMul);
      }
      else {
        yMover.setAxis(10220220, -fixedMul);
      }
      entity.userData = yMover;
    }
    // Event 0 after 25 reaches onActorEvent case 32, which turns it again, so flyers keep
    // flipping.
    entity.setSequence((short)25, (byte)0);
  }
  
  /**
   * This is the next 5000 boundary above the score plus 5000 per extra multiplier step. Score
   * 12345 with multiplier 1 gives 15000; with multiplier 3 it gives 25000.
   */
  public void updateScoreGoal() {
    LevelScreen.scoreGoal = LevelScreen.score / 5000 * 5000 + 5000 * this.multiplier;
  }
  
  /**
   * Called when an entity or alert finishes; its type decides what follows.
   */
  public void onActorState(final Entity entity) {
    final short type = entity.getType();
    switch (type) {
      case 1:
      case 3:
      case 5:
      case 16:
      case 19: {
        // All alert types clear the shared image, then addScore(0) refreshes the HUD and checks
        // the goals again.
        LevelScreen.sharedImage.clear();
        LevelScreen.sharedImage = null;
        this.addScore(0);
        break;
      }
    }
    switch (type) {
      case 16: {
        this.changeScreen((short)12);
        break;
      }
      case 3:
      case 7: {
        this.startLevel();
        this.spawnPlayer();
        this.showLevelNumber(this.levelCounter + 1);
        break;
      }
      case 1: {
        // After a lost life, the actors go, the active pickup returns to plain pickup frames, and
        // the player respawns with the camera following.
        this.removeAllActors();
        if (this.activePickup != null) {
          this.activePickup.setXMover(null);
          this.activePickup.setFrames(this.sprites[21]);
          this.activePickup = null;
        }
        this.spawnPlayer();
        this.levelView.follow(this.player, this.levelBounds, 20);
        try {
          PlayerActor.loadSprites(this.sprites, MainScreen.getSpriteSheet());
        }
        catch (Exception ex) {}
        break;
      }
      case 5: {
        this.screenState = 6;
        try {
          PlayerActor.loadSprites(this.sprites, MainScreen.getSpriteSheet());
          this.levelView.follow(this.player, this.levelBounds, 20);
        }
        catch (Exception ex2) {}
        break;
      }
      case 19: {
        // A high score shows alert 16, which leads to screen 12; otherwise the game goes to screen
        // 1.
        if (this.canvas.isHighScore(LevelScreen.score)) {
          this.showMessage(this.canvas.getMessage(7), (short)16);
        }
        else {
          this.changeScreen((short)1);
        }
        break;
      }
      case 14: {
        this.player.getFrames().clear();
        // State 4 means a lost life, removing the entity held in the player's userData; otherwise
        // 15 lit pickups earn the bonus screen and fewer give the retry alert.
        if (this.screenState == 4) {
          if (this.player.userData != null) {
            ((Entity)this.player.userData).remove();
          }
          this.onLifeLost();
        }
        else if (this.litCount >= 15) {
          this.showResultScreen();
        }
        else {
          this.showRetry();
        }
        break;
      }
      case 15: {
        // The bonus screen is disposed and its rings dropped before the next level starts.
        this.resultScreen.dispose();
        this.stageRings = null;
        this.resultScreen = null;
        this.startLevel();
        this.spawnPlayer();
        this.showLevelNumber(this.levelCounter + 1);
        break;
      }
      case 6: {
        this.onLifeLost();
        break;
      }
      case 128: {
        // A floater's userData is the Integer of points set by setupFloater.
        this.showScorePopup(entity.position[0], entity.position[1], ((Integer)entity.userData).intValue());
        break;
      }
      case 47:
      case 48:
      case 49:
      case 50:
      case 51:
      case 53: {
        // A finished special may have held the focus, so the command bar is moved to the next one.
        this.refocusAfter(entity);
        break;
      }
    }
  }
  
  /**
   * The HUD sits on the canvas rather than in this screen, so it is removed separately.
   */
  public void remove() {
    super.remove();
    this.hud.remove();
  }
  
  /**
   * Keys go to the player only in state 6; key 8 ends the bonus screen in state 15 or the alert in
   * state 18.
   */
  public void handleKeyDown(final int n) {
    switch (this.screenState) {
      case 6: {
        if (this.player != null) {
          this.player.handleKeyDown(n);
          break;
        }
        break;
      }
      case 15: {
        if (n == 8) {
          this.resultScreen.remove();
          break;
        }
        break;
      }
      case 18: {
        if (n == 8) {
          this.dismissAlert();
          break;
        }
        break;
      }
    }
  }
  
  /**
   * Slides the alert left with the same mover settings used to bring it in, except axis 4 is 10.
   */
  private void dismissAlert() {
    final Mover mover = new Mover(this.pendingAlert, 15);
    mover.setAxis(3, -10);
    mover.setAxis(1, 0);
    mover.setAxis(4, 10);
    mover.setAxis(10220222, 0);
    this.pendingAlert.setXMover(mover);
    // The game-over alert, type 19, gets a left bound of one screen width to the left; other
    // alerts get two.
    if (this.pendingAlert.getType() != 19) {
      this.pendingAlert.setBounds(0 - this.screenWidth * 2, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    else {
      this.pendingAlert.setBounds(0 - this.screenWidth, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
    this.pendingAlert.setAnimation((byte)19);
    this.pendingAlert.setSequence((short)0, (byte)0);
    this.screenState = 17;
    // State 17 ignores keys until onActorState runs the alert's follow-up.
    this.pendingAlert = null;
  }
  
  /**
   * Key releases always go to the player when one exists, whatever the state.
   */
  public void handleKeyUp(final int n) {
    if (this.player != null) {
      this.player.handleKeyUp(n);
    }
  }
  
  /**
   * The score is multiplied by multiplier. A 1000-point value uses one less for the multiplier. With
   * multiplier 3, 100 points adds 300 and shows multiplier frame 1; 1000 points adds 2000. The
   * multiplier is restored afterwards.
   */
  public void showScorePopup(final int n, final int n2, final int n3) {
    final Meter meter = new Meter(n, n2, 4, this.sprites[1]);
    meter.setOffset(Meter.defaultOffset);
    meter.setSpeed(1);
    meter.setDuration((short)18);
    meter.setValue(n3);
    meter.setLayer(1);
    meter.setFlag(1024, true);
    // The popup is centred on x n.
    meter.setRight(n + meter.getSize()[2] / 2);
    this.levelMap.addEntity(meter);
    final int multiplier = this.multiplier;
    if (n3 == 1000) {
      --this.multiplier;
    }
    if (this.multiplier > 1) {
      final Meter meter2 = meter;
      meter2.position[0] -= 5;
      // Multiplier m shows frame m - 2 of sprites[2], so 2 shows frame 0.
      final Entity entity = new Entity(0, n2, new FrameSet(this.sprites[2].selectFrame(this.multiplier - 2)));
      entity.setX(meter.getRight() - 1);
      entity.setDuration((short)18);
      entity.depth = 99;
      this.levelMap.addEntity(entity);
    }
    this.addScore(n3 * this.multiplier);
    this.multiplier = multiplier;
  }
  
  /**
   * Adds points and sets the pending flags that onActorEvent turns into specials at the next
   * spawn.
   */
  public void addScore(final int n) {
    LevelScreen.score += n;
    // multiplierItemPending is set again on every call until its spawn runs updateScoreGoal. This
    // happens only while multiplier is below 5.
    if (LevelScreen.score >= LevelScreen.scoreGoal && this.multiplier < 5) {
      this.multiplierItemPending = true;
    }
    // The first extra life comes at 100000; the goal then moves to 300000, then 500000, and the
    // bonus goal runs 50000, 150000, 250000.
    if (LevelScreen.score >= LevelScreen.nextScoreGoal) {
      LevelScreen.nextScoreGoal += LevelScreen.scoreGoalStep;
      this.extraLifePending = true;
    }
    if (LevelScreen.score >= LevelScreen.bonusGoal) {
      LevelScreen.bonusGoal += LevelScreen.bonusGoalStep;
      this.bonusPending = true;
    }
    this.setScoreDisplay(LevelScreen.score);
  }
  
  /**
   * Adds one life and updates the HUD counter.
   */
  public void addLife() {
    ++this.lives;
    this.setLifeDisplay(this.lives);
  }
  
  /**
   * Builds the HUD strip: the background drawn by this screen, then meters for score, lives,
   * multiplier and lit count, and three icons.
   */
  public Screen createHud() throws Exception {
    final Screen screen = new Screen(0, 0, this.canvas.getWidth(), 10);
    screen.setPadding(new int[] { 20, 101, 17 });
    screen.addChild(new Entity(new FrameSet(this)));
    this.scoreBar = new Meter(0, 0, 7, this.sprites[0]);
    this.lifeBar = new Meter(0, 0, 1, this.sprites[0]);
    this.multiplierBar = new Meter(0, 0, 1, this.sprites[0]);
    this.litBar = new Meter(0, 0, 2, this.sprites[0]);
    this.scoreBar.setRight(this.canvas.getWidth() - 2);
    this.scoreBar.setY(1);
    screen.addChild(this.scoreBar);
    // Each element ends at the fixed x given by its last setX, so the setRight placements before
    // it only decide the positions until then.
    this.scoreBar.setX(81);
    this.lifeBar.setRight(this.scoreBar.getLeft() - 4);
    this.lifeBar.setY(1);
    screen.addChild(this.lifeBar);
    this.lifeBar.setX(68);
    this.cannonSprite = new Entity(this.sprites[3]);
    this.cannonSprite.setY(1);
    this.cannonSprite.setRight(this.lifeBar.getLeft());
    screen.addChild(this.cannonSprite);
    this.cannonSprite.setX(54);
    this.cannonSprite.setY(2);
    screen.addChild(this.multiplierBar);
    this.multiplierBar.setRight(this.cannonSprite.getLeft() - 4);
    this.multiplierBar.setY(1);
    this.barrelSprite = new Entity(this.sprites[4]);
    this.barrelSprite.setY(this.multiplierBar.getTop());
    this.barrelSprite.setRight(this.multiplierBar.getLeft() - 1);
    screen.addChild(this.barrelSprite);
    this.barrelSprite.setX(33);
    this.multiplierBar.setX(46);
    this.flagSprite = new Entity(this.sprites[34]);
    this.flagSprite.setY(1);
    this.flagSprite.setX(7);
    screen.addChild(this.flagSprite);
    this.litBar.setX(20);
    this.litBar.setY(1);
    screen.addChild(this.litBar);
    return screen;
  }
  
  public void setLifeDisplay(final int value) {
    // Each display setter marks the HUD for redraw with the value initLevel uses before changing
    // its meter.
    this.hud.redrawFlags = 804003;
    this.lifeBar.setValue(value);
  }
  
  public void setScoreDisplay(final int value) {
    this.hud.redrawFlags = 804003;
    this.scoreBar.setValue(value);
  }
  
  public void setLitDisplay(final int value) {
    this.hud.redrawFlags = 804003;
    this.litBar.setValue(value);
  }
  
  public void setMultiplierDisplay(final int value) {
    this.hud.redrawFlags = 804003;
    this.multiplierBar.setValue(value);
  }
  
  /**
   * No action for entity data.
   */
  public void onActorData(final Entity entity, final Object o) {
  }
  
  /**
   * Draws four dark green lines at y 7, 5, 3 and 1, then a black 10-pixel frame with short corner
   * marks; it returns true.
   */
  public boolean paintBackground(final Graphics graphics, final int n, final int n2) {
    graphics.setColor(18, 70, 16);
    for (int i = 7; i > 0; i -= 2) {
      graphics.drawLine(0, i, this.screenWidth, i);
    }
    graphics.setColor(0, 0, 0);
    graphics.drawLine(0, 0, this.screenWidth, 0);
    graphics.drawLine(0, 9, this.screenWidth, 9);
    graphics.drawLine(0, 0, 0, 10);
    graphics.drawLine(this.screenWidth - 1, 0, this.screenWidth - 1, 10);
    graphics.drawLine(0, 1, 1, 1);
    graphics.drawLine(0, 8, 1, 8);
    graphics.drawLine(this.screenWidth - 2, 1, this.screenWidth - 1, 1);
    graphics.drawLine(this.screenWidth - 2, 8, this.screenWidth - 1, 8);
    return true;
  }
  
  /**
   * Returns this screen's own size array, as getSize gives it, for the HUD's FrameSet.
   */
  public int[] getBounds() {
    return this.getSize();
  }
}
