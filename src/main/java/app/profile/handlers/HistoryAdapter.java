/*
 * Recycler adapter for the history list. It holds the entries and the owning activity, inflates a
 * row layout, checks that all seven child views exist, and binds each entry's meta line, texts and
 * actions. Each bind attaches fresh listeners carrying the holder and that row's entity, so a
 * recycled row acts on the entry last bound to it. The activity field is null until assigned, and
 * every listener checks it before use.
 */
package app.profile.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.databinding.HistoryItemBinding;
import app.databinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;
import app.translate.TranslationDirection;
import app.translate.TranslationMode;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.model.entity.HistoryEntity;
import com.melteto.deeptrans.ui.profile.HistoryActivity;
import com.melteto.deeptrans.ui.widget.GlassCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HistoryActivity activity;
    /**
     * Untyped list; onBindViewHolder casts each element to HistoryEntity, so anything else stored
     * here fails when that row is bound.
     */
    public final ArrayList items = new ArrayList();
    /**
     * One formatter is shared by all rows; a timestamp from 7 March at 14:05 is shown as "03-07
     * 14:05" in the default locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        // missingId is moved to each view's ID before that view is looked up, so when a lookup
        // returns null the exception names exactly that view.
        int missingId = R.id.btnCopyResult;
        TextView btnCopyResult = (TextView) ViewBindings.findChildViewById(view, R.id.btnCopyResult);
        if (btnCopyResult != null) {
            missingId = R.id.btnDelete;
            TextView btnDelete = (TextView) ViewBindings.findChildViewById(view, R.id.btnDelete);
            if (btnDelete != null) {
                missingId = R.id.btnRefill;
                TextView btnRefill = (TextView) ViewBindings.findChildViewById(view, R.id.btnRefill);
                if (btnRefill != null) {
                    missingId = R.id.tvFavoriteFlag;
                    TextView tvFavoriteFlag = (TextView) ViewBindings.findChildViewById(view, R.id.tvFavoriteFlag);
                    if (tvFavoriteFlag != null) {
                        missingId = R.id.tvInput;
                        TextView tvInput = (TextView) ViewBindings.findChildViewById(view, R.id.tvInput);
                        if (tvInput != null) {
                            missingId = R.id.tvMeta;
                            TextView tvMeta = (TextView) ViewBindings.findChildViewById(view, R.id.tvMeta);
                            if (tvMeta != null) {
                                missingId = R.id.tvResult;
                                TextView tvResult = (TextView) ViewBindings.findChildViewById(view, R.id.tvResult);
                                if (tvResult != null) {
                                    // Reached only when all seven views were found.
                                    HistoryItemBinding binding = new HistoryItemBinding((GlassCardView) view,
                                            btnCopyResult, btnDelete, btnRefill, tvFavoriteFlag, tvInput,
                                            tvMeta, tvResult);
                                    return new HistoryViewHolder(this, binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when one of the nested lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder row = (HistoryViewHolder) holder;
        HistoryEntity entity = (HistoryEntity) items.get(position);
        HistoryItemBinding b = row.binding;
        Context context = b.rootView.getContext();
        // The direction lookup takes the resolved mode, so the same stored direction code is read
        // in the context of the entry's mode.
        TranslationMode mode = TranslationMode.fromCode(entity.getMode());
        TranslationDirection direction = TranslationDirection.find(entity.getDirection(), mode);
        // createdAt is passed to Date, which reads it as milliseconds since the epoch.
        String time = row.adapter.dateFormat.format(new Date(entity.getCreatedAt()));

        // The meta line fills a format string with the mode name, the direction label and the
        // time, in that order.
        b.tvMeta.setText(context.getString(
                R.string.history_meta_format,
                new Object[] {
                        context.getString(mode.modeNameRes),
                        context.getString(direction.directionLabelRes),
                        time
                }));
        b.tvInput.setText(entity.getInputText());
        b.tvResult.setText(entity.getResultText());

        TextView favorite = b.tvFavoriteFlag;
        // Set to visible on every bind, whatever state the recycled view was left in.
        favorite.setVisibility(View.VISIBLE);
        // The label names the action a tap will take: a favorite entry offers "unfavorite" in the
        // brand color, and any other entry offers "favorite" in the secondary text color.
        favorite.setText(entity.isFavorite()
                ? R.string.history_action_unfavorite
                : R.string.history_action_favorite);
        favorite.setTextColor(entity.isFavorite()
                ? context.getColor(R.color.brand_primary)
                : context.getColor(R.color.color_text_secondary));
        // Codes 0, 1 and 2 select the favorite, copy and refill branches of
        // HistoryItemClickListener; the delete button's 3 falls into its default branch.
        favorite.setOnClickListener(new HistoryItemClickListener(row, entity, 0));

        b.btnCopyResult.setOnClickListener(new HistoryItemClickListener(row, entity, 1));

        b.btnRefill.setOnClickListener(new HistoryItemClickListener(row, entity, 2));

        b.btnDelete.setOnClickListener(new HistoryItemClickListener(row, entity, 3));

        b.rootView.setOnLongClickListener(new HistoryItemLongClickListener(row, entity));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
