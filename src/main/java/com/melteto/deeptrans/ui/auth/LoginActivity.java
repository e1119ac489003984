/*
 * Log in, register and reset a forgotten password. Accounts and their password digests live in
 * CredentialStore; a successful log-in or registration is recorded in AccountStore. A reset asks
 * the server for an email code (AccountApi.sendEmailCode), sends it back with the new password
 * (AccountApi.resetPassword) and, once the server agrees, stores the new password locally.
 */
package com.melteto.deeptrans.ui.auth;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import app.base.BaseActivity;
import app.tts.TranslationRepository;

import com.melteto.deeptrans.R;
import com.melteto.deeptrans.data.local.AccountStore;
import com.melteto.deeptrans.data.local.CredentialStore;
import com.melteto.deeptrans.data.remote.ApiClient;
import com.melteto.deeptrans.model.dto.AccountApiResponse;
import com.melteto.deeptrans.model.dto.EmailCodeRequest;
import com.melteto.deeptrans.model.dto.PasswordResetRequest;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    /**
     * Both stores are created in onCreate, so they are null before it runs.
     */
    public CredentialStore credentialStore;
    public AccountStore accountStore;
    private EditText accountInput, passwordInput, nicknameInput, emailInput, codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        credentialStore = new CredentialStore(this);
        accountStore = new AccountStore(this);
        accountInput = findViewById(R.id.accountInput);
        passwordInput = findViewById(R.id.passwordInput);
        nicknameInput = findViewById(R.id.nicknameInput);
        emailInput = findViewById(R.id.emailInput);
        codeInput = findViewById(R.id.codeInput);
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        findViewById(R.id.loginButton).setOnClickListener(v -> login());
        findViewById(R.id.registerButton).setOnClickListener(v -> register());
        findViewById(R.id.sendCodeButton).setOnClickListener(v -> sendEmailCode());
        findViewById(R.id.resetButton).setOnClickListener(v -> resetPassword());
    }

    /**
     * Trims the account, email and code fields. The password is always read untrimmed, so leading
     * or trailing spaces count as part of it.
     */
    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    public void login() {
        String account = text(accountInput);
        // Only OK logs in and ACCOUNT_NOT_FOUND has its own hint; any other result shows the
        // wrong-password hint.
        switch (credentialStore.verifyPassword(account, passwordInput.getText().toString())) {
            case OK:
                finishLoggedIn(account);
                return;
            case ACCOUNT_NOT_FOUND:
                showMessage(R.string.login_hint_not_found);
                return;
            default:
                showMessage(R.string.login_hint_password_wrong);
        }
    }

    public void register() {
        String account = text(accountInput);
        String password = passwordInput.getText().toString();
        String email = text(emailInput);
        // The checks run in order and the first failure shows its hint. An email that is already
        // bound is refused before register is called, and a false return from register shows
        // login_hint_registered and leaves the screen open.
        if (account.isEmpty()) {
            showMessage(R.string.login_hint_account_empty);
        } else if (!CredentialStore.isValidPassword(password)) {
            showMessage(R.string.login_hint_password_invalid);
        } else if (!CredentialStore.isValidEmail(email)) {
            showMessage(R.string.login_hint_email_invalid);
        } else if (credentialStore.isEmailBound(email)) {
            showMessage(R.string.login_hint_email_bound);
        } else if (!credentialStore.register(account, password, text(nicknameInput), email)) {
            showMessage(R.string.login_hint_registered);
        } else {
            finishLoggedIn(account);
        }
    }

    /**
     * Records the account, then uses the stored nickname, or the account name when that nickname
     * is empty. getNickname must not return null, or isEmpty throws.
     */
    private void finishLoggedIn(String account) {
        accountStore.login(account);
        String nickname = credentialStore.getNickname(account);
        accountStore.setNickname(nickname.isEmpty() ? account : nickname);
        showMessage(R.string.login_hint_done);
        finish();
    }

    public void sendEmailCode() {
        String email = text(emailInput);
        if (!CredentialStore.isValidEmail(email)) {
            showMessage(R.string.login_hint_email_invalid);
        } else if (!credentialStore.isEmailBound(email)) {
            showMessage(R.string.login_hint_email_unknown);
        } else {
            // Only an address already bound locally can ask for a code. The null email and
            // password tell send to store nothing locally.
            send(ApiClient.accountApi().sendEmailCode(new EmailCodeRequest(email)), R.string.login_hint_code_sent, null, null);
        }
    }

    public void resetPassword() {
        String email = text(emailInput);
        String code = text(codeInput);
        String password = passwordInput.getText().toString();
        if (!CredentialStore.isValidEmail(email)) {
            showMessage(R.string.login_hint_email_invalid);
        } else if (!CredentialStore.isNumericCode(code, 6)) {
            showMessage(R.string.login_hint_code_invalid);
        } else if (!CredentialStore.isValidPassword(password)) {
            showMessage(R.string.login_hint_password_invalid);
        } else {
            // Passing the email and password makes send update the local password, but only after
            // the server reports success.
            send(ApiClient.accountApi().resetPassword(new PasswordResetRequest(email, code, password)),
                    R.string.login_hint_reset_done, email, password);
        }
    }

    /** Runs the call in the background; on success a reset email and password are stored too. */
    private void send(Call<AccountApiResponse> call, int doneRes, String email, String password) {
        ((ExecutorService) TranslationRepository.getInstance().ioExecutor).execute(() -> {
            // call.execute blocks, so this runs on the repository's I/O executor and never on the
            // main thread.
            String error;
            try {
                Response<AccountApiResponse> response = call.execute();
                AccountApiResponse body = response.body();
                // error is null only when a body exists and isSuccess is true. Otherwise it is the
                // server's message, or the generic failure text. Retrofit gives a null body for
                // non-2xx replies, so an HTTP error always shows the generic text.
                error = body != null && body.isSuccess() ? null
                        : body != null && body.getMessage() != null ? body.getMessage() : getString(R.string.login_hint_failed);
            } catch (IOException e) {
                // Only IOException is mapped to the network hint; other exceptions are not caught
                // here.
                error = getString(R.string.feedback_hint_network);
            }
            // A code request succeeds as soon as the server does. A reset also needs
            // resetPasswordByEmail to return a non-empty string: if the server agrees but that
            // returns "", saved is false with error null, and the generic failure is shown.
            boolean saved = error == null && (email == null || !credentialStore.resetPasswordByEmail(email, password).isEmpty());
            String message = saved ? getString(doneRes) : error != null ? error : getString(R.string.login_hint_failed);
            // The toast is posted back through the repository, because the reply can arrive after
            // the user has left this screen.
            TranslationRepository.getInstance().post(() -> showText(message));
        });
    }

    private void showText(String message) {
        // showText checks isFinishing and isDestroyed, so a late reply is dropped instead of
        // showing a toast for a dead activity.
        if (!isFinishing() && !isDestroyed()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
