/**
 * Moves a sprite along the y axis with acceleration and friction,
 * bouncing back when it reaches its boundary.
 */
public final class Slider extends BoundsTracker
{
	private int position;
	private int lastPosition;
	private int acceleration;
	private int friction;
	private int boundary;
	private int velocity;
	private int maxSpeed;
	private int bounceCount;
	private int bounceLimit;
	private int extraStep = 0;
	
	public Slider(Sprite target) {
		super(target, 16);
		
		// sets initial values for bounds of this slider's sprite
		reset(target, 16);
	}
	
	/**
	 * Sets the initial values for this tracker's bounds.
	 */
	public final void reset(Sprite target, int axis)
	{	
		super.reset(target, axis);
		
		// set initial values
		this.acceleration = MathUtil.gravity;
		this.friction = 409;
		this.maxSpeed = MathUtil.toFixed(10);
		// There is no bounce until a boundary is set. A bounceLimit of 127 means bounces never run
		// out.
		this.boundary = Integer.MAX_VALUE;
		this.bounceLimit = 127;
		this.lastPosition = Integer.MAX_VALUE;
		this.bounceCount = 0;
		
		setBound(3, 0);
		setBound(STATE, 90801);
		super.setBound(0, MathUtil.toInt(this.boundary));
		this.position = MathUtil.toFixed(target.pos[1]);
	}
	
	/**
	 *  This method is being called by the {@link Sprite} or tracker group to update the status of this tracker.
	 */
	public final void update()
	{
		// State 90800 is the stop set by stopAt. Only setting STATE to 90803 resumes.
		if (this.state == 90800) return;
		
		// The fixed position is resynced only if something other than this tracker moved the
		// sprite since the last update.
		if (this.target.pos[1]!= this.lastPosition) {
			this.position = MathUtil.toFixed(this.target.pos[1]);
		}
		this.lastPosition = this.position;
		// A nonzero extraStep no larger than |velocity| replaces the step and keeps velocity's
		// sign. With velocity 0 the step is -extraStep.
		if (this.extraStep == 0 || Math.abs(this.extraStep) > Math.abs(this.velocity)) {
			this.position += this.velocity;
		} else {
			this.position += this.velocity > 0? this.extraStep : - this.extraStep;
		}
		// Bounces only while moving toward larger y and past the boundary.
		if (this.position >= this.boundary && this.velocity > 0) {
			if ((this.bounceCount >= this.bounceLimit) && (this.bounceLimit != 127)) {
				if (getBound(MODE) == 9) {
					if (!stopAt(this.boundary))
						return;
					}
				else
				{
					if (!notifyListener(10))
					{
						return;
					}
				}
			}
			else
			{
				// Overshoot and the share of the step before contact. Boundary 100, previous
				// position 94 and velocity 8 give a position of 102, an overshoot of 2 and a share
				// of 6 / 8 = 0.75.
				int newPosition = this.position - this.boundary;
				int localVelocity = this.boundary - this.lastPosition;
				// share of the last step that was needed to reach the boundary
				int share;
				
				if (this.velocity != 0)
				{
					share = MathUtil.divide(localVelocity, this.velocity);
				}
				else
				{
					share = MathUtil.fixedOne;
				}
				
				this.velocity += Math.abs(MathUtil.multiply(this.acceleration, share));
				this.velocity -= this.friction;
				// When friction has used up the velocity, the slider stops on the boundary, and it
				// continues only if the listener accepts.
				if (this.velocity <= 0 && !stopAt(this.boundary))
				{
					return;
				}
				// Reverses direction, then adds the acceleration for the part of the step after
				// contact.
				this.velocity = (0 - this.velocity);
				this.velocity += this.acceleration;
				if(share != MathUtil.fixedOne)
				{
					this.velocity += Math.abs(MathUtil.multiply(this.acceleration, MathUtil.fixedOne - share));
				}
				
				if(getBound(STATE) != 90800)
				{
					// Reflects the overshoot: 100 - 2 = 98 in the example above. This is skipped
					// once stopAt has stopped the tracker.
					this.position = this.boundary - newPosition;
					if(!notifyListener(8))
					{
						return;
					}
				}
				this.bounceCount += 1;
			}
		}
		else
		{
			int lastVelocity = this.velocity;
			this.velocity += this.acceleration;
			if (getBound(MODE) == 20)
			{
				// In mode 20, velocity turning non-negative marks the top of the arc. An accepting
				// listener freezes the sprite with velocity and acceleration at zero until they
				// are set again.
				if (lastVelocity < 0 && this.velocity >= 0) {
					if (notifyListener(20))
						{
							this.velocity = 0;
							this.acceleration = 0;
						}
					}
				}
			}
		// setBound keeps maxSpeed non-negative, so this clamps velocity to ±maxSpeed.
		if (this.velocity <= 0 - this.maxSpeed) {
			this.velocity = (0 - this.maxSpeed);
		}
		else if (this.velocity > this.maxSpeed) {
			this.velocity = this.maxSpeed;
		}
		this.target.pos[1] = MathUtil.toCoord(this.position);
		this.lastPosition = this.target.pos[1];
	}
	
	private final boolean stopAt(int position)
	{
		this.velocity = 0;
		this.position = position;
		setBound(STATE, 90800);
		
		return notifyListener(9);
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
		switch (a)
		{
			case 3:
				return MathUtil.toInt(this.velocity);
			
			case 10220220:
				return this.velocity;
			
			case 21100210:
				return this.acceleration;
			
			case 21100211:
				return this.friction;
			
			case 21100212:
				return this.maxSpeed;
			
			case 21100213:
				return this.boundary;
			
			case 21100214:
				return this.bounceLimit;
			
			case 21100216:
				return this.position;
		}
		
		return super.getBound(a);
	}
	
	/**
	 * Sets the attribute value of this tracker.
	 * These values can be get by calling {@link #getBound(int)}.
	 * 
	 * @param a: int: The attribute - the value to be set.
	 * @param v: int: The value to be set.
	 * @return {@code boolean}
	 */
	public final boolean setBound(int a, int v)
	{
		switch (a)
		{
			case 3:
				this.velocity = MathUtil.toFixed(v);
				return true;
			
			case 10220220:
				this.velocity = v;
				return true;
			
			case 21100210:
				this.acceleration = v;
				return true;
			
			case 21100211:
				this.friction = v;
				return true;
			
			case 21100212:
				this.maxSpeed = Math.abs(v);
				return true;
			
			case 21100213:
				this.boundary = v;
				super.setBound(0, MathUtil.toInt(this.boundary));
				return true;
			
			case 21100214:
				this.bounceLimit = v;
				return true;
			
			case 21100216:
				this.position = v;
				return true;
			
			case 18101001:
				this.extraStep = MathUtil.toFixed(v);
				return true;
			
			case STATE:
				// Only 90803 is handled here, restarting with the bounce count reset. Other STATE
				// values fall through to the base class.
				if (v == 90803) {
					this.state = 90801;
					this.bounceCount = 0;
					return true;
				}
		}
		
		return super.setBound(a, v);
	}
}
