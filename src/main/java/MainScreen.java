/*
 * Runs the game's screens on one canvas: a bouncing-logo splash (type 13), the main menu (1), a
 * level (2), name entry (12) and types 5 and 11, and builds each one in changeScreen. Key presses
 * go through handleKey, which acts according to the active screen's type. Native List and Form
 * menus report back through commandAction, which returns to the canvas afterwards. Text comes from
 * a resource of UTF key/value pairs, and sound ids come from a packed index resource. The sound
 * flag, the player's seven-character name and ten scores are stored together as one record in
 * record store "h". initResources must run first: it reads the sounds, loads the scores and opens
 * the splash.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MainScreen extends BaseCanvas implements Updatable, CommandListener, Frame {

  /**
   * Resource read by findString and loadTable as a run of UTF key/value pairs that ends at an
   * empty key.
   */
  private String propertiesPath = "/properties.txt";

  /**
   * startRequested is set by menu choice 0 and consumed by onTick, which switches to the level on
   * the next tick rather than inside the command callback.
   */
  private boolean titleShown = false, startRequested = false;
  private Screen pendingScreen;
  public int delay = 45;

  // sound ids, filled from the "/ott" resource where a key exists
  public int soundA = -1, spareSound1 = -1, spareSound2 = -1, soundB = -1, spareSound3 = -1,
      soundE = -1, spareSound4 = -1, soundGo = -1, soundLl = -1, spareSound5 = -1,
      soundLu = -1, spareSound6 = -1, spareSound7 = -1, spareSound8 = -1, soundPs = -1,
      soundS = -1, soundT = -1, spareSound9 = -1, spareSound10 = -1;

  /**
   * Counts the key events that onActorKey handles for the splash piece: the first uses one axis
   * value and every later one uses another. It is reset each time the splash is built.
   */
  private int bounceCount;
  /**
   * Held in ascending order, so index 9 is the best score and index 0 is the one that gets
   * dropped. scoreNames runs in parallel to it, and both are static, so all instances share them.
   */
  private static int[] scores;
  private static String[] scoreNames;
  private Screen activeScreen;
  /**
   * Cached by getSpriteSheet and dropped by clearSpriteSheet.
   */
  private static Image spriteSheet;
  private Screen overlayScreen;
  private int spacing = 5;
  private int counter = 0;
  private Font smallFont = Font.getFont(64, 0, 8);
  public static int[] menuColors = LevelScreen.goldColor;
  public static int[] colors = LevelScreen.frameColor;
  public int[] altColors = LevelScreen.purpleColor;
  public int[] baseColors = LevelScreen.goldColor;
  private int padding = 5;
  private Screen oldScreen;
  /**
   * Static, so the title frames outlive a single menu screen: createMainMenuScreen builds them
   * only while this is null, and unloadGameResources nulls it again.
   */
  private static FrameSet titleFrames;
  private FrameSet runnerFrames;
  private FrameSet footerFrames;
  private Entity runnerEntity;
  private int step = 0;
  private int gap = 5;
  private Screen menuScreen;
  private FrameSet[] spriteFrames;
  public int bufferSize = 1024;
  /**
   * Seven slots, each 'A' to 'Z' or a space. Name entry edits it, and it is persisted with the
   * scores.
   */
  private char[] playerName = { 'A', ' ', ' ', ' ', ' ', ' ', ' ' };
  /**
   * Slot 0 to 6 under the cursor, kept in step with cursorEntity's x, which moves by charSpacing
   * per slot.
   */
  private int cursorIndex = 0;
  private Entity cursorEntity;
  public Font nameFont = Font.getFont(32, 1, 16);
  /**
   * Width of one name slot: the wide letter 'M' of the large bold monospace font plus a 3 px gap.
   */
  public int charSpacing = nameFont.charWidth('M') + 3;
  public int underlineOffset = 5;
  /**
   * Bounds of the name row relative to its anchor: it starts three and a half slots left and one
   * baseline up, is seven slots wide, and is one font height plus the underline offset tall.
   */
  public int[] layout = { 0 - charSpacing * 7 / 2, 0 - nameFont.getBaselinePosition(),
      charSpacing * 7, nameFont.getHeight() + underlineOffset };

  /**
   * Loads the sheet only once. If loading fails, the field stays null and the next call tries
   * again.
   */
  public static Image getSpriteSheet() {

    if (spriteSheet == null)
      try {

        spriteSheet = BaseCanvas.loadImage("sprites.png");

      }
      catch (Exception exception) {
      }

    return spriteSheet;
  }

  public static void clearSpriteSheet() {
    spriteSheet = null;
  }

  public MainScreen(MIDlet midlet, int i, int j) {
    super(midlet, i, j);
    setFrameRate(18);
  }

  /**
   * Each lookup opens a new stream because findEntry closes the one it is given. A lookup that
   * throws leaves that id and every later one at -1, since the single catch skips the remaining
   * lookups.
   */
  public void initResources() {
    try {

      Class class1 = getClass();
      String s = "/ott";

      soundS = decodeInt(findEntry(class1.getResourceAsStream(s), "s"), 2);
      soundA = decodeInt(findEntry(class1.getResourceAsStream(s), "a"), 2);
      soundB = decodeInt(findEntry(class1.getResourceAsStream(s), "b"), 2);
      soundE = decodeInt(findEntry(class1.getResourceAsStream(s), "e"), 2);
      soundGo = decodeInt(findEntry(class1.getResourceAsStream(s), "go"), 2);
      soundLl = decodeInt(findEntry(class1.getResourceAsStream(s), "ll"), 2);
      soundLu = decodeInt(findEntry(class1.getResourceAsStream(s), "lu"), 2);
      soundPs = decodeInt(findEntry(class1.getResourceAsStream(s), "ps"), 2);
      soundT = decodeInt(findEntry(class1.getResourceAsStream(s), "t"), 2);

    }
    catch (Exception exception) {
    }

    // A default that loadScores then overwrites with the stored flag, if a record exists.
    soundEnabled = true;
    setBackdrop((int[]) null);

    loadScores();
    scoreNames = null;
    // Start on the splash screen.
    changeScreen((short) 13);

  }

  /**
   * Builds an implicit List. Mode 7 (main menu) holds labels 0, 2 and 3, and mode 8 (in the level)
   * holds labels 1 and 7. Both modes then add the sound toggle and label 6, so commandAction has
   * to read indices differently for each mode.
   */
  public void showMenu(int i) {

    List list = new List("MENU", 3);

    switch (i) {
      case 7: // '\007'
        list.append(getLabel(0), (Image) null);
        list.append(getLabel(2), (Image) null);
        list.append(getLabel(3), (Image) null);

        break;

      case 8: // '\b'
        list.append(getLabel(1), (Image) null);
        list.append(getLabel(7), (Image) null);
        break;
    }

    // The sound toggle lands at index 3 in mode 7 and at index 2 in mode 8, which are the indices
    // commandAction passes to toggleOption.
    if (soundEnabled)
      list.append(getLabel(4), (Image) null);
    else
      list.append(getLabel(5), (Image) null);

    list.append(getLabel(6), (Image) null);

    ((Screen) getCurrentScreen()).redrawFlags = 804002;
    list.setCommandListener(this);
    // Stays true until commandAction hands the display back to this canvas.
    inMenu = true;
    Display.getDisplay(getMidlet()).setCurrent(list);
  }

  /**
   * Flips the sound flag and its list label, then rewrites the stored record. loadScores
   * overwrites soundEnabled from storage, so the new value is kept in flag and put back before
   * saveScore. The zero score is only inserted if some stored score is below zero, so the call
   * mainly writes the new flag.
   */
  private void toggleOption(Displayable displayable, int i) {

    List list = (List) displayable;

    if (soundEnabled) {

      list.set(i, getLabel(5), (Image) null);
      soundEnabled = false;

    }
    else {

      list.set(i, getLabel(4), (Image) null);
      soundEnabled = true;

    }

    boolean flag = soundEnabled;

    loadScores();

    soundEnabled = flag;

    saveScore("", 0);
  }

  public void commandAction(Command command, Displayable displayable) {

    if (command == List.SELECT_COMMAND) {

      // Type 2 means the list came from showMenu(8): index 0 resumes, 1 hands a change to the
      // level, 2 toggles sound and 3 exits.
      if (activeScreen.getType() == 2) {

        switch (((List) displayable).getSelectedIndex()) {
          // Index 0 has no case, so it drops to the resume code at the end of the method.
          case 1: // '\001'
            ((LevelScreen) activeScreen).changeScreen((short) 1);
            break;
          case 3: // '\003'
            try {

              // If notifyDestroyed throws, the break falls through to the resume code.
              getMidlet().notifyDestroyed();
              return;

            }
            catch (Exception exception) {
            }
            break;

          case 2: // '\002'
            toggleOption(displayable, 2);
            return;
        }
      }
      else {

        // Main-menu list from showMenu(7): index 0 starts, 1 shows help, 2 shows scores, 3 toggles
        // sound and 4 exits.
        switch (((List) displayable).getSelectedIndex()) {

          case 0: // '\0'
            // The level itself is built later by onTick, through startRequested.
            activeScreen.remove();
            startRequested = true;

            break;

          case 1: // '\001'

            setBackdrop((int[]) null);

            Form form = new Form(getLabel(2));
            // Command type 2 is Command.BACK, which the else-if below catches to reopen the main
            // menu.
            form.addCommand(new Command("Back", 2, 1));
            form.setCommandListener(this);

            // The help page is the five entries p1 to p5 of the properties resource, each followed
            // by a blank line.
            Hashtable hashtable = loadTable(propertiesPath);

            for (int k = 1; k <= 5; k++) {

              String s = (String) hashtable.get("p" + k);
              form.append(s + "\n" + "\n");

            }
            Display.getDisplay(getMidlet()).setCurrent(form);
            return;

          case 3: // '\003'
            toggleOption(displayable, 3);
            return;

          case 4: // '\004'
            try {

              getMidlet().notifyDestroyed();
              return;

            }
            catch (Exception exception1) {
            }
            break;

          case 2: // '\002'
            showScores();
            return;
        }
      }
    }
    else if (command.getCommandType() == 2 && displayable instanceof Form) {

      showMenu(7);
      return;

    }

    // Every other path shows the canvas again, clears inMenu, restores the redraw flags and resets
    // a level to phase 0.
    inMenu = false;
    Display.getDisplay(getMidlet()).setCurrent(this);
    ((Screen) getCurrentScreen()).redrawFlags = 804001;

    if (activeScreen instanceof LevelScreen)
      ((LevelScreen) activeScreen).setPhase(0);
  }

  public void onTick() {

    if (overlayScreen != null) {

      tick();
    }

    // Deferred start requested by commandAction: the level is built here and the flag cleared, so
    // it runs once.
    if (startRequested) {

      changeScreen((short) 2);
      startRequested = false;

    }
  }

  /**
   * With pendingScreen null, the current screen is always torn down first. Otherwise only types 1,
   * 11 and 5 are torn down. Every screen built here then gets phase 0, has its type set to flag
   * and is made current.
   */
  public void changeScreen(short flag) {

    if (activeScreen != null)
      if (pendingScreen == null || activeScreen.getType() == 1 || activeScreen.getType() == 11
          || activeScreen.getType() == 5) {

        // The splash builds none of the frames that unloadGameResources clears, and runnerFrames
        // only exists once the menu has been built.
        if (activeScreen.getType() != 13)
          unloadGameResources();

        activeScreen.remove();
        activeScreen.dispose();

        releaseScreen(activeScreen);

        activeScreen = null;
        overlayScreen = null;
        menuScreen = null;
      }

    if (titleFrames != null)
      titleFrames.clear();

    if (oldScreen != null) {

      oldScreen.dispose();
      oldScreen = null;
    }

    sessionKey = 612022;

    switch (flag) {
      case 1: // '\001'

        activeScreen = createMainMenuScreen();
        playSound(soundT);
        break;

      case 2: // '\002'

        setBackdrop((int[]) null);
        scoreNames = null;

        if (pendingScreen != null) {
        }
        activeScreen = new LevelScreen(this);
        break;

      // Name entry resets the static colors before the screen uses them for padding.
      case 12: // '\f'

        colors = LevelScreen.frameColor;
        activeScreen = createNameEntryScreen();
        break;

      // Splash: below 100 px of width the logo and the bouncing piece come from two images;
      // otherwise both are cut from kl.png, a 128x60 logo at the origin and a 9x8 piece at x 128.
      case 13: // '\r'

        try {

          bounceCount = 0;
          setBackdrop(BaseCanvas.themeColors);
          activeScreen = new Screen();
          activeScreen.setType((short) 13);

          Entity entity, entity1;

          if (canvasWidth < 100) {

            entity = new Entity(new FrameSet(BaseCanvas.loadImage("kl.png")));
            entity1 = new Entity(new FrameSet(BaseCanvas.loadImage("kb.png")));
          }
          else {

            Image image = BaseCanvas.loadImage("kl.png");
            entity = new Entity(new FrameSet(image, 0, 0, 128, 60, 1));
            entity1 = new Entity(new FrameSet(image, 128, 0, 9, 8, 1));

          }

          entity.setX(0);
          entity.setY(0);

          activeScreen.addChild(entity);

          entity1.setType((short) 14);
          // The piece's start point and its mover settings come from the logo's width and height
          // through scaleValue and scaleTo, so they follow whichever logo size was loaded.
          entity1.position[0] = scaleTo(scaleValue(entity.getBounds()[2]),
              301);

          entity1.position[1] = scaleTo(scaleValue(entity.getBounds()[3]),
              634);

          // A JumpControl drives x and a Mover drives y. Type 14 and owner = this route the
          // piece's key events to onActorKey.
          Behavior behavior = new JumpControl(entity1);
          behavior.setAxis(3, 0);

          behavior.setAxis(21100213, scaleTo(scaleValue(entity.getBounds()[3]),
              1585));

          behavior.setAxis(21100214, 13);
          behavior.setAxis(21100211, 0);

          behavior.setAxis(21100210, mapRange(scaleValue(entity.getBounds()[2]),
              scaleValue(352)));

          entity1.setXMover(behavior);

          Behavior behavior1 = new Mover(entity1, 15);

          behavior1.setAxis(10220220, 27034);
          behavior1.setAxis(0, scaleTo(scaleValue(entity
              .getBounds()[2]), 3818));

          behavior1.setAxis(10220222, 0);
          behavior1.setAxis(4, 9);
          entity1.setYMover(behavior1);
          entity1.owner = this;
          activeScreen.addChild(entity1);

          activeScreen.setX(0);
          // Centres the logo vertically. For example, a 208 px canvas with a 60 px logo gives y =
          // 74.
          activeScreen.setY((canvasHeight - entity.getBounds()[3]) / 2);
          break;
        }
        catch (Exception exception2) {
        }
        break;
    }

    activeScreen.phase = 0;

    activeScreen.setType(flag);

    setScreen(activeScreen);
  }

  /**
   * The name row is drawn by this class itself: FrameSet(this) uses paintBackground and getBounds.
   * A hidden box one 'M' wide plus 2 px marks the slot being edited.
   */
  private Screen createNameEntryScreen() {

    Screen screen = new Screen(0, 0, canvasWidth, canvasHeight);

    screen.setPadding(colors);

    cursorIndex = 0;

    Entity nameEntity = new Entity(new FrameSet(this));

    nameEntity.position[0] = canvasWidth / 2;
    nameEntity.position[1] = canvasHeight / 2;

    screen.addChild(nameEntity);

    Cursor cursor = new Cursor(0, 0, nameFont.charWidth('M') + 2, nameFont.getHeight());

    cursor.setVisible(false);

    cursor.setColor(BaseCanvas.accentColor);

    cursorEntity = new Entity(new FrameSet(cursor));

    // Places the cursor box 3 px left of the name entity's x, to match the start of slot 0.
    cursorEntity.setX(nameEntity.getX() - 2 - 1);

    screen.addChild(cursorEntity);

    TextBox textbox = new TextBox(getMessage(52));

    textbox.setFont(Font.getFont(64, 1, 0));

    // The heading uses the proportional bold medium font and drops to the small size when it is as
    // wide as the canvas or wider.
    if (textbox.getBounds()[2] >= canvasWidth)
      textbox.setFont(Font.getFont(64, 1, 8));

    Entity entity1 = new Entity(new FrameSet(textbox));

    entity1.position[0] = canvasWidth / 2;

    entity1.setY(canvasHeight / 13);
    screen.addChild(entity1);

    boolean flag = false;

    // If the heading is still too wide, it is wrapped to the canvas width and flag skips the
    // instruction line, leaving room for the name row.
    if (entity1.getBounds()[2] > canvasWidth) {

      textbox.setWidth(canvasWidth);
      entity1.getFrames().refresh();
      flag = true;

      entity1.setY(canvasHeight / 13);

    }

    // Otherwise message 53 is placed 5 px under the heading and becomes the text the name row sits
    // beneath.
    if (!flag) {

      textbox = new TextBox(getMessage(53));
      textbox.setFont(smallFont);
      textbox.setWidth(canvasWidth);

      Entity entity = new Entity(new FrameSet(textbox));

      entity.setY(entity1.getBottom() + 5);
      entity.position[0] = canvasWidth / 2;
      screen.addChild(entity);
      entity1 = entity;

    }
    else if (!flag) {

      textbox = new TextBox(getMessage(56));
      textbox.setFont(smallFont);
      textbox.setWidth(canvasWidth);

      Entity entity2 = new Entity(new FrameSet(textbox));

      entity2.setBottom(canvasHeight - 2);
      entity2.position[0] = canvasWidth / 2;
      screen.addChild(entity2);

    }

    // The name anchor sits at the bottom of the last text line, and the cursor's top is aligned
    // with the name's top.
    nameEntity.setY(entity1.getBottom());
    cursorEntity.setY(nameEntity.getTop());
    Entity entity3 = cursorEntity;
    entity3.position[1] += 0;

    screen.setType((short) 12);

    return screen;
  }

  /**
   * Draws the seven characters, each centred in its slot with an underscore underlineOffset below
   * the baseline. For example, with charSpacing 14 and x = 120, the first centre is 120 - 49 + 4 =
   * 75, then 89, 103 and so on.
   */
  public boolean paintBackground(Graphics g, int x, int y) {

    g.setFont(nameFont);
    g.setColor(BaseCanvas.themeColors[0], BaseCanvas.themeColors[1], BaseCanvas.themeColors[2]);

    String s = new String(playerName);
    int i = x - charSpacing * 7 / 2 + 4;

    for (int l = 0; l < 7; l++) {

      g.drawSubstring(s, l, 1, i, y, Graphics.HCENTER | Graphics.BASELINE);
      g.drawString("_", i, y + underlineOffset, Graphics.HCENTER | Graphics.BASELINE);
      i += charSpacing;

    }
    return true;
  }

  /**
   * Returns the shared layout array itself every time.
   */
  public int[] getBounds() {

    return layout;
  }

  /**
   * Returns the same array as getBounds, not a new one.
   */
  public int[] getLayoutCopy() {
    return getBounds();
  }

  /**
   * Reloads the scores and lists them best first, from index 9 down to 0, as name then score.
   */
  private void showScores() {

    setBackdrop((int[]) null);
    Form form = new Form(getLabel(3));
    form.addCommand(new Command("Back", 2, 1));
    form.setCommandListener(this);

    loadScores();

    for (int i = scores.length - 1; i >= 0; i--)

      form.append(scoreNames[i] + " " + scores[i] + "\n");

    scoreNames = null;
    Display.getDisplay(getMidlet()).setCurrent(form);
  }

  /**
   * Resets to ten zero scores named "PLAYER ", then reads the first record of store "h": a boolean
   * sound flag, seven chars of name, then ten pairs of an int score and seven raw name bytes, the
   * layout saveScore writes. It also overwrites soundEnabled and playerName, so callers that must
   * keep those save them first.
   */
  private void loadScores() {

    scores = new int[10];
    scoreNames = new String[10];

    for (int i = 0; i < scores.length; i++) {

      scores[i] = 0;
      scoreNames[i] = "PLAYER ";

    }

    RecordStore recordstore = null;
    DataInputStream datainputstream = null;

    try {

      recordstore = RecordStore.openRecordStore("h", false);

      byte abyte0[] = recordstore.getRecord(recordstore.enumerateRecords(null, null,
          false).nextRecordId());

      datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0));
      soundEnabled = datainputstream.readBoolean();

      for (int i = 0; i < 7; i++)
        playerName[i] = datainputstream.readChar();

      for (int j = 0; j < scores.length;) {

        scores[j] = datainputstream.readInt();
        byte abyte1[] = new byte[7];
        datainputstream.read(abyte1, 0, abyte1.length);
        scoreNames[j] = new String(abyte1);
        j++;

      }

    }
    catch (RecordStoreNotFoundException recordstorenotfoundexception) {

      // No store yet: saveScore creates it and writes the defaults.
      saveScore("", 0);

    }
    catch (Exception exception) {
    }
    if (recordstore != null)
      try {

        datainputstream.close();
        recordstore.closeRecordStore();

      }
      catch (Exception exception1) {
      }
  }

  /**
   * Nothing is paused here.
   */
  public void onPause() {

  }

  /**
   * Acts on a key according to the active screen's type and does nothing before a screen exists.
   */
  public void handleKey(int key) {

    if (activeScreen == null)
      return;

    switch (activeScreen.getType()) {
      case 1: // '\001'

        if (key == 13 || key == 2)
          showMenu(7);
        break;

      case 2: // '\002'

        // In a level, keys 13 and 14 open the in-level menu unless the level's screenState is 20.
        // All other keys go to the level.
        if ((key == 13 || key == 14)
            && ((LevelScreen) activeScreen).screenState != 20) {
          showMenu(8);
          return;
        }

        activeScreen.handleKeyDown(key);
        break;

      case 12: // '\f'

        switch (key) {
          // Moves the cursor one slot right. Past slot 6 it wraps to slot 0 and moves back seven
          // slots.
          case 5: // '\005'
            cursorIndex++;
            cursorEntity.position[0] += charSpacing;

            if (cursorIndex >= playerName.length) {

              cursorIndex = 0;
              cursorEntity.position[0] -= charSpacing * 7;

            }
            break;

          case 2: // '\002'
            // Moves the cursor one slot left. Before slot 0 it wraps to slot 6 and moves forward
            // seven slots.
            cursorIndex--;

            cursorEntity.position[0] -= charSpacing;

            if (cursorIndex < 0) {

              cursorIndex = playerName.length - 1;
              cursorEntity.position[0] += charSpacing * 7;

            }
            break;

          case 1: // '\001'
            // Steps the letter up through space, 'A' to 'Z' and back to space: 'Z'+1 is '[' and
            // becomes a space, and a space+1 is '!' and becomes 'A'.
            playerName[cursorIndex]++;

            if (playerName[cursorIndex] == '[') {

              playerName[cursorIndex] = ' ';

            }
            else if (playerName[cursorIndex] == '!') {

              playerName[cursorIndex] = 'A';

            }
            break;

          case 6: // '\006'
            // Steps the letter down through the same cycle: 'A'-1 is '@' and becomes a space, and
            // a space-1 is 0x1F and becomes 'Z'.
            playerName[cursorIndex]--;

            if (playerName[cursorIndex] == '@') {

              playerName[cursorIndex] = ' ';

            }
            else if (playerName[cursorIndex] == '\037') {

              playerName[cursorIndex] = 'Z';

            }
            break;

          case 8: // '\b'
          case 13: // '\r'
          case 14: // '\016'
            // Confirm: the edited name is copied because loadScores overwrites playerName from
            // storage. It is then restored, saved with the level's score, and the score list is
            // shown.
            char ac[] = { playerName[0], playerName[1], playerName[2], playerName[3],
                playerName[4], playerName[5], playerName[6] };
            loadScores();
            playerName = ac;

            saveScore(new String(playerName), LevelScreen.score);

            showScores();
            break;
        }
        break;

      case 13: // '\r'

        // Any key on the splash opens the main menu.
        changeScreen((short) 1);
        return;

      case 5: // '\005'
      case 11: // '\013'

        // Keys 8, 13 and 14 return to the main menu; any other key is ignored.
        switch (key) {
          case 8: // '\b'
          case 13: // '\r'
          case 14: // '\016'
            changeScreen((short) 1);
            break;

          default:
            return;
        }
        break;

      default:
        break;
    }
  }

  /**
   * Key releases go straight to the active screen.
   */
  public void forwardKey(int key) {

    if (activeScreen != null)
      activeScreen.handleKeyUp(key);
  }

  public boolean tick() {
    return true;
  }

  /**
   * Builds the main menu: a solid background, 35 sprite frame sets filled from the sprite sheet by
   * PlayerActor.loadSprites, a title image, a footer strip and a running figure. Sprites drift
   * across behind them, about one for every 13 px of height.
   */
  public Screen createMainMenuScreen() {

    titleShown = false;

    menuScreen = new Screen(0, 0, canvasWidth, canvasHeight);

    int[] ai = { 14, 47, 181 };

    menuScreen.setPadding(ai);

    spriteFrames = new FrameSet[35];

    try {

      for (int k = 0; k < spriteFrames.length; k++)
        spriteFrames[k] = new FrameSet(false);

      PlayerActor.loadSprites(spriteFrames, getSpriteSheet());

    }
    catch (Exception exception1) {

      exception1.printStackTrace();
    }

    Entity entity = null;
    Image image1 = null;

    try {
      // The 80x42 title is cut from the top-left of titles.png, and the footer is the 31x8 strip
      // below it at y 42.
      if (titleFrames == null) {

        image1 = loadImage("titles.png");

        ImageFrame imageframe = new ImageFrame(0, 0, image1,
            new int[] { 0, 0, 80, 42 }, null);

        titleFrames = new FrameSet(imageframe);

      }
      entity = new Entity(titleFrames);
      entity.position[0] = canvasWidth / 2;
      entity.position[1] = canvasHeight / 2;

      menuScreen.insertChild(entity, 10);

    }
    catch (Exception exception) {
    }

    footerFrames = new FrameSet(image1, 0, 42, 31, 8, 1);

    Entity entity1 = new Entity(footerFrames);
    entity1.setBottom(canvasHeight);

    entity1.setX(0);
    menuScreen.addChild(entity1);

    try {

      getSpriteSheet();

      // Eight frames alternating sets 32 and 30, with set 30 taking frames 0, 0, 2 and 1, shown
      // for six ticks each.
      runnerFrames = new FrameSet(false);
      runnerFrames.addFrame(spriteFrames[32].getFrame(0));
      runnerFrames.addFrame(spriteFrames[30].getFrame(0));
      runnerFrames.addFrame(spriteFrames[32].getFrame(0));
      runnerFrames.addFrame(spriteFrames[30].getFrame(0));
      runnerFrames.addFrame(spriteFrames[32].getFrame(0));
      runnerFrames.addFrame(spriteFrames[30].getFrame(2));
      runnerFrames.addFrame(spriteFrames[32].getFrame(0));
      runnerFrames.addFrame(spriteFrames[30].getFrame(1));
      runnerFrames.setFrameDelay(6);

      runnerEntity = new Entity(runnerFrames);
      // Moves the title to one third of the free height. For example, (208 - 42) / 3 = 55.
      entity.setY((canvasHeight - entity.getBounds()[3]) / 3);

      runnerEntity.setX(entity.getX() + 2);

      runnerEntity.setBottom(entity.getBottom());
      runnerEntity.setType((short) 10);

      menuScreen.addChild(runnerEntity);

    }
    catch (Exception exception2) {
    }

    // A 208 px canvas gives 16 sprites. Each starts 15 px left of a randomBelow(canvasWidth) x, at
    // a random y.
    for (int j = 0; j < canvasHeight / 13; j++) {

      Entity entity5 = new Entity(randomBelow(canvasWidth) - 30 + 15,
          randomBelow(canvasHeight));

      // Values 0 to 3 pick sets 5, 19, 16 and 20; any other value uses set 21.
      switch (randomBelow(6)) {
        case 0: // '\0'
          entity5.setFrames(spriteFrames[5]);
          break;

        case 1: // '\001'
          entity5.setFrames(spriteFrames[19]);
          break;

        case 2: // '\002'
          entity5.setFrames(spriteFrames[16]);
          break;

        case 3: // '\003'
          entity5.setFrames(spriteFrames[20]);
          break;

        default:
          entity5.setFrames(spriteFrames[21]);
          break;
      }

      Behavior behavior = new Mover(entity5, 16);

      // Axes 1 and 0 get points half a sprite height outside the top and bottom edges, and axis 3
      // gets a random 1 plus randomBelow(3).
      behavior.setAxis(1,
          0 - entity5.getFrames().getBounds()[3] / 2);

      behavior.setAxis(0,
          canvasHeight + entity5.getFrames().getBounds()[3] / 2);

      behavior.setAxis(4, 7);
      behavior.setAxis(10220222, 0);
      behavior.setAxis(3, randomBelow(3) + 1);
      entity5.setXMover(behavior);
      menuScreen.insertChild(entity5, 5);

    }
    return menuScreen;
  }

  /**
   * Clears the menu's frames. titleFrames and spriteFrames are also nulled, so the next menu
   * rebuilds them, while runnerFrames and footerFrames are only cleared.
   */
  public void unloadGameResources() {

    if (titleFrames != null) {

      titleFrames.clear();
      titleFrames = null;

    }
    runnerFrames.clear();

    if (spriteFrames != null) {

      for (int i = 0; i < spriteFrames.length; i++)
        spriteFrames[i].clear();

      spriteFrames = null;

    }
    if (footerFrames != null)
      footerFrames.clear();
  }

  /**
   * Returning to a level puts it back in phase 0.
   */
  public void onResume() {

    if (activeScreen.getType() == 2)
      ((LevelScreen) activeScreen).setPhase(0);

  }

  public void onActorState(Entity entity) {

  }

  /**
   * True when i beats any stored score, which amounts to beating the lowest one at index 0.
   */
  public boolean isHighScore(int i) {

    for (int j = 0; j < scores.length; j++)
      if (i > scores[j])
        return true;

    return false;

  }

  /**
   * Inserts i at the highest index whose score it beats, shifting the lower entries down one so
   * index 0 falls out. For example, [0,...,0,50] with 30 becomes [0,...,0,30,50]. It then writes
   * the whole state as the single record that loadScores reads.
   */
  public void saveScore(String s, int i) {

    for (int j = scores.length - 1; j >= 0; j--)
      if (i > scores[j]) {

        for (int k = 0; k < j; k++) {

          scores[k] = scores[k + 1];
          scoreNames[k] = scoreNames[k + 1];
        }
        scoreNames[j] = s;
        scores[j] = i;

        break;

      }

    RecordStore recordstore = null;

    try {
      recordstore = RecordStore.openRecordStore("h", true);

      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
      DataOutputStream dataoutputstream = new DataOutputStream(
          bytearrayoutputstream);

      dataoutputstream.writeBoolean(soundEnabled);

      for (int l = 0; l < 7; l++)
        dataoutputstream.writeChar(playerName[l]);

      for (int i1 = 0; i1 < scores.length; i1++) {

        dataoutputstream.writeInt(scores[i1]);
        dataoutputstream.write(scoreNames[i1].getBytes());

      }

      byte abyte0[] = bytearrayoutputstream.toByteArray();

      RecordEnumeration recordenumeration = recordstore.enumerateRecords(
          null, null, false);

      // Deletes every existing record before adding the new one, so the store holds exactly one
      // record and loadScores' first enumerated id is always the current state.
      for (; recordenumeration.hasNextElement(); recordstore
          .deleteRecord(recordenumeration.nextRecordId()))
        ;

      recordstore.addRecord(abyte0, 0, abyte0.length);

      recordstore.closeRecordStore();
      recordstore = null;

    }
    catch (Exception exception) {
      // On failure the store is closed and the old record may already be gone.
      if (recordstore != null)
        try {
          recordstore.closeRecordStore();

        }
        catch (Exception exception1) {
        }

    }
  }

  public void onAnimationFinished(Entity entity, FrameSet frameset) {
  }

  public void onActorData(Entity entity, Object obj) {
  }

  public boolean steerTargets(Entity entity) {
    return true;
  }

  public boolean resolveCollision(Entity entity) {
    return true;
  }

  /**
   * Only the splash piece (type 14) reacts. Key 9 stops its x motion, starts sequence 24 and
   * changes its type to 15, so later events reach no case. Key 8 with keyCode 16 sets one x-mover
   * axis, to a different value after the first time.
   */
  public boolean onActorKey(Entity entity, int keyCode, int key) {

    switch (entity.getType()) {
      case 14: // '\016'
        if (key == 9) {

          entity.setXMover(null);

          entity.setSequence((short) 24, (byte) 0);
          entity.setType((short) 15);

        }
        else if (key == 8 && keyCode == 16) {

          if (bounceCount == 0)
            entity.getXMover().setAxis(10220220, 14746);
          else
            entity.getXMover().setAxis(10220220, 11469);

          bounceCount++;

        }
        break;

    }
    return true;
  }

  /**
   * Any actor event sends the game to the main menu.
   */
  public void onActorEvent(Entity entity, int eventKey) {
    changeScreen((short) 1);
  }

  /**
   * The key must exist: findString returns null for a missing one, and toString on null throws
   * NullPointerException.
   */
  public String getMessage(int i) {
    return findString(propertiesPath, "m" + i).toString();
  }

  public String getLabel(int i) {
    return findString(propertiesPath, "g" + i).toString();
  }

  /**
   * Reads pairs in order and returns the value of the first matching key. It returns null at the
   * empty end key or on any read error.
   */
  public Object findString(String s, String s1) {

    InputStream inputstream = getClass().getResourceAsStream(s);
    DataInputStream datainputstream = new DataInputStream(inputstream);

    try {

      String s2;

      do {
        s2 = datainputstream.readUTF();

        if (s2.length() == 0) {

          inputstream.close();
          return null;

        }

        String s3 = datainputstream.readUTF();

        if (s1.equals(s2)) {

          inputstream.close();
          return s3;

        }

      }
      while (true);
    }
    catch (Exception exception) {
      return null;
    }
  }

  /**
   * Collects every pair until the empty end key. A repeated key keeps its last value, and an
   * IOException stops reading but keeps the pairs read so far.
   */
  public Hashtable loadTable(String s) {

    InputStream inputstream = getClass().getResourceAsStream(s);
    DataInputStream datainputstream = new DataInputStream(inputstream);
    Hashtable hashtable = new Hashtable();

    try {
      do {
        String s1 = datainputstream.readUTF();

        if (s1.length() == 0)
          break;

        String s2 = datainputstream.readUTF();

        hashtable.put(s1, s2);
      }
      while (true);

      inputstream.close();

    }
    catch (IOException exception) {
    }

    return hashtable;

  }

  /**
   * Reads an index of entries, each a short name length, that many name bytes, then two ints: an
   * offset and a size. On a match, the offset is skipped from just after that entry's header, and
   * size bytes are returned. A non-matching entry skips its 8 bytes of ints. A name not in the
   * index runs into the end of the stream, where readShort throws EOFException. The stream is
   * closed either way.
   */
  public static byte[] findEntry(InputStream inputstream, String s)
      throws IOException {

    DataInputStream datainputstream = new DataInputStream(inputstream);

    try {
      do {
        byte byte0[] = new byte[datainputstream.readShort()];

        inputstream.read(byte0, 0, byte0.length);

        if (s.equals(new String(byte0))) {

          int i = datainputstream.readInt();
          int j = datainputstream.readInt();

          inputstream.skip(i);
          byte abyte1[] = new byte[j];
          inputstream.read(abyte1, 0, j);

          return abyte1;

        }
        inputstream.skip(8L);

      }
      while (true);
    }
    finally {
      inputstream.close();
    }

  }

  /**
   * Delegates to BaseCanvas.
   */
  public void playSound(int id) {

    super.playSound(id);
  }

  /**
   * Replaces only the first c in s with s1 and returns s unchanged when c is absent. For example,
   * ("a%b", '%', "xy") gives "axyb" and ("%b", '%', "x") gives "xb".
   */
  public static String replaceChar(String s, char c, String s1) {
    int i = s.indexOf(c);

    if (s.indexOf(c) == -1) {
      return s;

    }

    if (i > 0 && i < s.length())
      s = s.substring(0, i) + s1 + s.substring(i + 1);
    else if (i == 0)
      s = s1 + s.substring(i + 1);
    else
      s = s.substring(0, i) + s1;

    return s;

  }

}
