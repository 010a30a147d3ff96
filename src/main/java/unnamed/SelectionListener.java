/*
 * A callback told the index of the entry that was chosen.
 */
package unnamed;

public interface SelectionListener
{
	void onSelect( int index );
}
