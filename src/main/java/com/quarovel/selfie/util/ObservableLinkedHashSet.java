/*
 * A LinkedHashSet that calls one optional listener, passing the set itself, after each of its
 * overridden single and bulk mutations.
 */
package com.quarovel.selfie.util;

import java.util.Collection;
import java.util.LinkedHashSet;

public class ObservableLinkedHashSet<E> extends LinkedHashSet<E> {

	private OnSetChangedListener<E> listener;

	/**
	 * Only one listener is held; setting another replaces it, and null turns notification off.
	 */
	public void setOnSetChangedListener(OnSetChangedListener<E> listener) {
		this.listener = listener;
	}

	@Override
	public boolean add(E object) {
		// The listener fires whatever the result, so adding a duplicate returns false but still
		// notifies.
		boolean result = super.add(object);
		if (listener != null) {
			listener.setChanged(this);
		}
		return result;
	}

	@Override
	public boolean addAll(Collection<? extends E> collection) {
		boolean result = super.addAll(collection);
		if (listener != null) {
			listener.setChanged(this);
		}
		return result;
	}

	@Override
	public void clear() {
		// Clearing an already empty set still notifies.
		super.clear();
		if (listener != null) {
			listener.setChanged(this);
		}
	}

	@Override
	public boolean remove(Object object) {
		boolean result = super.remove(object);
		if (listener != null) {
			listener.setChanged(this);
		}
		return result;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		boolean result = super.removeAll(collection);
		if (listener != null) {
			listener.setChanged(this);
		}
		return result;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean result = super.retainAll(collection);
		if (listener != null) {
			listener.setChanged(this);
		}
		return result;
	}

	public interface OnSetChangedListener<E> {

		void setChanged(ObservableLinkedHashSet<E> set);
	}
}
