package unnamed;

/**
 * Shows one menu page at a time on the layer stack.
 */
public final class Navigator
{
	public MenuPage   current;
	public LayerStack stack;

	public Navigator( LayerStack stack )
	{
		this.stack = stack;
	}

	public final void show( MenuPage page )
	{
		close();
		page.reset();
		stack.push( page );
		current = page;
	}

	public final void close()
	{
		stack.remove( current );
		current = null;
	}
}
