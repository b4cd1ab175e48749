/*
 * Draws a text string with a GlyphFont and keeps a Box rectangle around it, sized from the font's
 * measurement. The constructor and setText normalise letter case, then layout measures the text
 * and places the rectangle relative to the draw point according to the style's alignment. paint
 * draws the optional padded box before the text.
 */
import javax.microedition.lcdui.Graphics;

public final class Label
  extends Box
{                           
  private String text;                                    
  private GlyphFont font;
  private TextStyle style;
  private int[] padding;
  
  public Label(GlyphFont gFnt, TextStyle ts, String txt, int[] pad)
  {
    text = txt;
    style = ts;
    // A label-owned GlyphFont, so the textWidth and lines left by measure belong to this label.
    font = new GlyphFont(gFnt.sheet, gFnt.topPad, gFnt.bottomPad, gFnt.leftPad, gFnt.rightPad, gFnt.space, gFnt.spacing, gFnt.shadowX, gFnt.shadowY, gFnt.colors, gFnt.lowerMode, gFnt.upperMode, gFnt.flags);
    padding = pad;
    
    if (text == null) text = "null";
    if (!gFnt.lowerMode) text = text.toLowerCase();
    else if (!gFnt.upperMode) text = text.toUpperCase();
    
    layout();
  }
  
  private void layout()
  {
    final int topPad = font.topPad, bottomPad = font.bottomPad;
    
    font.measure(text, style);
    bounds[2] = font.textWidth;
    font.measure(text, style);
    // Multi-line height needs a finite style width and more than one line: 3 lines with topPad 2,
    // bottomPad 3 and lineSpacing 1 give 2 + 2*6 + 3 = 17, while one line gives 5.
    bounds[3] = (style.width < Integer.MAX_VALUE && font.lines.size() > 1) ? topPad + ((Math.max(0, font.lines.size() - 1) * (style.lineSpacing + topPad + bottomPad)) + bottomPad) : topPad + bottomPad;
    
    switch (style.getHAlign())
    {
      case 0: // left
        bounds[0] = 0;
        break;
       
      case 1: // right
        bounds[0] = 0 - bounds[2];
        break;
               
      case 2: // center
        bounds[0] = 0 - (bounds[2] / 2);
        break;
      
      default:
    }
	  
    switch (style.getVAlign())
    {
      case 0: // top
        bounds[1] = 0 - topPad;
        break;
       
      case 32: // baseline
        bounds[1] = 0;
        break;
          
      case 48: // middle
        bounds[1] = 0 - ((topPad + bottomPad) / 2);
        break;
                
      case 16: // bottom
        bounds[1] = 0 - (topPad + bottomPad);
        break;
      
      default:
    }
	  
    switch (style.getVOffset())
    {
      case 4: // above
        bounds[1] -= bounds[3];
        break;
         
      case 8: // middle
        bounds[1] -= bounds[3] / 2;
        break;
         
      default:
    }
	  
    // Padding is read as left, top, right, bottom; only here is the label marked ready, so a label
    // without padding or colour paints no box.
    if (padding != null && color != null)
    {
      bounds[0] -= padding[0];
      bounds[2] += padding[2];
      bounds[2] += padding[0];
      bounds[1] -= padding[1];
      bounds[3] += padding[3];
      bounds[3] += padding[1];
        
      ready = true;
    }
  }
  
  public final void setText(String txt)
  {
    text = txt;
    
    if (!font.lowerMode) text = text.toLowerCase();
    else if (!font.upperMode) text = text.toUpperCase();
    
    layout();
  }

  public final boolean paint(Graphics g, int x, int y)
  {
    if (padding != null)
    {
      if (filled) super.paint(g, x, y);
      // Shifts the text inside the padding on the side it is aligned to; centred text needs no
      // shift.
      switch (style.getHAlign())
      {
        case 0: // left
          font.draw(g, text, x + padding[0], y, style);
          break;
       
        case 1: // right
          font.draw(g, text, x - padding[2], y, style);
          break;
               
        case 2: // center
          font.draw(g, text, x, y, style);
          break;
      
        default:
      } 
    }
    else font.draw(g, text, x, y, style);

    return true;
  }
  
  public final int[] getBounds() { return bounds; }
}
