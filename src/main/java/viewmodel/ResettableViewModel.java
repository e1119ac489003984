/*
 * A view model that owns an ArrayMap of entries and is obtained through a shared factory; its onCleared
 * override resets the map's size to zero.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import container.ArrayMap;

public class ResettableViewModel extends ViewModel {
   /**
    * Kind 0 factory, so each creation request builds a new instance.
    */
   public static final ViewModelFactory FACTORY = new ViewModelFactory(0);
   public final ArrayMap entries = new ArrayMap();

   @Override
   public final void onCleared() {
      ArrayMap entry = this.entries;
      int size = entry.size;

      int i;
      if (size > 0) {
         entry.values[0].getClass();
         throw new ClassCastException();
      } else {
         Object[] objArr = entry.values;

         for(i = 0; i < size; ++i) {
            objArr[i] = null;
         }

         entry.size = 0;
      }
   }
}
