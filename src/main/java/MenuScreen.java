public final class MenuScreen extends SpriteGroup implements SceneListener
{
	
	public static byte sceneId = 6;
	
	private int mode;
	private int direction;
	private int cursorX;
	private int cursorY;
	private Sprite current;
	
	public MenuScreen() {	}
	
	public final void handleKey(int key)
	{
		int code = MathUtil.canvas.getGameAction(key);
		
		switch (this.mode)
		{
			case 2:
				this.direction = 0;
				switch (code)
				{
					case 53:
					case 8:
					if (((Game) null).handle(0, null))
					{
						this.mode = 3;
					}
					else
					{
						((BoundsTracker) null).setBound(3, Game.screenWidth / 3);
						((BoundsTracker) null).setBound(1, ((Sprite) null).pos[0] - Game.screenWidth / 6);
						((BoundsTracker) null).setBound(0, ((Sprite) null).pos[0] + Game.screenWidth / 6);
						((BoundsTracker) null).setBound(10220222, 127);
						((Sprite) null).setFlag(24, (byte)1);
						this.mode = 3;
					}
				}
				if ((this.mode == 1) || (this.mode == 3) || (this.mode == 3))
				{
					((Sprite) null).startMotion();
				}
				break;
			}
		}
	
	public final void activate() {
		if (this.mode == 3)
		{
			this.mode = 2;
			((Sprite) null).setScene(sceneId);
			((Sprite) null).listener = this;
		}
	}
	
	private void updateSpriteY(boolean bt) {
		if (bt || ((BoundsTracker) null).getBound(1) != 0)
		{
			((BoundsTracker) null).setBound(1, 0 + this.current.getBounds()[1]);
		}
		if (bt || ((BoundsTracker) null).getBound(0) != 0)
		{
			((BoundsTracker) null).setBound(0, 0 + this.current.getBottom());
		}
	}
	
	private void updateSpriteX(boolean bt) {
		if (bt || ((BoundsTracker) null).getBound(1) != 0)
		{
			((BoundsTracker) null).setBound(1, 0 - (this.current.getBounds()[0] + this.current.getBounds()[2]));
		}
		if (bt || ((BoundsTracker) null).getBound(0) != 0)
		{
			((BoundsTracker) null).setBound(0, 0 - this.current.getBounds()[0]);
		}
	}
	
	public final void onTick(Sprite sp) {}
	
	public final boolean tick(Sprite sp) {
		if (sp == null)
		{
			if (this.mode == 1)
			{
				int max1 = ((BoundsTracker) null).getBound(10220220);
				int max2 = ((BoundsTracker) null).getBound(10220220);
				if (max1 == 0)
				{
					if ((max2 != 0) && 
							((max2 + this.direction >= 0) || (max2 + this.direction <= 0)))
					{
						((BoundsTracker) null).setBound(10220220, max2 + this.direction);
					}
				}
				else if ((max1 + this.direction >= 0) || (max1 + this.direction <= 0))
				{
					((BoundsTracker) null).setBound(10220220, max1 + this.direction);
				}
			}
			return true;
		}
		return true;
	}
	
	public final boolean handleEvent(Sprite sp, int axis, int event)
	{
		switch (event)
		{
		case 7: 
			this.direction = (0 - this.direction);
			switch (axis)
			{
			case 16: 
				if (((BoundsTracker) null).getBound(3) < 0)
				{
					((BoundsTracker) null).setBound(1, 0);
					this.cursorY += 1;
					if (this.cursorY == 0)
					{
						this.cursorY = 0;
					}
				}
				else
				{
					((BoundsTracker) null).setBound(0, 0);
					this.cursorY -= 1;
					if (this.cursorY < 0)
					{
						this.cursorY = -1;
					}
				}
				((BoundsTracker) null).setBound(4, 9);
				break;
			case 15: 
				if (((BoundsTracker) null).getBound(3) < 0)
				{
					((BoundsTracker) null).setBound(1, 0);
					this.cursorX += 1;
					if (this.cursorX == 0)
					{
						this.cursorX = 0;
					}
				}
				else
				{
					((BoundsTracker) null).setBound(0, 0);
					this.cursorX -= 1;
					if (this.cursorX < 0)
					{
						this.cursorX = -1;
					}
				}
				((BoundsTracker) null).setBound(4, 9);
			}
			((Sprite) null).startMotion();
			MathUtil.canvas.refresh();
			((Sprite) null).stopMotion();
			this.current.dispose();
			
			this.current = ((Game)null).createSprite(0, this.cursorX, this.cursorY);
			
			updateSpriteX(false);
			updateSpriteY(false);
			((SpriteGroup) null).clear();
			((SpriteGroup) null).add(this.current);
			((SpriteGroup) null).rebuild();
			break;
		case 9: 
			this.mode = 2;
			((BoundsTracker) null).setBound(3, 0);
			((BoundsTracker) null).setBound(4, 7);
			((BoundsTracker) null).setBound(3, 0);
			((BoundsTracker) null).setBound(4, 7);
			
			updateSpriteX(true);
			updateSpriteY(true);
			((Sprite) null).pos[0] = 0;
			((Sprite) null).pos[1] = 0;
			
			((Sprite) null).stopMotion();
			((Sprite) null).setScene(sceneId);
			
			((Game)null).setState(0);
		}
		return true;
	}
	
	public final void onEvent(Sprite sp, int event)
	{
		switch (event)
		{
		case 1: 
			((Sprite) null).pos[0] = 0;
			((Sprite) null).pos[1] = 0;
			
			updateSpriteX(true);
			updateSpriteY(true);
			
			((BoundsTracker) null).setBound(10220222, 0);
			((BoundsTracker) null).setBound(3, 0);
			
			((Sprite) null).stopMotion();
			((Sprite) null).setScene(sceneId);
			this.mode = 2;
			break;
		case 12051: 
			activate();
		}
	}
	
	public final void release() {
		((Sprite) null).dispose();
		((Sprite) null).dispose();
	}
}
