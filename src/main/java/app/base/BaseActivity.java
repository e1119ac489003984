/* The screens' base: an AppCompat activity that shows short messages and hints as toasts. */
package app.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showHint(int resId) {
        showMessage(resId);
    }
}
