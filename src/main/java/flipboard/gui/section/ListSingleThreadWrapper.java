/*
 * Forwards every overridden List call to a wrapped list after a thread check. Each method first
 * hands a label to checkThread, which compares the calling thread with the Thread recorded when
 * the wrapper was built. When they differ it either throws or reports, and unless it threw, the
 * call then reaches the delegate unchanged. The wrapper keeps no state beyond the delegate and
 * that weak reference.
 */
package flipboard.gui.section;

import android.os.Looper;

import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Wraps a list and checks that it is only used from the thread that created it.
 */
public class ListSingleThreadWrapper<E> implements List<E> {

	/**
	 * The wrapped list.
	 */
	private final List<E> delegate;
	
	/**
	 * The thread that constructed this object. Only that thread is expected to access it.
	 */
	@SuppressWarnings("unchecked")
	private final WeakReference<Thread> creatorThread = new WeakReference(Thread.currentThread());

	/**
	 * @param delegate
	 *            The wrapped list.
	 */
	public ListSingleThreadWrapper(List<E> delegate) {
		super();
		this.delegate = delegate;
	}

	/**
	 * If called from a thread other than the one that created the wrapper,
	 * throws a RuntimeException when isTablet is set, otherwise logs a usage
	 * event and an error message.
	 */
	private void checkThread(String message) {
		// The comparison is by identity, so only the very Thread object recorded at construction
		// passes.
		Thread expectedThread = creatorThread.get();
		if (Thread.currentThread() != expectedThread) {
			// The message gives the main looper thread's name for comparison, not the creator
			// thread's name.
			String errorMsg = "Called " + message + " from wrong thread. Current thread = " + Thread.currentThread().getName() +
					". Main looper thread = " + Looper.getMainLooper().getThread().getName();
			if (FlipboardManager.instance.isTablet) {
				// The exception is thrown before the delegate is touched, so on tablets a
				// wrong-thread call never reaches the list.
				throw new RuntimeException(errorMsg);
			} else {
				// Colons become underscores in the event name, so "ListSingleThread:add int
				// object" is counted as "unwanted.checkThread_ListSingleThread_add int object";
				// spaces stay.
				UsageEvent.logCount("unwanted.checkThread_" + message.replace(":", "_"));
				// After logging, control returns to the caller, which performs the list operation
				// anyway.
				Log.mainLog.error("%s", errorMsg);
			}
		}
	}

	@Override
	public Iterator<E> iterator() {
		// Only creating the iterator is checked. The returned iterator is the delegate's own, so
		// later next() or remove() calls on it are not checked.
		checkThread("ListSingleThread:iterator");
		return delegate.iterator();
	}

	@Override
	public void add(int location, E object) {
		checkThread("ListSingleThread:add int object");
		delegate.add(location, object);
	}

	@Override
	public boolean add(E object) {
		checkThread("ListSingleThread:add object");
		return delegate.add(object);
	}

	@Override
	public boolean addAll(int location, Collection<? extends E> collection) {
		checkThread("ListSingleThread:addAll");
		return delegate.addAll(location, collection);
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		// Both addAll overloads share one label, so their counts merge; the two listIterator and
		// the two toArray overloads do the same.
		checkThread("ListSingleThread:addAll");
		return delegate.addAll(collection);
	}

	@Override
	public void clear() {
		checkThread("ListSingleThread:clear");
		delegate.clear();
	}

	@Override
	public boolean contains(Object object) {
		checkThread("ListSingleThread:contains");
		return delegate.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		checkThread("ListSingleThread:containsAll");
		return delegate.containsAll(collection);
	}

	@Override
	public E get(int location) {
		checkThread("ListSingleThread:get");
		return delegate.get(location);
	}

	@Override
	public int indexOf(Object object) {
		checkThread("ListSingleThread:indexOf");
		return delegate.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		checkThread("ListSingleThread:isEmpty");
		return delegate.isEmpty();
	}

	@Override
	public int lastIndexOf(Object object) {
		checkThread("ListSingleThread:lastIndexOf");
		return delegate.lastIndexOf(object);
	}

	@Override
	public ListIterator<E> listIterator() {
		checkThread("ListSingleThread:ListIterator");
		return delegate.listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		checkThread("ListSingleThread:ListIterator");
		return delegate.listIterator(location);
	}

	@Override
	public E remove(int location) {
		checkThread("ListSingleThread:remove int");
		return delegate.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		checkThread("ListSingleThread:remove object");
		return delegate.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		checkThread("ListSingleThread:removeAll");
		return delegate.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		checkThread("ListSingleThread:retainAll");
		return delegate.retainAll(collection);
	}

	@Override
	public E set(int location, E object) {
		checkThread("ListSingleThread:set");
		return delegate.set(location, object);
	}

	@Override
	public int size() {
		checkThread("ListSingleThread:size");
		return delegate.size();
	}

	@Override
	public List<E> subList(int start, int end) {
		checkThread("ListSingleThread:subList");
		// The sub-list is wrapped again, and the new wrapper records the thread that calls
		// subList. On a phone, a wrong-thread call therefore yields a wrapper bound to that wrong
		// thread.
		return new ListSingleThreadWrapper<E>(delegate.subList(start, end));
	}

	@Override
	public Object[] toArray() {
		checkThread("ListSingleThread:toArray");
		return delegate.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		checkThread("ListSingleThread:toArray");
		return delegate.toArray(array);
	}
}
