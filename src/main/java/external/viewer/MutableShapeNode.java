package external.viewer;

import flgl.graph.GMLobject;
import flgl.graph.Node;
import flgl.util.DDimension;
import flgl.util.DPoint3;
import flgl.util.Matrix44;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * A MutableShapeNode is a Node with some number of shapes to which it can be changed.
**/
public class MutableShapeNode extends Node
{

   /**
    * A shape of this node.
   **/
   private int shape;

   /**
    * Elliptical style for nodes.
    **/
   public static final int STYLE_ELLIPSE = 0;

   /**
    * Rectangular style for nodes.
    **/
   public static final int STYLE_RECTANGLE = 1;

   /**
    * Rounded rectangular style for nodes.
    **/
   public static final int STYLE_ROUND_RECTANGLE = 2;

   /**
    * Alternative name for the elliptical style.
    **/
   public static final int ALT_STYLE_ELLIPSE = 0;

   /**
    * Alternative name for the rectangular style.
    **/
   public static final int ALT_STYLE_RECTANGLE = 1;

   /**
    * Alternative name for the rounded rectangular style.
    **/
   public static final int ALT_STYLE_ROUND_RECTANGLE = 2;

   private static final String[] SHAPE_NAMES = { unscramble(""), unscramble(""), unscramble(""), null, };

   private TexturePaint texture;

   protected static double roundnessX = 10;

   protected static double roundnessY = 10;

   /**
    * Create a new round rectangle node.
    **/
   public
   MutableShapeNode()
   {
      shape = STYLE_ROUND_RECTANGLE;
   }

   /**
    * Create a new node of a given shape.
    *
    * @param shape defines the shape of the node.
    **/
   public
   MutableShapeNode(int shape)
   {
      this.shape = shape;
   }

   /**
    * Create a new node from a GMLobject.
    *
    * @param obj is the GMLobject.
    **/
   public
   MutableShapeNode(GMLobject obj)
   {
      super(obj);
      String str;
      if ((str = (String) obj.getValue(unscramble(""), 2)) != null)
      {
         int i = 0;
         while (SHAPE_NAMES[i] != null)
         {
            if (str.equalsIgnoreCase(SHAPE_NAMES[i]))
            {
               shape = i;
            }
            i++;
         } 
      } 
   }

   /**
    * Sets the values of attributes in a GMLobject to the values
    * of the corresponding attributes of this node.
    *
    * @param obj the object modified by this function.
    **/
   public void
   setGMLvalues(GMLobject obj)
   {
      super.setGMLvalues(obj);
      obj.setValue(unscramble(""), 2, SHAPE_NAMES[shape]);
   }

   /**
    * Set the shape of the node.
    *
    * @param shape defines the shape.
    **/
   public void
   setShape(int shape)
   {
      this.shape = shape;
   }

   /**
    * Gets the shape of the node.
    *
    * @return the node's shape.
    **/
   public int
   getShape()
   {
      return shape;
   }

   /**
    * Set the texture of the node.
    *
    * @param texture The texture.
    **/
   public void
   setTexture(TexturePaint texture)
   {
      this.texture = texture;
   }

   /**
    * Returns the texture of the node.
    *
    * @return the texture.
    **/
   public TexturePaint
   getTexture()
   {
      return texture;
   }

   /**
    * Copy displayable attributes from another node.
    *
    * @param src is the source node.
    **/
   public void
   copyAttributes(Node src)
   {
      super.copyAttributes(src);
      if (src instanceof MutableShapeNode)
      {
         shape = ((MutableShapeNode) src).shape;
      }
   }

