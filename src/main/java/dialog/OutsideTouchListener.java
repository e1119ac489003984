package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches outside a dialog's content area to the dialog as outside touches. The
 * constructor stores the inset offset and the window touch slop. onTouch builds the content bounds
 * from them: a touch inside returns false and is left alone, and a touch outside is copied,
 * rewritten and passed to Dialog.onTouchEvent.
 */
public final class OutsideTouchListener implements View.OnTouchListener {
   public final Dialog dialog;
   public final int left;
   public final int top;
   public final int touchSlop;

   public OutsideTouchListener(Dialog dialog, Rect originalInset) {
    
      this.dialog = dialog;
      // Inset offsets shift the content view's own bounds into the coordinates of the touched
      // view.
      this.left = originalInset.left;
      this.top = originalInset.top;
      this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {

      View decorContent = v.findViewById(android.R.id.content);
      int rLeft = this.left + decorContent.getLeft();
      int rRight = rLeft + decorContent.getWidth();
      int rTop = this.top + decorContent.getTop();
      int rBottom = decorContent.getHeight() + rTop;

      if (new RectF(rLeft, rTop, rRight, rBottom).contains(event.getX(), event.getY())) {
         return false;
      } else {
         MotionEvent event2 = MotionEvent.obtain(event);
         // Action 1 is ACTION_UP, which becomes 4, ACTION_OUTSIDE.
         if (event.getAction() == 1) {
            event2.setAction(4);
         }

         // Below API 28 the copy becomes ACTION_DOWN at a point just beyond the slop outside the
         // window; with slop 16 that point is (-17, -17).
         if (Build.VERSION.SDK_INT < 28) {
            event2.setAction(0);
            int newX = -this.touchSlop - 1;
            int newY = -this.touchSlop - 1;
            event2.setLocation((float)newX, (float)newY);
         }
         v.performClick();
         return this.dialog.onTouchEvent(event2);
      }
   }
}
