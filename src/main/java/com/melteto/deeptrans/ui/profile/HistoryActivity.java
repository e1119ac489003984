/*
 * The history list: HistoryTask code 1 loads the latest rows on the I/O executor and BundledTask
 * kind 8 shows them; rows are favourited, copied, refilled and deleted through the row listeners,
 * and the clear button asks first (HistoryClickListener code 1).
 */
package com.melteto.deeptrans.ui.profile;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.profile.handlers.HistoryAdapter;
import app.profile.handlers.HistoryClickListener;
import app.profile.handlers.HistoryTask;
import app.tts.TranslationRepository;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.AppDatabase;
import com.melteto.deeptrans.data.local.HistoryDao;

import java.util.concurrent.ExecutorService;

public class HistoryActivity extends BaseActivity {

    /** Views of activity_history that the handlers read. */
    public static final class Binding {
        public final TextView countText, emptyText, clearButton;
        public final RecyclerView historyList;

        Binding(BaseActivity a) {
            countText = a.findViewById(R.id.countText);
            emptyText = a.findViewById(R.id.emptyText);
            clearButton = a.findViewById(R.id.clearButton);
            historyList = a.findViewById(R.id.historyList);
        }
    }

    public Binding binding;
    public HistoryDao historyDao;
    public final HistoryAdapter adapter = new HistoryAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        binding = new Binding(this);
        historyDao = AppDatabase.get(this).historyDao();
        adapter.activity = this;
        binding.historyList.setLayoutManager(new LinearLayoutManager(this));
        binding.historyList.setAdapter(adapter);
        findViewById(R.id.backButton).setOnClickListener(new HistoryClickListener(this, 0));
        binding.clearButton.setOnClickListener(new HistoryClickListener(this, 1));
        refreshList();
    }

    /** Reloads the rows in the background; BundledTask kind 8 shows them. */
    public void refreshList() {
        ((ExecutorService) TranslationRepository.getInstance().ioExecutor).execute(new HistoryTask(this, 1));
    }
}
