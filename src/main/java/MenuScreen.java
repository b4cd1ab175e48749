/*
 * Runs a menu as a sprite group that shows one sprite, built by the game canvas from a cursor
 * position, and moves it with a Bouncer tracker on axis 15. onPaint event 1 and onKey event 9 put
 * it in mode 2, the only mode in which handleKey reacts; a fire press then sets mode 3 and starts
 * motion. Tracker event 7 steps the cursor opposite to the speed's sign and rebuilds the sprite,
 * and event 9 stops motion and sets game state 0.
 */
import javax.microedition.lcdui.Canvas;

public final class MenuScreen extends SpriteGroup implements LayerListener
{
	
	public static byte sceneId = 6;
	
	private int mode;
	private int direction;
	private int cursorX;
	private int cursorY;
	private Sprite current;
	
	/**
	 * Both cursor fields start at zero, so the first sprite is created for cursor 0,0.
	 */
	public MenuScreen() {
		setTracker(new Bouncer(this, 15));
		this.current = ((Game) MathUtil.canvas).createSprite(0, this.cursorX, this.cursorY);
		add(this.current);
	}
	
	public final void handleKey(int key)
	{
		// Keys are mapped to game actions first, so the cases below compare action codes, not raw
		// key codes.
		int code = MathUtil.canvas.getGameAction(key);
		
		switch (this.mode)
		{
			case 2:
				this.direction = 0;
				switch (code)
				{
					case 53:
					case Canvas.FIRE:
					if (((Game) MathUtil.canvas).handle(0, null))
					{
						this.mode = 3;
					}
					else
					{
						// When the game does not take the fire press, the tracker gets a span
						// around pos[0]: with a width of 240 the speed becomes 80 and the bounds
						// pos[0]-40 and pos[0]+40.
						tracker.setBound(3, MathUtil.width / 3);
						tracker.setBound(1, this.pos[0] - MathUtil.width / 6);
						tracker.setBound(0, this.pos[0] + MathUtil.width / 6);
						tracker.setBound(10220222, 127);
						this.setFlag(24, (byte)1);
						this.mode = 3;
					}
				}
				if ((this.mode == 1) || (this.mode == 3) || (this.mode == 3))
				{
					this.startMotion();
				}
				break;
			}
		}
	
	public final void activate() {
		if (this.mode == 3)
		{
			this.mode = 2;
			this.setScene(sceneId);
			this.listener = this;
		}
	}
	
	/**
	 * Copies the current sprite's extents into tracker bounds 1 and 0; without force, a bound is
	 * overwritten only when it is already nonzero.
	 */
	private void updateSpriteY(boolean force) {
		if (force || tracker.getBound(1) != 0)
		{
			tracker.setBound(1, 0 + this.current.getBounds()[1]);
		}
		if (force || tracker.getBound(0) != 0)
		{
			tracker.setBound(0, 0 + this.current.getBottom());
		}
	}
	
	private void updateSpriteX(boolean force) {
		if (force || tracker.getBound(1) != 0)
		{
			tracker.setBound(1, 0 - (this.current.getBounds()[0] + this.current.getBounds()[2]));
		}
		if (force || tracker.getBound(0) != 0)
		{
			tracker.setBound(0, 0 - this.current.getBounds()[0]);
		}
	}
	
	public final void onPopupClosed(Layer sp) {}
	
	public final boolean onSelect(Layer sp) {
		if (sp == null)
		{
			if (this.mode == 1)
			{
				int max1 = tracker.getBound(10220220);
				int max2 = tracker.getBound(10220220);
				if (max1 == 0)
				{
					if ((max2 != 0) && 
							((max2 + this.direction >= 0) || (max2 + this.direction <= 0)))
					{
						tracker.setBound(10220220, max2 + this.direction);
					}
				}
				else if ((max1 + this.direction >= 0) || (max1 + this.direction <= 0))
				{
					tracker.setBound(10220220, max1 + this.direction);
				}
			}
			return true;
		}
		return true;
	}
	
	public final boolean onKey(Layer sp, int axis, int event)
	{
		switch (event)
		{
		case 7: 
			this.direction = (0 - this.direction);
			switch (axis)
			{
			case 16: 
				if (tracker.getBound(3) < 0)
				{
					tracker.setBound(1, 0);
					this.cursorY += 1;
					if (this.cursorY == 0)
					{
						this.cursorY = 0;
					}
				}
				else
				{
					tracker.setBound(0, 0);
					this.cursorY -= 1;
					if (this.cursorY < 0)
					{
						this.cursorY = -1;
					}
				}
				tracker.setBound(BoundsTracker.MODE, 9);
				break;
			case 15: 
				if (tracker.getBound(3) < 0)
				{
					tracker.setBound(1, 0);
					this.cursorX += 1;
					if (this.cursorX == 0)
					{
						this.cursorX = 0;
					}
				}
				else
				{
					tracker.setBound(0, 0);
					this.cursorX -= 1;
					if (this.cursorX < 0)
					{
						this.cursorX = -1;
					}
				}
				tracker.setBound(BoundsTracker.MODE, 9);
			}
			// Motion runs for one canvas refresh and is stopped before the old sprite is disposed
			// and replaced by one built at the updated cursor.
			this.startMotion();
			MathUtil.canvas.refresh();
			this.stopMotion();
			this.current.dispose();
			
			this.current = ((Game) MathUtil.canvas).createSprite(0, this.cursorX, this.cursorY);
			
			// Without force, only bounds that are still nonzero take the new sprite's values, so
			// the bound set to zero above stays zero.
			updateSpriteX(false);
			updateSpriteY(false);
			this.clear();
			this.add(this.current);
			this.rebuild();
			break;
		// Both setBound pairs below set the speed to zero and the tracker mode to 7.
		case 9: 
			this.mode = 2;
			tracker.setBound(3, 0);
			tracker.setBound(BoundsTracker.MODE, 7);
			tracker.setBound(3, 0);
			tracker.setBound(BoundsTracker.MODE, 7);
			
			updateSpriteX(true);
			updateSpriteY(true);
			this.pos[0] = 0;
			this.pos[1] = 0;
			
			this.stopMotion();
			this.setScene(sceneId);
			
			((Game) MathUtil.canvas).setState(0);
		}
		return true;
	}
	
	public final void onPaint(Layer sp, int event)
	{
		switch (event)
		{
		case 1: 
			this.pos[0] = 0;
			this.pos[1] = 0;
			
			updateSpriteX(true);
			updateSpriteY(true);
			
			tracker.setBound(10220222, 0);
			tracker.setBound(3, 0);
			
			this.stopMotion();
			this.setScene(sceneId);
			this.mode = 2;
			break;
		case 12051: 
			activate();
		}
	}
	
	/**
	 * The child sprite is disposed before the group itself.
	 */
	public final void release() {
		this.current.dispose();
		this.dispose();
	}
}
