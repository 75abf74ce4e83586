/*
 * Contract for turning a list of elements into a filtered result object.
 */
package app.gift2;

import java.util.ArrayList;

public interface GiftFilterer<E> {
	
	Object filter(ArrayList<E> elements);
}
