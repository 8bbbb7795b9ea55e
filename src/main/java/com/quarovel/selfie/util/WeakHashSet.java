package com.quarovel.selfie.util;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Set that holds its elements weakly: an element nothing else refers to any more drops out.
 */
public class WeakHashSet<E> extends AbstractSet<E> {

	private final Set<E> elements = Collections.newSetFromMap(new WeakHashMap<E, Boolean>());

	@Override
	public Iterator<E> iterator() {
		return elements.iterator();
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public boolean add(E element) {
		return elements.add(element);
	}

	@Override
	public boolean remove(Object element) {
		return elements.remove(element);
	}

	@Override
	public boolean contains(Object element) {
		return elements.contains(element);
	}

	@Override
	public void clear() {
		elements.clear();
	}
}
