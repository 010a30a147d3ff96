package unnamed;

/**
 * An element of a menu page; its action is fired by FIRE while it has the focus.
 */
public class Widget
{
	public Action  action;
	public int     x;
	public int     y;
	public int     width;
	public int     height;
	public int     padding;
	public boolean focused;

	public Widget( Action action )
	{
		this.action = action;
	}

	public void setWidth( int width )
	{
		this.width = width;
	}

	public void paint( int elapsed )
	{
	}

	public void keyInput( int key )
	{
	}

	public void reset()
	{
	}
}
