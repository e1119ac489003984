/*
 * The profile screen: avatar, nickname and the buttons that ProfileClickListener handles by code
 * (0 history, 1 feedback, 2 back, 3 privacy, 4 avatar menu, 5 nickname, 6 logout, 7 account,
 * 8 points guide, 9 settings, 10 about). A picked image (request 2101) is saved by TaskRunnable
 * kind 7; the avatar is decoded by BundledTask kind 10 and shown by kind 11.
 */
package com.melteto.deeptrans.ui.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.BundledTask;

import app.base.BaseActivity;
import app.profile.handlers.ProfileClickListener;
import app.task.TaskRunnable;
import app.tts.TranslationRepository;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.AccountStore;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class ProfileActivity extends BaseActivity {
    public static final int REQUEST_PICK_AVATAR = 2101;

    /** Views of activity_profile that the handlers read. */
    public static final class Binding {
        public final ImageView avatarImage, avatarPlaceholder;
        public final TextView nicknameText, accountText;
        public final Button logoutButton;

        Binding(BaseActivity a) {
            avatarImage = a.findViewById(R.id.avatarImage);
            avatarPlaceholder = a.findViewById(R.id.avatarPlaceholder);
            nicknameText = a.findViewById(R.id.nicknameText);
            accountText = a.findViewById(R.id.accountText);
            logoutButton = a.findViewById(R.id.logoutButton);
        }
    }

    public Binding binding;
    public AccountStore accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        binding = new Binding(this);
        accountManager = new AccountStore(this);
        int[] ids = {R.id.historyButton, R.id.feedbackButton, R.id.backButton, R.id.privacyButton, R.id.avatarContainer,
                R.id.nicknameButton, R.id.logoutButton, R.id.accountButton, R.id.quotaButton, R.id.settingsButton, R.id.aboutButton};
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(new ProfileClickListener(this, i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProfile();
    }

    /** Shows the account, its nickname and avatar, and the logout button only when logged in. */
    public void refreshProfile() {
        boolean loggedIn = accountManager.isLoggedIn();
        binding.nicknameText.setText(loggedIn ? accountManager.getNickname() : getString(R.string.profile_not_logged_in));
        binding.accountText.setText(loggedIn ? accountManager.getAccount() : "");
        binding.logoutButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        ((ExecutorService) TranslationRepository.getInstance().ioExecutor).execute(new BundledTask(this, 10, accountManager.getAvatarFile()));
    }

    /** A dialog around a glass card, without the frame of its own. */
    public AlertDialog buildDialog(View content) {
        AlertDialog dialog = new AlertDialog.Builder(this).setView(content).create();
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        File target = new File(getFilesDir(), "avatar.jpg");
        ((ExecutorService) TranslationRepository.getInstance().ioExecutor).execute(new TaskRunnable(this, uri, target, 7));
    }
}
