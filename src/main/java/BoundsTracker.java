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
     * Value stored under RrDuration_.
     */
    protected int lowerBound;

    /**
     * State code, UNCHANGABLE_ by default.
     */
    protected int state = UNCHANGABLE_;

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
     * @param position Layer whose bounds will be used.
     * @param axis Axis code.
     */
    public BoundsTracker(Layer position, int axis) {
        this.target = position;
        this.axis = axis;
        switch (axis) {
        case 15:
          setBound(RMaxBound_, target.position[0]);
          setBound(RMinBound_, target.position[0]);
          break;
        case 16:
          setBound(RMaxBound_, target.position[1]);
          setBound(RMinBound_, target.position[1]);
          break;
        default:
          setBound(RMaxBound_, (Integer.MIN_VALUE)/2);
          setBound(RMinBound_, Integer.MAX_VALUE);
          break;
        }
    }

    /**
     * ID of the minimum bound.
     */
    public static final int RMinBound_ = 0;

    /**
     * ID of the maximum bound.
     */
    public static final int RMaxBound_ = 1;

    /**
     * ID of the state.
     */
    public static final int RState_ = 2;

    /**
     * ID of the lower bound value.
     */
    public static final int RrDuration_ = 3;

    /**
     * ID of the mode.
     */
    public static final int RMode_ = 4;

    /**
     * Default state code.
     */
    public static final int UNCHANGABLE_ = 18;

    /**
     * Assign a new layer and axis and reset the state.
     * @param set Layer to track.
     * @param handlerLimit Axis code.
     */
    public void reset(Layer set, int handlerLimit) {
        this.target = set;
        this.axis = handlerLimit;
        state = UNCHANGABLE_;
    }

    /**
     * Set one of the values to another value. Changing a bound marks the
     * tracked layer dirty.
     *
     * @param ID of the value that must be changed. See RMinBound_ and RMaxBound_.
     * @param px_value The new value.
     * @return True if the ID is valid.
     */
    public boolean setBound(int ID, int px_value) {
        switch (ID) {
        case RMinBound_:
            minLimit = px_value;
            if(target != null) target.markDirty();
            break;
        case RMaxBound_:
            maxLimit = px_value;
            if(target != null) target.markDirty();
            break;
        case RState_:
            state = px_value;
            break;
        case RrDuration_:
            lowerBound = px_value;
            break;
        case RMode_:
            mode = px_value;
            break;
        default:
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
        case RMinBound_:
            return minLimit;
        case RMaxBound_:
            return maxLimit;
        case RState_:
            return state;
        case RrDuration_:
            return lowerBound;
        case RMode_:
            return mode;
        case 5:
            return axis;
        default:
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
        if(target.listener != null) {
            return target.listener.onKey(target, axis, actionCode);
        }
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
