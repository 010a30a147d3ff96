/*
 * Keeps screen layers in push order with the last one on top. Painting runs bottom to top from the
 * highest opaque layer, so layers hidden beneath it are skipped, and only the top layer gets keys.
 */
package unnamed;

import java.util.Vector;

public final class LayerStack
{
	private Vector layers = new Vector();

	public final synchronized void push( Layer layer )
	{
		layers.addElement( layer );
	}

	public final synchronized void remove( Layer layer )
	{
		layers.removeElement( layer );
	}

	public final Layer top()
	{
		return layers.isEmpty() ? null : (Layer) layers.lastElement();
	}

	/**
	 * Paints from the top-most opaque layer up.
	 */
	public final synchronized void paint( int elapsed )
	{
		int first = layers.size() - 1;
		// Index 0 is painted even when it is not opaque. An empty stack gives -1, which Math.max
		// turns into a loop that paints nothing.
		while( first > 0 && !( (Layer) layers.elementAt( first ) ).isOpaque() )
			--first;
		for( int i = Math.max( first, 0 ); i < layers.size(); ++i )
		{
			Layer layer = (Layer) layers.elementAt( i );
			if( layer.isTiled() )
				layer.paintTiles();
			else
				layer.paint( elapsed );
		}
	}

	public final synchronized void keyInput( int key )
	{
		Layer layer = top();
		if( layer != null )
			layer.keyInput( key );
	}
}
