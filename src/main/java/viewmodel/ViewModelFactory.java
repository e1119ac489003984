/*
 * Creates view models by kind and ignores the requested class: kind 0 gives a new
 * ResettableViewModel, and any other kind gives a ViewModelHolder built with true.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import fragment.ViewModelHolder;

public final class ViewModelFactory implements ViewModelProvider.Factory {
	public final int kind;

	public ViewModelFactory(int kind) {
		this.kind = kind;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T extends ViewModel> T create(Class<T> modelClass) {
		switch (kind) {
			case 0:
				return (T) new ResettableViewModel();
			default:
				return (T) new ViewModelHolder(true);
		}
	}
}
