/**
 * Moves one coordinate of a target sprite back and forth between two limits, one step per update
 * call. reset picks pos[0] when axis is 15 and pos[1] otherwise, and copies that coordinate into
 * position. update adds speed, optionally changed by accel, then reverses or clamps it at minPos
 * and maxPos, and pushValue writes the converted result back to the sprite. Keyed getBound and
 * setBound calls configure it, with limits and pixel speed converted through MathUtil.toFixed.
 * Each limit hit is counted and reported through notifyListener, and a false return from that call
 * ends the update before the sprite is written.
 */
public class Bouncer
  extends BoundsTracker
{
  /**
   * maxSpeed and minSpeed hold magnitudes only; update applies the sign of speed when it clamps.
   */
  private int accel, lastValue, maxSpeed = MathUtil.MAX_VALUE, minSpeed;
  /**
   * 127 means no bounce limit: update applies the mode only when bounceCount exceeds maxBounces
   * and maxBounces is not 127.
   */
  private int maxBounces = 127;
  int bounceCount = 0;
  public int position, minPos, maxPos, speed;

  public Bouncer(Sprite parent, int axis)
  {
    super(parent, axis);
    reset(parent, axis);
  }

  public final void reset(Sprite parent, final int axis)
  {
    super.reset(parent, axis);
    
    duration = 0;
    speed = 0;
    minLimit = Integer.MIN_VALUE;
    maxLimit = Integer.MAX_VALUE;
    minPos = MathUtil.MIN_VALUE;
    maxPos = MathUtil.MAX_VALUE;
    
    // Mode 10 falls to the default case in update, which drops a limit once the bounce count runs
    // out.
    mode = 10;
    maxBounces = 127;
    bounceCount = 0;
    
    if (axis == 15) position = MathUtil.toFixed(parent.pos[0]);
    else position = MathUtil.toFixed(parent.pos[1]);
  }
  
  public void update()
  {
    // Zero speed skips the whole step, so a stopped bouncer never writes to its target.
    if (speed == 0 || target == null) return;
    
    if (axis == 15)
    {
      // Resyncs from the sprite if something else moved it since the last pushValue.
      if (lastValue != target.pos[0]) position = MathUtil.toFixed(target.pos[0]);
    }
    else
    {
      if (lastValue != target.pos[1]) position = MathUtil.toFixed(target.pos[1]);
    }

    if (accel != 0)
    {
      // Acceleration grows the magnitude in the current direction: speed -5, accel 2 and maxSpeed
      // 6 give -7, which is clamped to -6.
      if (speed >= 0)
      {
        speed += accel;
        if (speed > maxSpeed) speed = maxSpeed;
        else if (speed < minSpeed) speed = minSpeed;
      }
      else
      {
        speed -= accel; 
        if (speed < 0 - maxSpeed) speed = 0 - maxSpeed;
        else if (speed > 0 - minSpeed) speed = 0 - minSpeed;
      }
    }
    
    position += speed;
    
    if (position <= minPos && speed < 0)
    {
      bounceCount++;
      if (bounceCount > maxBounces && maxBounces != 127)
      {
        switch (mode)
        {
          case 7: // wrap around to the other end
            final int lower = minPos;
            if (!notifyListener(7))
              return;
            // Carries the overshoot past the opposite limit: minPos 0, maxPos 100 and position -3
            // give 97.
            if (speed < 0) position = maxPos + (position - lower);
            break;
          
          case 9: // stop at the limit
            position = minPos; 
            
            if (!notifyListener(9)) 
              return;
              
            speed = 0;
            break;
            
          default: // drop the limit
            minPos = MathUtil.MIN_VALUE;
            if (!notifyListener(10)) 
              return;
            break;
        }
      }
      else
      {
        // Normal bounce: clamps to the limit and sends speed the other way.
        position = minPos;
        speed = Math.abs(speed); 
        if (!notifyListener(1)) 
          return;
      }
    }
    else if (position >= maxPos && speed > 0)
    {
      bounceCount++;
      if (bounceCount > maxBounces && maxBounces != 127)
      {
        switch (mode)
        {
          case 7: // wrap around to the other end
            final int upper = maxPos;
            if (!notifyListener(7))
              return;
            if (speed > 0) position = minPos + (position - upper);
            break;
          
          case 9: // stop at the limit
            position = maxPos; 
            
            if (!notifyListener(9)) 
              return;
              
            speed = 0;
            break;
            
          default: // drop the limit
            maxPos = MathUtil.MAX_VALUE;
            if (!notifyListener(10)) 
              return;
            break;
        }
      }
      else
      {
        position = maxPos;
        speed = 0 - speed; 
        if (!notifyListener(0)) 
          return;
      }
    }
     
    // Reached only when no listener call above returned false.
    pushValue();
  }
  
  public final void pushValue()
  {
    lastValue = MathUtil.fromFixed(position);
    if (getBound(5) == 15) target.pos[0] = lastValue;
    else target.pos[1] = lastValue;
  }
  
  public int getBound(int key)
  {
    switch (key)
    {
      case 2212041: // position
        return position;
       
      case 10220220: // speed
        return speed;
 
      case 10220222: // bounce limit
        return maxBounces;
        
      case 3: // speed in pixels
        return MathUtil.fromFixed(speed);  
        
      default:
        return super.getBound(key);
    }	
  }
  
  public boolean setBound(int key, int value)
  {
    switch (key)
    {
      case 2212041: // position
        position = value;
        return true;
        
      case 10220220: // speed
        speed = value;
        return true;
       
      case 10220222: // bounce limit
        maxBounces = value;
        return true;
                
      case 905071: // acceleration
        accel = value;
        return true;
        
      case 905072: // maximum speed
        maxSpeed = Math.abs(value);
        return true;
        
      case 1110031: // minimum speed
        minSpeed = Math.abs(value);
        return true;
        
      case 1: // lower limit
        minLimit = value;
        minPos = MathUtil.toFixed(value);
        return true;
        
      case 0: // upper limit
        maxLimit = value;
        maxPos = MathUtil.toFixed(value);
        return true;
      
      case 3: // speed in pixels
        speed = MathUtil.toFixed(value);
        return true;  
        
      default:
        super.setBound(key, value);
        return true;
    } 
  }
}
