package unnamed;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders map entries by their String keys, with null keys first. Entries whose keys are not
 * Strings throw ClassCastException.
 */
public final class MapKeyComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return ComparisonsKt.compareValues((String)((Map.Entry)first).getKey(), (String)((Map.Entry)second).getKey());
   }
}