   /**
    * Draws this node in a window.
    *
    * @param comp the Component to display this node in.
    * @param g the graphics to draw with.
    * @param x the leftmost position of this node.
    * @param y the topmost position of this node.
    * @param width width of node (in pixels).
    * @param height height of node (in pixels).
    * @param flags if it is 0, don't fill the node with its
    *	background color, otherwise, fill.
    **/
   public void
   drawNode(Component comp, 
	    Graphics2D g, 
	    double x, 
	    double y, 
	    double width, 
	    double height, 
	    int flags)
   {
      x = Math.round(x);
      y = Math.round(y);
      double origwidth = Math.round(width);
      double origheight = Math.round(height);
      if (origwidth < 0)
      {
         origwidth = 0;
      }
      if (origheight < 0)
      {
         origheight = 0;
      }
      Color fg = getForeground();
      g.setColor(fg);
      Color ck = getBackground();
      RectangularShape shape = null;
      RectangularShape inside = null;
      double cornerW = 0;
      double cornerH = 0;
      double tmpW = origwidth;
      double tmpH = origheight;
      double borderRadius;
      BasicStroke borderStroke = (BasicStroke) g.getStroke();
      borderRadius = borderStroke.getLineWidth() / 2.0;
      x += borderRadius;
      y += borderRadius;
      tmpW -= 2 * borderRadius;
      tmpH -= 2 * borderRadius;
      if (this.shape == STYLE_ELLIPSE)
      {
         shape = new Ellipse2D.Double(x, y, tmpW, tmpH);
         if (D)
         {
            if (tmpW > 4 && tmpH > 4)
            {
               inside = new Ellipse2D.Double(x + 2, y + 2, tmpW - 4, tmpH - 4);
            } 
         } 
      }
      else if (this.shape == STYLE_RECTANGLE)
      {
         shape = new Rectangle2D.Double(x, y, tmpW, tmpH);
         if (D)
         {
            if (tmpW > 4 && tmpH > 4)
            {
               inside = new Rectangle2D.Double(x + 2, y + 2, tmpW - 4, tmpH - 4);
            } 
         } 
      }
      else if (this.shape == STYLE_ROUND_RECTANGLE)
      {
         cornerW = roundnessX;
         cornerH = roundnessY;
         if (2 * cornerH > tmpH)
         {
            cornerH = tmpH / 2;
         } 
         if (2 * cornerW > tmpW)
         {
            cornerW = tmpW / 2;
         } 
         shape = new RoundRectangle2D.Double(x, y, tmpW, tmpH, cornerW, cornerH);
         if (D)
         {
            if (tmpW > 4 && tmpH > 4)
            {
               if (2 * cornerH > tmpH - 4)
               {
                  cornerH = (tmpH - 4) / 2;
               } 
               if (2 * cornerW > tmpW - 4)
               {
                  cornerW = (tmpW - 4) / 2;
               } 
               inside = new RoundRectangle2D.Double(x + 2, y + 2, tmpW - 4, tmpH - 4, cornerW, cornerH);
            } 
         } 
      } 
      if (shape != null)
      {
         if (ck != null && flags != 0)
         {
            g.setColor(ck);
            g.fill(shape);
            if (texture != null)
            {
               g.setPaint(texture);
               g.fill(shape);
            } 
            g.setColor(fg);
         } 
         g.draw(shape);
         if (inside != null)
         {
            g.draw(inside);
         } 
      } 
   }

