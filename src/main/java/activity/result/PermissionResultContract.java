/*
 * Turns an activity result into a value chosen by mode. Mode 0 reads the requested permission
 * names and their grant codes from the result intent, pairs each name with a granted flag and
 * hands the pairs to MapsKt.toMap; a refused or incomplete result is the empty map. Every other
 * mode wraps the raw result code and intent in a PendingResult.
 */
package activity.result;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import result.PendingResult;

import util.StringUtils;

public final class PermissionResultContract extends StringUtils {
   public final int mode;

   public PermissionResultContract(int mode) {
      super(0);
      this.mode = mode;
   }

   @Override
   public final Object parseResult(int resultCode, Intent intent) {
      switch (this.mode) {
         case 0:
            // Any other result code or a null intent yields the empty map, as a granted result is
            // a map too.
            if (resultCode == Activity.RESULT_OK && intent != null) {
               String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
               int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
               // If either extra is missing, the result is the empty map and no pairs are built.
               if (grantResults == null || permissions == null) {
                  return MapsKt.emptyMap();
               }

               ArrayList results = new ArrayList(grantResults.length);

               for (int grantResult : grantResults) {
                  // Only granted codes become true; for example {0, -1} gives {true, false}.
                  results.add(grantResult == PackageManager.PERMISSION_GRANTED);
               }

               List requests = ArraysKt.toList(permissions);
               Iterator mIter = requests.iterator();
               Iterator rIter = results.iterator();
               ArrayList list = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(requests, 10), CollectionsKt.collectionSizeOrDefault(results, 10)));

               // Pairing stops at the shorter list, so extra names or codes are dropped; 3 names
               // with 2 codes give 2 pairs.
               while(mIter.hasNext() && rIter.hasNext()) {
                  list.add(new Pair(mIter.next(), rIter.next()));
               }

               return MapsKt.toMap(list);
            }

            return MapsKt.emptyMap();
         case 1:
            return new PendingResult(resultCode, intent);
         default:
            return new PendingResult(resultCode, intent);
      }
   }
}
