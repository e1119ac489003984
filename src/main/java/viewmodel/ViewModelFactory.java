/*
 * Creates view models by kind and ignores the requested class: kind 0 gives a new
 * ResettableViewModel, and any other kind gives a ViewModelHolder built with true.
 */
package viewmodel;

import androidx.lifecycle.u0_2;
import androidx.lifecycle.w0_2;

import fragment.ViewModelHolder;

public final class ViewModelFactory implements w0_2 {
	public final int kind;

	public ViewModelFactory(int kind) {
		this.kind = kind;
	}

	@Override
	public final u0_2 c(Class modelClass) {
		switch (kind) {
			case 0:
				return new ResettableViewModel();
			default:
				return new ViewModelHolder(true);
		}
	}
}
