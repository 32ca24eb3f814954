/*
 * Holds the ScopeHolder that runs click-tracking pings, created when the class loads, and the
 * PingOutcome value type. PingOutcome pairs an integer code with a success flag and compares by
 * both fields, so equal results match as map keys or in repeat checks.
 */
package unnamed;

public final class ClickTrackingScope {
   public static final ClickTrackingScope INSTANCE = new ClickTrackingScope();

   public static final ScopeHolder scopeHolder = new ScopeHolder();

   private ClickTrackingScope() {
   }

   public static final class PingOutcome {
      public final int code;
      public final boolean isSuccess;

      public PingOutcome(int code, boolean isSuccess) {
         super();
         this.code = code;
         this.isSuccess = isSuccess;
      }

      @Override
      public String toString() {
         return "PingOutcome(code=" + this.code + ", isSuccess=" + this.isSuccess + ')';
      }

      @Override
      public int hashCode() {
         // Combines the fields as 31 * hash(code) + hash(isSuccess). For code 200 and true this is
         // 200 * 31 + 1231 = 7431. It agrees with equals because both use exactly the same two
         // fields.
         int result = Integer.hashCode(this.code);
         result = result * 31 + Boolean.hashCode(this.isSuccess);
         return result;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof PingOutcome)) {
            return false;
         } else {
            PingOutcome that = (PingOutcome)other;
            if (this.code != that.code) {
               return false;
            } else if (this.isSuccess != that.isSuccess) {
               return false;
            } else {
               return true;
            }
         }
      }
   }
}
