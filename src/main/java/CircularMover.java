/**
 * Circled movement of a sprite along one axis.
 */
public final class CircularMover extends BoundsTracker
{
	private int angle = 0;          // current angle
	private int speed = 0;
	private int center;             // center of the movement
	private int radius;             // default radius is 0
	private int currentValue;       // the current position of the Sprite
	private int lastValue = Integer.MAX_VALUE;
	private int delta = 0;
	private int threshold;

    static {
        MathUtil.initTables();
    }
	
	/**
	 * Constructs a new {@code CircularMover} moving the target along the x axis.
	 * @param target: {@link Sprite}: to by translated (moved).
	 * @param axis: int: not used.
	 */
	public CircularMover(Sprite target, int axis)
	{	
		// Axis 15 drives pos[0]. The axis argument is ignored, so this mover always moves the x
		// coordinate.
		super(target, 15);
			
		this.angle = 0;
		// center is kept in fixed point and threshold in whole coordinates. Both start at the
		// sprite's x, so event 703031 fires when the sprite passes back through its start, until
		// center is set again.
		this.center = MathUtil.toFixed(target.pos[0]);
			
		this.threshold = target.pos[0];
			
		this.radius = 0;
			
		applyPosition();
	}
	
	/**
	 * Sets the attribute value of this tracker.
	 * These values can be get by calling {@link #getBound(int)}.
	 * 
	 * @param a: int: the attribute - the value to be set.
	 * @param v: int: the value to be set.
	 * @return {@code boolean}
	 */
	public final boolean setBound(int a, int v)
	{
		switch (a) {
			case 3:
				this.speed = MathUtil.toFixed(v);
				return true;

			// Raw fixed-point speed, unlike case 3, which takes whole units.
			case 10220220:
				this.speed = v;
				return true;
			
			case 1022021:
				// v % 360 keeps the sign of v, so -30 stays -30 degrees rather than 330.
				this.angle = MathUtil.toFixed(v % 360);
				applyPosition();
				return true;
			
			case 1022022:
				// v is stored unconverted, so the radius must be in the same fixed units as
				// center. The limits are converted back to whole coordinates.
				this.radius = v;
				this.maxLimit = MathUtil.toInt(this.center - this.radius);
				this.minLimit = MathUtil.toInt(this.center + this.radius);
				applyPosition();
				return true;
			
			// Takes center in fixed point, while case 703031 takes it in whole coordinates. Both
			// keep threshold at the whole-number center.
			case 1022023:
				this.center = v;
				this.threshold = MathUtil.toInt(v);
				this.maxLimit = MathUtil.toInt(this.center - this.radius);
				this.minLimit = MathUtil.toInt(this.center + this.radius);
				applyPosition();
				return true;
			
			case 703031:
				this.threshold = v;
				this.center = MathUtil.toFixed(v);
				this.maxLimit = MathUtil.toInt(this.center - this.radius);
				this.minLimit = MathUtil.toInt(this.center + this.radius);
				applyPosition();
				return true;
		}
		return super.setBound(a, v);
	}
	
	/**
	 * Gets the attribute value of this tracker.
	 * These values can be set by calling {@link #setBound(int, int)}.
	 * 
	 * @param a: int: The attribute - the value to be get.
	 * @return int: the current tracker's bounds value.
	 */
	public final int getBound(int a)
	{
		
		switch (a) {
			case 3:
				return MathUtil.toInt(this.speed);
			
			case 10220220:
				return this.speed;
			
			case 1022021:
				return MathUtil.toInt(this.angle);
			
			case 1022022:
				return this.radius;
			
			case 1022023:
				return this.center;
			
			case 703031:
				return MathUtil.toInt(this.center);
			
			case 1411021:
				return this.currentValue;
		}
		
		return super.getBound(a);
	}
	
	/**
	 *  This method is being called by the {@link Sprite} or tracker group to update the status of this tracker.
	 */
	public final void update()
	{
		int normalized = MathUtil.normalizeAngle(this.angle);
		int x = MathUtil.sin(normalized);
			
		x = MathUtil.multiply(this.radius, x);
		this.currentValue = this.center + x;
			
		x = MathUtil.toCoord(this.currentValue);
		// The angle advances after the position is computed, so this step shows the angle from
		// before the increment.
		this.angle += this.speed;
		if (this.target.listener != null)
		{
			// Events are raised only if the sprite still sits where the last step put it. If
			// something else moved it, this step only repositions it.
			if (		(this.axis == 15 	&& this.lastValue == this.target.pos[0]) ||
						(this.axis == 16	&& this.lastValue == this.target.pos[1]) )
			{
				// The previous step decreased and this one does not, so the direction turned:
				// event 1. The mirror case below raises event 0. Turn events take precedence over
				// a threshold crossing.
				if (this.delta < 0 && (x - this.lastValue) >= 0)
				{
					// A listener returning false cancels the move, but the angle has already
					// advanced, so the skipped position is not replayed.
					if (!this.target.listener.onKey(this.target, this.axis, 1))
					{
						return;
					}
				}
				else if (	this.delta > 0 && (x - this.lastValue) <= 0)
				{
					if (!this.target.listener.onKey(this.target, this.axis, 0))
					{
						return;
					}
				}
				else if ( 		(this.lastValue < this.threshold && x >= this.threshold) ||
						(this.lastValue > this.threshold && x <= this.threshold) )
				{
					if (!this.target.listener.onKey(this.target, this.axis, 703031))
					{
						return;
					}
				}
			}
		}
		this.delta = x - this.lastValue;
		if (this.axis == 15)
		{
			this.target.pos[0] = x;
		}
		else
		{
			this.target.pos[1] = x;
		}
		this.lastValue = x;
			
	}

    private final void applyPosition()
	{
        int normalized = MathUtil.normalizeAngle(this.angle);
        int offset = MathUtil.sin(normalized);

        offset = MathUtil.multiply(this.radius, offset);
        this.currentValue = this.center + offset;
		int v = MathUtil.toCoord(this.currentValue);
		if (this.axis == 15)
		{
			this.target.pos[0] = v;
		}
		else
		{
			this.target.pos[1] = v;
		}
		this.lastValue = v;
		// A zero delta means the next update cannot report a turn, since both turn checks need a
		// nonzero previous step.
		this.delta = 0;
	}

}