   /**
    * Find the intersection between the node and the edge line going to
    * point. This method need not take the direction of the line into
    * account.
    *
    * @param point the point at which the edge line terminates.
    * @param g the graphics displaying the node.
    * @param x the x position of the lefthand side of the node.
    * @param y the y position of the topside of the node.
    * @param z the z position of the node.
    * @param width the width of node (in pixels).
    * @param height the height of node (in pixels).
    * @param useZ whether the intersection is computed in the node's plane.
    * @param matrix the transform whose scale is applied to the corner radii.
    * @return the point at which the edge line enters the node.
    **/
   public DPoint3
   edgeIntersection(DPoint3 point, 
		    Graphics g, 
		    double x, 
		    double y, 
		    double z, 
		    double width, 
		    double height, 
		    boolean useZ, 
		    Matrix44 matrix, 
		    int i)
   {
      double scx = matrix.scalex;
      double scy = matrix.scaley;
      x = Math.round(x);
      y = Math.round(y);
      width = Math.round(width);
      height = Math.round(height);
      x += width / 2;
      y += height / 2;
      if (width <= 0 || height <= 0)
      {
         return new DPoint3(x, y, z);
      }

      if (useZ && z == point.z)
      {
         DPoint3 result = null;
         double ex = point.x - x;
         double ey = point.y - y;
         if (ex * ex / (width * width) + ey * ey / (height * height) <= 0.25)
         {
            result = new DPoint3(x, y, z);
         }            
         else
         {
            double slope;

            if (ex == 0)
            {
               if (ey > 0)
               {
                  result = new DPoint3(x, y + height / 2, z);
               }
               else
               {
                  result = new DPoint3(x, y - height / 2, z);
               }
            }
            else
            {
               slope = ey / ex;
               if (shape == STYLE_ELLIPSE)
               {
                  double cx = width * height / (2 * Math.sqrt(height * height + slope * slope * width * width));
                  if (point.x < x)
                  {
                     cx = -cx;
                  }
                  result = new DPoint3(x + cx, y + slope * cx, z);
               }
               else if (shape == STYLE_RECTANGLE || shape == STYLE_ROUND_RECTANGLE)
               {
                  double bx, by;

                  if (ex > 0)
                  {
                     bx = x + width / 2;
                  }
                  else
                  {
                     bx = x - width / 2;
                  }
                  by = point.y - (point.x - bx) * slope;
                  if (Math.abs(by - y) > height / 2)
                  {
                     if (ey > 0)
                     {
                        by = y + height / 2;
                     }
                     else
                     {
                        by = y - height / 2;
                     }
                     bx = point.x - (point.y - by) / slope;
                  }
                  if (shape == STYLE_RECTANGLE)
                  {
                     result = new DPoint3(bx, by, z);
                  }
                  else
                  {
                     double cw, ch;

                     cw = roundnessX / scx;
                     ch = roundnessY / scy;
                     if (2 * ch > height)
                     {
                        ch = height / 2;
                     } 
                     if (2 * cw > width)
                     {
                        cw = width / 2;
                     } 
                     ex = bx - x;
                     ey = by - y;
                     // on a straight side the rectangle intersection is kept
                     if (2 * ex < width - cw && -2 * ex < width - cw || 2 * ey < height - ch && -2 * ey < height - ch)
                     {
                        result = new DPoint3(bx, by, z);
                     }                        
                     else
                     {
                        double cx, cy;
                        double px, py;
                        double norm;

                        cw = cw / 2;
                        ch = ch / 2;
                        if (ex > 0)
                        {
                           cx = x + width / 2 - cw;
                        }
                        else
                        {
                           cx = x - width / 2 + cw;
                        }
                        if (ey > 0)
                        {
                           cy = y + height / 2 - ch;
                        }
                        else
                        {
                           cy = y - height / 2 + ch;
                        }
                        px = bx - cx;
                        py = by - cy;
                        norm = Math.sqrt(px * px + py * py);
                        result = new DPoint3(cx + px * cw / norm, cy + py * ch / norm, z);
                     } 
                  } 
               } 
               else
               {
                  result = new DPoint3(x, y, z);
               }
            }                
         }
         return result;
      }

      double r = Math.min(width, height) / 2;
      double dist;

      dist = Math.sqrt((point.x - x) * (point.x - x) + (point.y - y) * (point.y - y) + (point.z - z) * (point.z - z));
      if (dist <= r)
      {
         return new DPoint3(x, y, z);
      }
      dist = r / dist;
      return new DPoint3(x + (point.x - x) * dist, y + (point.y - y) * dist, z + (point.z - z) * dist);
   }

   /**
    * Set the proper size of the node to display a label.
    *
    * @param labelwidth is the width of the label.
    * @param labelheight is the height of the label.
    * @return the size of the node.
    **/
   public DDimension
   fitToLabel(double labelwidth, double labelheight)
   {
      DDimension dim;
      
      dim = new DDimension(labelwidth, labelheight);
      if (shape == STYLE_ELLIPSE)
      {
         dim.width *= 1.42;
         dim.height *= 1.42;
      }
      return dim;
   }

   public static void
   setRoundness(double x, double y)
   {
      roundnessX = x;
      roundnessY = y;
   }

   public static double
   getRoundnessX()
   {
      return roundnessX;
   }

   public static double
   getRoundnessY()
   {
      return roundnessY;
   }


   private static String 
   unscramble(String text)
   {
      char[] chars = text.toCharArray();
      int len = chars.length;
      for (int i = 0; i < len; ++i)
      {
         int index = i;
         char ch = chars[index];
         int key = 0;
         switch (i % 5)
         {
            case 0:
            {
               key = 108;
               break;
            }
            case 1:
            {
               key = 71;
               break;
            }
            case 2:
            {
               key = 32;
               break;
            }
            case 3:
            {
               key = 109;
               break;
            }
            default:
            {
               key = 72;
               break;
            }
         }
         chars[index] = (char) (ch ^ key);
      } 
      return new String(chars);
   }
   
}
