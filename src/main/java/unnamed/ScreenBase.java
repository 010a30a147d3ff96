/*
 * Base for screens that pass a network session to their ResourceBinding; attach must not follow
 * dispose, which drops host.
 */
package unnamed;

public abstract class ScreenBase
{
	private ResourceBinding host;

	public ScreenBase( ResourceBinding parent) {
		host = parent;
	}

	public final void attach( NetworkSession session) {
		host.setTarget( session );
	}

	public abstract void onMessage( int messageType, int status );

	public void dispose(){
		host.clearTarget();
		host = null;
	}

}
