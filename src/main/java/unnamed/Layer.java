package unnamed;

/**
 * One layer of the screen; LayerStack paints the layers and hands keys to the top one.
 */
public class Layer
{
	public boolean isOpaque()
	{
		return false;
	}

	public boolean isTiled()
	{
		return false;
	}

	public void paintTiles()
	{
	}

	public void paint( int elapsed )
	{
	}

	public void keyInput( int key )
	{
	}
}
