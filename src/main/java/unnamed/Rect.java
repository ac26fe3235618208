package unnamed;

/** A class representing a rectangular area, used internally by the GUI subsystem for optimizing paint operations. 
 * 
 */
public final class Rect
{
	public final int x,y,width,height;

	private Rect(int x,int y,int width,int height)
	{
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}

	/** Returns the intersection of two rectangles.
	 * 
	 * @return  a Rect instance that contains the intersection of the two rectangles, or null if there is no intersection.
	 */
	public static Rect intersection(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2)
	{
		Rect copy=null;

		if (x1+w1>x2 && x1<x2+w2 && y1+h1>y2 && y1<y2+h2)
		{
			int x3=(x1<=x2)?x2:x1;
			int y3=(y1<=y2)?y2:y1;
			int w3=((x1+w1>=x2+w2?x2+w2:x1+w1))-x3;
			int h3=((y1+h1>=y2+h2?y2+h2:y1+h1))-y3;

			copy=new Rect(x3,y3,w3,h3);
		}

		return copy;
	}

	public static boolean intersects(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2)
	{
		if (x1+w1>x2 && x1<x2+w2 && y1+h1>y2 && y1<y2+h2) return true;
		else return false;
	}
}
