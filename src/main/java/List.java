/**
 * A growable array of Objects. setElementAt past the end grows the list to that index; the gap
 * holds null.
 */
public class List {
    public Object[] elements;
    int count;
    int increment;

    public List(int initialCapacity, int capacityIncrement) {
	elements = new Object[initialCapacity];
	increment = capacityIncrement;
    }

    public final int size() {
	return count;
    }

    public final Object elementAt(int i) {
	// Only the upper bound is checked against count; a negative i fails on the array itself.
	if (i >= count) throw new ArrayIndexOutOfBoundsException(i);
	return elements[i];
    }

    public final void addElement(Object o) {
	setElementAt(o, count);
    }

    public final void setElementAt(Object o, int i) {
	if (i >= elements.length) {
		// Growth is to at least i + 1. With length 10 and increment 5, index 12 gives 15 slots and
		// index 30 gives 31, so an increment of 0 still works.
		Object[] tmp = new Object[Math.max(i + 1, elements.length + increment)];
		System.arraycopy(elements, 0, tmp, 0, count);
		elements = tmp;
	}
	elements[i] = o;
	if (i >= count) count = i + 1;
    }

    public final boolean removeElement(Object o) {
	for (int i=0; i<count; i++) {
		// Matches by identity and removes only the first match.
		if (elements[i] == o) {
			System.arraycopy(elements, i + 1, elements, i, count - i - 1);
			elements[--count] = null;
			return true;
		}
	}
	return false;
    }

    public final void removeAllElements() {
	for (int i=0; i<count; i++) elements[i] = null;
	count = 0;
    }

    /**
     * Produces "(list", then each element after a space, then ")".
     */
    public String toString() {
	String s = "(list";
	for (int i=0; i<count; i++) s += " " + elements[i];
	s += ")";
	return s;
    }
}
