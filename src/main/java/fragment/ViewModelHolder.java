/* A retained view model; stateAutomaticallySaved tells whether its state is saved with the host. */
package fragment;

import androidx.lifecycle.ViewModel;

public final class ViewModelHolder extends ViewModel {
    public final boolean stateAutomaticallySaved;

    public ViewModelHolder(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
