package unnamed;

public abstract class ScreenBase
{
	private ResourceBinding host;

	public ScreenBase( ResourceBinding parent) {
		host = parent;
	}

	public final void handleEvent( NetworkSession resources) {
		host.setTarget( resources );
	}

	public abstract void onResize( int width, int height );

	public void dispose(){
		host.clearTarget();
		host = null;
	}

}
