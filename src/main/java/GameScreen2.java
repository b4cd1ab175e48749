/*
 * Sets up the game and its menu screen for the current tile size, and builds the small sprite
 * groups that the game asks for by tag string. The constructor fixes defaults and the
 * per-tile-size scale and arrow frame size, which loadArrows later uses to cut the arrow sheet.
 * buildLevel first fills a cache of Image2 frames, borrowed from the GameScreen state when one
 * exists or else cut from sprite sheets, and then lays sprites out in a centred row through
 * newGroup and addSprite. The menu header is set swaying by a Bouncer, and handleEvent and
 * handleAction stop or restart that motion.
 */
import javax.microedition.lcdui.Image;

public class GameScreen2
  extends Game
{

  /**
   * Width and height of one cell in arrows.png, used by loadArrows.
   */
  private static int frameWidth, frameHeight;
  
  private GlyphFont font;
  private Image2 background, header, zombieFrames[][], humanFrames[][], arrowSheet, doorSprite, chainsawSprite, extinguisherSprite, tntSprite, fireSprite, fireTntSprite, togglerSprites[], toggleFrames[], sawFrames[], playSprite;
  private Sprite backgroundSprite, headerSprite;
    
  public GameScreen2()
  {
    super(MathUtil.getMIDlet(), -1, -1);
    
    // defaults
    Game.lives = 3;
    soundEnabled = true;
    Game.volume = 50;
    Game.difficulty = 2;
    showFps = false;
    Game.backColor = new int[]{90, 28, 0};
    fullScreen = true;
    debug = false;
    
    // Tile sizes outside the six listed leave spriteScale and the frame size unchanged.
    switch (tileSize)
    {
      case 8:
        spriteScale = 1;
        frameWidth = 9;
        frameHeight = 9;
        break;
        
      case 12:
        spriteScale = 3;
        frameWidth = 13;
        frameHeight = 13;
        break;
      
      case 18:
        spriteScale = 5;
        frameWidth = 17;
        frameHeight = 17;
        break;
        
      case 24:
        spriteScale = 6;
        frameWidth = 21;
        frameHeight = 21;
        break;
        
      case 36:
        spriteScale = 10;
        frameWidth = 34;
        frameHeight = 34;
        break;
        
      case 48:
        spriteScale = 12;
        frameWidth = 42;
        frameHeight = 42;
        break;
    }
    
    MathUtil.player.setVolume(volume);
    
    try
    {
      if ("/TeachersPetBold8px.gfnt".equals(""))
      {
        String fnt;
        
        switch (tileSize)
        {
          case 18:
            fnt = "/TeachersPetBold8px.gfnt";
            break;
            
          case 24:
            fnt = "/MaxxiBold20px.gfnt";
            break;
            
          case 36:
            fnt = "/Gothic821_32px.gfnt";
            break;

          default:
            fnt = "/Gothic821_52px.gfnt";
            break;
        }
        
        font = new GlyphFont(fnt);
      }
      else font = new GlyphFont("/TeachersPetBold8px.gfnt");
      
        
      // Registration is skipped if building the font threw, since both share the try block.
      FontManager.register(font);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    splashName = "splash_2.jpg";
    
    halfTile = tileSize / 2;
  }
  
  public final void loadFont()
  {
    try
    {
      String fnt = "/MaxxiBold20px.gfnt";
      
      if ("/MaxxiBold20px.gfnt".equals(""))
      {
        switch (tileSize)
        {
          case 8:
            fnt = "/04b038px.gfnt";
            break;
            
          case 12:
            fnt = "/TeachersPetBold8px.gfnt";
            break;
            
          case 18:
            fnt = "/MaxxiBold20px.gfnt";
            break;
            
          case 36:
            fnt = "/Gothic821_32px.gfnt";
            break;
            
          case 48:
            fnt = "/Gothic821_52px.gfnt";
            break;
            
          default:
            fnt = "/Gothic821_22px.gfnt";
            break;
        }
      }
      
      // A failure here is printed and leaves glyphFont as it was.
      super.glyphFont = new GlyphFont(fnt);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void onShow()
  {
    super.onShow();
  }
  
  public final void onHide()
  {
    super.onHide();
    
    // Dropping the cached frames makes the next buildLevel call fill the cache again, since it
    // checks zombieFrames for null.
    zombieFrames = humanFrames = null;
    arrowSheet = doorSprite = chainsawSprite = tntSprite = fireTntSprite = fireSprite = null;
    togglerSprites = toggleFrames = sawFrames = null;
    playSprite = extinguisherSprite = null;
  }

  public final Sprite buildLevel(String sLevel)
  {
    // The cache is filled only when zombieFrames is null; onHide and unknown tags clear it.
    if (zombieFrames == null)
    {
      if (state != null)
      {
        // createState returns a GameScreen, which is the type this cast expects; the frames are
        // taken from it rather than loaded again.
        GameScreen gs = (GameScreen)state;
        zombieFrames = gs.zombieFrames;
        humanFrames = gs.humanFrames;
        arrowSheet = gs.arrowSheet;
        doorSprite = gs.doorSprite;
        chainsawSprite = gs.chainsawSprite;
        extinguisherSprite = gs.extinguisherSprite;
        tntSprite = gs.exitTile;
        fireTntSprite = gs.fireTntSprite;
        fireSprite = gs.fireSprite;
        togglerSprites = gs.togglerSprites;
        toggleFrames = gs.toggleFrames;
        sawFrames = gs.sawFrames;
        playSprite = gs.playSprite;
      }
      else
      {
        try
        {
          int i, j;
          Image activeSheet;
          
          // Each sheet gives four frames: x at 0 and three frame widths, y at 0 and one frame
          // height; with a width of 10 that is x 0 and 30.
          humanFrames = new Image2[3][4];
          for (j = 0; j < 3; ++j)
          {
            // Sheets human0.png to human2.png fill rows 0 to 2; the zombie sheets follow the same
            // pattern below.
            activeSheet = MathUtil.createImage("human" + j + ".png");
            humanFrames[j][0] = new Image2(activeSheet, 0, 0, GameScreen.humanWidth, GameScreen.humanHeight, 3);
            humanFrames[j][0].setAlign(2);
            humanFrames[j][0].setMode(1);
            humanFrames[j][1] = new Image2(activeSheet, GameScreen.humanWidth * 3, 0, GameScreen.humanWidth, GameScreen.humanHeight, 3);
            humanFrames[j][1].setAlign(2);
            humanFrames[j][1].setMode(1);
            humanFrames[j][2] = new Image2(activeSheet, 0, GameScreen.humanHeight, GameScreen.humanWidth, GameScreen.humanHeight, 3);
            humanFrames[j][2].setAlign(2);
            humanFrames[j][2].setMode(1);
            humanFrames[j][3] = new Image2(activeSheet, GameScreen.humanWidth * 3, GameScreen.humanHeight, GameScreen.humanWidth, GameScreen.humanHeight, 3);
            humanFrames[j][3].setAlign(2);
            humanFrames[j][3].setMode(1);
          }
             
          zombieFrames = new Image2[3][4];
          for (j = 0; j < 3; ++j)
          {
            activeSheet = MathUtil.createImage("zombie" + j + ".png");
            zombieFrames[j][0] = new Image2(activeSheet, 0, 0, GameScreen.zombieWidth, GameScreen.zombieHeight, 3);
            zombieFrames[j][0].setAlign(2);
            zombieFrames[j][0].setMode(1);
            zombieFrames[j][1] = new Image2(activeSheet, GameScreen.zombieWidth * 3, 0, GameScreen.zombieWidth, GameScreen.zombieHeight, 3);
            zombieFrames[j][1].setAlign(2);
            zombieFrames[j][1].setMode(1);
            zombieFrames[j][2] = new Image2(activeSheet, 0, GameScreen.zombieHeight, GameScreen.zombieWidth, GameScreen.zombieHeight, 3);
            zombieFrames[j][2].setAlign(2);
            zombieFrames[j][2].setMode(1);
            zombieFrames[j][3] = new Image2(activeSheet, GameScreen.zombieWidth * 3, GameScreen.zombieHeight, GameScreen.zombieWidth, GameScreen.zombieHeight, 3);
            zombieFrames[j][3].setAlign(2);
            zombieFrames[j][3].setMode(1);
          }
             
          activeSheet = null;
             
          try { activeSheet = MathUtil.createImage("idiotzombies.png"); }
          catch (Exception e) { e.printStackTrace();}
             
          // The remaining frames all come from the single idiotzombies.png sheet at offsets held
          // in GameScreen.
          doorSprite = new Image2(activeSheet, 0, 0, GameScreen.doorWidth, GameScreen.doorHeight, 2);
          doorSprite.setAlign(1);
             
          togglerSprites = new Image2[3];
          toggleFrames = new Image2[3];
          sawFrames = new Image2[3];
              
          int offX = 0;
          int offY = 0;
             
          // Togglers sit two widths apart on the togglerY row: x 0, 2w and 4w.
          for (i = 0; i < 3; ++i)
          {
            togglerSprites[i] = new Image2(activeSheet, offX, GameScreen.togglerY, GameScreen.togglerWidth, GameScreen.togglerHeight, 2);
            togglerSprites[i].setAlign(2);
               
            offX += GameScreen.togglerWidth << 1;
          }
             
          offY = GameScreen.togglerY + GameScreen.togglerHeight;
             
          // Each following row holds one toggle frame at x 0 and one saw frame at x 5w, moving
          // down one toggler height per row.
          for (i = 0; i < 3; ++i)
          {
            toggleFrames[i] = new Image2(activeSheet, 0, offY, GameScreen.togglerWidth, GameScreen.togglerHeight, 5);
            toggleFrames[i].setAlign(2);
            toggleFrames[i].setMode(1);
               
            sawFrames[i] = new Image2(activeSheet, GameScreen.togglerWidth * 5, offY, GameScreen.togglerWidth, GameScreen.togglerHeight, 5);
            sawFrames[i].setAlign(2);
            sawFrames[i].setMode(1);
            offY += GameScreen.togglerHeight;
          }
             
          arrowSheet = new Image2(activeSheet, GameScreen.arrowX, 0, GameScreen.arrowWidth, GameScreen.arrowHeight, 4);
          // Single arrows are taken from this sheet with getFrame(i) and wrapped in new Image2
          // objects below.
          arrowSheet.stop();
             
          chainsawSprite = new Image2(activeSheet, GameScreen.chainsawX, GameScreen.chainsawY, GameScreen.chainsawWidth, GameScreen.chainsawHeight, 1);
             
          extinguisherSprite = new Image2(activeSheet, 0, GameScreen.extinguisherY, GameScreen.extinguisherWidth, GameScreen.extinguisherHeight, 1);
             
          tntSprite = new Image2(activeSheet, GameScreen.tntX, GameScreen.tntY, GameScreen.tntWidth, GameScreen.tntHeight, 1);
             
          fireSprite = new Image2(activeSheet, GameScreen.fireX, GameScreen.fireY, GameScreen.fireWidth, GameScreen.fireHeight, 2);
          fireSprite.setAlign(2);
      
          fireTntSprite = new Image2(activeSheet, GameScreen.fireTntX, GameScreen.fireTntY, GameScreen.fireTntWidth, GameScreen.fireTntHeight, 4);
          fireTntSprite.setAlign(2);
             
          // The play frame starts two play widths into its row.
          playSprite = new Image2(activeSheet, GameScreen.playWidth << 1, GameScreen.playY, GameScreen.playWidth, GameScreen.playHeight, 1);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    
    // Each known tag builds a fresh group from the cached frames; sprites are added in the listed
    // order, and that order sets their left-to-right placement.
    if (sLevel.equals("<walkers>"))
    {
      SpriteGroup group = newGroup();
        for (int i = 0; i < 3; ++i) addSprite(new Sprite(zombieFrames[i][0]));
        for (int i = 0; i < 3; ++i) addSprite(new Sprite(humanFrames[i][0]));
        
        return group;
    }
    else if (sLevel.equals("<arrows>"))
    {
      SpriteGroup group = newGroup();
        for (int i = 0; i < 4; ++i) addSprite(new Sprite(new Image2(arrowSheet.getFrame(i))));
        
        return group;
    }
    else if (sLevel.equals("<gen_tdoor>"))
    {
      SpriteGroup group = newGroup();
        addSprite(new Sprite(doorSprite));
        addSprite(new Sprite(sawFrames[0]));
        
        return group;
    }
    else if (sLevel.equals("<chainsaw>"))
    {
      SpriteGroup group = newGroup();
        addSprite(new Sprite(humanFrames[0][3]));
        addSprite(new Sprite(chainsawSprite));
        addSprite(new Sprite(new Image2(arrowSheet.getFrame(3))));
        addSprite(new Sprite(zombieFrames[0][3]));
        
        return group;
    }
    else if (sLevel.equals("<fire_tnt>"))
    {
      SpriteGroup group = newGroup();
        addSprite(new Sprite(fireTntSprite));
        addSprite(new Sprite(tntSprite));
        addSprite(new Sprite(fireSprite));
        
        return group;
    }
    else if (sLevel.equals("<extinguisher>"))
    {
      SpriteGroup group = newGroup();
        addSprite(new Sprite(humanFrames[0][3]));
        addSprite(new Sprite(extinguisherSprite));
        addSprite(new Sprite(new Image2(arrowSheet.getFrame(3))));
        addSprite(new Sprite(fireTntSprite));
        
        return group;
    }
    else if (sLevel.equals("<togglers>"))
    {
      SpriteGroup group = newGroup();
        addSprite(new Sprite(humanFrames[0][3]));
        addSprite(new Sprite(togglerSprites[0]));
        addSprite(new Sprite(new Image2(arrowSheet.getFrame(3))));
        addSprite(new Sprite(toggleFrames[0]));
        addSprite(new Sprite(sawFrames[0]));
        
        return group;
    }
    else if (sLevel.equals("<play>"))
    {
        // The play tag returns one Sprite with no group or layout.
        return (new Sprite(playSprite));
    }
    else
    {
      // Any other tag releases the cached frames and makes buildLevel return null.
      zombieFrames = null;
      humanFrames = null;
        arrowSheet = null;
        doorSprite = null;
        chainsawSprite = null;
        extinguisherSprite = null;
        tntSprite = null;
        fireSprite = null;
        fireTntSprite = null;
        togglerSprites = toggleFrames = sawFrames = null;
        playSprite = null;
    }
    
    return null;
  }
  
  private int spacing;
  private SpriteGroup currentGroup;
  
  private final SpriteGroup newGroup()
  {
    // Resetting spacing starts a new row; addSprite works on currentGroup, so its calls must
    // follow the newGroup that made that group.
    spacing = 0;
    
    currentGroup = new SpriteGroup();
    return currentGroup;
  }
  
  // lays the sprites out in a row centred on the group origin
  private final void addSprite(Sprite sprite)
  {
    currentGroup.add(sprite);

    // With tileSize 24 and widths 20 then 30: the first sprite gets x 6, spacing 20, group x -10;
    // the second gets x 26, spacing 50, group x -25.
    sprite.setX(spacing + (tileSize / 4));
    
    spacing += sprite.getWidth();
    
    // The group is re-centred after every sprite, so the final offset is half the total width.
    currentGroup.pos[0] = 0 - (spacing / 2);
  }
  
  public final State createState()
  {
    return new GameScreen(this);
  }
  
  public final void initMenu()
  {

    try
    {
      Image image = MathUtil.createImage("menubg.jpg");
      
      // Both menu images go into sprites, the background centred horizontally and the header at
      // half width and a third of the height.
      background = new Image2(new Picture(image));
      backgroundSprite = new Sprite(background);
      backgroundSprite.pos[0] = MathUtil.width / 2;
      backgroundSprite.setFrame(0);
      backgroundSprite.anchor = 0;
      sprites.add(backgroundSprite);
      
      image = MathUtil.createImage("menuheader.png");
      header = new Image2(image);
      headerSprite = new Sprite(header);
      headerSprite.pos[0] = MathUtil.width / 2;
      headerSprite.pos[1] = MathUtil.height / 3;
      sprites.add(headerSprite);
      
    }
    catch(Exception e) { e.printStackTrace(); }
    
    playTheme();
    
    placeSprite(headerSprite);
  }

  public final void releaseMenu()
  {
    // Only the background is destroyed; the header sprite and its image stay referenced.
    if (backgroundSprite != null)
    {
      backgroundSprite.destroy();
      
      backgroundSprite = null;
      background = null;
    }
  }
  
  // makes the sprite sway horizontally around its current position
  private final void placeSprite(Sprite spr)
  {
    // Amplitude is tileSize/18 pixels, at least 1: tileSize 36 gives offset 2, speed 4 and limits
    // x-2 to x+2, and tileSize 12 gives offset 1.
    int offset =  (tileSize / 18) > 0 ? (tileSize / 18) : 1;
    // Axis 15 makes the Bouncer move pos[0].
    BoundsTracker pb = new Bouncer(spr, 15);
    pb.setBound(3, offset << 1); // speed
    pb.setBound(1, spr.pos[0] - offset); // lower limit
    pb.setBound(0, spr.pos[0] + offset); // upper limit
    // Mode 9 with a bounce limit of 24 lets the header bounce 24 times; the 25th hit clamps it at
    // that limit and reports code 9.
    pb.setBound(BoundsTracker.MODE, 9);
    pb.setBound(10220222, 24); // bounce limit
    spr.setTracker(pb);
    spr.listener = this;
    // attrs[2] = 4 is the tag that handleEvent and handleAction check to recognise the menu
    // header.
    spr.attrs[2] = 4;
  }
  
  public final String getTag() { return "PZ"; }
    
  public final void playTheme()
  {
    // stopAll runs first so the theme does not play over other sounds.
    MathUtil.player.stopAll();
    playSound(resolveSound("theme"), 0);
  }
  
  public final void loadArrows()
  {
    Image imgA, imgB;
    
    // If either image fails to load, all four slots get empty Image2 objects and menuIcon is left
    // unset.
    arrowSprites = new Image2[4];
    
    try
    {
      imgA = MathUtil.createImage("arrows.png");
      imgB = MathUtil.createImage("menu_icon.png");
      
      menuIcon = new Image2(imgB);
    }
    
    catch (Exception e)
    {
      arrowSprites[3] = new Image2();
      arrowSprites[1] = new Image2();
      arrowSprites[0] = new Image2();
      arrowSprites[2] = new Image2();
  
      return;
    }
      
    // The sheet is a 2x2 grid of frameWidth by frameHeight cells: index 1 top-left, 3 top-right, 0
    // bottom-left, 2 bottom-right; with tileSize 24, cell 2 starts at 21,21.
    arrowSprites[1] = new Image2(imgA, 0, 0, frameWidth, frameHeight, 1);
    arrowSprites[3] = new Image2(imgA, frameWidth, 0, frameWidth, frameHeight, 1);
    arrowSprites[0] = new Image2(imgA, 0, frameHeight, frameWidth, frameHeight, 1);
    arrowSprites[2] = new Image2(imgA, frameWidth, frameHeight, frameWidth, frameHeight, 1);
  }
  
  protected final void setWidth()
  {
    // Tile sizes without a case keep the previous gameWidth; tileSize 24, for example, gives 366
    // here and 480 in setHeight.
    switch (Game.tileSize)
    {
      case 8:
        gameWidth = 138;
        break;
        
      case 12:
        gameWidth = 182;
        break;
        
      case 18:
        gameWidth = 274;
        break;
        
      case 24:
        gameWidth = 366;
        break;
        
      case 36:
        gameWidth = 550;
        break;
        
      case 48:
        gameWidth = 734;
        break;
        
      default:
        break;
      
    }
  }
  
  protected final void setHeight()
  {
    switch (Game.tileSize)
    {
      case 8:
        gameHeight = 160;
        break;
        
      case 12:
        gameHeight = 220;
        break;
        
      case 18:
        gameHeight = 320;
        break;
        
      case 24:
        gameHeight = 480;
        break;
        
      case 36:
        gameHeight = 720;
        break;
        
      case 48:
        gameHeight = 960;
        break;
        
      default:
        break;
      
    }
    
    System.out.println("Init Game Height To " + gameHeight);
  }
  
  public final boolean handleEvent(Sprite s, int action, int key)
  {
    switch (s.attrs[2])
    {
      case 4: // menu header
        // Key 9 is the code Bouncer passes to notifyListener when mode 9 stops it at a limit; the
        // header is then put back at the screen centre and its tracker removed.
        if (key == 9)
        {
          s.pos[0] = MathUtil.width / 2;
          s.setTracker(null);
          s.setProperty(128, (byte) 5);
           
          return false;
        }
        // Other keys from the header return true without reaching the superclass handler.
        return true;
	     
      default:
    }
    return super.handleEvent(s, action, key);
  }
  
  public final void handleAction(Sprite s, int key)
  {
    switch (s.attrs[2])
    {
      case 4: // menu header
        // Restarts the sway with a fresh Bouncer whose bounce count starts at zero.
        placeSprite(s);
        return;
	     
      default:
        super.handleAction(s, key);
        return;
    }
  }
}
