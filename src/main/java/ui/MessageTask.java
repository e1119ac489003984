/* Shows one of TtsManager's messages as a toast of the given length on the main thread. */
package ui;

import android.widget.Toast;

import app.tts.TtsManager;

public final class MessageTask implements Runnable {
    public final TtsManager owner;
    public final int messageRes;
    public final int length;

    public MessageTask(TtsManager owner, int messageRes, int length) {
        this.owner = owner;
        this.messageRes = messageRes;
        this.length = length;
    }

    @Override
    public void run() {
        if (!owner.released) {
            Toast.makeText(owner.context, messageRes, length).show();
        }
    }
}
