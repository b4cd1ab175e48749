/**
 * Tracks bounds for a layer. Implementing classes define the behaviour
 * of the tracking&#44; such as ending at a certain time&#44; or rolling over when
 * off of the screen.
 */
public abstract class BoundsTracker
{

    /**
     * Minimum bound on an axis.
     */
    protected int minLimit;

    /**
     * Maximum bound on an axis.
     */
    protected int maxLimit;

    /**
     * Value stored under DURATION.
     */
    protected int duration;

    /**
     * State code, UNCHANGEABLE by default.
     */
    protected int state = UNCHANGEABLE;

    /**
     * Mode may indicate a special mode of tracking.
     */
    protected int mode;

    /**
     * Axis code: 15 tracks the x position&#44; 16 the y position.
     */
    protected int axis = 17;

    /**
     * The layer whose bounds are tracked.
     */
    protected Layer target;

    /**
     * Provide a reference to the tracked layer. For axis 15 or 16 both bounds
     * start at the layer's x or y position&#44; else they are set to wide defaults.
     * @param layer Layer whose bounds will be used.
     * @param axis Axis code.
     */
    public BoundsTracker(Layer layer, int axis) {
        // target is set first so that the setBound calls below can mark it dirty. For axes 15 and
        // 16 the layer must not be null.
        this.target = layer;
        this.axis = axis;
        switch (axis) {
        case 15:
          // Both bounds start at the current position, giving a range of zero width.
          setBound(MAX_BOUND, target.position[0]);
          setBound(MIN_BOUND, target.position[0]);
          break;
        case 16:
          setBound(MAX_BOUND, target.position[1]);
          setBound(MIN_BOUND, target.position[1]);
          break;
        default:
          // Min starts above max, 2147483647 against -1073741824, so the range stays inverted
          // until both bounds are set.
          setBound(MAX_BOUND, (Integer.MIN_VALUE)/2);
          setBound(MIN_BOUND, Integer.MAX_VALUE);
          break;
        }
    }

    /**
     * ID of the minimum bound.
     */
    public static final int MIN_BOUND = 0;

    /**
     * ID of the maximum bound.
     */
    public static final int MAX_BOUND = 1;

    /**
     * ID of the state.
     */
    public static final int STATE = 2;

    /**
     * ID of the duration.
     */
    public static final int DURATION = 3;

    /**
     * ID of the mode.
     */
    public static final int MODE = 4;

    /**
     * Default state code.
     */
    public static final int UNCHANGEABLE = 18;

    /**
     * Assign a new layer and axis and reset the state.
     * @param layer Layer to track.
     * @param axis Axis code.
     */
    public void reset(Layer layer, int axis) {
        this.target = layer;
        this.axis = axis;
        // Only the state is reset. Bounds, duration and mode keep their values, and the new layer
        // is not marked dirty.
        state = UNCHANGEABLE;
    }

    /**
     * Set one of the values to another value. Changing a bound marks the
     * tracked layer dirty.
     *
     * @param ID of the value that must be changed. See MIN_BOUND and MAX_BOUND.
     * @param value The new value.
     * @return True if the ID is valid.
     */
    public boolean setBound(int ID, int value) {
        switch (ID) {
        case MIN_BOUND:
            minLimit = value;
            // Dirty marking is skipped once invalidate() has cleared the layer.
            if(target != null) target.markDirty();
            break;
        case MAX_BOUND:
            maxLimit = value;
            if(target != null) target.markDirty();
            break;
        case STATE:
            state = value;
            break;
        case DURATION:
            duration = value;
            break;
        case MODE:
            mode = value;
            break;
        default:
            // The axis, readable as ID 5, cannot be set here.
            return false;
        }
        return true;
    }

    /**
     * @see #setBound
     * @param ID ID of the value; 5 returns the axis.
     * @return The value, or -1 for an unknown ID.
     */
    public int getBound(int ID) {
        switch (ID) {
        case MIN_BOUND:
            return minLimit;
        case MAX_BOUND:
            return maxLimit;
        case STATE:
            return state;
        case DURATION:
            return duration;
        case MODE:
            return mode;
        case 5:
            return axis;
        default:
            // This -1 cannot be told apart from a stored value of -1.
            return -1;
        }
    }

    /**
     * Make small changes to position for tracking.
     */
    public abstract void update();

    /**
     * Call back the listener of the tracked layer with an action code.
     */
    protected final boolean notifyListener(int actionCode) {
        // target must still be set, because after invalidate() this dereferences null. The axis
        // goes in as the key and actionCode as the row index.
        if(target.listener != null) {
            return target.listener.onKey(target, axis, actionCode);
        }
        // With no listener the action counts as handled.
        return true;
    }

    /**
     * This reference will no longer be used for tracking.
     */
    public final void invalidate() {
        this.target = null;
    }

    /**
     * Test to see if this tracker is currently assigned.
     * @return True if a layer is assigned.
     */
    public final boolean isValid() {
        if(target != null) {
            return true;
        }
        return false;
    }

}
