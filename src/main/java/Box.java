/*
 * A rectangle in coordinates relative to the point passed to paint, drawn filled or as an outline
 * in the colour held as an RGB triple.
 */
import javax.microedition.lcdui.Graphics;

public class Box
  implements Drawable
{
  protected int[] color = MathUtil.defaultColor;
  public boolean filled = true;
  int[] bounds;
  boolean ready;
  
  public Box(int x, int y, int w, int h)
  {
    bounds = MathUtil.rect(x, y, w, h);
    ready = true;
  }
  
  /**
   * The empty box stays unpainted until setBounds marks it ready.
   */
  public Box() 
  {
    this(0, 0, 0, 0);
    ready = false;
  }
  
  public boolean paint(Graphics g, int x, int y) 
  {
    // Nothing is drawn, yet paint still returns true.
    if (!ready || color == null) return true;
    
    g.setColor(color[0], color[1], color[2]);
    if (filled) g.fillRect(x + bounds[0], y + bounds[1], bounds[2], bounds[3]);
    else g.drawRect(x + bounds[0], y + bounds[1], bounds[2], bounds[3]);
    
    return true;
  }
  
  public final void setBounds(int x, int y, int w, int h)
  {
    bounds[0] = x;
    bounds[1] = y;
    bounds[2] = w;
    bounds[3] = h;
    
    ready = true;
  }
  
  public int[] getBounds() 
  {
    return (bounds != null) ? bounds : SpriteGroup.emptyBounds;
  }
  
  public final void setColor(int[] color)
  {
     this.color = (color);
  }
}
