/*
 * Row holder that keeps the adapter and the row's view binding together. Row listeners use it to
 * reach the adapter's activity and the binding's views.
 */
package app.profile.handlers;


import app.databinding.HistoryItemBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public final HistoryAdapter adapter;

    public final HistoryItemBinding binding;

    public HistoryViewHolder(HistoryAdapter adapter, HistoryItemBinding binding) {
        super(binding.rootView);
        this.adapter = adapter;
        this.binding = binding;
    }
}
